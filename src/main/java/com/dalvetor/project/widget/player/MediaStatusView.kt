/*
 * Declares the playback progress, loading, error and lifecycle callbacks a status view receives,
 * extending MediaView.
 */
package com.dalvetor.project.widget.player

interface MediaStatusView : MediaView{
    fun showPlayProgress(progress: Int, duration: Int)

    fun showLoadProgress(progress: Int)

    fun showError(status: Int, msg: String?)

    fun onPause()

    fun onPrepared()

    fun onBegin()

    fun onComplete()

    fun release()
}
