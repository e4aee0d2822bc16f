// Stand-in for nohttp's com.yanzhenjie.nohttp.rest.Response: the outcome of one request, handed to
// OnResponseListener.onSucceed / onFailed.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final int responseCode;
    private final T result;
    private final Exception exception;

    public Response(int responseCode, T result, Exception exception) {
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    /** HTTP status code, or 0 when no answer was received. */
    public int responseCode() {
        return responseCode;
    }

    /** The reply body (onSucceed), or null. */
    public T get() {
        return result;
    }

    /** Why the request failed (onFailed), or null. */
    public Exception getException() {
        return exception;
    }
}
