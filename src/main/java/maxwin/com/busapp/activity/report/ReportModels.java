package maxwin.com.busapp.activity.report;

import java.util.ArrayList;
import java.util.List;

/** What the stop report holds besides its fields. */
public class ReportModels {
    /** The paths of the photos picked for a report, at most maxCount (later ones are left out). */
    public static class ImagePaths {
        public int maxCount = 3;
        private final List<String> paths = new ArrayList<>();

        public List<String> getPaths() {
            return paths;
        }

        public void addPath(String path) {
            // Paths past maxCount are dropped without notice; lowering maxCount later keeps the
            // paths already held.
            if (paths.size() < maxCount) paths.add(path);
        }

        public void removePath(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list.
            paths.remove(position);
        }

        public void clear() {
            paths.clear();
        }
    }
}
