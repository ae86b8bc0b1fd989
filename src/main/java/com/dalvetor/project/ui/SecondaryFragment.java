/*
 * Gives subclasses a fixed build order and one shared notion of "shown to the user". onCreateView
 * asks getContentView for the view, and onViewCreated finds the toolbar, calls initViews,
 * initListeners and initDatas in that order, then marks the view as created. Resume, pause, the
 * user-visible hint and hidden changes all lead into dispatchVisible, which runs lazyLoad once per
 * view and reports each change of visibility through onVisibleChange. The remaining helpers
 * forward toasts, dialogs, sharing and image preview to the host activity, and do nothing when the
 * host is not a V2Activity.
 */
package com.dalvetor.project.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.NetUtil;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.widget.V2LoadingView;

import java.util.List;

/**
 * Base of the secondary (hosted or paged) fragments: builds the content through the
 * getContentView / initViews / initListeners / initDatas hooks, finds the optional toolbar and
 * reports visibility changes, with lazyLoad once the fragment is first shown to the user.
 */
public abstract class SecondaryFragment extends Fragment {

    /** Time of the last "no network" toast, shared by every fragment. */
    private static long sLastNetCheckTime;

    protected Activity mActivity;
    protected View contentView;
    protected View mRootView;
    protected V2LoadingView mLoadingView;
    protected Toolbar mToolbar;

    private boolean mViewCreated;
    private boolean mResumed;
    private boolean mLoaded;
    private boolean mLastVisible;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept so showToast still has an activity to use once getActivity returns null.
        mActivity = getActivity();
        contentView = getContentView(inflater, container);
        mRootView = contentView;
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If getContentView gave no view, the view passed in becomes both contentView and
        // mRootView.
        if (contentView == null) {
            contentView = view;
            mRootView = view;
        }
        // Null when the layout has no toolbar, in which case initAppbar and hideToolbar skip it.
        mToolbar = view.findViewById(com.tvs.metoo.R.id.toolbar);
        initViews(view);
        initListeners();
        initDatas();
        // Set last, so hint or hidden changes arriving during the init hooks do not dispatch
        // before the view is ready.
        mViewCreated = true;
    }

    protected abstract View getContentView(LayoutInflater inflater, ViewGroup container);

    protected void initViews(View view) {
    }

    protected void initListeners() {
    }

    protected void initDatas() {
    }

    /**
     * Called once, the first time the fragment is visible to the user.
     */
    protected void lazyLoad() {
    }

    /**
     * Called whenever the fragment's visibility to the user changes.
     */
    protected void onVisibleChange(boolean visible) {
    }

    private boolean isShownToUser() {
        // All five conditions must hold; a pager page that resumes with a false hint stays not
        // shown until the pager sets the hint to true.
        return mViewCreated && mResumed && !isHidden() && getUserVisibleHint() && getParentVisible();
    }

    /**
     * Example: a pager page resumes with hint false, so nothing fires; when the hint turns true,
     * lazyLoad runs and then onVisibleChange(true); turning the hint false again reports only
     * onVisibleChange(false).
     */
    private void dispatchVisible() {
        boolean visible = isShownToUser();
        if (visible && !mLoaded) {
            // mLoaded is set before lazyLoad runs, so a dispatch started from inside lazyLoad
            // cannot run it a second time.
            mLoaded = true;
            lazyLoad();
        }
        if (visible != mLastVisible) {
            mLastVisible = visible;
            onVisibleChange(visible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        // The first dispatch for a freshly created view happens here, because onViewCreated itself
        // does not dispatch.
        dispatchVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The false state is reported directly rather than through dispatchVisible, and only when
        // true was the last value reported.
        mResumed = false;
        if (mLastVisible) {
            mLastVisible = false;
            onVisibleChange(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set before the view exists; in that case the first check waits until
        // onResume.
        if (mViewCreated) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mViewCreated) {
            dispatchVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting these makes a recreated view run lazyLoad again and start from "not visible".
        mViewCreated = false;
        mLoaded = false;
        mLastVisible = false;
    }

    /**
     * Both the parent's hint and its isVisible; a fragment with no parent counts as visible.
     */
    protected boolean getParentVisible() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            // Only the direct parent is checked, and a change in the parent's visibility does not
            // by itself trigger a dispatch here.
            return parent.getUserVisibleHint() && parent.isVisible();
        }
        return true;
    }

    /**
     * Fragment's own user-visible hint.
     */
    public boolean getBaseUserVisibleHint() {
        // Bypasses any subclass override of getUserVisibleHint.
        return super.getUserVisibleHint();
    }

    /**
     * Makes the toolbar the action bar with a back button. The host must be an AppCompatActivity.
     */
    protected void initAppbar() {
        if (mToolbar == null) {
            return;
        }
        mToolbar.setNavigationIcon(R.drawable.nav_menu_back);
        mToolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // The options menu is enabled so the home and right buttons reach onOptionsItemSelected;
        // with a host that is not an AppCompatActivity, the toolbar is not made the action bar.
        setHasOptionsMenu(true);
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        }
    }

    protected void setupToolbar() {
        initAppbar();
    }

    protected void hideAppbar() {
        if (contentView == null) {
            return;
        }
        // The app bar is looked up only inside contentView, so nothing happens before the view is
        // built.
        View appBar = contentView.findViewById(com.tvs.metoo.R.id.app_bar_layout);
        if (appBar != null) {
            appBar.setVisibility(View.GONE);
        }
    }

    protected void hideToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
        hideAppbar();
    }

    protected boolean OnClickBackBtn() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    protected boolean OnClickRightBtn() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The back handler finishes the activity and always reports the item as handled.
            return OnClickBackBtn();
        } else if (id == R.id.action_right) {
            // By default the right button is not handled, and false is returned without calling
            // the superclass.
            return OnClickRightBtn();
        }
        return super.onOptionsItemSelected(item);
    }

    public void checkNetWork() {
        if (getContext() == null) {
            return;
        }
        if (!NetUtil.isConnected(getContext())) {
            long now = System.currentTimeMillis();
            // At most one toast every 2 seconds, whichever fragment asks.
            if (now - sLastNetCheckTime > 2000) {
                // Example: requests at 0 ms and 1500 ms show only the first toast, a request at
                // 2500 ms shows one again, and a gap of exactly 2000 ms is still skipped; the
                // stored time starts at zero, so the first request shows.
                sLastNetCheckTime = now;
                showToast(getString(R.string.network_error_tip));
            }
        }
    }

    public void showToast(String msg) {
        Activity activity = mActivity != null ? mActivity : getActivity();
        // Null messages, and messages containing a fixed text, are dropped without a toast.
        if (msg != null && activity != null && !msg.contains("请升级")) {
            AppUtil.showToast(activity, msg);
        }
    }

    public void showShareDialog(ShareInfo shareInfo, CustomPlatformActionListener listener) {
        if (getActivity() instanceof V2Activity) {
            ((V2Activity) getActivity()).showShareDialog(shareInfo, listener);
        }
    }

    public void showShare(ShareInfo shareInfo) {
        if (shareInfo != null) {
            // A null share info shows nothing; otherwise the dialog opens with no result listener.
            showShareDialog(shareInfo, null);
        }
    }

    protected void showWaitDialog(String msg) {
        if (getActivity() instanceof V2Activity) {
            ((V2Activity) getActivity()).showLoadingDialog(msg);
        }
    }

    protected void dismissWaitDialog() {
        if (getActivity() instanceof V2Activity) {
            ((V2Activity) getActivity()).dismissLoadingDialog();
        }
    }

    public void setTitle(CharSequence title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void setTitle(int resId) {
        if (getActivity() != null) {
            getActivity().setTitle(resId);
        }
    }

    public void previewImages(List<String> images, int position) {
        if (getActivity() instanceof V2Activity) {
            ((V2Activity) getActivity()).previewImages(images, position);
        }
    }

    protected void showLoadView() {
        // mLoadingView is never assigned in this class; until a subclass sets it, both load-view
        // methods do nothing.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.start();
        }
    }

    protected void hintLoadView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.hint();
        }
    }
}
