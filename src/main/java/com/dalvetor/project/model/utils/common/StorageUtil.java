/*
 * File helpers built on java.io streams: copying a file byte for byte, creating an empty file at a
 * path, deleting a file or a folder tree, and writing a base64 image to disk. The writers create
 * missing parent folders first, and streams are closed in finally blocks through closeQuietly,
 * which drops close errors. Failures are printed and reported as false, except in
 * createNewFileInSDCard, which throws IOException to its caller.
 */
package com.dalvetor.project.model.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copy, create, delete, and saving data-URL images.
 */
public class StorageUtil {

    public static boolean copy(String src, String dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(dest);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            // Copies in 8 KB chunks. read returns -1 at end of file, and only len bytes of each
            // chunk are written, because the last read may fill the buffer only partly.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both closes run even when a stream was never opened, because closeQuietly skips
            // null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Creates (or recreates empty) the file at path, with its parent folders. */
    public static File createNewFileInSDCard(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is deleted before createNewFile, so the caller gets an empty file at
        // the path.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    public static boolean deleteDir(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /**
     * Recurses depth first so each folder is emptied before its own delete. The results of the
     * child deletes are ignored, so only the final delete decides the return value, and a path
     * that does not exist counts as deleted.
     */
    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Decodes a "data:image/...;base64," URL (or bare base64) and writes it as dir/name.jpg.
     *
     * @param quality JPEG quality
     * @param recycle recycle the decoded bitmap afterwards
     */
    public static boolean saveBase64Image(String base64, String dir, String name, int quality, boolean recycle) {
        if (base64 == null) {
            return false;
        }
        String data = base64;
        // For input such as "data:image/png;base64,<payload>", everything up to and including the
        // first comma is dropped; text without the "data:" prefix is decoded whole.
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        FileOutputStream out = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and the Exception
            // catch turns that into false.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The file name always gets ".jpg", even when undecodable bytes are written as they
            // are.
            File file = new File(folder, name + ".jpg");
            out = new FileOutputStream(file);
            // Any decodable image is re-encoded as JPEG at the given quality, whatever its source
            // format; if BitmapFactory cannot decode it, the decoded bytes are written unchanged.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                // Frees the bitmap's pixel memory right away instead of leaving it to garbage
                // collection.
                if (recycle) {
                    bitmap.recycle();
                }
            } else {
                out.write(bytes);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
