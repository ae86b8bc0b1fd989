/*
 * Lists the user's article reading history in a paged list supplied by BaseListFragment.
 * iniPresenter builds NewsHistoryPresenter around this view, and that presenter is stored through
 * setPresenter. Paging and refresh requests go straight to the presenter, and it is released when
 * the view is destroyed. The nested Adapter inflates one history row per ReadHistoryBean and fills
 * it through ItemHistoryHolder.
 */
package com.dalvetor.project.news.article.view;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.tvs.metoo.R;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.entity.ReadHistoryBean;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.news.article.NewsHistoryContract;
import com.dalvetor.project.news.article.holder.ItemHistoryHolder;
import com.dalvetor.project.news.article.presenter.NewsHistoryPresenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;

public class NewsHistoryFrag extends BaseListFragment<ReadHistoryBean, NewsHistoryContract.Presenter> implements NewsHistoryContract.View{


    NewsHistoryContract.Presenter mPresenter;

    @Override
    protected void iniPresenter() {
        // Only constructed here. The instance is kept by setPresenter, so mPresenter stays null
        // until the constructor has called back.
        new NewsHistoryPresenter(this);
    }

    @Override
    protected void initViews(View bodyView) {
        super.initViews(bodyView);
        // The app bar is shown and titled only when hosted by ContentActivity. In other hosts it
        // keeps the layout's default visibility.
        if (getActivity() instanceof ContentActivity) {
            bodyView.findViewById(R.id.app_bar_layout).setVisibility(View.VISIBLE);
            mToolbar.setTitle(com.dalvetor.project.R.string.history);
            initAppbar();
        }
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, getString(com.dalvetor.project.R.string.history));
    }



    private void showDeleteDialog(int position, CollectionsInfo arg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(com.dalvetor.project.R.string.cancel_collections_tip);
        dialog.setMessage(com.dalvetor.project.R.string.you_sure_cancel_collections_tip);
        dialog.setPositiveButton(com.dalvetor.project.R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showWaitDialog(getActivity().getString(com.dalvetor.project.R.string.common_wait));
            }
        });
        dialog.setNegativeButton(com.dalvetor.project.R.string.common_cancel, null);
        dialog.show();
    }

    @Override
    public BaseRecyclerViewAdapter<ReadHistoryBean> getAdapter() {
        Adapter adapter = new Adapter();
        adapter.setLongClickListener(new ItemHistoryHolder.OnLongClickListener() {
            @Override
            public void OnLongClick(int position, ReadHistoryBean data) {
            }
        });
        return adapter;
    }

    @Override
    public void loadMoreData() {
        // Both list actions go straight to the presenter, which fetches the next page or reloads
        // from the start.
        mPresenter.loadMoreHistory();

    }
    @Override
    public void refresh() {
       mPresenter.refreshData();
    }

    @Override
    public void setPresenter(NewsHistoryContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter along with the view. The null check covers a view destroyed
        // before setPresenter ran.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    private static class Adapter extends BaseRecyclerViewAdapter<ReadHistoryBean> {

        /**
         * Read in createItem, so a listener set later reaches only the rows created afterwards.
         */
        ItemHistoryHolder.OnLongClickListener mLongClickListener ;
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.dalvetor.project.R.layout.item_article_history, parent, false);
            ItemHistoryHolder holder = new ItemHistoryHolder(itemView);

            holder.setLongClickListener(mLongClickListener);
            return holder;
        }
        public void setLongClickListener(ItemHistoryHolder.OnLongClickListener listener){
            mLongClickListener = listener;
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            ReadHistoryBean data = getItemData(position);
            // Rows whose holder is not an ItemHistoryHolder are left unbound.
            if (holder instanceof  ItemHistoryHolder){
                ((ItemHistoryHolder) holder).update(position, data);
            }
        }
    }
}
