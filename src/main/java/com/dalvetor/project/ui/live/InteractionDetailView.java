/*
 * Callbacks a screen implements to show interaction data, vote success, messages and a login
 * prompt.
 */
package com.dalvetor.project.ui.live;

import com.dalvetor.project.model.entity.InteractionInfo;

public interface InteractionDetailView {
    void updateInfoUi(InteractionInfo interactionInfo);
    void voteSuccess();
    void showMsg(String msg);
    void goLogin();
}
