/*
 * Shows a one-shot list of winners for a post, with a date line above it. iniPresenter reads the
 * post id from the arguments and builds a NewsWinnersPresenter with it, then tells that presenter
 * to load the winners and shows the loading view. The result arrives in onLoadWinners, which fills
 * the date text, replaces the list and hides the loading view. Each row shows an avatar, a full
 * name and a phone number. The presenter is released when the view is destroyed.
 */
package com.dalvetor.project.news.article.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.WinnerInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.news.article.NewsWinnersContract;
import com.dalvetor.project.presenter.article.NewsWinnersPresenter;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.tools.SimpleListFragment;

import java.util.List;

public class CommentWinnersFrag extends SimpleListFragment<WinnerInfo, NewsWinnersContract.Presenter> implements NewsWinnersContract.View {

    private NewsWinnersContract.Presenter mPresenter;
    private TextView mDateText;

    @Override
    protected void iniPresenter() {
        // The fragment must be created with an arguments bundle, because a null bundle throws
        // here; a missing "id" key passes null to the presenter.
        String postId = getArguments().getString("id");
        // the presenter registers itself through setPresenter
        new NewsWinnersPresenter(this, postId);
        // This works only because the constructor above has already called setPresenter; the load
        // is started before the loading view is shown.
        mPresenter.loadWinners();
        showLoadView();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_news_winner_list, container, false);
    }

    @Override
    protected void initViews(View mBaseView) {
        super.initViews(mBaseView);
        mToolbar.setTitle(R.string.news_winner_title);
        initAppbar();
        // Winners arrive in a single response, so the load-more footer is turned off, and
        // loadMoreData and refresh do nothing.
        mRecyclerView.setHasLoadMore(false);
        // mDateText is assigned only here, so onLoadWinners must not run before initViews.
        mDateText = mBaseView.findViewById(R.id.date_text);
        mBaseView.findViewById(com.tvs.metoo.R.id.app_bar_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public BaseRecyclerViewAdapter<WinnerInfo> getAdapter() {
        return new Adapter();
    }

    @Override
    public void setPresenter(NewsWinnersContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onLoadWinners(String date, List<WinnerInfo> list) {
        // The date is placed into a formatted string resource. The whole list is then replaced,
        // and the loading view is hidden only after both steps.
        mDateText.setText(getString(R.string.news_winner_info_tips, date));
        updateList(list);
        hintLoadView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This guard covers the case where no presenter ever registered through setPresenter.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void refresh() {

    }

    /**
     * The adapter is static, so it holds no reference to the fragment; each row gets its data only
     * from getItemData.
     */
    private static class Adapter extends BaseRecyclerViewAdapter<WinnerInfo> {

        @Override
        protected BaseRecyclerViewHolder createItem(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_winner_info, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder baseHolder, int index) {
            final WinnerInfo data = getItemData(index);
            ViewHolder holder = (ViewHolder) baseHolder;
            holder.mNameText.setText(data.getFullName());
            holder.mPhoneText.setText(data.getPhone());

            // The stored head-image path is turned into an absolute URL before the fixed-size
            // avatar loader fetches it into the row's image view.
            String url = ImageUrlBuilder.getAbsUrl(data.getHeadImg());
            GlideImageLoader.loadAvatarImageWithFixedSize(holder.itemView.getContext(), url, holder.mImageView);
        }
    }

    /**
     * The row's three views are looked up once, when the row is inflated, so bindData can reuse
     * them on every rebind without searching the tree again.
     */
    private static class ViewHolder extends BaseRecyclerViewHolder {
        ImageView mImageView;
        TextView mNameText;
        TextView mPhoneText;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(com.tvs.metoo.R.id.avatar_image);
            mNameText = itemView.findViewById(com.tvs.metoo.R.id.nickname_text);
            mPhoneText = itemView.findViewById(R.id.phone_number_text);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }
}
