/*
 * Runs the tip-off list screen, a list fragment whose rows open details, like items, show attached
 * images or videos, and offer a report action through a small popup. The presenter arrives through
 * setPresenter and receives likes, reports and share requests; it answers through onItemChanged,
 * onError and onReportSuccess. A report goes from the popup to a login check to an input dialog,
 * whose submit calls the presenter and shows progress until one of those answers hides it. The
 * floating button opens a publish dialog for logged-in users and the login screen for everyone
 * else, and a hideNav argument drops the toolbar.
 */
package com.dalvetor.project.news.tipoff;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.Attache;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.interactors.TipOffModel;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.tools.VideoTxDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AttacheClickListener;
import unnamed.InputDialog;
import unnamed.PublishDialog;
import unnamed.TipOffListPresenter;
import unnamed.TipOffListPresenterImpl;
import unnamed.TipOffListView;

/**
 * 爆料 列表
 */
public class TipOffListFrag extends BaseListFragment<TipOffInfo, TipOffListPresenter> implements TipOffListView {

    /**
     * Assigned only when the toolbar is shown, so it stays null when the hideNav argument is true.
     */
    private Toolbar toolbar;
    /**
     * Set only through setPresenter; initPresenter builds the implementation but does not store it
     * here.
     */
    private TipOffListPresenter presenter;
    PublishDialog publishDialog;

    /**
     * Created on the first report and reused, so onError and onReportSuccess act on the same
     * dialog instance.
     */
    private ReportInputDialog reportDialog;
    /**
     * Reused across rows, and dropped in onDestroyView so that the next popup is inflated again.
     */
    private PopupWindow reportPopup;
    /**
     * Held weakly so the popup's dismiss handler does not keep a row view alive.
     */
    private WeakReference<View> anchorView;
    private ImageView fabView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_tip_off_list, container, false);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        boolean hideToolbar = false;
        Bundle arguments = getArguments();
        // Without arguments the toolbar is shown.
        if (arguments != null) {
            hideToolbar = arguments.getBoolean("hideNav");
        }
        if (hideToolbar) {
            hideToolbar();
        } else {
            // Must be assigned before setupToolbar, which dereferences it.
            toolbar = (Toolbar) view.findViewById(com.tvs.metoo.R.id.toolbar);
            setupToolbar();
            getActivity().setTitle(R.string.tip_off_title);
        }
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_TIPOFF_LIST, "爆料列表");
        fabView = (ImageView) view.findViewById(com.tvs.metoo.R.id.fabButton);
        // Both dialog actions open the same publish editor; because the dialog is built here,
        // showPublishOrLogin needs this view setup to have run first.
        publishDialog = new PublishDialog(getContext(), new PublishDialog.Callback() {
            @Override
            public void onPrimaryAction() {
                PublishEditActivity.Companion.start(getContext());
            }

            @Override
            public void onSecondaryAction() {
                PublishEditActivity.Companion.start(getContext());
            }
        });

    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        toolbar.setNavigationIcon(R.drawable.nav_menu_back);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        // Needed so that onCreateOptionsMenu is called and the share item appears.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Share falls through to return true, home finishes the activity, and anything else is
        // left to the superclass.
        switch (itemId) {
            case R.id.action_right:
                showShare(presenter.getShareInfo());
                break;
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the popup off screen once its view is gone, and clearing the field
        // makes the next showReportPopup inflate against the new root view.
        if (reportPopup != null && reportPopup.isShowing()) {
            reportPopup.dismiss();
        }
        reportPopup = null;
        // The field is read once into a local for both the null check and the detach call.
        TipOffListPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d("TipOffListFrag", "onCreateOptionsMenu: ");
        inflater.inflate(R.menu.meun_common, menu);
        // action_right is the item that onOptionsItemSelected treats as share, so only its icon is
        // changed.
        MenuItem item = menu.findItem(R.id.action_right);
        item.setIcon(R.drawable.ic_toolbar_share);
    }


    @Override
    public void initListeners() {
        super.initListeners();
        // Relies on fabView having been found in onViewCreated.
        fabView.setOnClickListener(this::onFabClick);

    }

    private void onFabClick(View view) {
        showPublishOrLogin();
    }

    @Override
    public void initPresenter() {
        new TipOffListPresenterImpl(this, ModelFactory.getModel(TipOffModel.class));
    }

    @Override
    public void onLoadError(int code, String msg) {
        showToast(msg);
    }

    @Override
    public void hideLoading() {
        hintLoadView();
    }

    @Override
    public void showLoading() {
        showLoadView();
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        TipOffListAdapter adapter = new TipOffListAdapter();
        adapter.setAttacheListener(new AttacheClickListener() {
            @Override
            public void onAttacheClick(List<Attache> data, int position, Object param) {
                // A position at or past the end of the list does nothing.
                if (data != null && data.size() > position) {
                    List<String> list = new ArrayList<>();
                    Attache attache = data.get(position);
                    // Type 0 opens the image viewer with just this one URL at index 0, and every
                    // other type is played as a video.
                    if (attache.getType() == 0) {
                        list.add(attache.getUrl());
                        TipOffListFrag.this.showImages(list, 0);
                    } else {
                        TipOffListFrag.this.showVideo(attache.getUrl());
                    }
                }
            }

            @Override
            public void onImageClick(List<String> data, int position, Object param) {
                TipOffListFrag.this.showImages(data, position);
            }
        });
        adapter.setItemListener(new TipOffListHolder.OnItemActionListener() {
            @Override
            public void onLikeClick(TipOffInfo tipOffInfo, int position) {
                presenter.like(tipOffInfo, true, position);
            }

            @Override
            public void onItemClick(TipOffInfo info, int position) {
                Bundle bundle = new Bundle();
                TipoffDetailUI.start(TipOffListFrag.this.getContext(), info.getId());
            }

            @Override
            public void onMoreClick(View reportAnchor, TipOffInfo info, int position) {
                showReportPopup(reportAnchor, info);
            }
        });
        return adapter;
    }


    private void showReportDialog(final TipOffInfo info) {
        // Reporting needs a logged-in user; otherwise the login screen opens and no dialog is
        // shown.
        if (!MasterManager.getInteractor().isLogin()) {
            LoginUI.start((Context) getActivity());
            return;
        }
        if (reportDialog == null) {
            reportDialog = new ReportInputDialog();
        }
        // The callback is set each time so that it reports the item that was clicked last
        reportDialog.setCallback(new InputDialog.Callback() {
            @Override
            public void onSubmit(String text, String msg, Object param) {
                presenter.report(info, text);
                // Progress stays visible until onError or onReportSuccess hides it.
                reportDialog.showProgress();
            }

            @Override
            public void onCancel() {

            }
        });
        // A second show is skipped while the dialog is already attached, and on a fresh show the
        // input is emptied.
        if (!reportDialog.isAdded()) {
            reportDialog.show(getFragmentManager(), CommentInputDialog.class.getName());
            reportDialog.setInputText("", false);
        }
    }

    /**
     * Listeners and the selection array are handed to each holder when it is created, so the
     * setters must be called before the list builds holders, as createAdapter does. A single
     * SparseBooleanArray is shared by every holder.
     */
    static class TipOffListAdapter extends BaseRecyclerViewAdapter<TipOffInfo> {

        private AttacheClickListener attacheListener;
        TipOffListHolder.OnItemActionListener itemListener;

        private SparseBooleanArray selectedStates = new SparseBooleanArray();

        public TipOffListAdapter() {
        }

        @Override
        public BaseRecyclerViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tip_off_list, parent, false);
            TipOffListHolder holder = new TipOffListHolder(view);
            holder.setAttacheListener(attacheListener);
            holder.setItemListener(itemListener);
            holder.setStates(selectedStates);
            return holder;
        }

        @Override
        public void onBindItemHolder(BaseRecyclerViewHolder holder, int position) {
            TipOffInfo tipOffInfo = (TipOffInfo) getItem(position);
            // Holders of any other type are left unbound.
            if (holder instanceof TipOffListHolder) {
                ((TipOffListHolder) holder).bind(tipOffInfo, position);
            }
        }

        public void setAttacheListener(AttacheClickListener attacheListener) {
            this.attacheListener = attacheListener;
        }

        public void setItemListener(TipOffListHolder.OnItemActionListener itemListener) {
            this.itemListener = itemListener;
        }
    }

    protected void showReportPopup(View anchor, TipOffInfo info) {

        // The popup size is fixed in dp and converted to pixels for this device.
        int width = DeviceUtil.dp2px(getContext(), 55.0F);
        int height = DeviceUtil.dp2px(getContext(), 33.0F);
        if (reportPopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_tipoff_report_pop, (ViewGroup) mRootView, false);
            reportPopup = new PopupWindow(contentView, width, height);
            reportPopup.setOutsideTouchable(true);
        }
        // The tag and click handler are reset on every call so that a reused popup reports the row
        // tapped last.
        reportPopup.getContentView().setTag(info);
        reportPopup.getContentView().setOnClickListener(this::onReportClick);
        reportPopup.setOnDismissListener(this::clearAnchorSelection);
        // Dismissing first lets the same popup move to a new anchor, and it also fires the dismiss
        // listener, which clears the previous anchor's selected state before anchorView is
        // replaced.
        if (reportPopup.isShowing()) {
            reportPopup.dismiss();
        }
        anchor.setSelected(true);
        anchorView = new WeakReference<>(anchor);
        // The x offset centres the popup on the anchor, and the y offset lifts it from below the
        // anchor to above it. With a 100x60 px anchor and a 110x66 px popup, x = 50 - 55 = -5 and
        // y = -(66 + 60) = -126, so the popup's bottom edge meets the anchor's top.
        reportPopup.showAsDropDown(anchor,
                anchor.getWidth() / 2 - width / 2,
                -(height + anchor.getHeight()));
    }

    private void onReportClick(View view) {
        // The tag is the TipOffInfo stored by the latest showReportPopup call.
        TipOffInfo info = ((TipOffInfo) view.getTag());
        showReportDialog(info);
        // Dismissing also clears the anchor's selected state through the dismiss listener.
        reportPopup.dismiss();
    }

    private void clearAnchorSelection() {
        // Does nothing when no anchor was set or its view has been garbage collected.
        if (anchorView != null && anchorView.get() != null) {
            anchorView.get().setSelected(false);
        }
    }

    @Override
    public void setPresenter(TipOffListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemChanged(int position) {
        // Redraws one row after the presenter has changed its item.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onError(int code, String msg) {
        showToast(msg);
        // Errors also end the report dialog's progress indicator.
        this.reportDialog.hideProgress();
    }

    @Override
    public void onReportSuccess(int position) {
        showToast("举报成功");
        // A successful report ends progress and closes the input dialog.
        this.reportDialog.hideProgress();
        this.reportDialog.dismiss();
    }

    /**
     * 点击视频播放视频
     */
    public void showVideo(String videoPath) {

        // A dialog already registered under the same tag is reused instead of creating a second
        // one.
        Fragment fragDialog = getFragmentManager().findFragmentByTag(VideoTxDialog.class.getName());
        VideoTxDialog dialog = null;
        if (!(fragDialog instanceof VideoTxDialog)) {
            dialog = new VideoTxDialog();
        } else {
            dialog = (VideoTxDialog) fragDialog;
        }
        // A dialog that is already attached is left as it is; otherwise the URL built from the
        // path is passed as the videoPath argument before showing.
        if (!dialog.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", ImageUrlBuilder.createVideoUrl(videoPath));
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), VideoTxDialog.class.getName());
        }
    }


    public void showPublishOrLogin() {
        if (MasterManager.getInteractor().isLogin()) {
            publishDialog.show();
        } else {
            LoginUI.start((Context) getActivity());
        }
    }
}
