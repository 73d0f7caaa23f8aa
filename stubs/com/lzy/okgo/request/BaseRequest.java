/* Stand-in for OkGo's request base (com.lzy.okgo): fluent tag, params and headers, on OkHttp. */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** A null value is left out. */
    public R params(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R headers(HttpHeaders h) {
        headers.headersMap.putAll(h.headersMap);
        return self();
    }

    /** GET puts params in the query, POST in a form body. */
    protected abstract Request.Builder builder();

    public void execute(StringCallback callback) {
        Request.Builder b = builder();
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            b.header(e.getKey(), e.getValue());
        }
        OkGo.getInstance().enqueue(b.build(), tag, callback);
    }
}
