package com.dalvetor.project.view.live;

/**
 * A view placed in a live room page (only held as a reference by the TV home page).
 */
public interface LiveRoomView {
}
