/*
 * Shows the signed-in user's coin level. initDatas fills the avatar, progress bar, level labels
 * and coin count from MasterManager's cached MasterInfo, loads an intro web page and asks for a
 * fresh coin total. When a UserEvent of type EVENT_LOAD_USER_COIN arrives on the main thread,
 * updateLevelInfo runs again with the current MasterInfo. Each update posts setPos, which moves
 * the coin label over the bar's fill point once widths are known. EventBus registration in
 * onViewCreated is paired with unregistration in onDestroyView.
 */
package com.dalvetor.project.ui.mine.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.event.UserEvent;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.exchange.ExchangeIndexFragNew;
import com.dalvetor.project.ui.mine.LevelInfoContract;
import com.dalvetor.project.ui.mine.MeMenuItem;
import com.dalvetor.project.ui.mine.MenuView;
import com.dalvetor.project.ui.mine.TaskCenterFrag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLevelInfoFrag extends BaseFragment implements LevelInfoContract.View {


    TextView mLevelIntroBtn;
    MeMenuItem mTaskItem;
    MeMenuItem mExchangeItem;
    ImageView mAvatarImage;

    TextView mLabelText;

    ProgressBar mLevelPro;
    TextView mLeftText;
    TextView mRightText;
    WebView mCoinIntro;

    TextView mCoinText;
    TextView mCoinExplain;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ui_my_level_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView keeps one subscription per view;
        // EventBus throws if a subscriber is registered again while still registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View v) {

        mLevelIntroBtn = v.findViewById(R.id.level_intro_btn);
        mAvatarImage = v.findViewById(com.tvs.metoo.R.id.avatar_image);

        mLabelText = v.findViewById(R.id.label_text);

        mLevelPro = v.findViewById(R.id.level_pro);
        mLeftText = v.findViewById(R.id.left_text);
        mRightText = v.findViewById(R.id.right_text);

        mTaskItem = v.findViewById(com.tvs.metoo.R.id.task_item);
        mExchangeItem = v.findViewById(R.id.exchange_item);

        mCoinExplain = v.findViewById(R.id.coin_explain);
        mCoinText = v.findViewById(R.id.coin_text);

        mCoinIntro = v.findViewById(R.id.intro_web);

        initAppbar();
        mToolbar.setNavigationIcon(R.drawable.ic_nav_back_white);

        mToolbar.setLogo(null);

        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, "我的等级");
    }


    @Override
    protected void initListeners() {
        mTaskItem.setOnMenuItemClickListener(new MenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuView view) {
                ContentActivity.startActivity(getContext(), TaskCenterFrag.class, null);
                return true;
            }
        });

        mExchangeItem.setOnMenuItemClickListener(new MenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuView view) {
                ContentActivity.startActivity(getContext(), ExchangeIndexFragNew.class, null);
                return true;
            }
        });

        mLevelIntroBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String levelIntroUrl = ServerUrlConfig.BASE_SERVER_URL + "/demos/levelIntro.html";
                WebViewActivity.startActivity(v.getContext(), levelIntroUrl, false, false);
            }
        });


    }

    private void setPosWay1() {
        // Posting defers setPos until the queued layout work has run, so getWidth on the bar and
        // on the label returns measured sizes instead of 0 before the first layout.
        mLevelPro.post(new Runnable() {
            @Override
            public void run() {
                setPos();
            }
        });
    }

    // Centers the coin label over the current progress position
    public void setPos() {
        int progress = mLevelPro.getProgress();
        int pWidth = mLevelPro.getWidth();


        // Maps progress, taken as 0–100, to pixels along the bar: progress 40 on a 500 px bar
        // gives left = 200.
        int left = (int) (pWidth * progress / 100.0f);

        int tWidth = mCoinText.getWidth();

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCoinText.getLayoutParams();

        // Adds a 24dp offset and subtracts half the label width to center it; if 24dp is 72 px and
        // the label is 60 px wide, 200 + 72 - 30 gives a 242 px margin.
        lp.leftMargin = left + DeviceUtil.dp2px(getContext(), 24) - tWidth / 2;


        // Changing the margin object alone does not move the view; requestLayout makes the parent
        // apply it.
        mCoinText.requestLayout();

    }

    @Override
    protected void initDatas() {
        // Draws first from the cached MasterInfo so the screen is filled at once; the coin request
        // below may later lead to a redraw through onEventMainThread.
        MasterInfo info = MasterManager.getInteractor().getMasterInfo();
        updateLevelInfo(info);
        initItem();
        setTitle("我的等级");

        mCoinIntro.loadUrl(ServerUrlConfig.BASE_SERVER_URL + "/get.html");

        // The null callback means the result is not handled here; the refresh comes from the
        // user-coin event handled below.
        MasterManager.getInteractor().getUserCoin(null);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        if (event.getWhat() == UserEvent.EVENT_LOAD_USER_COIN) {
            updateLevelInfo(MasterManager.getInteractor().getMasterInfo());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPresenter(LevelInfoContract.Presenter presenter) {

    }

    @Override
    public void updateLevelInfo(MasterInfo info) {
        // The avatar loads before the try block, so an exception there is not caught by it.
        GlideImageLoader.loadCircleImage(getContext(), ImageUrlBuilder.getAbsUrl(info.getImg()), mAvatarImage);
        try {
            // Percent toward the next level: 250 coins of 1000 gives 25. Because the division is
            // in float, a zero threshold does not throw, and setProgress clamps values outside the
            // bar's range.
            int progress = (int) (info.getAllcoin() * 100.0f / info.getNextLevelCoin());
            mLevelPro.setProgress(progress);
            mCoinText.setText(String.valueOf(info.getAllcoin()));
            // Repositioning must follow setProgress and setText, since setPos reads both the new
            // progress and the new label width.
            setPosWay1();

            mLeftText.setText(info.getLevelName());
            mLabelText.setText(String.format("Lv.%s", info.getLevel()));
            mRightText.setText(String.format("下一级 %d金币", info.getNextLevelCoin()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateExplainText(String text) {
        mCoinExplain.setText(text);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void initItem() {
        mExchangeItem.setTitle("金币兑换");
        mTaskItem.setTitle("赚金币");
        mTaskItem.setTitle("做任务,赚金币,升等级");

    }
}
