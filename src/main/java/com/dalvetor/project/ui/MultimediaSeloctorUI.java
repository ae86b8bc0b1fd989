/*
 * Opens the system content picker for an image, video or audio file chosen by the "subtype" extra,
 * then answers its caller with one local path. onCreate launches the picker once, and
 * onActivityResult turns the picked uri into a path through copyToCache. mType is read from the
 * intent on every create and decides both the picker's MIME type and the copied file's suffix. Any
 * failure along the way ends the screen with RESULT_CANCELED.
 */
package com.dalvetor.project.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lets the user pick one media file for a web page upload. Extra "subtype": 0 image, 1 video,
 * 2 voice; "limitTime": longest recording in seconds (capture only). The result carries
 * "extra_media_output" (a list with the local file path) and "extra_media_type".
 */
public class MultimediaSeloctorUI extends Activity {

    public static final String EXTRA_OUTPUT = "extra_media_output";
    public static final String EXTRA_TYPE = "extra_media_type";

    private static final int REQUEST_PICK = 1;

    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the early return so a recreated activity still knows its type when the
        // picker's result comes back.
        mType = getIntent().getIntExtra("subtype", 0);
        // On recreation the picker is already open; launching it again would stack a second one.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (mType == 1) {
            pick.setType("video/*");
            int limit = getIntent().getIntExtra("limitTime", 0);
            // A zero or negative limit adds no duration extra.
            if (limit > 0) {
                pick.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limit);
            }
        } else if (mType == 2) {
            pick.setType("audio/*");
        } else {
            pick.setType("image/*");
        }
        // If no app can handle the intent (ActivityNotFoundException is a RuntimeException), the
        // caller gets a cancel instead of a crash.
        try {
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
        } catch (RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        String path = null;
        // A cancelled pick, a missing intent or an intent with no uri all leave path null and end
        // as RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            Intent result = new Intent();
            result.putStringArrayListExtra(EXTRA_OUTPUT, paths);
            // The requested subtype is echoed back as given, e.g. 5 comes back as 5 even though
            // the image picker was used.
            result.putExtra(EXTRA_TYPE, mType);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * The picked content as a file of this app's cache (a file: uri is used as it is).
     */
    private String copyToCache(Uri uri) {
        // A file: uri already names a local file, so its path is returned without copying it or
        // checking that it exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The suffix follows the requested type, not the picked content: subtype 1 gives ".mp4", 2
        // gives ".aac", and any other value, such as 0 or 7, gives ".jpg".
        String suffix = mType == 1 ? ".mp4" : mType == 2 ? ".aac" : ".jpg";
        File out = new File(getCacheDir(), "media_" + System.currentTimeMillis() + suffix);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream can return null when the provider yields no stream, and that counts
            // as a failure.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; each chunk is written
            // with its real length n.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
