/*
 * Static holders for one shared MediaPlayer and one FloatingWindow, each created by its getter on
 * first use. There are also timer, article id and flag fields that any caller can read and set.
 * The player lifecycle runs getMediaPlayer first, then initMediaPlayer to set the source and
 * prepare asynchronously. startMediaPlayer resumes playback, and destroyMediaPlayer stops and
 * releases the player.
 */
package com.dalvetor.project.ui;

import android.media.MediaPlayer;

import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.view.FloatingWindow;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class FloatViewUtil {
    public static MediaPlayer mediaPlayer;
    public static FloatingWindow floatingWindow;

    public static TimerTask timerTask;
    public static Timer timer = new Timer();
    public static String articleId = "";
    public static boolean isArticlePage = false;
    public static boolean isSeek = false;

    /**
     * Creates the player on first use; every caller shares that same instance until
     * destroyMediaPlayer clears it.
     */
    public static MediaPlayer getMediaPlayer(){
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    public static FloatingWindow getFloatingWindow(){
        if(floatingWindow == null){
            floatingWindow = new FloatingWindow();
        }
        return floatingWindow;
    }

    /**
     * Uses the mediaPlayer field directly, so getMediaPlayer must have run first.
     */
    public static void initMediaPlayer() {
        try {
            mediaPlayer.setDataSource("https://media.example/愿你余生漫长.mp3");
            // Playback starts once asynchronous preparation has completed.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();// 播放音乐
                }
            });
            mediaPlayer.prepareAsync();// 准备播放
        }  catch (IOException e) {// 设置数据源
            e.printStackTrace();
        }
    }
    public static void destroyMediaPlayer(){
        if(FloatViewUtil.mediaPlayer != null){
            FloatViewUtil.mediaPlayer.stop();//彻底停止
            FloatViewUtil.mediaPlayer.release();//释放资源
        }
        // Cleared so the next getMediaPlayer builds a fresh player.
        FloatViewUtil.mediaPlayer = null;
    }
    public static void startMediaPlayer(){
        // Reads the static field directly, so it needs a player from getMediaPlayer. A player that
        // is already playing is left alone.
        if(mediaPlayer.isPlaying()){
            return;
        }else {
            mediaPlayer.start();
        }
    }
}
