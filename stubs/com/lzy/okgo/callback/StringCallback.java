/* Stand-in for OkGo's StringCallback (com.lzy.okgo): hears a call's outcome on the main thread. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    /** Any HTTP answer, whatever its status. */
    public abstract void onSuccess(Response<String> response);

    /** No cache here, so never called. */
    public void onCacheSuccess(Response<String> response) {
    }

    /** The call failed with an IOException. */
    public void onError(Response<String> response) {
        response.getException().printStackTrace();
    }

    /** After onSuccess or onError. */
    public void onFinish() {
    }
}
