package com.dalvetor.project.model.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the system album for the comment image pickers.
 */
public class PhotoUtil {

    /** Request code of an album pick; the result's data Uri is the chosen picture. */
    public static final int REQUEST_ALBUM = 11;

    public static String getAvatarPath() {
        return SDCardUtil.getV2UploadCache() + "avatar.jpg";
    }

    public static void forword2Alumb(Activity activity) {
        forword2FactAlumb(activity);
    }

    public static void forword2FactAlumb(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
