package com.dalvetor.project.widget.player;

import android.view.View;

/**
 * The loading/error cover of a player.
 */
public interface MediaLoadingView {

    /** Called when the user taps "retry" on an error; errorCode is the player's error. */
    interface ErrorTryAction {
        void onClickTry(int errorCode);
    }

    void showLoading();

    void showError(int errorCode, String msg);

    /** Shows a message with one action button instead of the retry button. */
    void showAction(String msg, String action, View.OnClickListener listener);

    void hide();

    void setTryAction(ErrorTryAction action);
}
