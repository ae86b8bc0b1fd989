package com.dalvetor.project.utils

import java.util.regex.Pattern

object StringUtil {
    /**
     * 移除字符串中h5的标签
     */
    fun removeH5Tag(content: String?): String {
        // Strips tags, newlines and &nbsp; entities. Null input returns an empty string.
        val p = Pattern.compile("<[^>]*>|\\n|&nbsp;").matcher(content?:return "")
        return p.replaceAll("")
    }
}
