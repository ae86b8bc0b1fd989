/*
 * Shows a club promo item as a paging carousel of video cards with dot indicators, built the same
 * way as the main promo carousel but with the club card layout. bind groups the item's list into
 * pages in mDataList, which DataPageAdapter reads by reference. Each page is a wrapping
 * FlexboxLayout of cards made by getVideoItemVIew with VideoItem tags. bind starts auto play only
 * on the first bind, onResume and onActivate restart it, and onPause and disActivate stop it.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.content.Intent;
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
 * 栏目部 视频新闻 封面
 */
public class PromoVideoOfClubHolder extends PromoTitleOfClubHolder implements HolderActivated {

    private static final String TAG = "PromoVideoHolder2";

    private Context mContext;

    private DotOrangeViews mDotViews;
    private LayoutInflater mLayoutInflater;

    /**
     * One inner List of PromoItem per page, the same instance DataPageAdapter holds, so it is
     * refilled in place.
     */
    private List<List> mDataList;
    private BaseAdapter mPagerAdapter;
    ADViewPager mManyLayout;

    /**
     * Read once in the constructor; half of it caps card width.
     */
    int screenWidth = 0;

    public PromoVideoOfClubHolder(View itemView) {
        super(itemView);
        screenWidth = DeviceUtil.getScreenWidth(getContext());
        mContext = itemView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);

        mManyLayout = itemView.findViewById(R.id.many_layout);

        mDotViews = itemView.findViewById(R.id.indicate_layout_dots);
        mDataList = new ArrayList<>();
    }

    @Override
    public void bind(IndexItem item) {
        super.bind(item);

        mDotViews.setVisibility(View.VISIBLE);

        List list = item.getList();

        // Clearing first removes pages from an earlier bind of this recycled holder.
        mDataList.clear();
        mDataList.addAll(Utils.splitArr(0, 4, list));
        // The adapter, first-page dots, auto play and page listener are set up only on the first
        // bind; later binds only refresh the data.
        if (mPagerAdapter == null) {
            mDotViews.setSize(mDataList.size());
            mDotViews.select(0);
            mPagerAdapter = new DataPageAdapter(mDataList);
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
            // On a rebind the dots are resized and reset to the first one before the adapter is
            // told the pages changed.
            mDotViews.setSize(mDataList.size());
            mDotViews.select(0);
            mManyLayout.getAdapter().notifyDataSetChanged();
        }

        mManyLayout.post(new Runnable() {
            @Override
            public void run() {
                updateIndicate(mDataList.size(), 0);
            }
        });

        // A single page turns scanning off and stops auto play. With more pages, only scanning is
        // turned back on here; auto play restarts through onResume or onActivate.
        if (mDataList.size() == 1) {
            mManyLayout.setScanScroll(false);
            mManyLayout.stop();
        } else {
            mManyLayout.setScanScroll(true);
        }
    }


    private void initIndicate() {
    }

    private void updateIndicate(int size, int index) {
    }

    /**
     * Builds a bar six times as wide as it is tall, for example 12dp by 2dp, with 2dp side
     * margins.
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
        // Stops only a carousel that is playing.
        if (mManyLayout != null && mManyLayout.isPlaying()) {
            mManyLayout.stop();
        }
    }

    @Override
    public void onResume() {
        // Restarts only once an adapter exists and there is more than one page.
        if (mManyLayout != null && !mManyLayout.isPlaying() && mManyLayout.getAdapter() != null&&mDataList.size()>1) {
            mManyLayout.play(5000);
        }
    }


    /**
     * Activation resumes the carousel, and deactivation pauses it.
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
     * Serves one wrapping Flexbox page per entry of the shared list; getItemId is 0 for every
     * page.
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            List<PromoItem> items = datas.get(position);
            int size = items.size();
            FlexboxLayout container;
            // A recycled view is reused only if it is a FlexboxLayout.
            if (convertView == null || !(convertView instanceof FlexboxLayout)) {
                container = new FlexboxLayout(mContext);
                container.setFlexWrap(FlexWrap.WRAP);
            } else {
                container = (FlexboxLayout) convertView;
                int countChild = container.getChildCount();
                // Trims leftover cards; for example, 4 children and a 2-item page removes 2 views
                // from index 2.
                if (countChild > size) {
                    container.removeViews(size, countChild - size);
                }
            }
            for (int i = 0; i < size; i++) {
                final PromoItem itemInfo = items.get(i);
                // null past the existing children, which makes getVideoItemVIew inflate a card
                // that is then added below; existing cards are rebound in place.
                View childAt = container.getChildAt(i);
                View child = getVideoItemVIew(itemInfo, i,childAt, container);
                // Each odd-index card gets a fixed left margin of 13dp, whatever the screen width.
                if (i % 2 == 1) {//一行两个
                    ViewGroup.MarginLayoutParams flp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    if (null != flp) {
                        DeviceUtil.getScreenWidth(child.getContext());
                        flp.leftMargin = DeviceUtil.dp2px(getContext(),13f);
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
     * Inflates the club card without attaching it, so its params are FlexboxLayout params whose
     * max width is half the screen. Reused views carry the VideoItem tag set here.
     */
    private View getVideoItemVIew(final PromoItem itemInfo, int index, View convertView, ViewGroup parent) {
        VideoItem videoItem;
        LogUtil.d(TAG,"getVideoItemVIew:  "+itemInfo.getTitle()+" view "+convertView);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_video_index_of_club, parent,false);
            FlexboxLayout.LayoutParams flp = (FlexboxLayout.LayoutParams) convertView.getLayoutParams();
            flp.setMaxWidth(screenWidth / 2);
            videoItem = new VideoItem(convertView);
            convertView.setTag(videoItem);
        } else {
            videoItem = (VideoItem) convertView.getTag();
        }
        videoItem.bind(itemInfo);
        // Replaced on every bind so a recycled card opens its current item.
        videoItem.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(itemInfo);
            }
        });
        return convertView;
    }




    /**
     * Holds the views of one club card. The duration text and video icon share one layout that is
     * shown or hidden as a whole.
     */
    class VideoItem extends BaseRecyclerViewHolder {

        ImageView videoCovor;
        TextView titleView;
        ImageView mPlayBtn;
        TextView mVideoDur;
        LinearLayout mVideoIconLayout ;

        public VideoItem(View itemView) {
            super(itemView);

            videoCovor = itemView.findViewById(com.tvs.metoo.R.id.video_cover);
            titleView = itemView.findViewById(R.id.video_title);
            mPlayBtn = itemView.findViewById(R.id.video_icon);
            mVideoDur = itemView.findViewById(com.tvs.metoo.R.id.video_dur);
            mVideoIconLayout = itemView.findViewById(R.id.video_icon_layout);
        }

        public void bind(PromoItem item) {
            GlideImageLoader.loadImageWithFixedSize(mContext, ImageUrlBuilder.getAbsUrl(item.getImageUrl()), videoCovor);
            titleView.setText(item.getTitle());
            // With a video object the duration is set and the icon layout is shown; without one
            // the layout is hidden and the old text stays unseen.
            if (item.getVideoObject() != null) {
                VideoInfo video = item.getVideoObject();
                mVideoDur.setText(DateUtil.generateDurationTime((int) video.getDuration()));
                mVideoIconLayout.setVisibility(View.VISIBLE);
            } else {
                mVideoIconLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * Records a club promo click with the title wrapped in a label, for example "Match" becomes
     * 俱乐部推广位{Match}. Video items open ArticleDetailUI by id with CLEAR_TOP; others follow their
     * app link.
     */
    @Override
    void onClickItem(PromoItem item) {
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.CLUB_PROMO, String.format("俱乐部推广位{%s}", item.getTitle()));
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
