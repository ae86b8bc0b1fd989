/*
 * Receives cast-state messages and updates the live page's cast controls and flags on LiveIndexUI.
 * Each msg.what picks one action. Message 1 shows an install dialog. Messages 2 and 3 set the
 * status text and flags while casting starts and then plays on the named device. Message 4 syncs
 * the seek bar with position data, and message 5 sets the pause icon and marks the cast stopped
 * through isStop.
 */
package com.dalvetor.project.ui.live

import android.app.AlertDialog
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.dalvetor.project.R
import com.dalvetor.project.model.utils.common.DateUtil
import com.dalvetor.project.widget.player.V2PlayerView

/**
 * 处理乐播投屏过程中的各类状态消息，更新直播页的投屏相关界面
 */
class LiveIndexHandler(val ui: LiveIndexUI) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
        //没有安装投屏的apk
            1 -> {
                // The dialog shows only when the UI sets isNeedShowDialog, and both of its buttons
                // just dismiss it.
                if (ui.isNeedShowDialog) {
                    val view = LayoutInflater.from(ui)
                            .inflate(R.layout.dialog_install_lebo, null)
                    val builder = AlertDialog.Builder(ui)
                    builder.setView(view)
                    val dialog = builder.create()
                    dialog.setCancelable(true)
                    val v = View.inflate(ui, R.layout.dialog_install_lebo, null)
                    val toHow = v.findViewById<View>(R.id.to_how)
                    val toClose = v.findViewById<View>(R.id.to_close)
                    toHow.setOnClickListener { dialog.dismiss() }
                    toClose.setOnClickListener { dialog.dismiss() }
                    dialog.setView(v)
                    dialog.show()
                }
            }
            2 -> {
                ui.findViewById<TextView>(R.id.lebo_toast_info_txt).text = "视频投屏中"
                ui.isLeBoIng = true
            }
            3 -> {
                ui.findViewById<TextView>(R.id.lebo_toast_info_txt).text = "正在“" + ui.name + "”上播放"
                ui.findViewById<ImageView>(R.id.app_lebo_play).setImageResource(R.drawable.btn_player_play)
                // Seeks the cast to the local player's current position only when that position is
                // above zero; a value of 0 leaves the position unchanged.
                if (ui.findViewById<V2PlayerView>(R.id.player_view).nowDate > 0)
                    LelinkSourceSDK.getInstance().seekTo(ui.findViewById<V2PlayerView>(R.id.player_view).nowDate)
                // Clears both flags: isLeBoIng was set while connecting in message 2, and isStop
                // is set by message 5.
                ui.isLeBoIng = false
                ui.isStop = false
            }
            4 -> {
                val data = msg.getData()
                val duration = data.getLong("duration")
                // A missing key reads as 0. Both values are cut to Int for the label and the seek
                // bar, so they share one unit; for example, duration 90000 with position 30000
                // puts the thumb one third along.
                val position = data.getLong("position").toInt()
                Log.e("lebo_lbt", DateUtil.generateDurationTime(position))
                ui.findViewById<TextView>(R.id.app_lebo_endTime)
                        .setText("/" + DateUtil.generateDurationTime(duration.toInt()))
                ui.findViewById<SeekBar>(R.id.app_lebo_seekBar).setMax(duration.toInt())
                ui.findViewById<SeekBar>(R.id.app_lebo_seekBar).setProgress(position)
            }
            5 -> {
                ui.findViewById<ImageView>(R.id.app_lebo_play).setImageResource(R.drawable.btn_player_pause)
                ui.isStop = true
                ui.isLeBoIng = false
            }
        }
    }
}
