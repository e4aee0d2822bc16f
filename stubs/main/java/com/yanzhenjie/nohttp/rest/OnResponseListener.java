// Stand-in for nohttp's com.yanzhenjie.nohttp.rest.OnResponseListener: the callbacks of one
// request, all called on the main thread by GeekHttp, in the order onStart, then onSucceed or
// onFailed, then onFinish.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
