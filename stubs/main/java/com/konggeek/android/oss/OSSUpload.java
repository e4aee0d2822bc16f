// Stand-in for the OSSUpload helper over Aliyun OSS: POSTs the file's bytes to
// http://api.service.example/oss/<dir>/<unique name> and answers the object key <dir>/<unique name>
// (the callers put their storage host before it to show the file).
package com.konggeek.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class OSSUpload {

    private static final String STORE = "http://api.service.example/oss/";

    public interface OnOSSUploadCallbac {
        void onProgress(long currentSize, long totalSize, int percent);

        void onSuccess(String url);

        void onFailure();
    }

    private static OSSUpload upload;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OSSUpload() {
    }

    public static synchronized OSSUpload getUpload() {
        if (upload == null) {
            upload = new OSSUpload();
        }
        return upload;
    }

    /** The file store needs no upload token, so there is nothing to fetch from the token URL. */
    public void init(Context context, String tokenUrl) {
    }

    /**
     * Uploads off the main thread; progress, then onSuccess with the object key or onFailure, are
     * delivered on the main thread.
     */
    public OSSAsyncTask request(final String dir, final String localPath, final OnOSSUploadCallbac callback) {
        final OSSAsyncTask task = new OSSAsyncTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                HttpURLConnection connection = null;
                try {
                    File file = new File(localPath);
                    String name = file.getName();
                    int dot = name.lastIndexOf('.');
                    String unique = UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : "");
                    String key = dir + "/" + unique;
                    String target = STORE + key;
                    final long total = file.length();
                    connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setFixedLengthStreamingMode(total);
                    InputStream in = new FileInputStream(file);
                    OutputStream out = connection.getOutputStream();
                    byte[] buf = new byte[64 * 1024];
                    long sent = 0;
                    int n;
                    while ((n = in.read(buf)) > 0 && !task.isCanceled()) {
                        out.write(buf, 0, n);
                        sent += n;
                        final long current = sent;
                        final int percent = total == 0 ? 100 : (int) (current * 100 / total);
                        deliver(task, new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(current, total, percent);
                            }
                        });
                    }
                    in.close();
                    out.close();
                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        url = key;
                    }
                } catch (Exception e) {
                    url = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String uploaded = url;
                deliver(task, new Runnable() {
                    @Override
                    public void run() {
                        if (uploaded != null) {
                            callback.onSuccess(uploaded);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
        return task;
    }

    private void deliver(final OSSAsyncTask task, final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!task.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }
}
