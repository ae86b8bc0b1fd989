package com.dalvetor.project.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

object ResourcesUtil {
    fun getUriFromDrawableRes(context: Context, id: Int): Uri {
        val resources = context.resources
        val path = (ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(id) + '/'.toString()
                + resources.getResourceTypeName(id) + '/'.toString()
                + resources.getResourceEntryName(id))
        return Uri.parse(path)
    }
}
