// Stand-in for the geek framework's ResultCallBack: a request listener that turns the reply (or
// the failure) into a Result and hands it to onSuccess once per finished request.
package com.manggeek.android.geek.http;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public abstract class ResultCallBack implements OnResponseListener<String> {

    public abstract void onSuccess(int requestCode, Result result);

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        onSuccess(what, Result.fromReply(response.get()));
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        onSuccess(what, Result.fromFailure(response.getException()));
    }

    @Override
    public void onFinish(int what) {
    }
}
