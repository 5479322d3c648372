// Small replacement (in stubs/) for the okhttputils library (com.zhy:okhttputils), which is not
// served; written from the app's callers only: get().url(u).build().execute(FileCallBack), on the
// served okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads a URL to a file off the main thread and answers on the main thread. */
public class OkHttpUtils {

    private static OkHttpClient sClient;
    private static Handler sMainHandler;

    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url);
        }
    }

    public static class RequestCall {
        private final String url;

        RequestCall(String url) {
            this.url = url;
        }

        /** Starts the download; the callback hears of the saved file or the error. */
        public void execute(final FileCallBack callback) {
            final Handler handler = mainHandler();
            Request request;
            // A null or malformed URL is reported through onError on the main thread in this stub,
            // whereas okhttputils throws an IllegalArgumentException at once when the URL is null.
            try {
                request = new Request.Builder().url(url).get().build();
            } catch (final RuntimeException e) {
                // A missing or malformed URL: no call was made.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e);
                    }
                });
                return;
            }
            // Unlike okhttputils, this stub makes no onBefore or onAfter callback around the call
            // and passes no request id; only onError or onResponse is posted.
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + response.message()
                                    + " for " + url);
                        }
                        final File file = callback.saveFile(response, handler);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(file);
                            }
                        });
                    } catch (final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(call, e);
                            }
                        });
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
