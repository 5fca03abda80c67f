/*
 * The single static OkHttpClient serves every instance. download returns at once, and the transfer
 * runs through enqueue.
 */
package com.syvelin.officeonphone.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file on OkHttp's thread and reports to the listener from there.
 */
public class DownloadUtil {
    private static final OkHttpClient client = new OkHttpClient();

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    public void download(String url, File file, OnDownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Non-2xx responses become a failure, so an error page is never saved as
                        // the file.
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Progress is a whole percent reported after each chunk of up to 8192
                            // bytes; for example, 4096 of 16384 bytes gives 25. An unknown length
                            // of -1 skips progress entirely.
                            if (total > 0) listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any failure in the try, including one thrown by the listener's own
                    // callbacks, deletes the partial file before onDownloadFailed.
                    file.delete();
                    listener.onDownloadFailed(e);
                }
            }
        });
    }
}
