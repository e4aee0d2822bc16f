// Stand-in for Aliyun OSS's OSSAsyncTask: a running upload that can be cancelled.
package com.alibaba.sdk.android.oss.internal;

public class OSSAsyncTask {

    private volatile boolean canceled;

    /** Stops the upload; its callback hears nothing more. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
