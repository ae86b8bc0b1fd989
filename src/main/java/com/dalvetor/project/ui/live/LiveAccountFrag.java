/*
 * Shows one live account's header (icon, name and description) above a list of its live items that
 * loads more on scroll. LiveAccountPresenter supplies the data. It is built in iniPresenter, hands
 * itself back through setPresenter, and receives the "accountId" argument. refresh and
 * loadMoreData only forward to it. Results return through the contract callbacks: the list ones
 * hand rows to the adapter and set whether more pages exist, updateAccountInfo fills the header,
 * and onLoadFail shows a toast. Several callbacks have empty bodies.
 */
package com.dalvetor.project.ui.live;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.LiveAccountBean;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.news.article.holder.ItemLiveHolder;
import com.dalvetor.project.presenter.live.LiveAccountPresenter;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.widget.V2LoadingView;

import java.util.List;

public class LiveAccountFrag extends BaseFragment implements LiveAccountContract.View {

    protected RecyclerViewFinal mRecyclerView;

    LiveAccountContract.Presenter mPresenter;

    protected V2LoadingView mLoadingView;

    protected BaseRecyclerViewAdapter<LiveInfoBean> mAdapter;

    ImageView mAccountIcon;
    TextView mAccountName;
    TextView mDescriptionText;

    /**
     * setAccountId depends on mPresenter having been set during the constructor call above. The
     * fragment must have arguments, because getArguments is used without a null check.
     */
    protected void iniPresenter(){
        // the presenter registers itself through setPresenter
        new LiveAccountPresenter(this);
        String accountId = getArguments().getString("accountId");
        mPresenter.setAccountId(accountId);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_live_account_info,container,false);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = view.findViewById(com.tvs.metoo.R.id.recycler_view);
        mLoadingView = view.findViewById(com.tvs.metoo.R.id.LoadingView);

        mRecyclerView.onLoadMoreComplete();
        // The adapter comes from the overridable getAdapter, so a subclass can supply a different
        // row adapter.
        mAdapter = getAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mAccountIcon = view.findViewById(com.tvs.metoo.R.id.topic_icon);

        mAccountName = view.findViewById(com.tvs.metoo.R.id.topic_name);
        mDescriptionText = view.findViewById(R.id.description_text);

        initAppbar();

    }

    @Override
    protected void initListeners() {
        // Scrolling to the end asks the presenter for the next page, and the answer comes back in
        // OnLoadData.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoreData();
            }
        });

    }

    public BaseRecyclerViewAdapter getAdapter(){
        return new Adapter();
    }


    @Override
    public void refresh() {
        mPresenter.refresh();
    }

    @Override
    public void updateList(List<LiveInfoBean> list) {
        // Refresh and load-more results both go through here. The given list goes to the adapter,
        // and every row is redrawn.
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void checkNetError() {

    }

    @Override
    public void onCompleteLoad(boolean isLastPage) {

    }

    @Override
    public void OnLoadData(List<LiveInfoBean> list, boolean isLastPage) {
        // A null list leaves the rows and the has-more flag unchanged, but the load-more state is
        // still completed below.
        if(list!=null){
            updateList(list);
            mRecyclerView.setHasLoadMore(!isLastPage);
        }
        mRecyclerView.onLoadMoreComplete();
    }

    @Override
    public void OnRefresh(List<LiveInfoBean> list, boolean isLastPage) {
        // Unlike OnLoadData, this does not call onLoadMoreComplete.
        if(list!=null){
            updateList(list);
            mRecyclerView.setHasLoadMore(!isLastPage);
        }
    }

    @Override
    public void insertedList(List<LiveInfoBean> list) {

    }

    @Override
    public void onFirstLoadFail(boolean isNetError, String errorMsg) {

    }

    @Override
    public void onLoadFail(int errorCode, String errorMsg) {
        // A null or empty message shows no toast.
        if(!TextUtils.isEmpty(errorMsg)){
            showToast(errorMsg);
        }
    }

    @Override
    public void onShare(ShareInfo shareInfo) {

    }

    @Override
    public void updateAccountInfo(LiveAccountBean accountInfo) {
        // A null account leaves the header as it was. The icon path is made absolute before it is
        // loaded at a fixed size.
        if(accountInfo!= null){
            GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilder.getAbsUrl(accountInfo.getIcon()),mAccountIcon);
            mAccountName.setText(accountInfo.getName());
            mDescriptionText.setText(accountInfo.getDescription());
        }
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadMore();
    }

    @Override
    public void setPresenter(LiveAccountContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Static, so it holds no reference to the fragment. Each row is an ItemLiveHolder inflated
     * from item_live_list.
     */
    private static class Adapter extends BaseRecyclerViewAdapter<LiveInfoBean>{

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list, parent, false);
            return new ItemLiveHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder viewHolder, int position) {
            LiveInfoBean item = getItemData(position);
            // A holder of any other type is left unbound.
            if (viewHolder instanceof ItemLiveHolder) {
                ((ItemLiveHolder) viewHolder).bind(item);
            }
        }
    }
}
