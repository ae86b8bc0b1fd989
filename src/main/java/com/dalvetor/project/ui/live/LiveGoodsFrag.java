/*
 * Shows the goods attached to a live room as a list, relying on the base extension-list fragment
 * for views and data delivery. It supplies an adapter whose rows show each item's name and image,
 * and a row tap opens that item's app link.
 */
package com.dalvetor.project.ui.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.GoodsInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.views.RatioImageView;

public class LiveGoodsFrag extends LiveExtendListFragment<GoodsInfo> implements LiveExtendContract.GoodsView{

    @Override
    public BaseRecyclerViewAdapter<GoodsInfo> getAdapter() {
        return new Adapter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // mAdapter is null until initViews has called getAdapter, so initViews must run before
        // initListeners; the base listeners are set first.
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // instanceof already rejects null, so this check only filters out data of other
                // types.
                if (data != null && data instanceof GoodsInfo) {
                    GoodsInfo goods = (GoodsInfo)data;
                    InternalLinksTool.gotoLink(getActivity(), goods.getAppLink());
                }
            }
        });
    }

    private static class ViewHolder extends BaseRecyclerViewHolder {
        RatioImageView mImageView;
        TextView mTitleText;
        public ViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.image);
            mTitleText = view.findViewById(R.id.title_text);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    private static class Adapter extends BaseRecyclerViewAdapter<GoodsInfo> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the row takes its layout params
            // from the parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_goods, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            GoodsInfo item = getItemData(position);
            // The cast holds because createItem only ever returns this ViewHolder type.
            ViewHolder h = (ViewHolder)holder;
            h.mTitleText.setText(item.getName());
            // The image path is turned into an absolute URL and loaded at a fixed size, with
            // ic_default passed to the loader as its default drawable.
            String url = ImageUrlBuilder.getAbsUrl(item.getImage());
            GlideImageLoader.loadImageWithFixedSize(h.itemView.getContext(),
                    url, h.mImageView, R.drawable.ic_default);
        }
    }
}
