package tms.tw.webkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Thread that downloads a URL into the file fileName of folder dir. The data goes to a temporary
 * file first, which takes the file's name only when the download is complete.
 */
public class DownFileFromWeb extends Thread {
    private final String url;
    private final File dir;
    private final String fileName;

    public DownFileFromWeb(String url, String dir, String fileName) {
        this.url = url;
        this.dir = new File(dir);
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // In the same folder as the target, so the finished file only has to be renamed.
        File tmp = new File(dir, "tmp_" + fileName);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Any other status leaves an existing file untouched.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
                return;
            // Made only after a 200, so a failed request creates no folder.
            dir.mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                // Copies until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            tmp.renameTo(new File(dir, fileName));
        } catch (Exception e) {
            // On any failure the partial temporary file goes; the target keeps what it had.
            tmp.delete();
        }
    }
}
