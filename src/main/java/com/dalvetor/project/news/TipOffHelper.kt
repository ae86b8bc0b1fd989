/*
 * Keeps the list of tip-off types in process-wide state and uses it to look up type names and
 * share titles and to build colored tip-off text. The list is empty until init() loads it from
 * TipOffApi or a caller passes one to init(list). Until then, every lookup finds nothing.
 * contentWithType relies on getTypeName, so the type prefix only appears once the list is filled.
 */
package com.dalvetor.project.news

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.dalvetor.project.R
import com.dalvetor.project.model.api.ApiFactory
import com.dalvetor.project.model.api.HttpCallback
import com.dalvetor.project.model.api.TipOffApi
import com.dalvetor.project.model.entity.TipOffType

object TipOffHelper {
    /**
     * Every method here shares this list, but only init(list) takes its lock.
     */
    private val typeList = ArrayList<TipOffType>()

    @JvmStatic
    fun init() {
        val api = ApiFactory.getApi(
            TipOffApi::class.java
        )
        // On failure the callback does nothing, so any list loaded earlier stays in place.
        api.getHotTipOffTypeList(object :
            HttpCallback<List<TipOffType>>() {
            public override fun onSuccess(
                code: Int,
                response: List<TipOffType>,
                vararg args: Any?
            ) {
                init(response)
            }

            public override fun onError(
                code: Int,
                errorMessage: String?,
                vararg args: Any?
            ) {
            }
        })
    }

    @JvmStatic
    fun init(list: List<TipOffType>) {
        // Clearing and refilling under the lock replaces the whole list, so entries from an
        // earlier load do not pile up.
        synchronized(typeList) {
            typeList.clear()
            typeList.addAll(list)
        }
    }

    /**
     * Matches on code and returns the first match, or an empty string when no type has that code.
     */
    fun getTypeName(type: Int): String {
        for (temp in typeList) {
            if (temp.code == type) {
                return temp.text
            }
        }
        return ""
    }

    /**
     * Returns the backing list itself, not a copy, so a later init call changes what anyone
     * holding this reference sees.
     */
    val sTypeList: List<TipOffType>
        get() = typeList

    /**
     * Matches on id rather than on code as getTypeName does, and returns null when nothing
     * matches.
     */
    fun getTypeShareTitle(typeId: Int): String? {
        for (temp in typeList) {
            if (temp.id == typeId) {
                return temp.shareTitle
            }
        }
        return null
    }

    @JvmStatic
    fun contentWithType(context: Context, content: String?, type: Int): CharSequence {
        val typeName = getTypeName(type)
        val typeStr =
            context.getString(R.string.tip_off_content_type, typeName)
        val spannableStringBuilder =
            SpannableStringBuilder()
        // The prefix, formatted from tip_off_content_type with the type name, is added and colored
        // only when the type is known.
        if (!TextUtils.isEmpty(typeName)) {
            spannableStringBuilder.append(typeStr)
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.FF7E96C0
                    )
                ),
                0,
                spannableStringBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // the content span starts right after the type prefix, if one was appended
        val contentStart = spannableStringBuilder.length
        // Null content adds nothing, which leaves the content span with zero length.
        spannableStringBuilder.append(content ?: "")
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.FF808080
                )
            ),
            contentStart,
            spannableStringBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }
}
