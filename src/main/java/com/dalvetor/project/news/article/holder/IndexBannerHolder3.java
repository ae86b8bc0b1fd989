/*
 * Shows the home banner as a DiscreteScrollView carousel. Its inner RecyclerView adapter is
 * wrapped in an InfiniteScrollAdapter so the carousel scrolls endlessly. All view setup happens
 * once in initHeaderView, from either constructor. bind only hands the new PromoItem list to the
 * inner adapter and notifies it. A tap on a page goes through the inner adapter's click listener
 * to the holder's sub-item listener. Resume, pause and the HolderActivated calls do nothing beyond
 * the base HomeHolder.
 */
package com.dalvetor.project.news.article.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.List;

/**
 * 首页顶部Banner
 * 
 */
public class IndexBannerHolder3 extends HomeHolder<IndexItem> implements HolderActivated {

	private IndexItem mItem;
	private List<PromoItem> mItems;

	private OnSubItemListener mSubItemListener;
	/**
	 * Cleared on the first bind; both branches of bind do the same work.
	 */
	private boolean isFirst = true;
	DiscreteScrollView mBannerView;
	BannerAdaater bannerAdapter;
	public IndexBannerHolder3(ViewGroup viewGroup) {
		super(viewGroup, R.layout.item_scroll_banner_1);
		initHeaderView(itemView);
	}

	public IndexBannerHolder3(View headerView) {
		super(headerView);
		initHeaderView(headerView);
	}

	private void initHeaderView(View view){
		mBannerView = view.findViewById(R.id.banner_layout);

		InfiniteScrollAdapter adapter =null;


		bannerAdapter = new BannerAdaater();
		// A tap on a page goes to the sub-item listener, with the whole list in place of a root.
		// The tapped position is the endless wrapper's, so it is mapped back onto the list.
		bannerAdapter.setOnItemClickListener((position, data) -> {
			if (mSubItemListener != null) {
				int index = ((InfiniteScrollAdapter) mBannerView.getAdapter()).getRealPosition(position);
				mSubItemListener.OnClickSubItem(mItems, index, mItems.get(index));
			}
		});
		adapter = InfiniteScrollAdapter.wrap(bannerAdapter);

		mBannerView.setAdapter(adapter);

		// The carousel height is half the screen width, for example 540 px on a screen 1080 px
		// wide.
		mBannerView.getLayoutParams().height= (int) (DeviceUtil.getScreenWidth(itemView.getContext())*0.5f);


		// Lays out one item beyond the visible ones and takes 2000 ms per item transition. Items
		// away from the centre shrink down to 80% scale.
		mBannerView.setOffscreenItems(1);

		mBannerView.setItemTransitionTimeMillis(2000);
		mBannerView.setItemTransformer(new ScaleTransformer.Builder()
				.setMinScale(0.8f)
				.build());


	}

	@Override
	public void bind(IndexItem data) {
		mItem = data;
		List<PromoItem> list = mItem.getList();
		mItems = list;

		// Both branches set the list on the inner adapter, not on the infinite wrapper, and notify
		// it. mItems has to be set here before any tap, because the click handler indexes into it.
		if (isFirst) {
			isFirst = false;

			bannerAdapter.setData(list);
			bannerAdapter.notifyDataSetChanged();

		}else{
			bannerAdapter.setData(list);
			bannerAdapter.notifyDataSetChanged();
		}
	}


	public void setSubItemListener(OnSubItemListener mSubItemListener) {
		this.mSubItemListener = mSubItemListener;
	}

	@Override
	protected View getView() {
		return itemView;
	}

	/**
	 * Does no carousel work of its own; only the base HomeHolder handling runs.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivate() {
		onResume();
	}

	@Override
	public void disActivate() {
		onPause();
	}

	/**
	 * Page holder with a fixed size of 300 by 200 dp. Its layout params exist because createItem
	 * inflates the page against the parent.
	 */
	private static class BannerHolder extends  BaseRecyclerViewHolder {

		ImageView mImageView;
		TextView mTitleText;
		public BannerHolder(View itemView) {
			super(itemView);
			mImageView =  itemView.findViewById(R.id.daimajia_slider_image);
			mTitleText = itemView.findViewById(R.id.description);

			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			layoutParams.width = DeviceUtil.dp2px(itemView.getContext(),300);
			layoutParams.height = DeviceUtil.dp2px(itemView.getContext(),200);
		}

		@Override
		protected View getView() {
			return itemView;
		}
	}

	/**
	 * Fills each page with the item's title and a Glide image from the absolute URL, loaded at
	 * high priority with no animation and all disk caching.
	 */
	private static class BannerAdaater extends BaseRecyclerViewAdapter<PromoItem>
	{

		@Override
		protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_text_slider_bunner, parent,false);

			return new BannerHolder(view);
		}

		@Override
		protected void bindData(BaseRecyclerViewHolder holder, int position) {
			PromoItem item = getItemData(position);
			BannerHolder bannerHolder = (BannerHolder) holder;
			ImageView imageView = bannerHolder.mImageView;
			TextView titleText = bannerHolder.mTitleText;
			titleText.setText(item.getTitle());
			String url = ImageUrlBuilder.getAbsUrl(item.getImageUrl());
			Glide.with(imageView.getContext())
					.load(url)
					.priority(Priority.HIGH)
					.dontAnimate()
					.diskCacheStrategy( DiskCacheStrategy.ALL )
					.into(imageView);
		}
	}
}
