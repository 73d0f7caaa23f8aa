/* Stand-in for OkGo's PostRequest (com.lzy.okgo): params sent as a form body, on OkHttp. */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder builder() {
        FormBody.Builder f = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            f.add(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(url).post(f.build());
    }
}
