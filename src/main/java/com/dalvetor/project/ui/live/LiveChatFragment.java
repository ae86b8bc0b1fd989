package com.dalvetor.project.ui.live;

import com.dalvetor.project.news.tv.BaseLiveChatFrag;

/**
 * The chat tab of a live room (argument "LiveInfo": the LiveInfoBean).
 */
public class LiveChatFragment extends BaseLiveChatFrag {

    public LiveChatFragment() {
    }
}
