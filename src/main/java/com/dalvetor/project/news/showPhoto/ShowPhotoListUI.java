/*
 * Hosts a theme's photo activity screen: a header with the theme name, a search entry, a join
 * button and two tabbed photo lists. Each PhotoListFrag is driven by its own presenter, built on
 * an interactor for the same theme id. Taps and menu items for search, join, rules and share go to
 * a ShowPhotoPresenter. The view methods goSearch, goPublish, goRule, onShare and updateTopicInfo
 * carry out the navigation and header updates for those actions. When setPresenter receives the
 * presenter, it immediately asks for the activity info, whose result decides whether the join
 * button is shown.
 */
package com.dalvetor.project.news.showPhoto;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.ShowPhotoInfo;
import com.dalvetor.project.model.manager.home.theme.ThemePhotoManager;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.presenter.photo.HotPhotosPrst;
import com.dalvetor.project.presenter.photo.NewPhotosPrst;
import com.dalvetor.project.presenter.photo.ShowPhotoPrst;
import com.dalvetor.project.ui.BaseTabActivity;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.ShowPhotoPresenter;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.view.showPhoto.ShowPhotoView;

public class ShowPhotoListUI extends BaseTabActivity implements ShowPhotoView {


    /**
     * Set only in setPresenter; the click listeners and the menu handler call it, so it must be
     * set before any of them fire.
     */
    private ShowPhotoPresenter mPresenter;

    TextView mThemeName;
    CardView mTitleCard;
    View mSearchLayout;
    FloatingActionButton mJoinBtn;


    @Override
    protected void initView() {
        super.initView();
        mThemeName = findViewById(R.id.theme_name);
        mTitleCard = findViewById(R.id.title_cord);
        mSearchLayout = findViewById(R.id.search_layout);
        mJoinBtn = findViewById(R.id.join_btn);
        // Disabled until updateTopicInfo reports an audited activity, so the join action cannot be
        // tapped before the activity info arrives.
        mJoinBtn.setEnabled(false);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.search();
            }
        });
        mJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.publish();
            }
        });
        // Tapping the title card does the same as the rule menu item.
        mTitleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showRule();
            }
        });
    }

    @Override
    public void initPage() {
        super.initPage();
        setTitle("");
    }

    @Override
    protected void initFragments() {
        // The theme id comes from the "tId" intent extra, and each presenter gets an interactor
        // for it from ThemePhotoManager.
        String tId = getIntent().getStringExtra("tId");
        new ShowPhotoPrst(this, ThemePhotoManager.getPhotoInteractor(tId));

        // Tabs appear in addFragment order: the list driven by NewPhotosPrst first, then the one
        // driven by HotPhotosPrst.
        PhotoListFrag photoListFrag1 = new PhotoListFrag();
        NewPhotosPrst photosPrst = new NewPhotosPrst(photoListFrag1, ThemePhotoManager.getPhotoInteractor(tId));
        addFragment(photoListFrag1, "最新照片");

        PhotoListFrag photoListFrag2 = new PhotoListFrag();
        HotPhotosPrst hotPhotosPrst = new HotPhotosPrst(photoListFrag2, ThemePhotoManager.getPhotoInteractor(tId));
        addFragment(photoListFrag2, "最热照片");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_list_meun, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rule and share items are consumed here by returning true; any other item falls through
        // to the base class.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_rule: {
                mPresenter.showRule();
                return true;
            }
            case R.id.action_share: {
                mPresenter.share();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void switchList() {
    }

    @Override
    protected void initData() {
        super.initData();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.ui_show_photo_list;
    }

    @Override
    public void goSearch() {
        // The key changes case: the id is read from the "tId" extra but passed on under "tid", the
        // key PhotoSearchFrag reads from its arguments.
        Bundle bundle = new Bundle();
        bundle.putString("tid", getIntent().getStringExtra("tId"));
        ContentActivity.startActivity(this, PhotoSearchFrag.class, bundle);
    }

    @Override
    public void onShare(ShareInfo info) {
        // The share listener is built from the same info that fills the dialog.
        showShareDialog(info, new CustomPlatformActionListener(this, null, info));
    }

    @Override
    public void goPublish(ShowPhotoInfo info) {
        // Opens the activity's registration URL through the internal link handler.
        InternalLinksTool.forward2Website(this, info.getRegistUrl());
    }

    @Override
    public void goRule(ShowPhotoInfo info) {
        WebViewActivity.startActivityContent(this, info.getPolicy());
    }

    @Override
    public void updateTopicInfo(ShowPhotoInfo info) {
        // A null info leaves the header untouched. isAudit drives both the enabled state and the
        // visibility, so a non-audited activity hides the button entirely instead of showing it
        // greyed out.
        if (info != null) {
            mThemeName.setText(info.gettTitle());
            mJoinBtn.setEnabled(info.isAudit());
            if (info.isAudit()) {
                mJoinBtn.setVisibility(View.VISIBLE);
            } else {
                mJoinBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPresenter(ShowPhotoPresenter presenter) {
        // Storing the presenter and requesting the activity info happen together, so the header is
        // filled as soon as a presenter is attached.
        this.mPresenter = presenter;
        this.mPresenter.loadActivityInfo();
    }
}
