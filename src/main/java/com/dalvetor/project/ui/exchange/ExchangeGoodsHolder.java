/*
 * Draws one row of a home-style list that holds a two-column grid of exchangeable goods. The
 * constructor sets up a nested RecyclerView with a GridLayoutManager and one GoodsAdapter. bind
 * then hands each GoodsInfo list to that adapter, or collapses the row when the list is empty.
 * Each grid cell shows the goods name and a sized image, and a tap opens the goods' app link
 * through InternalLinksTool.
 */
package com.dalvetor.project.ui.exchange;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.GoodsInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.views.RatioImageView;

import java.util.List;

public class ExchangeGoodsHolder extends HomeHolder<List<GoodsInfo>> {
    /**
     * Created once in initHeaderView and reused across binds; each bind only replaces its data.
     */
    GoodsAdapter mGoodsAdapter;
    private RecyclerView mGoodsListLayout;

    public ExchangeGoodsHolder(View itemView) {
        super(itemView);
        initHeaderView(itemView);
    }

    @Override
    protected View getView() {
        return itemView;
    }

    public void setSubItemListener(HomeHolder.OnSubItemListener listener) {

    }

    @Override
    public void bind(List<GoodsInfo> data) {
        // The cast requires margin-capable layout params on the row. data must not be null, since
        // isEmpty is called on it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (data.isEmpty()) {
            // Zero height and zero margin make the hidden row take no space in the parent list.
            // The grid keeps its previous items, which are simply not shown.
            layoutParams.height = 0;
            layoutParams.topMargin = 0;
            itemView.setVisibility(View.GONE);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Restores normal sizing with a 4dp top margin, converted to pixels for this device.
            layoutParams.topMargin = DeviceUtil.dp2px(getContext(), 4);
            itemView.setVisibility(View.VISIBLE);
            mGoodsAdapter.setData(data);
            // Redraws every cell after the data is replaced.
            mGoodsAdapter.notifyDataSetChanged();
        }
        mGoodsListLayout.setHasFixedSize(false);
    }

    private void initHeaderView(View headView) {
        mGoodsListLayout = headView.findViewById(R.id.goods_list_view);

        mGoodsAdapter = new GoodsAdapter();
        // Two columns: items fill left to right, row by row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        mGoodsListLayout.setLayoutManager(mLayoutManager);
        mGoodsListLayout.setAdapter(mGoodsAdapter);
        mGoodsListLayout.setFocusableInTouchMode(false);
        mGoodsListLayout.requestFocus();
    }

    private static class GoodsAdapter extends BaseRecyclerViewAdapter<GoodsInfo> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_goods,
                    parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            final GoodsInfo info = getItemData(position);
            GoodsViewHolder h = (GoodsViewHolder) holder;
            h.mTitleText.setText(info.getName());
            // Asks ImageUrlBuilder for a sized image URL and passes a default drawable to the
            // loader.
            GlideImageLoader.loadImageWithFixedSize(h.itemView.getContext(),
                    ImageUrlBuilder.getSpecifiedSizeUrl(info.getImage(),322,212),
                    h.mImageView,R.drawable.ic_default);
            // The listener is set again on every bind, so a recycled cell opens the link of the
            // item it now shows. info is final so the anonymous listener can capture it.
            h.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InternalLinksTool.gotoLink(v.getContext(),info.getAppLink());
                }
            });
        }
    }

    private static class GoodsViewHolder extends BaseRecyclerViewHolder {

        RatioImageView mImageView;
        TextView mTitleText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
            mTitleText = itemView.findViewById(R.id.title_text);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }
}
