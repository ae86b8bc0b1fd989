/*
 * Shows a horizontal strip of live-stream promo tabs and keeps one selected tab whose title fills
 * the section title. Tapping a tab, or rebinding, calls changeSource, which bounds the remembered
 * index, writes the item's title and passes the index to the adapter's setSelect. Adapter.bindData
 * fills each SourceHolder with a live-status badge, a rounded image, the code name, a nav icon and
 * the item title. onClickMore supplies a fixed default link when the section has none before
 * delegating to PromoTitleHolder. The "more" row separately opens the section's own app link when
 * it has one.
 */
package com.dalvetor.project.news.article.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.live.LiveBannerHolder;

import java.util.List;

public class PromoLiveHolder extends PromoTitleHolder {
    private RecyclerView mRecycler;
    List<PromoItem> mInfos;
    Adapter mAdapter;
    private ImageView mStartBtn;
    /**
     * The live_promo_margin_right dimension in pixels times four, e.g. a 12px resource gives 48.
     */
    private int space;
    /**
     * Index of the chosen tab; it survives rebinds and starts at 0, so the first bind selects the
     * first item.
     */
    private int selectorPosition;
    LinearLayout promo_more;

    public PromoLiveHolder(View itemView) {
        super(itemView);
        space = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.live_promo_margin_right) * 4;
        mStartBtn = itemView.findViewById(R.id.play_btn);
        mRecycler = itemView.findViewById(R.id.video_source);
        promo_more = itemView.findViewById(R.id.promo_more);
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(manager);
        mAdapter = new Adapter();
        // Set once here, because it only forwards a position to changeSource, which reads mInfos
        // at click time and so stays valid after later binds.
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                changeSource(position);
            }
        });
        mRecycler.setAdapter(mAdapter);
    }

    void changeSource(int position) {
        // A null or empty list returns early and leaves the title and selection untouched.
        if (mInfos == null || mInfos.isEmpty()) return;
        // a rebound shorter list falls back to the first item
        if (position >= mInfos.size()) position = 0;
        // E.g. selection 4 rebound to a 3-item list becomes 0, so the first item's title is shown.
        PromoItem data = mInfos.get(position);
        mTitle.setText(data.getTitle());
        selectorPosition = position;
        // Records the selection in the adapter and rebinds every row.
        mAdapter.setSelect(selectorPosition);
    }

    @Override
    protected void onClickMore() {
        // mAppLink is an inherited field; the fallback assignment persists, so later clicks reuse
        // it.
        if (TextUtils.isEmpty(mAppLink)) {
            mAppLink = "dalvetor://?type=33&pos=1"; // 增加传点默认参数
        }
        super.onClickMore();
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void bind(final IndexItem data) {
        super.bind(data);
        // A null list keeps the previous mInfos and adapter data.
        if (data.getList() != null) {
            mInfos = data.getList();
            mAdapter.setData(mInfos);
            mAdapter.notifyDataSetChanged();
            // Reapplies the remembered selection, so mTitle ends up holding the selected item's
            // title.
            changeSource(selectorPosition);
        }
        if (data.getAppLink() == null || data.getAppLink().length() == 0) {
            promo_more.setVisibility(View.GONE);
        } else {
            promo_more.setVisibility(View.VISIBLE);
        }
        // Rebuilt each bind to capture the current IndexItem; the isEmpty check keeps an empty
        // link from being forwarded.
        promo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.getAppLink())) {
                    InternalLinksTool.gotoLink(v.getContext(), data.getAppLink());
                }
            }
        });
    }

    private class Adapter extends BaseRecyclerViewAdapter<PromoItem> {
        private int select;

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_promo_tab, parent, false);
            return new SourceHolder(convertView);
        }

        @Override
        public int getItemCount() {
            super.getItemCount();
            return super.getItemCount();
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder viewHolder, int position) {
            SourceHolder holder = (SourceHolder) viewHolder;
            final PromoItem data = getItemData(position);
            // LiveBannerHolder.setLiveStatus maps the item's live status onto the badge view.
            LiveBannerHolder.setLiveStatus(holder.icon_play_state, data.getLiveStatus());
            // The image URL only goes through getAbsUrl, not a sized URL.
            GlideImageLoader.loadRoundImageWithFixedSize(holder.mImageView.getContext(), ImageUrlBuilder.getAbsUrl(data.getImageUrl()), holder.mImageView, R.drawable.ic_default, 4);
            // The large label shows the live code name, while the nav title below shows the item
            // title.
            holder.promo_title.setText(data.getLiveCodeName());

            // The nav icon loads with the outer holder's context and the ic_default placeholder.
            GlideImageLoader.loadImageWithFixedSize(PromoLiveHolder.this.getContext(), ImageUrlBuilder.getAbsUrl(data.getLiveCodeIconPath()), holder.home_live_header_nav_img, R.drawable.ic_default);
            holder.home_live_header_nav_title.setText(data.getTitle());
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }
    }

    private static class SourceHolder extends BaseRecyclerViewHolder {
        ImageView mImageView;
        ImageView icon_play_state;
        TextView promo_title;
        TextView home_live_header_nav_title;
        ImageView home_live_header_nav_img;
        LinearLayout special_lay;

        public SourceHolder(View itemView) {
            super(itemView);
            icon_play_state = itemView.findViewById(R.id.icon_play_state);
            mImageView = itemView.findViewById(R.id.image);
            promo_title = itemView.findViewById(R.id.promo_title);
            home_live_header_nav_title = itemView.findViewById(R.id.home_live_header_nav_title);
            home_live_header_nav_img = itemView.findViewById(R.id.home_live_header_nav_img);
            special_lay = itemView.findViewById(R.id.special_lay);
        }

        @Override
        protected View getView() {
            // Returns the image view rather than the whole row, unlike the other holders here.
            return mImageView;
        }
    }
}
