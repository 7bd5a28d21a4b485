package maxwin.com.busapp.activity.routeestimate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The bus information messages already shown, kept as JSON in the setting "ReadClogMessage". */
public class ReadClogData {
    public static class ReadLog {
        /**
         * Empty by default.
         */
        public List<ReadItem> entries = new ArrayList<>();

        /** The keys of the messages read. */
        public ArrayList<String> keys() {
            // Keys in entry order, with duplicates kept.
            ArrayList<String> keys = new ArrayList<>();
            for (ReadItem item : entries) keys.add(item.key);
            return keys;
        }
    }

    public static class ReadItem {
        public final Date readAt;
        public final String key;

        public ReadItem(Date readAt, String key) {
            this.readAt = readAt;
            this.key = key;
        }
    }
}
