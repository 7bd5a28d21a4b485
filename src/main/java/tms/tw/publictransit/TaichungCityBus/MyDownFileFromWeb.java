/*
 * Downloads one web file on a background thread into an "sql" folder under the app's directory on
 * external storage. It makes up to three attempts, with a one-second pause after each failure. The
 * body is written to a "tmp_"-prefixed file first and renamed to the destination name only after
 * the copy completes.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyDownFileFromWeb extends Thread {
    Context ctx=null;
    String WebFile=null;
    String DestFile=null;
    String DestDir=null;
    int trycount=0;

    public MyDownFileFromWeb(Context c, String WF, String DF)
    {
        ctx=c;
        WebFile=WF;
        DestFile =DF;
    }

    public void run()
    {
        boolean isOK=false;
        // isOK ends the loop on success, and trycount caps it at three failed attempts.
        while(isOK==false && trycount <3)
        {
            try {
                URL url = new URL(WebFile);
                Log.e("123","123");
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                File path = Environment.getExternalStorageDirectory();
                File file = new File(path.getAbsolutePath() + "/" + ctx.getString(R.string.PathName)+ "/sql");
                if(!file.exists())
                    file.mkdirs();

                File tmpFile=new File(file, "tmp_" + DestFile);
                tmpFile.mkdirs();
                if (tmpFile.exists())
                {
                    tmpFile.delete();
                }

                tmpFile.createNewFile();

                // Passing false makes the stream overwrite rather than append.
                FileOutputStream fos = new FileOutputStream(tmpFile, false);
                InputStream is = c.getInputStream();


                byte[] buffer = new byte[1024];
                int len1 = 0;
                // The body is copied in 1 KB chunks until read returns -1 at the end of the
                // stream.
                while ((len1 = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                // The final name is given only after the whole body has been written.
                tmpFile.renameTo(new File(file, DestFile));
                isOK=true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any exception counts as one failed attempt, and an interrupted sleep is ignored.
                trycount++;
                try {
                    Thread.sleep(1000);
                }
                catch (Exception e2){}
            }
        }

    }

}
