// Stand-in for SmartMediaPicker (not served by any registry here): only what this app calls.
package me.bzcoder.mediapicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks images or videos through the system picker (ACTION_GET_CONTENT); the picked files are
 * copied to the app cache and their paths returned by getResultData.
 */
public class SmartMediaPicker {
    public static final int REQUEST_CODE = 23;

    private final Builder builder;

    private SmartMediaPicker(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(FragmentActivity activity) {
        return new Builder(activity);
    }

    /**
     * Opens the system document picker straight away, whereas the library first offers a choice
     * between shooting with its camera and picking from its album.
     */
    public void show() {
        boolean images = builder.maxImageSelectable > 0;
        boolean videos = builder.maxVideoSelectable > 0;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (images && !videos) {
            intent.setType("image/*");
        } else if (videos && !images) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // The limits only decide whether EXTRA_ALLOW_MULTIPLE is set, so the system picker can
        // return more files than maxImageSelectable or maxVideoSelectable allow; the library's own
        // picker stops selection at these counts.
        int max = Math.max(builder.maxImageSelectable, builder.maxVideoSelectable);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        try {
            builder.activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException ignored) {
            // no picker installed
        }
    }

    /** Paths of the picked files; empty when the result is not a successful pick of this picker. */
    public static List<String> getResultData(Context context, int requestCode, int resultCode, Intent data) {
        List<String> paths = new ArrayList<>();
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return paths;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = toFile(context, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            String mime = context.getContentResolver().getType(uri);
            String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            File dir = new File(context.getCacheDir(), "mediapicker");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + (ext == null ? "" : "." + ext));
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try (InputStream input = in; OutputStream output = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    output.write(buffer, 0, n);
                }
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** MIME type guessed from the file name, e.g. "image/jpeg" or "video/mp4"; null when unknown. */
    public static String getFileType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return type;
            }
        }
        return URLConnection.guessContentTypeFromName(path);
    }

    public static class Builder {
        final FragmentActivity activity;
        int maxImageSelectable = 9;
        int maxVideoSelectable = 1;
        /**
         * This field and every field below it are set by the builder but never read in this stub.
         * Video length and size, image size and dimension limits, mirroring and the image engine
         * therefore have no effect here, while the library uses them in its own picker and camera
         * screens.
         */
        boolean countable;
        int maxVideoLength;
        int maxVideoSize;
        int maxHeight;
        int maxWidth;
        int maxImageSize;
        boolean isMirror;
        Object imageEngine;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder withCountable(boolean countable) {
            this.countable = countable;
            return this;
        }

        public Builder withMaxVideoLength(int maxVideoLength) {
            this.maxVideoLength = maxVideoLength;
            return this;
        }

        public Builder withMaxVideoSize(int maxVideoSize) {
            this.maxVideoSize = maxVideoSize;
            return this;
        }

        public Builder withMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder withMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withMaxImageSize(int maxImageSize) {
            this.maxImageSize = maxImageSize;
            return this;
        }

        public Builder withIsMirror(boolean isMirror) {
            this.isMirror = isMirror;
            return this;
        }

        /** Any image loader object; thumbnails are shown by the system picker. */
        public Builder withImageEngine(Object imageEngine) {
            this.imageEngine = imageEngine;
            return this;
        }

        public Builder withMaxImageSelectable(int max) {
            this.maxImageSelectable = max;
            return this;
        }

        public Builder withMaxVideoSelectable(int max) {
            this.maxVideoSelectable = max;
            return this;
        }

        public SmartMediaPicker build() {
            return new SmartMediaPicker(this);
        }
    }
}
