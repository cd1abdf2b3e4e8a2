/*
 * Handles each start intent on the IntentService worker thread, one intent at a time. It reads the
 * URL from the extra and streams the response into a file named after the URL's last path segment
 * in the public Download folder. It then starts an install activity for that file. A missing
 * intent or extra ends the work silently, while an I/O failure is logged, the partial file is
 * deleted and no install starts.
 */
package cn.com.pelrara.securities_police.downloadService;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.com.pelrara.securities_police.model.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's package named by the extra "download_uri" into the Download folder,
 * then asks the system to install it.
 */
public class DownLoadService extends IntentService {
    public static final String INTENT_KEY_DOWNLOAD_URI = "download_uri";
    private static final String TAG = "DownLoadService";

    public DownLoadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent itself may be null, so both the intent and the extra are checked before any
        // work is done.
        String uri = intent == null ? null : intent.getStringExtra(INTENT_KEY_DOWNLOAD_URI);
        if (uri == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, Uri.parse(uri).getLastPathSegment());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out;
            // If the file cannot be opened, the network stream and connection are closed here
            // before the exception goes on to the outer handler, because the finally below only
            // guards the copy.
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                in.close();
                connection.disconnect();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "download failed: " + e);
            // Deleting keeps a truncated package out of the Download folder, and the return skips
            // the install.
            file.delete();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a service context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
