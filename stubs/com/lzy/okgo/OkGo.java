/* Stand-in for OkGo (com.lzy.okgo): request entry point and call registry, on OkHttp. */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient client = new OkHttpClient();
    /** Calls not yet delivered, with their tags. */
    private final Map<Call, Object> calls = new IdentityHashMap<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Cancels every call made with this tag; a cancelled call delivers nothing. */
    public void cancelTag(Object tag) {
        cancel(tag, false);
    }

    public void cancelAll() {
        cancel(null, true);
    }

    private void cancel(Object tag, boolean all) {
        synchronized (calls) {
            for (Call c : new ArrayList<>(calls.keySet())) {
                if (all || tag != null && tag.equals(calls.get(c))) {
                    c.cancel();
                    calls.remove(c);
                }
            }
        }
    }

    /** Sends the request; the callback hears back on the main thread. */
    public void enqueue(Request request, Object tag, final StringCallback cb) {
        Call call = client.newCall(request);
        synchronized (calls) {
            calls.put(call, tag);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, cb, new Response<String>(null, e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response r) {
                try {
                    deliver(c, cb, new Response<>(r.body().string(), null));
                } catch (IOException e) {
                    onFailure(c, e);
                } finally {
                    r.close();
                }
            }
        });
    }

    private void deliver(final Call call, final StringCallback cb, final Response<String> res) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (calls) {
                calls.remove(call);
            }
            if (call.isCanceled()) {
                return;
            }
            try {
                if (res.getException() == null) {
                    cb.onSuccess(res);
                } else {
                    cb.onError(res);
                }
            } finally {
                cb.onFinish();
            }
        });
    }
}
