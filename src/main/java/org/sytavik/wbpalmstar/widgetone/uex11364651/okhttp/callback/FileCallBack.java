/*
 * Writes a response body to a file in a chosen folder and reports progress, failure or the
 * finished file through overridable callbacks, each posted to the main thread's handler. The
 * request code calls onBefore first, then postError on a network failure or save on a response.
 * save runs on the network thread and does the blocking writes there.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves a download as destFileDir/destFileName, reporting progress (0 to 1) and the result on
 * the main thread.
 */
public abstract class FileCallBack {
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread calls
     * save or postError.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onBefore(Request request, int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File response, int id);

    public void postError(final Call call, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e, 0);
            }
        });
    }

    public void save(Call call, Response response) {
        // A non-2xx reply is closed unread and reported as an error such as "HTTP 404"; onResponse
        // is then not called.
        if (!response.isSuccessful()) {
            response.close();
            postError(call, new IOException("HTTP " + response.code()));
            return;
        }
        File dir = new File(destFileDir);
        File file = new File(dir, destFileName);
        byte[] buf = new byte[2048];
        try (InputStream is = response.body().byteStream()) {
            dir.mkdirs();
            final long total = response.body().contentLength();
            long sum = 0;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // With a 4096-byte body and a first read of 2048 bytes, progress is 0.5; when
                    // the length is unknown (-1) it stays 0.
                    final float progress = total > 0 ? sum * 1.0f / total : 0;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress, total, 0);
                        }
                    });
                }
            }
        } catch (IOException e) {
            postError(call, e);
            return;
        }
        // Posted only after both streams have closed, so the file is complete when onResponse sees
        // it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(file, 0);
            }
        });
    }
}
