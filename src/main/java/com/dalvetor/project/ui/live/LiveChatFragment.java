package com.dalvetor.project.ui.live;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.news.tv.BaseLiveChatFrag;

/**
 * The chat tab of a live room (argument "LiveInfo": the LiveInfoBean).
 */
public class LiveChatFragment extends BaseLiveChatFrag {

    public LiveChatFragment() {
    }

    /**
     * A tapped message opens the room's input dialog as a reply to it.
     */
    @Override
    protected void showInputDialog(CommentInfo messageInfo) {
        if (messageInfo != null && getActivity() instanceof LiveIndexUI) {
            ((LiveIndexUI) getActivity()).showInputDialog(messageInfo);
        }
    }
}
