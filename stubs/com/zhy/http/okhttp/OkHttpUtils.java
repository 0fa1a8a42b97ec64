// Stand-in for the okhttputils library (not served): form POST over one shared OkHttpClient, answered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static volatile OkHttpClient client = new OkHttpClient();

    public static void initClient(OkHttpClient okHttpClient) {
        // Each call replaces the shared client, whereas the library keeps its first instance and
        // ignores later calls.
        client = okHttpClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {

        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String val) {
            params.put(key, val == null ? "" : val);
            return this;
        }

        public RequestCall build() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    public static class RequestCall {

        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Only onError and onResponse are called; the library also calls onBefore and onAfter
         * around the request.
         */
        public void execute(final StringCallback callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            final IOException e = new IOException("HTTP " + r.code() + " for " + r.request().url());
                            handler.post(() -> callback.onError(call, e, 0));
                            return;
                        }
                        final String body = r.body() == null ? "" : r.body().string();
                        handler.post(() -> callback.onResponse(body, 0));
                    } catch (IOException e) {
                        handler.post(() -> callback.onError(call, e, 0));
                    }
                }
            });
        }
    }
}
