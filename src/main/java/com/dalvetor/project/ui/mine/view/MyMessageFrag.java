/*
 * Lists the user's messages in a recycler view. Paging and refresh are delegated to a
 * MyMessagePresenter that this fragment keeps once setPresenter is called. Each row is a
 * MyMessageHolder bound to one MessageInfo, and the presenter is released when the view is
 * destroyed.
 */
package com.dalvetor.project.ui.mine.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.profile.MessageInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.presenter.user.MyMessagePresenter;
import com.dalvetor.project.presenter.user.impl.MyMessagePrst;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.mine.MyMessageHolder;
import com.dalvetor.project.view.mine.MessagesView;

public class MyMessageFrag extends BaseListFragment<MessageInfo, MyMessagePresenter> implements MessagesView {

    MyMessagePresenter mPresenter;

    @Override
    protected void iniPresenter() {
        // The presenter is built with the user interactor and this view but is not stored here;
        // mPresenter gets a value only when setPresenter runs.
        new MyMessagePrst(MasterManager.getInteractor(), MyMessageFrag.this);
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.gray_background));


        // The app bar is shown and titled only when the fragment is hosted by ContentActivity;
        // otherwise it keeps the layout's visibility.
        if(getActivity() instanceof ContentActivity){
            v.findViewById(com.tvs.metoo.R.id.app_bar_layout).setVisibility(View.VISIBLE);
            mToolbar.setTitle(R.string.profile_message);
            initAppbar();

        }

        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, getString(R.string.profile_message));
    }

    @Override
    public BaseRecyclerViewAdapter<MessageInfo> getAdapter() {
        return new Adapter();
    }

    private static class Adapter extends BaseRecyclerViewAdapter<MessageInfo> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int type) {
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_message, parent, false);
            return new MyMessageHolder(contentView);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            MessageInfo data = getItemData(position);
            // Rows from any other holder type are left unbound.
            if (holder instanceof MyMessageHolder) {
                MyMessageHolder messageHolder = (MyMessageHolder) holder;
                messageHolder.bindView(data, position);

            }
        }
    }


    @Override
    public void loadMoreData() {
        // Both paging calls need setPresenter to have run first, because mPresenter is used here
        // without a null check.
        mPresenter.loadMore();
    }

    @Override
    public void refresh() {
        mPresenter.refresh();
    }


    @Override
    public void setPresenter(MyMessagePresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view torn down before any presenter was set.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}
