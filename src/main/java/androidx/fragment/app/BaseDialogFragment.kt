/*
 * Keeps a dialog that is shown and not yet dismissed from being shown a second time, and catches
 * exceptions thrown by the framework's show calls so they are printed rather than propagated. It
 * is declared in androidx.fragment.app so it can read DialogFragment's package-private mShownByMe
 * and mDismissed flags.
 */
package androidx.fragment.app

import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.model.utils.common.LogUtil

open class BaseDialogFragment : DialogFragment() {

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        LogUtil.d(javaClass.getSimpleName(),"show: $mDismissed")
        if (mShownByMe && !mDismissed) {
            return
        }
        try {
            super.show(manager, tag)
        } catch (e: java.lang.Exception) {
            // Clearing the flag after a failed show keeps the guard above from blocking every
            // later attempt.
            mShownByMe = false
            e.printStackTrace()
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        if (mShownByMe && !mDismissed) {
            // A skipped show returns -1, the same value returned when the transaction throws.
            return -1
        }
        var count = -1
        try {
            count = super.show(transaction, tag)
        } catch (e: java.lang.Exception) {
            mShownByMe = false
            e.printStackTrace()
        }
        return count
    }

    fun showToast(msg: String) {
        AppUtil.showToast(msg)
    }
}
