package com.dalvetor.project.view.article;

import android.os.Bundle;

import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

/**
 * A comment (or report) input dialog: text, optional image, loading state while sending.
 */
public interface CommentInputView extends BaseView<BasePresenter> {

    void onSelectImage(String path);

    void showLoading();

    void hintLoading();

    void onViewStateRestored(Bundle savedInstanceState);

    /**
     * Clears the input after a successful send.
     */
    void resetView();

    void setInputParams(String inputHint, boolean supportImage);

    /**
     * Told when the user sends or cancels the input.
     */
    interface onInputListener {

        /**
         * @param content   the text entered
         * @param extra     the image path (or reason id) chosen, may be null
         * @param tag       what the input answers (e.g. the comment replied to), may be null
         */
        void onInputComplete(String content, String extra, Object tag);

        void onInputCancel();
    }
}
