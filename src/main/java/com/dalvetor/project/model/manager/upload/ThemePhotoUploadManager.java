package com.dalvetor.project.model.manager.upload;

import com.dalvetor.project.model.utils.common.SDCardUtil;

/**
 * Upload paths of the photo/comment image pickers.
 */
public class ThemePhotoUploadManager {

    /** Where a camera picture is written before it is compressed and uploaded. */
    public static final String FILE_PATH = SDCardUtil.getV2UploadCache() + "camera_upload.jpg";
}
