/*
 * Shows a club's home page: a collapsing header with the club's icon, name, follower count and
 * follow or settings controls, above a pull-to-refresh list of index items such as banners, promos
 * and live entries. iniPresenter hands the club argument to a ClubDetailPresenter, and the
 * presenter answers through the view callbacks. Those callbacks fill the header, replace or append
 * adapter data, and close the refresh indicator. Club events posted on EventBus either redraw the
 * activity list or reload the club detail. Almost every handler reads mPresenter, so it must
 * already be set through setPresenter.
 */
package com.dalvetor.project.club.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.club.ClubIndexContract;
import com.dalvetor.project.club.holder.ActListAdapter;
import com.dalvetor.project.club.presenter.ClubDetailPresenter;
import com.dalvetor.project.index.home.HomeFragment;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.db.entity.ClubActivityEntity;
import com.dalvetor.project.model.db.entity.NewActivityResult;
import com.dalvetor.project.model.domain.InternalUrlInfo;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.entity.ClubBaseInfo;
import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveAcountVo;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.entity.Weather;
import com.dalvetor.project.model.event.ClubEvent;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.news.article.holder.ClubIndexRecycleAdapter;
import com.dalvetor.project.news.article.holder.PromoTitleOfClubHolder;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.TransContentActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.live.LiveIndexUI;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views the contract's presenter drives. The generic list type is ClubActivityInfo, but the
 * visible RecyclerView is fed IndexItem rows through mClubIndexRecycleAdapter.
 */
public class ClubIndexFrag extends BaseListFragment<ClubActivityInfo, ClubIndexContract.Presenter> implements ClubIndexContract.View {

    View mRedDotView;
    CollapsingToolbarLayout mCollapsingLayout;
    ImageView mClubIcon;
    TextView mClubName;
    TextView mDescriptionText;
    TextView mFollowBtn;
    View mFansRelativeLayout;
    ImageView mBgimage;
    /**
     * Assigned only in setPresenter, which the presenter calls from its constructor. It is
     * therefore null until iniPresenter runs.
     */
    ClubIndexContract.Presenter mPresenter;

    /**
     * Adapter for the page's RecyclerView. It is built in setAdapter. refresh clears it,
     * updateRecyclerList replaces its data and loadMoreClubInformationListSuccess appends to it.
     */
    private ClubIndexRecycleAdapter mClubIndexRecycleAdapter;


    /**
     * Opens the club page by id alone. The id goes under "clubId", which iniPresenter reads when
     * no "club" parcelable is present. The page shown is ClubIndexFrag2, hosted in
     * TransContentActivity.
     */
    public static void startAct(Context context, String clubId) {
        Bundle args = new Bundle();
        args.putString("clubId", clubId);
        TransContentActivity.startActivity(context, ClubIndexFrag2.class, args);
    }

    /**
     * Same as the id overload, but passes the whole club info under "club". iniPresenter reads
     * this key first.
     */
    public static void startAct(Context context, ClubBaseInfo info) {
        Bundle args = new Bundle();
        args.putParcelable("club", info);
        TransContentActivity.startActivity(context, ClubIndexFrag2.class, args);
    }


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.club_club_index_frag, container, false);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void iniPresenter() {
        // the presenter registers itself through setPresenter
        new ClubDetailPresenter(this);
        // Order matters: the presenter is constructed first, so mPresenter is non-null before
        // setClubBaseInfo or setClubId is called below.
        String clubId;
        ClubDetailInfo clubDetailInfo = getArguments().getParcelable("club");
        // A parcelled club takes priority and gives the presenter its base info directly. Without
        // it, only the id string is available, and the presenter must load the rest.
        if (clubDetailInfo != null) {
            clubId = clubDetailInfo.getId();
            mPresenter.setClubBaseInfo(clubDetailInfo);
        } else {
            clubId = getArguments().getString("clubId");
            mPresenter.setClubId(clubId);
        }
        // Logs a club-index screen view keyed by the resolved id, whichever argument supplied it.
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_CLUB_INDEX, clubId);

        // Pull up loads the next page of club information. Pull down runs this fragment's refresh,
        // which clears the list before the presenter reloads it.
        mClassFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadMoreClubInformation();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                ClubIndexFrag.this.refresh();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy. EventBus throws if the same
        // subscriber is registered twice, and a missing unregister would keep delivering events to
        // a dead fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the lifecycle name to the visible rows as a payload, so the holders can react to
        // the page showing or hiding.
        updateRecyclerViewStatus("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        updateRecyclerViewStatus("onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because both branches touch views or the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubEvent clubEvent) {
        // A new-activity event copies the entity's newest id onto the matching activity held by
        // the presenter, then redraws the list from the presenter's activity collection. Objects
        // of any other type are ignored.
        if (clubEvent.getWhat() == ClubEvent.WHAT_NEW_ACTIVITY) {
            if (clubEvent.getObj() != null && clubEvent.getObj() instanceof ClubActivityEntity) {
                ClubActivityEntity clubActivityEntity = (ClubActivityEntity) clubEvent.getObj();
                ClubActivityInfo clubActivityInfo = mPresenter.findClubAct(clubActivityEntity.getId());
                clubActivityInfo.setLocalNewsId(clubActivityEntity.getNewestId());
                updateList(mPresenter.getmClubActivitys());
            }
        } else if (clubEvent.getWhat() == ClubEvent.WHAT_FOLLOW_CHANGED) {
            mPresenter.loadClubDetail();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mClubIcon = view.findViewById(R.id.club_icon);
        mClubName = view.findViewById(R.id.club_name);
        mDescriptionText = view.findViewById(R.id.description_text);
        mCollapsingLayout = view.findViewById(R.id.collapse_layout);
        mFansRelativeLayout = view.findViewById(R.id.fans_relativeLayout);
        mFollowBtn = view.findViewById(R.id.follow_btn);
        mBgimage = view.findViewById(R.id.bg_image);
        mRedDotView = view.findViewById(R.id.red_dot_view);

        // All four header targets share onClickView, which tells them apart by view id.
        mFollowBtn.setOnClickListener(view1 -> onClickView(view1));
        view.findViewById(R.id.club_base_layout).setOnClickListener(view1 -> onClickView(view1));
        mFansRelativeLayout.setOnClickListener(view1 -> onClickView(view1));
        mClubIcon.setOnClickListener(v -> onClickView(v));

        initAppbar();
        // A transparent expanded title hides the toolbar title while the header is open.
        mCollapsingLayout.setExpandedTitleColor(Color.TRANSPARENT);

        setAdapter();
        mRecyclerView.setAdapter(mClubIndexRecycleAdapter);
        mRecyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        mClassFrameLayout.disableWhenHorizontalMove(true);
        // BOTH enables pull-down refresh and pull-up load more, matching the two callbacks of the
        // handler set in iniPresenter.
        mClassFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);

        //设置toolBar
        setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_nav_back_white);

    }

    public void setLayoutManager() {

    }

    private void setAdapter() {
        // Each listener below is invoked by the adapter's holders with the row's bound data
        // object. The data type is checked before it is cast.
        mClubIndexRecycleAdapter = new ClubIndexRecycleAdapter();
        //设置子事项的点击事件
        mClubIndexRecycleAdapter.setSubItemListener(new BaseRecyclerViewAdapter.SubViewOnClickListener() {
            @Override
            public void onClick(BaseRecyclerViewAdapter.BaseViewHolder holder, int position, Object data) {
                if (data != null && data instanceof PromoItem) {
                    PromoItem promoItem = (PromoItem) data;
                    // A promo with an empty app link is tapped without effect.
                    if (!TextUtils.isEmpty(promoItem.getAppLink())) {
                        InternalLinksTool.gotoLink(getActivity(), promoItem.getAppLink());
                    }
                }
            }
        });
        //设置轮播图的点击事件
        mClubIndexRecycleAdapter.setBannerListener(new BaseRecyclerViewAdapter.SubViewOnClickListener() {
            @Override
            public void onClick(BaseRecyclerViewAdapter.BaseViewHolder holder, int position, Object data) {
                if (data != null && data instanceof PromoItem) {
                    PromoItem promoItem = (PromoItem) data;
                    // The banner click is recorded with the promo title before navigating, even
                    // when the link turns out to be empty.
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.CLUB_BANNAR, String.format("俱乐部大图轮播{%s}", promoItem.getTitle()));
                    if (!TextUtils.isEmpty(promoItem.getAppLink())) {
                        InternalLinksTool.gotoLink(getActivity(), promoItem.getAppLink());
                    }
                }
            }
        });
        mClubIndexRecycleAdapter.setIngLiveListener(new BaseRecyclerViewAdapter.SubViewOnClickListener() {
            @Override
            public void onClick(BaseRecyclerViewAdapter.BaseViewHolder holder, int position, Object data) {
                if (data instanceof LiveAcountVo) {
                    LiveAcountVo liveAcountVo = (LiveAcountVo) data;
                    LiveIndexUI.startActivity(getContext(), liveAcountVo.getId());
                }
            }
        });
        mClubIndexRecycleAdapter.setClickMoreListener(new PromoTitleOfClubHolder.OnMoreClick() {
            @Override
            public void onClickMore(int clickType) {
                // Maps the holder's click type to a parent tab position: 0 to 7, 2 to 2, 1 to 3
                // and 4 to 8. Any other value does nothing.
                if (clickType == 0) {
                    gotoMorePage(7);
                } else if (clickType == 2) {
                    gotoMorePage(2);
                } else if (clickType == 1) {
                    gotoMorePage(3);
                } else if (clickType == 4) {
                    gotoMorePage(8);
                }
            }

            @Override
            public void onClickMore(String internalUrl) {
                // Home-page links switch the parent's tab by the link's source id. Other links
                // open directly. An unparseable URL does nothing.
                InternalUrlInfo internalUrlInfo = InternalLinksTool.parseInternalUrl(internalUrl);
                if (internalUrlInfo != null) {
                    if (internalUrlInfo.getType() == InternalLinksTool.TYPE_HOME_PAGE) {
                        gotoMorePage(internalUrl, internalUrlInfo.getSrcId());
                    } else {
                        InternalLinksTool.gotoLink(getActivity(), internalUrl);
                    }
                }
            }
        });
        mClubIndexRecycleAdapter.setWeatherOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the ArticleDetailUI screen is opened; the tag read here is not passed to
                // it.
                Weather weatherVo = (Weather) view.getTag();
                Intent intent = new Intent(getContext(), ArticleDetailUI.class);
                getContext().startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mClubIndexRecycleAdapter);
        mRecyclerView.setItemAnimator(null);
        //设置recyclerView布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Takes effect only when this fragment is nested in HomeFragment. Anywhere else the tap does
     * nothing.
     */
    private void gotoMorePage(int fragPosition) {
        Fragment fragment = this.getParentFragment();
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).changeFrag(fragPosition);
        }
    }

    /**
     * Unlike the position overload, this one falls back to opening the URL when there is no
     * HomeFragment parent, so the tap is never lost.
     */
    private void gotoMorePage(String url, String classCode) {
        Fragment fragment = this.getParentFragment();
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).changeFrag(classCode);
        } else {
            InternalLinksTool.gotoLink(getActivity(), url);
        }
    }

    private void updateRecyclerViewStatus(String label) {
        // Skipped when the page is hidden, not the user-visible page, or before the views and
        // adapter exist.
        if (!isVisible() || !getBaseUserVisibleHint() || mRecyclerView == null || mClubIndexRecycleAdapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Notifies only the attached rows. For example, with first = 3 and 5 children,
            // positions 3 to 7 are rebound with the label as payload. A payload lets holders do a
            // partial rebind instead of a full one.
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int count = layoutManager.getChildCount();
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            adapter.notifyItemRangeChanged(first, count, label);
        }

    }

    private void onClickView(View v) {
        if (v.getId() == R.id.follow_btn) {
            // The wait dialog is closed by whichever callback the presenter answers with:
            // showFollowSucceed, showFollowFail or unLogin.
            showWaitDialog("");
            mPresenter.followClub();

        } else if (v.getId() == R.id.club_base_layout || v.getId() == R.id.club_icon || v.getId() == R.id.fans_relativeLayout) {
            // Header taps open club settings only for a club the user already follows. Otherwise
            // they do nothing.
            if (mPresenter.getClubInfo().isAttention()) {
                ClubSettingUI.startAct(getContext(), mPresenter.getClubInfo());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.meun_common, menu);
        MenuItem item = menu.findItem(R.id.action_right);
        // The shared menu item is turned into a share icon with no text.
        item.setTitle("");
        item.setIcon(R.drawable.ic_toolbar_share);
    }

    @Override
    protected boolean OnClickRightBtn() {
        //分享
        ShareInfo shareInfo = mPresenter.getShareInfo();
        // Nothing is shown until the presenter can supply share info. The listener stays null when
        // the fragment has no context.
        if (shareInfo != null) {
            CustomPlatformActionListener platformActionListener = null;
            if (getContext() != null) {
                platformActionListener = new CustomPlatformActionListener(getContext(), null, shareInfo);
            }
            showShareDialog(shareInfo, platformActionListener);
        }
        // Returns true in both cases, so the right-button click counts as consumed even when no
        // share dialog appeared.
        return true;
    }

    @Override
    public void unLogin() {
        dismissWaitDialog();
        // Reached when the presenter needs a logged-in user, for example during follow. The
        // pending wait dialog is closed before the login screen opens.
        LoginUI.startActivity(getContext());
    }

    @Override
    public BaseRecyclerViewAdapter<ClubActivityInfo> getAdapter() {
        // A new ActListAdapter is built on every call, without the flag. updateNewActivities only
        // marks ids on this adapter type.
        return new ActListAdapter(false);
    }

    @Override
    public void updateBaseInfo(ClubDetailInfo clubDetailInfo, ClubDetailInfo.ClubUserDetail clubUserDetail) {

    }

    private void loadMoreClubInformation() {
        if (mPresenter != null) {
            mPresenter.loadClubInformationList();
        }
    }

    @Override
    public void loadMoreData() {
        if (mPresenter != null) {
            mPresenter.loadClubInformationList();
        }
    }

    @Override
    public void refresh() {
        if (mPresenter != null) {
            mClubIndexRecycleAdapter.clearData();
            mPresenter.refresh();
        }
    }


    @Override
    public void updateDetailInfo(ClubDetailInfo.ClubUserDetail userDetail) {
        // The red dot is hidden on every detail update, whether or not user detail came back.
        mRedDotView.setVisibility(View.GONE);
        if (userDetail != null) {
            updateBaseInfo(userDetail);
        }
        // Ends the pull indicator even when there is no detail, so a failed or empty load does not
        // leave the spinner running.
        mClassFrameLayout.refreshComplete();

    }

    public void updateBaseInfo(ClubDetailInfo.ClubUserDetail clubUserDetail) {
        mClubName.setText(clubUserDetail.getName());
        GlideImageLoader.loadCircleImage(getContext(), ImageUrlBuilder.getAbsUrl(clubUserDetail.getIcon()), mClubIcon, R.drawable.ic_default_round);
        // The description line shows the follower count, not text.
        mDescriptionText.setText(String.valueOf(clubUserDetail.getAttentionNum()));
        // Following shows the fans area, which also opens settings, and hides the follow button.
        // Not following shows the reverse.
        if (clubUserDetail.isAttention()) {
            mFansRelativeLayout.setVisibility(View.VISIBLE);
            mFollowBtn.setVisibility(View.GONE);
        } else {
            mFansRelativeLayout.setVisibility(View.GONE);
            mFollowBtn.setVisibility(View.VISIBLE);
        }
        GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilder.getAbsUrl(clubUserDetail.getBgImg()), mBgimage, R.drawable.ic_default);
        mClassFrameLayout.refreshComplete();
    }

    @Override
    public void updateRecyclerList(List<IndexItem> list) {
        // Replaces all rows. notifyDataSetChanged redraws everything, which is why setAdapter
        // turns the item animator off.
        mClubIndexRecycleAdapter.setData(list);
        mClubIndexRecycleAdapter.notifyDataSetChanged();
        mClassFrameLayout.refreshComplete();

    }

    @Override
    public void loadMoreClubInformationListSuccess(ArrayList<IndexItem> list) {
        // Appends a loaded page to the existing rows instead of replacing them.
        mClubIndexRecycleAdapter.addData(list);
        mClassFrameLayout.refreshComplete();

    }

    @Override
    public void loadMoreClubInformationListError(String message) {
        // A load-more error reuses the follow-failure path, which closes any wait dialog and
        // toasts the message.
        showFollowFail(message);
        mClassFrameLayout.refreshComplete();
    }

    @Override
    public void showFollowFail(String errorMsg) {
        dismissWaitDialog();
        showToast(errorMsg);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateNewActivities(List<NewActivityResult> newActivityResults) {
        // A null result leaves the marks unchanged. Duplicate ids collapse in the set.
        if (newActivityResults == null) return;
        Set<String> strings = new HashSet<>();
        for (NewActivityResult activityResult : newActivityResults) {
            strings.add(activityResult.getId());
        }
        if (mAdapter instanceof ActListAdapter) {
            ((ActListAdapter) mAdapter).setNewActivityIds(strings);
        }
    }

    @Override
    public void showFollowSucceed(final ClubDetailInfo.ClubUserDetail clubDetailInfo) {
        dismissWaitDialog();
        // The positive button opens settings for the club just followed. The negative button only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("恭喜您，成功关注了" + clubDetailInfo.getName() + "俱乐部");
        builder.setMessage("设置偏好信息，得到更佳的用户体验，还能增加活页度，享受更多的权益");
        builder.setPositiveButton("设置偏好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClubSettingUI.startAct(getContext(), clubDetailInfo);
            }
        });
        builder.setNegativeButton("稍后设置", null);
        AlertDialog alertDialog = builder.create();
        // The dialog buttons exist only once the dialog is shown, so their colors are set in the
        // show listener rather than on the builder.
        alertDialog.setOnShowListener(dialog -> {
            if (dialog instanceof AlertDialog) {
                AlertDialog alertDialog1 = (AlertDialog) dialog;
                alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColorStateList(R.color.color_exchange_btn));
                alertDialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColorStateList(R.color.color_grey_btn));
            }
        });
        alertDialog.show();
    }

    @Override
    public void setPresenter(ClubIndexContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
