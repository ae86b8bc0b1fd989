/*
 * Requests the bitmap for the selected live line, then opens the share dialog; the live info must
 * be non-null.
 */
package com.dalvetor.project.ui.live

internal class ShareRunnable(private var listener: ShareClickListener) : Runnable {
    override fun run() {
        listener!!.ui.mPresenter
            .getBitMap(listener!!.ui,listener!!.ui.mPresenter.getLiveInfo()!!.liveLines[listener!!.ui.mLineAdapter.selectorIndex].id )
        listener!!.ui.showShareDialog()
    }
}
