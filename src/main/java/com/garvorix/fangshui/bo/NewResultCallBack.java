/*
 * Adapts NoHttp's four-step listener to one method. A reply body becomes Result.fromReply and a
 * failure becomes Result.fromFailure of its exception, so callers branch on result.isSuccess()
 * instead of handling onFailed. onStart and onFinish do nothing.
 */
package com.garvorix.fangshui.bo;

import com.manggeek.android.geek.http.Result;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 请求回调: every finished request, answered or failed, reaches onResultSuccess once with its Result.
 */
public interface NewResultCallBack extends OnResponseListener<String> {

    void onResultSuccess(int what, Result result);

    @Override
    default void onStart(int what) {
    }

    @Override
    default void onSucceed(int what, Response<String> response) {
        onResultSuccess(what, Result.fromReply(response.get()));
    }

    @Override
    default void onFailed(int what, Response<String> response) {
        onResultSuccess(what, Result.fromFailure(response.getException()));
    }

    @Override
    default void onFinish(int what) {
    }
}
