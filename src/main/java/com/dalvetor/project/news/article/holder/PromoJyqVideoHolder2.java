/*
 * Shows one home-feed section as a sideways-scrolling row of video promo cards under a title and
 * an optional "more" link. The constructor attaches a horizontal LinearLayoutManager and a single
 * inner Adapter to the many_layout RecyclerView. Each bind pushes the IndexItem's PromoItem list
 * into that adapter and sets the section label. It also installs click handlers that pass the item
 * or section app link to InternalLinksTool. Adapter.bindData fills one SourceHolder card with a
 * title, a rounded cover, a blurred copy of the same image and, when a VideoInfo is present, a
 * duration label. onActivate and disActivate forward to onResume and onPause, whose bodies are
 * empty here.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.content.Intent;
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
import com.dalvetor.project.model.domain.home.VideoInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PromoJyqVideoHolder2 extends PromoTitleHolder implements HolderActivated {
    private static final String TAG = "PromoVideoHolder2";
    private LinearLayout mIndicate;
    private Context mContext;
    private LinearLayout promo_more;//更多
    int screenWidth = 0;
    private LayoutInflater mLayoutInflater;
    private List<List> mDataList;
    Adapter mAdapter;
    RecyclerView mRecycler;
    /**
     * Holds the same item-view context as mContext; the item click listener passes this one to
     * InternalLinksTool.
     */
    Context context;

    public PromoJyqVideoHolder2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        screenWidth = DeviceUtil.getScreenWidth(getContext());
        mContext = itemView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        mRecycler = itemView.findViewById(R.id.many_layout);
        promo_more = itemView.findViewById(R.id.promo_more);
        mDataList = new ArrayList();
        // Horizontal orientation lets the cards scroll sideways inside the vertical feed row.
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(manager);
        // The adapter is built once per holder, and each bind swaps its data instead of creating a
        // new adapter.
        mAdapter = new Adapter();
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void bind(final IndexItem data) {
        super.bind(data);
        data.getList();
        // With a null list the adapter keeps whatever data and click listener it last held, and
        // the label is not written here.
        if (data.getList() != null) {
            initIndicate();
            // The listener captures this exact list, so a position always indexes the data the
            // adapter was given: tapping position 2 opens finalInfos.get(2).getAppLink().
            final List<PromoItem> finalInfos = data.getList();
            mAdapter.setData(finalInfos);
            // Forces every visible card to rebind against the new list.
            mAdapter.notifyDataSetChanged();
            // mTitle is inherited from PromoTitleHolder and is set to the section label only when
            // a list is present.
            mTitle.setText(data.getLabel());
            mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {

                    InternalLinksTool.gotoLink(context, finalInfos.get(position).getAppLink());
                }
            });
        }
        // A null link and an empty link both hide the "more" row.
        if (data.getAppLink() == null || data.getAppLink().length() == 0) {
            promo_more.setVisibility(View.GONE);
        } else {
            promo_more.setVisibility(View.VISIBLE);
        }
        // The listener is re-installed on every bind so it captures the current IndexItem, and it
        // repeats the emptiness test so a click never forwards an empty link.
        promo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(data.getAppLink())) {
                    InternalLinksTool.gotoLink(view.getContext(), data.getAppLink());
                }
            }
        });
    }

    /**
     * Looks up indicate_layout on each bind that carries a list and stores it in mIndicate.
     */
    private void initIndicate() {
        mIndicate = itemView.findViewById(R.id.indicate_layout);
    }

    @Override
    protected void onClickMore() {
        super.onClickMore();
    }

    /**
     * HolderActivated callbacks are forwarded to the empty onResume and onPause, so activation
     * changes nothing in this holder.
     */
    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }

    /**
     * Records a click stat with the item title first. An isVideo value of 1 opens ArticleDetailUI
     * with infoid under "id", and CLEAR_TOP reuses an instance already on the back stack by
     * clearing the activities above it. Any other value falls back to the item's app link.
     */
    void onClickItem(PromoItem data) {
        // 神策添加事件统计
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO, data.getTitle());
        int isVideo = data.getIsVideo();
        if (isVideo == 1) {
            Intent intent = new Intent(getContext(), ArticleDetailUI.class);
            intent.putExtra("id", data.getInfoid());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        } else {
            InternalLinksTool.gotoLink(getContext(), data.getAppLink());
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Caches the views of one card inflated from item_jyq_video_index; two of the ids resolve
     * through another package's R class, so that layout must define them.
     */
    private static class SourceHolder extends BaseRecyclerViewHolder {
        ImageView videoCovor;
        ImageView video_cover_little;
        TextView titleView;
        TextView mVideoDur;

        public SourceHolder(View itemView) {
            super(itemView);
            videoCovor = itemView.findViewById(com.tvs.metoo.R.id.video_cover);
            video_cover_little = itemView.findViewById(R.id.video_cover_little);
            titleView = itemView.findViewById(R.id.video_title);
            mVideoDur = itemView.findViewById(com.tvs.metoo.R.id.video_dur);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    private class Adapter extends BaseRecyclerViewAdapter<PromoItem> {
        private int select;
        private int width;

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row itself and the parent only
            // supplies layout params.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jyq_video_index, parent, false);
            return new SourceHolder(convertView);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder viewHolder, int position) {
            SourceHolder holder = (SourceHolder) viewHolder;
            final PromoItem data = getItemData(position);

            holder.titleView.setText(data.getTitle());
            // One derived URL feeds both the rounded cover and the blurred background, so both
            // show the same picture.
            String imageUrl = ImageUrlBuilder.getSpecifiedImageUrl(data.getImageUrl(), 1, 180,0);
            LogUtil.e("lbt_url", imageUrl);
            GlideImageLoader.loadRoundImageWithFixedSize(holder.videoCovor.getContext(), imageUrl, holder.videoCovor, R.drawable.ic_default, 4);
            //显示背景
            GlideImageLoader.loadImagAsGaussianBlur(holder.video_cover_little.getContext(), imageUrl, holder.video_cover_little);

            // The duration is cast to int before DateUtil formats it, and the label is hidden
            // otherwise so a recycled card does not keep an earlier item's duration.
            if (data.getVideoObject() != null) {
                VideoInfo videoInfo = data.getVideoObject();
                holder.mVideoDur.setText(DateUtil.generateDurationTime((int) videoInfo.getDuration()));
                holder.mVideoDur.setVisibility(View.VISIBLE);
            } else {
                holder.mVideoDur.setVisibility(View.GONE);
            }

        }


        /**
         * Stores the index and rebinds every row; bindData here does not read it.
         */
        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }
    }
}
