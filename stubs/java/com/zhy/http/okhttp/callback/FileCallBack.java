// Small replacement (in stubs/) for okhttputils' FileCallBack (com.zhy:okhttputils), which is not
// served; written from the app's callers only. Used with com.zhy.http.okhttp.OkHttpUtils.
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Receives a download saved to destFileDir/destFileName; every method runs on the main thread. */
public abstract class FileCallBack {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** progress runs from 0 to 1; total is the length in bytes, or -1 when the server gives none. */
    public abstract void inProgress(float progress, long total);

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File response);

    /**
     * Writes the body of a successful answer to destFileDir/destFileName, posting progress to
     * mainHandler. A partly written file is deleted on failure.
     */
    public File saveFile(Response response, Handler mainHandler) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty answer");
        }
        final long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        boolean done = false;
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                written += count;
                // An unknown length gives no progress calls here, and progress is posted only when
                // the whole percent changes, where okhttputils posts after every read.
                if (total > 0) {
                    final float progress = written * 1.0f / total;
                    int percent = (int) (progress * 100);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                inProgress(progress, total);
                            }
                        });
                    }
                }
            }
            out.flush();
            done = true;
        } finally {
            out.close();
            in.close();
            if (!done) {
                file.delete();
            }
        }
        return file;
    }
}
