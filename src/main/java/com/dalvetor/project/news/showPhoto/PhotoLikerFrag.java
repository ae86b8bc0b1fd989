/*
 * Lists the users who liked a photo, each with an avatar and a name, inside a SimpleListFragment.
 * The theme id and photo id come from the arguments "id" and "photoId", which PhotoDetailHolder
 * puts there when its liker row is clicked. Loading and refreshing go to a
 * PhotoLikerContract.Presenter, and each row is filled by the nested Adapter and ViewHolder.
 */
package com.dalvetor.project.news.showPhoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.LikerInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.tools.SimpleListFragment;

public class PhotoLikerFrag extends SimpleListFragment<LikerInfo, PhotoLikerContract.Presenter> implements PhotoLikerContract.View {
    private PhotoLikerContract.Presenter mPresenter;

    @Override
    protected void iniPresenter() {
        Bundle bundle = getArguments();
        String themeId = bundle.getString("id");
        String photoId = bundle.getString("photoId");
        // The new presenter is not stored here, yet mPresenter is used on the next line. So this
        // constructor must hand the presenter back through setPresenter, or loadLikers will fail
        // on a null field.
        new PhotoLikersPresenter(this, themeId, photoId);
        mPresenter.loadLikers();
    }


    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        mToolbar.setTitle(R.string.command_user_list_tip);
        initAppbar();
        // The list's load-more is turned off. loadMoreData still forwards to the presenter if
        // something else calls it.
        mRecyclerView.setHasLoadMore(false);

        // The app bar is made visible here, which the plain list layout does not do by itself.
        View appBarLayout = parent.findViewById(com.tvs.metoo.R.id.app_bar_layout);
        appBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public BaseRecyclerViewAdapter<LikerInfo> getAdapter() {
        return new Adapter();
    }

    @Override
    public void loadMoreData() {
        if (mPresenter != null) {
            mPresenter.loadMoreLikes();
        }
    }

    @Override
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.loadLikers();
        }
    }

    @Override
    public void setPresenter(PhotoLikerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private static class Adapter extends BaseRecyclerViewAdapter<LikerInfo> {
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liker_info, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder baseViewHolder, int position) {
            LikerInfo likerInfo = getItemData(position);
            ViewHolder holder = (ViewHolder) baseViewHolder;
            holder.mNameText.setText(likerInfo.getFullName());
            // The stored head image path is turned into an absolute URL before it is loaded.
            GlideImageLoader.loadAvatarImageWithFixedSize(holder.itemView.getContext(), ImageUrlBuilder.getAbsUrl(likerInfo.getHeadImg()), holder.mImageView);
        }
    }

    private static class ViewHolder extends BaseRecyclerViewHolder {
        ImageView mImageView;
        TextView mNameText;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(com.tvs.metoo.R.id.avatar_image);
            mNameText = itemView.findViewById(com.tvs.metoo.R.id.nickname_text);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }
}
