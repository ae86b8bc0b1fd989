package com.dalvetor.project.widget.player;

/**
 * A view layered over the player that can be shown (for a while) and hidden.
 */
public interface MediaView {

    void show();

    /** Shows the view and hides it again after {@code timeout} ms. */
    void show(int timeout);

    void hint();

    boolean isShowing();
}
