/*
 * Resolves a picture Uri to a filesystem path and returns null whenever no path can be found.
 */
package com.dalvetor.project.model.utils.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns an album Uri into a file path (file:// Uris directly, content:// through the media
 * store's DATA column).
 */
public class VersionAlbumUtil {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file or content, or a missing context for a content Uri, gives
        // null.
        if (context == null || !"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is requested; a missing row, a missing column or a query error
            // all fall through to null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
