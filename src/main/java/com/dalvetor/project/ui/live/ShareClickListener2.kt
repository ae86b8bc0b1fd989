/*
 * Picks the share path exactly as ShareClickListener does but queues ShareRunnable2. For example,
 * posterType 2 with status 1 falls through to the direct dialog.
 */
package com.dalvetor.project.ui.live

import android.view.View

import com.dalvetor.project.model.thread.Dispatcher

internal class ShareClickListener2(var ui: LiveIndexUI) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ui.mPresenter.getLiveInfo()!=null&& ui.mPresenter.getLiveInfo()?.posterType == 1) {
            ui.showShareDialog()
        } else if (ui.mPresenter.getLiveInfo()!=null&&
            ui.mPresenter.getLiveInfo()?.posterType== 2
            &&
            ui.mPresenter.getLiveInfo()?.status== 2
        ) {
            Dispatcher.runOnCommonThread(ShareRunnable2(this))
        } else {
            ui.showShareDialog()
        }
    }
}
