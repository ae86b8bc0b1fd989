/*
 * Holds the current interaction for an InteractionDetailView, builds its share data and sends
 * votes. Data arrives either from loadInfo, which fetches it by id, or directly through
 * setInteractionInfo. Both paths store it, rebuild the ShareInfo and ask the view to redraw. vote
 * needs an interaction to be set first and reports back through goLogin, voteSuccess or showMsg.
 */
package com.dalvetor.project.ui.live;

import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.InteractionOptionInfo;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.ui.share.ShareContract;

public class InteractionDetailPresenter {

    private InteractionDetailView mView;
    /**
     * Stays empty unless loadInfo runs, and vote reloads after a success only when it is set.
     */
    private String mInteractionId = "";
    private InteractionInfo mInteractionInfo;
    private ShareInfo shareInfo;

    private final LiveModel mLiveModel;

    public InteractionDetailPresenter(InteractionDetailView view) {
        mView = view;
        mLiveModel = LiveManager.createLiveModel();
    }

    public void loadInfo(String interationId) {
        mInteractionId = interationId;
        // Load failures are only printed, and the view is not told.
        mLiveModel.getInteractionDetail(interationId)
                .subscribe(this::setInteractionInfo, Throwable::printStackTrace);
    }

    public void setInteractionInfo(InteractionInfo info) {
        this.mInteractionInfo = info;

        setShareInfo(info);

        mView.updateInfoUi(mInteractionInfo);
    }

    public InteractionInfo getInteractionInfo() {
        return this.mInteractionInfo;
    }

    public ShareInfo getShareInfo() {
        return this.shareInfo;
    }


    public void setShareInfo(InteractionInfo info) {
        this.shareInfo = new ShareInfo();
        shareInfo.setTitle(info.getTitle());
        shareInfo.setDescription(info.getContent());
        shareInfo.setHref(ShareUtils.getPkOrVoteShareUrl(info.getId()));
        shareInfo.setTargedId(info.getId());
        shareInfo.setSrcType(ShareContract.SHARE_TYPE.PK_OR_VOTE);
        shareInfo.setTarget(info);
    }

    /**
     * Login is checked first, and a user who is not logged in is sent to goLogin. A second vote is
     * refused based on the stored interaction's voted flag. After a successful vote the data is
     * reloaded when an id is known, and the view is told of the success either way.
     */
    public void vote(InteractionOptionInfo option) {
        if (!MasterManager.getInteractor().isLogin()) {
            mView.goLogin();
            return;
        }

        if (!mInteractionInfo.isVoted()) {
            mLiveModel.interactionVote(option).subscribe(interactionOptionInfos -> {
                if (mInteractionId.length() > 0) {
                    // 重新加载数据
                    loadInfo(mInteractionId);
                }
                mView.voteSuccess();
            }, throwable -> {
                throwable.printStackTrace();
                mView.showMsg("投票失败，请稍后重试");
            });
        } else {
            mView.showMsg("您已经投过票了");
        }
    }


}
