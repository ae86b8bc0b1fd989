/*
 * Shows a club's settings screen with its icon, name, intro, a web view of privileges, follow and
 * unfollow buttons, and an entry to a preferences page. The club detail arrives as a serializable
 * "club" extra, and initData passes it to the presenter. The presenter then drives the screen back
 * through updateClubInfo and the follow and unfollow result callbacks. Follow and unfollow clicks
 * open a loading dialog, which the success, failure and unLogin callbacks each dismiss. Returning
 * from the preferences page reloads the club when the cached info is not marked as having
 * preferences.
 */
package com.dalvetor.project.club.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.club.ClubSettingContract;
import com.dalvetor.project.club.presenter.ClubSettingPresenter;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.ui.TransContentActivity;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.widget.webView.V2WebView;

public class ClubSettingUI extends BaseToolbarActivity implements ClubSettingContract.View {

    /**
     * Request code that ties the preferences web page launch to its result in onActivityResult.
     */
    private static final int PREFER_CODE = 10100;

    /**
     * Opens ClubIndexFrag2 inside TransContentActivity, not this activity, passing the club id as
     * a string under "club".
     */
    public static void startAct(Context context,String clubId){
        Bundle bundle = new Bundle();
        bundle.putString("club",clubId);
        TransContentActivity.startActivity(context,ClubIndexFrag2.class,bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_club_setting_ui;
    }

    ClubSettingContract.Presenter mPresenter;
    String mClubId;
    ImageView mClubIcon;
    TextView mClubName;
    TextView mDescriptionText;
    TextView mEquityLabel;
    TextView mEquityText;
    LinearLayout mMyActLayout;
    LinearLayout mMyPreferencesLayout;
    TextView mFollowBtn;
    TextView mNotFollowBtn;

    /**
     * Does nothing for a null clubInfo; otherwise the whole detail object travels as the "club"
     * extra that initData reads back.
     */
    public static void startAct(Context context, ClubDetailInfo.ClubUserDetail clubInfo){
        if(clubInfo != null){
            Intent intent = new Intent(context,ClubSettingUI.class);
            intent.putExtra("club",clubInfo);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        // mPresenter is assigned only in setPresenter, so the check below skips setClubInfo if it
        // is still null at this point.
        new ClubSettingPresenter(this);
        // The cast and the getId call rely on the extra being a ClubUserDetail, as the
        // ClubDetailInfo overload of startAct puts it.
        ClubDetailInfo.ClubUserDetail cudInfo = (ClubDetailInfo.ClubUserDetail) getIntent().getSerializableExtra("club");
        mClubId = cudInfo.getId();
        if(mPresenter != null){
            mPresenter.setClubInfo(cudInfo);
        }
        // Analytics errors are printed and swallowed, so they cannot stop the screen from
        // initialising.
        try {
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_CLUB_SETTING, cudInfo.getName());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    V2WebView rightV2WebView;
    @Override
    protected void initView() {
        mClubIcon = findViewById(R.id.club_icon);
        mClubName = findViewById(R.id.club_name);
        mDescriptionText = findViewById(R.id.description_text);
        mEquityLabel = findViewById(R.id.equity_label);
        mEquityText = findViewById(R.id.equity_text);
        mMyActLayout = findViewById(R.id.my_act_layout);
        mMyPreferencesLayout = findViewById(R.id.my_preferences_layout);
        mFollowBtn = findViewById(R.id.follow_btn);
        mNotFollowBtn = findViewById(R.id.not_follow_btn);
        // This id is resolved from the com.tvs.metoo R class, unlike the other views here.
        rightV2WebView = findViewById(com.tvs.metoo.R.id.v2WebView);
    }

    @Override
    protected void addListener() {
        // All four views share one dispatcher, which switches on the clicked view's id.
        mNotFollowBtn.setOnClickListener(view -> onViewClicked(view));
        mFollowBtn.setOnClickListener(view -> onViewClicked(view));
        mMyPreferencesLayout.setOnClickListener(view -> onViewClicked(view));
        mMyActLayout.setOnClickListener(view -> onViewClicked(view));
    }

    @Override
    public void showFollowView(){
        mEquityLabel.setText("我的权益");
        mMyPreferencesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotFollowView(){
        mEquityLabel.setText("关注后可获得下列权益");
        mMyPreferencesLayout.setVisibility(View.GONE);
    }

    /**
     * The attention flag selects the followed or not-followed layout, and the privilege value is
     * loaded as a URL into the web view rather than shown as text.
     */
    @Override
    public void updateClubInfo(ClubDetailInfo.ClubUserDetail clubInfo){
        if(clubInfo.isAttention()){
            showFollowView();
        }else{
            showNotFollowView();
        }
        // Overwrites mClubId, so later preference URLs and reloads use the id from the latest
        // data.
        mClubId = clubInfo.getId();
        mClubName.setText(clubInfo.getName());

        // The icon path is made absolute before loading, with a round default drawable as the
        // placeholder.
        GlideImageLoader.loadCircleImage(this, ImageUrlBuilder.getAbsUrl(
                clubInfo.getIcon()), mClubIcon, R.drawable.ic_default_round);
        mDescriptionText.setText(clubInfo.getIntro());
        String url = clubInfo.getPrivilege();
        rightV2WebView.loadUrl(url);
    }

    @Override
    public void setPresenter(ClubSettingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.follow_btn:
                if(mPresenter != null){
                    // The dialog opened here is closed by followClubSucceed, followFail or
                    // unLogin.
                    showLoadingDialog("");
                    mPresenter.followClub();
                }
                break;
            case R.id.my_preferences_layout:
                // For example, club id 42 gives "<preferencesUrl>?clubId=42", where the base URL
                // comes from the presenter's cached club info.
                String url = String.format("%s?clubId=%s",mPresenter.getClubInfo().getPreferencesUrl(),mClubId);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("showMore",false);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("data", bundle);
                // Opened for a result so that onActivityResult can refresh the club afterwards.
                startActivityForResult(intent,PREFER_CODE);
                break;

            case R.id.not_follow_btn:
                if(mPresenter != null){
                    showLoadingDialog("");
                    mPresenter.notFollowClub();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the preferences page triggers a reload whatever the resultCode, but only
        // while the cached info reports isPreferences as false.
        if(requestCode == PREFER_CODE && !mPresenter.getClubInfo().isPreferences()){
            mPresenter.loadClubInfo(mClubId);
        }
    }

    @Override
    public void followClubSucceed() {
        dismissLoadingDialog();
        showToast("关注成功！");
    }

    @Override
    public void notFollowClubSucceed() {
        dismissLoadingDialog();
        showToast("取消关注成功！");
    }

    /**
     * Shows the message text as given; errCode is not read.
     */
    @Override
    public void followFail(int errCode, String msg) {
        dismissLoadingDialog();
        showToast(msg);
    }

    /**
     * Closes the pending dialog before sending the user to LoginUI.
     */
    @Override
    public void unLogin() {
        dismissLoadingDialog();
        LoginUI.startActivity(this);
    }
}
