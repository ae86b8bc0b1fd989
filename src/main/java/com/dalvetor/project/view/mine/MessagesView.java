package com.dalvetor.project.view.mine;

import com.dalvetor.project.model.domain.profile.MessageInfo;
import com.dalvetor.project.presenter.user.MyMessagePresenter;
import com.dalvetor.project.view.ListView;

/**
 * The user's message list.
 */
public interface MessagesView extends ListView<MessageInfo, MyMessagePresenter> {
}
