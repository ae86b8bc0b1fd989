/*
 * Shows the home banner as a horizontal UltraViewPager carousel of PromoItem pages, each with a
 * title and an image loaded through Glide. The first bind creates the pager adapter and sets the
 * page width, height rules and transformer once. Later binds swap the new list into the same
 * adapter and refresh the pager. With two or more items the carousel loops and auto-scrolls every
 * 3000 ms; onResume restarts that and onPause stops it, and onActivate and disActivate route to
 * those two. A tap on a page goes from the page's click listener through the inner adapter to the
 * holder's sub-item listener.
 */
package com.dalvetor.project.news.article.holder;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tmall.ultraviewpager.UltraViewPager;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.utils.NewPageTransformer;

import java.util.List;

/**
 * 首页顶部Banner
 * 
 */
public class IndexBannerHolder2 extends HomeHolder<IndexItem> implements HolderActivated {

	private IndexItem mItem;
	private List<PromoItem> mItems;

	private OnSubItemListener mSubItemListener;
	/**
	 * Cleared on the first bind. It decides whether bind builds the adapter and pager settings or
	 * only updates the list.
	 */
	private boolean isFirst = true;
	UltraViewPager mBannerView;
	BannerAdapter mBannerAdapter;

	public IndexBannerHolder2(ViewGroup viewGroup) {
		super(viewGroup, R.layout.item_scroll_banner);
		initHeaderView(itemView);
	}


	private void initHeaderView(View view){
		mBannerView = view.findViewById(R.id.banner_layout);

		//水平滚动
		mBannerView.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
		//初始化指示器
		mBannerView.initIndicator();
		LogUtil.d( "initHeaderView() called with: headerView = [" + view + "]");
	}

	@Override
	public void bind(IndexItem data) {
		LogUtil.d( "bind() called with: data = [" + data + "]");
		mItem = data;
		List<PromoItem> list = mItem.getList();
		mItems = list;
		// The indicator dots are configured and built only when there is more than one page.
		if(mItems != null && mItems.size() >1) {
			mBannerView.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
					.setFocusColor(getContext().getResources().getColor(R.color.btn_orange))
					.setNormalColor(Color.WHITE)
					.setIndicatorPadding(10)
					.setMargin(3, 0, 3, 6)
					.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics()));

			mBannerView.getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			//构造具体的指示器
			mBannerView.getIndicator().build();
		}

		if (isFirst) {
			isFirst = false;
			// The wrapper listener below reads mItems when a tap happens, so it always passes the
			// most recently bound list.
			mBannerAdapter = new BannerAdapter(list);
			// 点击幻灯子项时转交外部监听，并带上整组数据
			mBannerAdapter.setOnSubItemListener(new OnSubItemListener() {
				@Override
				public void OnClickSubItem(Object rootView, int position, Object data) {
					if (mSubItemListener != null) {
						mSubItemListener.OnClickSubItem(mItems, position, data);
					}
				}
			});
			mBannerView.setAdapter(mBannerAdapter);
			// Sets page width as a fraction of the pager. For example, on a 1080 px screen where
			// 24 dp is 72 px, the ratio is 72/1080, about 0.067, so each page fills about 93% of
			// the pager width.
			int screenWidth=DeviceUtil.getScreenWidth(getContext());
			int padding=DeviceUtil.dp2px(getContext(),24);
			float Ratio= ((float)padding) / screenWidth;
			mBannerView.setMultiScreen(1.0f - Ratio);

			// Pages keep a 2.16 item ratio, and their height is measured automatically, capped at
			// 800 px by setMaxHeight.
			mBannerView.setItemRatio(2.16f);
			mBannerView.getViewPager().setPageMargin(20);

			mBannerView.setMaxHeight(800);
			//设置图片自动适配
			mBannerView.setAutoMeasureHeight(true);

			mBannerView.setPageTransformer(false,new NewPageTransformer());
		}else{
			// Reuses the same adapter. Its notifyDataSetChanged override makes every page it
			// currently holds be rebuilt from the new list.
			mBannerAdapter.updatItems(list);
			mBannerView.refresh();
		}
		// One item or an empty list turns off looping and auto-scroll. Otherwise the pages advance
		// every 3000 ms in a loop.
		if(mItems != null && mItems.size() < 2) {
			mBannerView.setInfiniteLoop(false);
			mBannerView.disableAutoScroll();
		}else{
			mBannerView.setAutoScroll(3000);
			mBannerView.setInfiniteLoop(true);
		}
	}

	/**
	 * Auto-scroll is switched off first so any running timer is replaced. With more than one page
	 * it is switched back on, and the pager steps to the next page at once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("app",getClass().getName()+" onResume() called");
		if(mBannerView != null){
			mBannerView.disableAutoScroll();
			if(mItems!= null && mItems.size() >1){
				mBannerView.setInfiniteLoop(true);
				mBannerView.setAutoScroll(3000);
				mBannerView.scrollNextPage();
			}else{
				mBannerView.disableAutoScroll();
				mBannerView.setInfiniteLoop(false);
			}

		}
	}

	/**
	 * PagerAdapter over the banner list. mHeldCount counts the pages now in the container:
	 * instantiateItem adds one and destroyItem removes one. notifyDataSetChanged copies that count
	 * into mChildCount, which getItemPosition then uses up.
	 */
	private class BannerAdapter extends PagerAdapter {
		private OnSubItemListener mOnSubItemListener;
		private List<PromoItem> items;
		private int mChildCount=0;
		private int mHeldCount = 0;
		public BannerAdapter(List<PromoItem> items) {
			this.items = items;
		}

		public void updatItems(List<PromoItem> items)
		{
			this.items = items;
			notifyDataSetChanged();
		}
		public void fillBannerItem(View rootView, PromoItem item, final int position) {
			ImageView imageView =  rootView.findViewById(R.id.daimajia_slider_image);
			TextView titleText = rootView.findViewById(R.id.description);
			titleText.setText(item.getTitle());
			// Relative image paths are made absolute before loading; DiskCacheStrategy.ALL caches
			// both the source image and the resized image.
			String url = ImageUrlBuilder.getAbsUrl(item.getImageUrl());
			Glide.with(imageView.getContext())
					.load(url)
					.priority(Priority.HIGH)
					.dontAnimate()
					.diskCacheStrategy( DiskCacheStrategy.ALL )
					.into(imageView);

			// The listener keeps this page's position and item. It passes null as the root, and
			// the holder's wrapper listener puts the whole list in its place.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnSubItemListener != null){
						mOnSubItemListener.OnClickSubItem(null,position,item);
					}
				}
			});
		}

		public void setOnSubItemListener(OnSubItemListener listener) {
			mOnSubItemListener = listener;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup linearLayout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.view_text_slider_bunner, null);
			PromoItem item = items.get(position);
			fillBannerItem(linearLayout, item, position);
			container.addView(linearLayout);
			mHeldCount++;
			return linearLayout;
		}

		@Override
		public int getCount() {
			if(items == null){
				return  0;
			}
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ViewGroup) object);
			mHeldCount--;
		}

		@Override
		public void notifyDataSetChanged() {
			// Without this snapshot, getItemPosition would fall to the PagerAdapter default,
			// POSITION_UNCHANGED, and the ViewPager would keep showing pages built from the old
			// list.
			mChildCount = mHeldCount;
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据刷新后让现有页面全部重建
			if(mChildCount>0)
			{
				// The first calls after a change, one per page held, return POSITION_NONE. After
				// that, the default result keeps pages as they are.
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}

	public void setSubItemListener(OnSubItemListener mSubItemListener) {
		this.mSubItemListener = mSubItemListener;
	}

	@Override
	protected View getView() {
		return itemView;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("app",getClass().getName()+" onPause() called");
		if(mBannerView != null) {
			mBannerView.disableAutoScroll();
		}
	}

	/**
	 * The HolderActivated calls map straight onto the resume and pause handling above.
	 */
	@Override
	public void onActivate() {
		onResume();
	}

	@Override
	public void disActivate() {
		onPause();
	}
}
