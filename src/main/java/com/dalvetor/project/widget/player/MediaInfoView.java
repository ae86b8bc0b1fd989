package com.dalvetor.project.widget.player;

/**
 * The title/info overlay of a player; told when the video is prepared, shows its first frame and
 * completes.
 */
public interface MediaInfoView extends MediaView {

    void setTitle(String title);

    void onPrepared();

    void onReceiveFirstFrame();

    void onComplete();
}
