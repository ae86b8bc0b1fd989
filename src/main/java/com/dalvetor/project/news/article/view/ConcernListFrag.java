/*
 * Shows a channel's article list with an optional banner header at the top. iniPresenter builds a
 * ConcernListPrst, which hands itself back through setPresenter. refresh sends the channel id read
 * from the arguments, and load-more is logged as a stats event before it asks the presenter.
 * onLoadBanners adds, rebinds or removes the banner holder as a header view. The banner is paused
 * and resumed along with the fragment, but only while the fragment is visible to the user. Tapping
 * an item only sets a stats preset.
 */
package com.dalvetor.project.news.article.view;

import android.text.TextUtils;
import android.view.View;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.news.article.holder.ConcernListAdapter;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.holder.IndexBannerHolder2;
import com.dalvetor.project.presenter.article.ConcernListPresenter;
import com.dalvetor.project.presenter.article.ConcernListPrst;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.view.article.ConcernListView;

import java.util.List;

public class ConcernListFrag extends BaseListFragment<ArticleInfo, ConcernListPresenter> implements ConcernListView {
    private ConcernListPresenter mPresenter;
    IndexBannerHolder2 mBannerHolder;
    /**
     * Starts as an empty string and is overwritten in initViews when arguments exist;
     * Bundle.getString returns null if the "channelId" key is missing.
     */
    private String channelId = "";

    @Override
    protected void iniPresenter() {
        new ConcernListPrst(this);
    }


    @Override
    public BaseRecyclerViewAdapter<ArticleInfo> getAdapter() {
        ConcernListAdapter adapter = new ConcernListAdapter();
        adapter.setItemClick(new BaseRecyclerViewHolder.OnItemClick() {
            @Override
            public void onClick(View view, int postion, Object result) {
                // The tap only records the LIST_ALL preset for the stats code; nothing else
                // happens here.
                StatUtils.setPreset(StatUtils.Preset.LIST_ALL);
            }
        });
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row each time the fragment resumes.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The banner is resumed only when the fragment is both visible and flagged visible to the
        // user; onPause uses the same check, so pause and resume stay paired.
        if (isVisible() && getBaseUserVisibleHint()) {
            if (mBannerHolder != null) {
                mBannerHolder.onResume();
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if (isVisible() && getBaseUserVisibleHint()) {
            if (mBannerHolder != null) {
                mBannerHolder.onPause();
            }
        }
    }
    @Override
    protected void initViews(View mBaseView) {
        super.initViews(mBaseView);
        mClassFrameLayout.disableWhenHorizontalMove(true);

        if (getArguments() != null) {
            channelId = getArguments().getString("channelId");
        }
    }
    /**
     * Overridden with an empty body, so hiding or showing the fragment does not reach the base
     * class.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The holder is dropped together with the view, so a recreated view builds a new holder
        // and adds a new header.
        mBannerHolder = null;
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void setPresenter(ConcernListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadMoreData() {
        StatUtils.addLoadMoreEvent(StatUtils.Preset.LIST_ALL);
        // No null check here; mPresenter is set by the presenter's constructor in iniPresenter.
        mPresenter.loadMore();
    }

    @Override
    public void refresh() {
        mPresenter.refresh(channelId);
    }

    @Override
    public void onLoadBanners(List<SliderViewObj> list) {
        // A null list leaves the banner unchanged. An empty list pauses the banner, removes its
        // header and clears the holder. A non-empty list is wrapped in an IndexItem and bound, and
        // the header is created and added only the first time.
        if (list != null) {
            if (list.isEmpty()) {
                if (mBannerHolder != null) {
                    mBannerHolder.onPause();
                    mRecyclerView.removeHeaderView(mBannerHolder.itemView);
                    mBannerHolder = null;
                }
            } else {
                IndexItem indexItem = new IndexItem();
                indexItem.setList(list);
                if (mBannerHolder == null) {
                    mBannerHolder = new IndexBannerHolder2(mRecyclerView);
                    mRecyclerView.addHeaderView(mBannerHolder.itemView);

                    // The listener is attached once, when the holder is created. Only PromoItem
                    // taps are counted, and they navigate only when the app link is non-empty.
                    mBannerHolder.setSubItemListener(new HomeHolder.OnSubItemListener() {
                        @Override
                        public void OnClickSubItem(Object holder, int pos, Object data) {
                            if (data instanceof PromoItem) {
                                PromoItem item = (PromoItem) data;
                                StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_BANNAR, item.getTitle());
                                if (!TextUtils.isEmpty(item.getAppLink())) {
                                    InternalLinksTool.gotoLink(getActivity(), item.getAppLink());
                                }
                            }
                        }
                    });
                }
                mBannerHolder.bind(indexItem);
            }
        }
    }
}
