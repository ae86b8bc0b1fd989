/*
 * uploadFile2QiNiu hands the work to a common thread, where upload opens the connection, streams
 * each form part and then reads the status and body. Every outcome, progress included, is posted
 * through the main handler, so callbacks arrive after the call returns, even for a missing file. A
 * missing file, a transport error or a non-2xx status reaches onUploadFail; a 2xx status reaches
 * onUploadCallback. compressUploadBitmap is independent and can be called first to shrink a
 * picture.
 */
package com.dalvetor.project.model.utils.qiniu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.BitmapCompressUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.SDCardUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Qiniu-style upload: a multipart POST of token, key, x:* params and the file to
 * BASE_SERVER_URL + "/qiniu/upload" on a background thread. The callbacks run on the main looper.
 */
public class QiNiuUploadManager {

    /**
     * Longest side, in pixels, that compressUploadBitmap aims for.
     */
    private static final int MAX_SIDE = 1280;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static String getUploadUrl() {
        return ServerUrlConfig.BASE_SERVER_URL + "/qiniu/upload";
    }

    /**
     * Scales the picture at path down to at most 1280 px per side and writes a JPEG copy into the
     * upload cache. Returns the original file when it cannot be decoded.
     */
    public static File compressUploadBitmap(String path) {
        File source = new File(path);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size; a file that is not a decodable image reports no
            // size and is returned as is.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return source;
            }
            int sample = 1;
            // Doubles the sample until the longest side fits: 4000x3000 tries 4000, 2000 and then
            // 1000, so sample 4 decodes about 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return source;
            }
            // Timestamped file name in the upload cache directory.
            String target = SDCardUtil.getV2UploadCache() + "upload_" + System.currentTimeMillis() + ".jpg";
            boolean ok = BitmapCompressUtil.compressImage(bitmap, target);
            // The bitmap is freed right after compressing; a failed compress falls back to the
            // original file.
            bitmap.recycle();
            return ok ? new File(target) : source;
        } catch (Throwable e) {
            e.printStackTrace();
            return source;
        }
    }

    public static void uploadFile2QiNiu(final File file, final Map<String, String> xParams,
                                        final IonUploadCallback callback, final String token, final String key) {
        Dispatcher.runOnCommonThread(new Runnable() {
            @Override
            public void run() {
                upload(file, xParams, callback, token, key);
            }
        });
    }

    private static void upload(File file, Map<String, String> xParams, final IonUploadCallback callback,
                               String token, final String key) {
        // Checked on the worker thread; the code -1 marks failures that have no HTTP status.
        if (file == null || !file.exists()) {
            postFail(callback, -1, key);
            return;
        }
        // A random boundary string makes a clash with the file contents unlikely.
        String boundary = "----dalvetor" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getUploadUrl()).openConnection();
            conn.setConnectTimeout(ServerUrlConfig.TIME_OUT);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunked streaming sends the body as it is written instead of buffering the whole
            // file to learn its length.
            conn.setChunkedStreamingMode(0);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // The token field is always sent, and is empty when the token is null.
            writeField(out, boundary, "token", token == null ? "" : token);
            if (key != null) {
                writeField(out, boundary, "key", key);
            }
            if (xParams != null) {
                for (Map.Entry<String, String> entry : xParams.entrySet()) {
                    String name = entry.getKey();
                    // Parameters without the prefix get it, so "uid" is sent as "x:uid".
                    if (!name.startsWith("x:")) {
                        name = "x:" + name;
                    }
                    writeField(out, boundary, name, entry.getValue() == null ? "" : entry.getValue());
                }
            }
            out.writeBytes("--" + boundary + "\r\n");
            // The file part is named after the last path segment of the key when there is one: key
            // "a/b.jpg" sends "b.jpg".
            String fileName = key != null ? new File(key).getName() : file.getName();
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n")
                    .getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            long total = file.length();
            long sent = 0;
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[16 * 1024];
                int len;
                // Starting at -1 makes the first chunk always report.
                double lastReported = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sent += len;
                    // An empty file counts as complete.
                    final double percent = total > 0 ? (double) sent / total : 1d;
                    // Reports only after 5% more progress or at the end; a 1 MiB file in 16 KiB
                    // chunks reports about every fourth chunk.
                    if (percent - lastReported >= 0.05 || percent >= 1d) {
                        lastReported = percent;
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onUploadProgress(key, percent);
                                }
                            }
                        });
                    }
                }
            } finally {
                in.close();
            }
            // The closing boundary ends the multipart body and must follow the file bytes before
            // the response is read.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();

            final int status = conn.getResponseCode();
            // Error statuses keep their body in the error stream, which may be null; read turns
            // null into "".
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = read(body);
            LogUtil.d("QiNiuUpload", "upload " + key + " -> " + status + " " + text);
            if (status >= 200 && status < 300) {
                JSONObject json = null;
                try {
                    // A 2xx body that is not JSON leaves ret null, and the request key is reported
                    // instead.
                    json = new JSONObject(text);
                } catch (Exception ignored) {
                }
                final JSONObject ret = json;
                // The response's "key" value replaces the request key when present.
                final String retKey = ret != null ? ret.optString("key", key) : key;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onUploadCallback(status, retKey, ret);
                        }
                    }
                });
            } else {
                // A non-2xx status fails with that HTTP status as the code.
                postFail(callback, status, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, including connection failures, fail with -1.
            postFail(callback, -1, key);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes one text part: the boundary line, the Content-Disposition header, a blank line, the
     * UTF-8 value and a CRLF.
     */
    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws Exception {
        out.writeBytes("--" + boundary + "\r\n");
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    /**
     * Reads the stream fully as UTF-8 and closes it.
     */
    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    /**
     * Posted like the other callbacks, so a failure reaches the UI thread even when it is found
     * before any I/O.
     */
    private static void postFail(final IonUploadCallback callback, final int code, final String key) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadFail(code, key);
                }
            }
        });
    }

    /**
     * Receives progress as a fraction from 0 to 1, the 2xx result with status, key and parsed
     * JSON, or a failure code.
     */
    public interface IonUploadCallback {
        void onUploadProgress(String key, double percent);

        void onUploadCallback(int retCode, String key, JSONObject ret);

        void onUploadFail(int code, String key);
    }
}
