/*
 * Shows a club promo card with one large preview for the selected item and a horizontal strip of
 * thumbnails for choosing among the items. bind stores the item list, sizes the thumbnails from
 * the screen width, fills the strip adapter and then calls changeSource for the remembered index.
 * A thumbnail tap also calls changeSource, which updates the title, preview, view count, live
 * status and the play-area click target. selectorPosition is shared by both paths, so a rebind
 * keeps the item the user last chose.
 */
package com.dalvetor.project.news.article.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.live.LiveBannerHolder;

import java.util.List;

public class PromoLiveOfClubHolder extends PromoTitleOfClubHolder {

	private ImageView mVideoPreview, mStartBtn;
	private RecyclerView mRecycler;
	Adapter mAdapter;
	/**
	 * space is four times the live_promo_margin_right dimension and is subtracted from the screen
	 * width in bind; a 12px dimension gives space = 48.
	 */
	private int selectorPosition, space;
	ViewGroup mPlayContainer;
	TextView mScanCount;
	TextView mLiveStatus;

	List<PromoItem> mInfos;

	public PromoLiveOfClubHolder(View itemView) {
		super(itemView);

		space = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.live_promo_margin_right) * 4;
		mVideoPreview = itemView.findViewById(R.id.video_preview);
		mStartBtn = itemView.findViewById(R.id.play_btn);
		mRecycler = itemView.findViewById(R.id.video_source);
		mPlayContainer = itemView.findViewById(com.tvs.metoo.R.id.play_container);
		mScanCount = itemView.findViewById(com.tvs.metoo.R.id.scan_count);
		mLiveStatus = itemView.findViewById(R.id.live_status);
		LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
		manager.setOrientation(RecyclerView.HORIZONTAL);
		mRecycler.setLayoutManager(manager);

		mAdapter = new Adapter();
		// The adapter position is used as an index into mInfos, so the adapter data and mInfos
		// must be the same list, which bind ensures.
		mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object data) {
				changeSource(position);
			}
		});
		mRecycler.setAdapter(mAdapter);

	}

	/**
	 * Does nothing until a bind has supplied a non-null list; the position is passed straight to
	 * List.get, which is why bind resets an index that is out of range.
	 */
	void changeSource(int position) {
		if (mInfos == null) {
			return;
		}
		final PromoItem info = mInfos.get(position);
		mTitle.setText(info.getTitle());
		GlideImageLoader.loadImageWithFixedSize(
				itemView.getContext(), ImageUrlBuilder.getAbsUrl(info.getImageUrl()), mVideoPreview,
				R.drawable.ic_default);

		selectorPosition = position;
		// setSelect refreshes the whole strip, so the check view of the old selection is
		// re-enabled and that of the new one is disabled.
		mAdapter.setSelect(selectorPosition);
		// The listener is replaced on each call and captures the item just shown, so the play area
		// always opens the current preview.
		mPlayContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItem(info);

				StatUtils.addAppClickEvent(StatEvent.AppClickEvent.CLUB_PROMO,
				                                 String.format("俱乐部推广位{%s}", info.getTitle()));
			}
		});
		// A page view count of zero or below hides the counter instead of showing "0".
		if (info.getPageView() > 0) {
			mScanCount.setVisibility(View.VISIBLE);
			mScanCount.setText(itemView.getContext().getString(R.string.live_join_number, info.getPageView()));
		} else {
			mScanCount.setVisibility(View.GONE);
		}
		LiveBannerHolder.setLiveStatus(mLiveStatus, info.getLiveStatus());
	}

	@Override
	protected void onClickMore() {
		// When the bound data gave no link, this fallback is written into the shared mAppLink
		// before the parent handles the click.
		if (TextUtils.isEmpty(mAppLink)) {
			mAppLink = "dalvetor://?type=33&pos=1";
		}
		super.onClickMore();
	}

	@Override protected View getView() {
		return itemView;
	}

	@Override public void bind(IndexItem data) {
		super.bind(data);
		if (data.getList() != null) {
			mInfos = data.getList();
			// Each thumbnail gets a third of the screen width minus 24dp and minus space, which is
			// taken twice when there are more than three items. Example: a 1080px screen at 3x
			// density (24dp = 72px) with space = 48 gives (1080-72-96)/3 = 304 for five items and
			// (1080-72-48)/3 = 320 for three.
			if (mInfos.size() > 3) {
				int availableWidth = DeviceUtil.getScreenWidth(itemView.getContext()) - DeviceUtil.dp2px(getContext(), 24) - space * 2;
				mAdapter.setWidth(availableWidth / 3);
			} else {
				int availableWidth = DeviceUtil.getScreenWidth(itemView.getContext()) - DeviceUtil.dp2px(getContext(), 24) - space;
				mAdapter.setWidth(availableWidth / 3);
			}

			mAdapter.setData(mInfos);
			mAdapter.notifyDataSetChanged();

			// Restores the index selected in an earlier bind. An index that no longer exists in the
			// new list falls back to the first item, and an empty list shows nothing.
			if (selectorPosition >= mInfos.size()) {
				selectorPosition = 0;
			}
			if (!mInfos.isEmpty()) {
				changeSource(selectorPosition);
			}
		}
	}

	private class Adapter extends BaseRecyclerViewAdapter<PromoItem> {
		/**
		 * select is the position whose check view is disabled; width is the pixel width set on
		 * every thumbnail image.
		 */
		private int select;
		private int width;

		@Override protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_promo_tab, parent, false);
			return new SourceHolder(view);
		}

		@Override public int getItemCount() {
			super.getItemCount();
			return super.getItemCount();
		}

		public void setWidth(int width) {
			this.width = width;
		}

		@Override protected void bindData(BaseRecyclerViewHolder holder, int position) {
			SourceHolder sourceHolder = (SourceHolder)holder;
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)sourceHolder.mImageView.getLayoutParams();
			// Applies the width computed in bind to each bound thumbnail by changing its existing
			// layout params in place.
			params.width = width;
			PromoItem item = getItemData(position);
			GlideImageLoader.loadRoundImageWithFixedSize(
					sourceHolder.mImageView.getContext(), ImageUrlBuilder.getAbsUrl(item.getImageUrl()),
					sourceHolder.mImageView, R.drawable.ic_default, 4);

			// A disabled check view marks the selected position; all other positions are enabled.
			sourceHolder.checkView.setEnabled(position != select);
		}

		public void setSelect(int selectorPosition) {
			this.select = selectorPosition;
			notifyDataSetChanged();
		}
	}

	private static class SourceHolder extends BaseRecyclerViewHolder {
		ImageView mImageView;
		View checkView;

		public SourceHolder(View itemView) {
			super(itemView);

			mImageView = itemView.findViewById(R.id.image);
			checkView = itemView.findViewById(R.id.check_view);
		}

		@Override protected View getView() {
			return mImageView;
		}
	}
}
