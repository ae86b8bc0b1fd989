/*
 * Reads and writes LiveIndexUI.lotteryDialog as an untyped value; set casts, so a
 * non-LotteryDialog argument throws ClassCastException.
 */
package com.dalvetor.project.ui.live

import com.dalvetor.project.widget.dialog.LotteryDialog

class LotteryDialogAccessor(var ui: LiveIndexUI) {
    fun get(): Any? {
        return ui.lotteryDialog
    }

    fun set(value: Any) {
        ui.lotteryDialog = value as LotteryDialog
    }
}
