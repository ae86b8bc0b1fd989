// Stand-in for TakePhoto (not served by any registry here): only what this app calls.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TakePhoto through the system picker (ACTION_GET_CONTENT) and camera (ACTION_IMAGE_CAPTURE).
 * The result file is centre-cropped/scaled when crop options are given and compressed when
 * onEnableCompress was called; the paths are reported to the TakeResultListener.
 */
public class TakePhotoImpl implements TakePhoto {
    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    private Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    private void start(Intent intent, int requestCode) {
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException | IllegalStateException e) {
            if (listener != null) {
                listener.takeFail(null, "没有可用的应用");
            }
        }
    }

    @Override
    public void onPickFromGallery() {
        cropOptions = null;
        outPutUri = null;
        pickFromGallery();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        pickFromGallery();
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, REQUEST_PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        this.cropOptions = null;
        capture();
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        capture();
    }

    private void capture() {
        File file = outputFile();
        if (file == null) {
            file = newCacheFile();
            outPutUri = Uri.fromFile(file);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    /** A content:// Uri from the app's FileProvider when it has one, else a file:// Uri. */
    private Uri shareableUri(File file) {
        Context context = context();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider.name != null && provider.name.endsWith("FileProvider") && provider.authority != null) {
                        return FileProvider.getUriForFile(context, provider.authority.split(";")[0], file);
                    }
                }
            }
        } catch (Exception ignored) {
            // falls back to a file Uri
        }
        return Uri.fromFile(file);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored; the library shows a progress dialog while compressing
        // when it is true.
        this.compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        outPutUri = savedInstanceState.getParcelable("takephoto_outPutUri");
        cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto_cropOptions");
        compressConfig = (CompressConfig) savedInstanceState.getSerializable("takephoto_compressConfig");
        takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable("takephoto_options");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto_outPutUri", outPutUri);
        outState.putSerializable("takephoto_cropOptions", cropOptions);
        outState.putSerializable("takephoto_compressConfig", compressConfig);
        outState.putSerializable("takephoto_options", takePhotoOptions);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return true;
        }
        try {
            File source;
            if (requestCode == REQUEST_PICK) {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    listener.takeFail(null, "没有获取到图片");
                    return true;
                }
                source = copyToFile(uri);
            } else {
                source = outputFile();
                if (source == null || !source.exists() || source.length() == 0) {
                    listener.takeFail(null, "拍照失败");
                    return true;
                }
            }
            String path = source.getAbsolutePath();
            boolean cropped = false;
            if (cropOptions != null) {
                File target = outputFile();
                if (target == null || target.equals(source)) {
                    target = newCacheFile();
                }
                crop(source, target, cropOptions);
                path = target.getAbsolutePath();
                cropped = true;
            }
            TImage image = new TImage(path);
            image.setCropped(cropped);
            if (compressConfig != null) {
                File compressed = compress(new File(path), compressConfig);
                if (compressed != null) {
                    image.setCompressPath(compressed.getAbsolutePath());
                    image.setCompressed(true);
                }
            }
            listener.takeSuccess(TResult.of(image));
        } catch (Exception e) {
            listener.takeFail(null, e.getMessage() == null ? "图片处理失败" : e.getMessage());
        }
        return true;
    }

    private File outputFile() {
        if (outPutUri == null) {
            return null;
        }
        if ("file".equals(outPutUri.getScheme()) && outPutUri.getPath() != null) {
            return new File(outPutUri.getPath());
        }
        return null;
    }

    private File newCacheFile() {
        File dir = new File(context().getCacheDir(), "takephoto");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    private File copyToFile(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        File out = newCacheFile();
        InputStream in = context().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IllegalStateException("没有获取到图片");
        }
        try (InputStream input = in; OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
        }
        return out;
    }

    private Bitmap decode(File file, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        if (maxSide > 0) {
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IllegalStateException("无法读取图片");
        }
        if (takePhotoOptions == null || takePhotoOptions.isCorrectImage()) {
            bitmap = rotateByExif(file, bitmap);
        }
        return bitmap;
    }

    private static Bitmap rotateByExif(File file, Bitmap bitmap) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return bitmap;
            }
            Matrix m = new Matrix();
            m.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (Exception e) {
            return bitmap;
        }
    }

    /** Centre crop to the wanted aspect, then scale to outputX by outputY when given. */
    private void crop(File source, File target, CropOptions options) throws Exception {
        // The library lets the user choose the crop area on a crop screen; this stub crops from
        // the centre with no user step.
        int outX = options.getOutputX();
        int outY = options.getOutputY();
        Bitmap bitmap = decode(source, Math.max(Math.max(outX, outY) * 2, 0));
        float aspect;
        if (outX > 0 && outY > 0) {
            aspect = outX / (float) outY;
        } else if (options.getAspectX() > 0 && options.getAspectY() > 0) {
            aspect = options.getAspectX() / (float) options.getAspectY();
        } else {
            aspect = 1f;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = Math.round(w / aspect);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * aspect);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        if (outX > 0 && outY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Scales the longest side down to maxPixel and lowers JPEG quality until maxSize bytes. */
    private File compress(File source, CompressConfig config) {
        try {
            Bitmap bitmap = decode(source, config.getMaxPixel());
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (config.getMaxPixel() > 0 && longest > config.getMaxPixel()) {
                float scale = config.getMaxPixel() / (float) longest;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            while (config.getMaxSize() > 0 && bytes.size() > config.getMaxSize() && quality > 10) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            File out = newCacheFile();
            try (OutputStream os = new FileOutputStream(out)) {
                bytes.writeTo(os);
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
