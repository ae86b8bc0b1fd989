/*
 * Shows a promo index item as a paging carousel of video cards, with dot indicators and an
 * optional "more" link. bind groups the item's list into pages in mDataList. The inner
 * DataPageAdapter reads that same list, so a later bind only refills it and notifies the adapter.
 * Each page is a wrapping FlexboxLayout of cards built by getVideoItemVIew, and each card keeps
 * its views in a VideoItem stored as the view tag. bind, onResume and onActivate start auto play,
 * onPause and disActivate stop it, and a tap on a card goes to onClickItem.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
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
import com.dalvetor.project.model.utils.common.Utils;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.views.DotOrangeViews;
import com.dalvetor.project.widget.page.ADViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频新闻 封面
 */
public class PromoVideoHolder2 extends PromoTitleHolder implements HolderActivated{

    private static final String TAG = "PromoVideoHolder2";

    /**
     * Taken from the item view; the adapter and VideoItem use it to build containers and load
     * images.
     */
    private Context mContext;

    private DotOrangeViews mDotViews;
    private LayoutInflater mLayoutInflater;

    /**
     * Holds one inner List of PromoItem per pager page. DataPageAdapter holds this same instance,
     * so it is cleared and refilled rather than replaced.
     */
    private List<List> mDataList;
    private BaseAdapter mPagerAdapter;
    ADViewPager mManyLayout;

    /**
     * Read once in the constructor; half of it caps the width of each card.
     */
    int screenWidth = 0;

    /**
     * Visible only when the bound item has a non-empty app link.
     */
    private LinearLayout promo_more;

    public PromoVideoHolder2(View itemView) {
        super(itemView);
        screenWidth = DeviceUtil.getScreenWidth(getContext());
        mContext = itemView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);

        promo_more = itemView.findViewById(R.id.promo_more);

        mManyLayout = itemView.findViewById(R.id.many_layout);

        mDotViews = itemView.findViewById(R.id.indicate_layout_dots);
        mDataList = new ArrayList<>();
    }

    @Override
    public void bind(final IndexItem data) {
        super.bind(data);

        List list = data.getList();

        // Clearing first keeps pages from an earlier bind of a recycled holder from staying in the
        // pager.
        mDataList.clear();
        mDataList.addAll(Utils.splitArr(0, 4, list));
        mDotViews.setVisibility(View.VISIBLE);
        // The adapter and page listener are set up only on the first bind. Later binds of a
        // recycled holder refresh the data and the dots; auto play is restarted below.
        if (mPagerAdapter == null) {
            mPagerAdapter = new DataPageAdapter(mDataList);
            // The dots are sized to the page count and point at the first page before the adapter
            // is attached.
            mDotViews.setSize(mDataList.size());
            mDotViews.select(0);
            initIndicate();
            mManyLayout.setAdapter(mPagerAdapter);
            mManyLayout.setPositionChange(-2);

            mManyLayout.play(5000);
            mManyLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                /**
                 * This method will be invoked when a new page becomes selected. Animation is not
                 * necessarily complete.
                 *
                 * @param position Position index of the new selected page.
                 */
                @Override
                public void onPageSelected(int position) {
                    // Keeps the highlighted dot on the page the user or auto play has moved to.
                    mDotViews.select(position);
                    updateIndicate(mDataList.size(), position);
                }

                /**
                 * Called when the scroll state changes. Useful for discovering when the user
                 * begins dragging, when the pager is automatically settling to the current page,
                 * or when it is fully stopped/idle.
                 *
                 * @param state The new scroll state.
                 * @see ViewPager#SCROLL_STATE_IDLE
                 * @see ViewPager#SCROLL_STATE_DRAGGING
                 * @see ViewPager#SCROLL_STATE_SETTLING
                 */
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                /**
                 * This method will be invoked when the current page is scrolled, either as part
                 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
                 *
                 * @param position             Position index of the first page currently being displayed.
                 *                             Page position+1 will be visible if positionOffset is nonzero.
                 * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
                 * @param positionOffsetPixels Value in pixels indicating the offset from position.
                 */
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
            });
        } else {
            // The adapter reads mDataList directly, so notifying it is enough to show the refilled
            // pages.
            mManyLayout.getAdapter().notifyDataSetChanged();
            mDotViews.setSize(mDataList.size());
            // The pager keeps its page (capped at the new count), so the dot follows that page.
            mDotViews.select(mManyLayout.getCurrentItem());
        }

        mManyLayout.post(new Runnable() {
            @Override
            public void run() {
                updateIndicate(mDataList.size(), 0);
            }
        });

        // A single page turns scanning off and stops auto play. Otherwise scanning is turned back
        // on and auto play restarts if it was stopped, for example by an earlier bind that had
        // only one page.
        if (mDataList.size() == 1) {
            mManyLayout.setScanScroll(false);
            mManyLayout.stop();
        } else {
            mManyLayout.setScanScroll(true);
            if (!mManyLayout.isPlaying()) {
                mManyLayout.play(5000);
            }
        }
        // A null or empty link hides the "more" row.
        if(data.getAppLink()==null||data.getAppLink().length()==0){
            promo_more.setVisibility(View.GONE);
        }else {
            promo_more.setVisibility(View.VISIBLE);
        }
        // Set again on each bind so the listener uses the current item. The link is checked once
        // more at click time.
        promo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(data.getAppLink())) {
                    InternalLinksTool.gotoLink(v.getContext(), data.getAppLink());
                }
            }
        });
    }


    private void initIndicate() {
    }

    private void updateIndicate(int size, int index) {
    }

    /**
     * Builds a bar six times as wide as it is tall, for example 12dp by 2dp, with a 2dp margin on
     * the left and right.
     */
    private View createIndicateView() {
        View v = new View(getContext());
        int size = DeviceUtil.dp2px(getContext(), 2);
        int margin = size;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size * 6, size);
        lp.leftMargin = lp.rightMargin = margin;
        v.setLayoutParams(lp);

        return v;
    }


    @Override
    protected void onClickMore() {
        super.onClickMore();
    }

    @Override
    public void onPause() {
        // Stops only a carousel that is playing, so repeated pause calls do nothing.
        if (mManyLayout != null && mManyLayout.isPlaying()) {
            mManyLayout.stop();
        }
    }

    @Override
    public void onResume() {
        // Restarts only after bind has set an adapter and only when there is more than one page,
        // matching the rule in bind that a single page does not auto play.
        if (mManyLayout != null && !mManyLayout.isPlaying() && mManyLayout.getAdapter() != null&&mDataList.size()>1) {
            mManyLayout.play(5000);
        }
    }


    /**
     * Becoming active resumes the carousel, and becoming inactive pauses it.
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
     * Serves one view per carousel page from the shared page list; each page's items are laid out
     * two per row.
     */
    private class DataPageAdapter extends BaseAdapter {

        private List<List> datas;

        public DataPageAdapter(List<List> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return null == datas ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every page reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            List<PromoItem> items = datas.get(position);
            int size = items.size();
            FlexboxLayout container;
            // A recycled view is reused only if it is a FlexboxLayout; otherwise a new wrapping
            // container is made.
            if (convertView == null || !(convertView instanceof FlexboxLayout)) {
                container = new FlexboxLayout(mContext);
                container.setFlexWrap(FlexWrap.WRAP);
            } else {
                container = (FlexboxLayout) convertView;
                int countChild = container.getChildCount();
                // Drops extra cards left over from a longer page. For example, a recycled
                // container with 4 children showing a 3-item page removes 1 view, starting at
                // index 3.
                if (countChild > size) {
                    container.removeViews(size, countChild - size);
                }
            }
            for (int i = 0; i < size; i++) {
                final PromoItem itemInfo = items.get(i);
                // null when the container has no card at this index yet. getVideoItemVIew then
                // inflates a new card, which is added below; an existing card is rebound in place.
                View childAt = container.getChildAt(i);
                View child = getVideoItemVIew(itemInfo, i,childAt, container);
                // Each odd-index card, the second in its row, gets a left margin of 2% of the
                // screen width. For example, 0.02 × 1080 = 21.6, which is truncated to 21px.
                if (i % 2 == 1) {//一行两个
                    ViewGroup.MarginLayoutParams flp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    if (null != flp) {
                        flp.leftMargin = (int) (0.02f * DeviceUtil.getScreenWidth(child.getContext()));
                    }
                }
                if(childAt==null) {
                    container.addView(child);
                }
            }

            return container;
        }
    }

    /**
     * Inflates against the parent without attaching it, so the card gets FlexboxLayout layout
     * params for the cast below. Its max width is half the screen, for example 540 of 1080px. A
     * reused view is expected to carry the VideoItem tag set here.
     */
    private View getVideoItemVIew(final PromoItem itemInfo, int index, View convertView, ViewGroup parent) {
        VideoItem videoItem;
        LogUtil.d(TAG,"getVideoItemVIew:  "+itemInfo.getTitle()+" view "+convertView);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_video_index, parent,false);
            FlexboxLayout.LayoutParams flp = (FlexboxLayout.LayoutParams) convertView.getLayoutParams();
            flp.setMaxWidth(screenWidth / 2);
            videoItem = new VideoItem(convertView);
            convertView.setTag(videoItem);
        } else {
            videoItem = (VideoItem) convertView.getTag();
        }
        videoItem.bind(itemInfo);
        // Replaced on each bind so a recycled card opens its current item.
        videoItem.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(itemInfo);
            }
        });
        return convertView;
    }




    /**
     * Holds the views of one card and fills them from a PromoItem.
     */
    class VideoItem extends BaseRecyclerViewHolder {

        ImageView videoCovor;
        TextView titleView;
        ImageView mPlayBtn;
        TextView mVideoDur;

        public VideoItem(View itemView) {
            super(itemView);

            videoCovor = itemView.findViewById(com.tvs.metoo.R.id.video_cover);
            titleView = itemView.findViewById(R.id.video_title);
            mPlayBtn = itemView.findViewById(R.id.video_icon);
            mVideoDur = itemView.findViewById(com.tvs.metoo.R.id.video_dur);
        }

        public void bind(PromoItem item) {
            GlideImageLoader.loadImageWithFixedSize(mContext, ImageUrlBuilder.getAbsUrl(item.getImageUrl()), videoCovor);
            titleView.setText(item.getTitle());
            // The duration label is shown only for items with a video object, and the duration is
            // cast to int before formatting.
            if (item.getVideoObject() != null) {
                VideoInfo video = item.getVideoObject();
                mVideoDur.setText(DateUtil.generateDurationTime((int) video.getDuration()));
                mVideoDur.setVisibility(View.VISIBLE);
            } else {
                mVideoDur.setVisibility(View.GONE);
            }
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * Records a click event with the item title. Items flagged as video (isVideo == 1) open
     * ArticleDetailUI with the item id under "id", clearing activities above it; all other items
     * follow their app link.
     */
    @Override
    void onClickItem(PromoItem item) {
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO,item.getTitle());
        if(item.getIsVideo()==1){
            Intent openVideo = new Intent(getContext(), ArticleDetailUI.class);
            openVideo.putExtra("id", item.getInfoid());
            openVideo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(openVideo);
        }else {
            InternalLinksTool.gotoLink(getContext(),item.getAppLink());
        }
    }

    /**
     * The root item view stands for this holder.
     */
    @Override
    protected View getView() {
        return itemView;
    }
}
