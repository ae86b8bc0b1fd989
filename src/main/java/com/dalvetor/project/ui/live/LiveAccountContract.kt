/*
 * Pairs a presenter that takes an account id, loads account info and builds share data with a
 * paged list view of live items that receives the account details and share info back.
 */
package com.dalvetor.project.ui.live

import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.entity.LiveAccountBean
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.presenter.ListPresenter
import com.dalvetor.project.view.ListView

interface LiveAccountContract {
    interface Presenter : ListPresenter {
        fun setAccountId(id: String?)
        fun loadLiveAccountInfo()
        fun shareInfo()
    }

    interface View : ListView<LiveInfoBean, Presenter> {
        fun updateAccountInfo(bean: LiveAccountBean?)
        fun onShare(shareInfo: ShareInfo?)
    }
}
