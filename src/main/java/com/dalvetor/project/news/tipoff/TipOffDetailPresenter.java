/*
 * Holds the single tip-off shown on a detail screen and runs its actions. loadInfo has to succeed
 * first: it stores the TipOffInfo, redraws the view and builds the ShareInfo, and like, heat and
 * getShareInfo depend on that stored state. Like and heat change the stored object's counters in
 * place once the server accepts, redraw the view and post a TipOffEvent on the default EventBus
 * carrying the tip-off id. Reporting only forwards the outcome to the view. A failed load is
 * ignored, which leaves the info and share data null.
 */
package com.dalvetor.project.news.tipoff;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.Attache;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.event.TipOffEvent;
import com.dalvetor.project.model.interactors.TipOffModel;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.ui.share.ShareContract;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TipOffDetailPresenter {

    private TipOffModel mModel;
    private TipOffDetailView mView;
    private TipOffInfo mTipOffInfo;
    private ShareInfo shareInfo;
    /**
     * Time in milliseconds of the last heat tap that got past the throttle.
     */
    long lastHeat = 0;

    public TipOffDetailPresenter(TipOffDetailView view) {
        mView = view;
        mModel = ModelFactory.getModel(TipOffModel.class);
    }

    public void loadInfo(String tipOffId) {
        mModel.loadTipoffInfo(tipOffId, new TipOffModel.TipOffInfoCallback() {
            @Override
            public void onLoadTipoff(TipOffInfo tipoffInfo, int commentAmount) {
                mTipOffInfo = tipoffInfo;
                // The info is stored even when the view is gone, but the share data is built only
                // while a view is attached.
                if (mView != null) {
                    mView.updateDetailUI();
                    setShareInfo(mTipOffInfo);
                }
            }

            @Override
            public void onLoadTipoffFial(int errorCode, String errorMsg) {

            }
        });

    }

    private void setShareInfo(TipOffInfo tipOffInfo) {
        shareInfo = new ShareInfo();
        shareInfo.setTitle(tipOffInfo.getCreatorNickname());
        shareInfo.setDescription(tipOffInfo.getContent());
        // For video (isVideo 2) and every other type alike, the share image becomes the default
        // URL only when there is at least one attachment; with none it stays unset.
        if (tipOffInfo.getIsVideo() == 2) {
            List<Attache> medias = tipOffInfo.getAttaches();
            if (medias != null && medias.size() > 0) {
                Attache media = medias.get(0);
                String videoCover = String.format("%s?vframe/jpg/offset/0/w/%s/h/%s",
                        ImageUrlBuilder.createVideoUrl(media.getUrl()), 0, 0);
                shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
            }
        } else {
            List<Attache> images = tipOffInfo.getAttaches();
            if (images != null && images.size() > 0) {
                shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
            }
        }
        // The share link is built from the id, and the share target is the TipOffInfo object
        // itself.
        shareInfo.setHref(ShareUtils.getTipOffSharUrl(tipOffInfo.getId()));
        shareInfo.setTargedId(tipOffInfo.getId());
        shareInfo.setSrcName("线索分享");
        shareInfo.setSrcType(ShareContract.SHARE_TYPE.BROKE_NEWS_LIST);
        shareInfo.setTarget(tipOffInfo);
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public TipOffInfo getTipOffInfo() {
        return mTipOffInfo;
    }


    public void like() {
        // On success the local agree count goes up by one and isAgree becomes 1; a failure changes
        // nothing.
        mModel.supportTipOff(mTipOffInfo.getId(), true, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String msg) {
                mTipOffInfo.setAgreeCount(mTipOffInfo.getAgreeCount() + 1);
                mTipOffInfo.setIsAgree(1);
                EventBus.getDefault().post(new TipOffEvent(2, mTipOffInfo.getId()));
                mView.updateDetailUI();
            }

            @Override
            public void onHandleFail(int code, String errorMsg) {

            }
        });
    }

    public void heat() {
        long now = System.currentTimeMillis();
        // Throttle: a tap at 5000 ms passes and sets lastHeat; a tap at 5800 (800 later) is
        // ignored; a tap at 6100 (1100 later) passes.
        if (now - lastHeat > 1000) {
            lastHeat = now;
            // lastHeat is updated before this check, so even a tap on an already heated item
            // restarts the one-second window.
            if (mTipOffInfo.isHeated()) {
                return;
            }
            mModel.heat(mTipOffInfo.getId())
                    .subscribe(heatInfo -> {
                        mTipOffInfo.setHeated(true);
                        mTipOffInfo.setShowHeatPop(false);
                        mTipOffInfo.setHeat(mTipOffInfo.getHeat() + 1);
                        mView.updateDetailUI();
                        EventBus.getDefault().post(new TipOffEvent(1, mTipOffInfo.getId()));
                    }, Throwable::printStackTrace);
        }
    }


    public void reportTipoff(final TipOffInfo tip, String content) {
        // Uses the passed tip's id, not the stored info; success always reports code 0.
        mModel.reportTipoff(tip.getId(), content, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String msg) {
                mView.onReportSuccess(0);
            }

            @Override
            public void onHandleFail(int code, String errorMsg) {
                mView.onReportFail(code, errorMsg);
            }
        });
    }

}
