/*
 * Shows the first item of a promo list as a live card: its title, first image, live channel icon
 * and name, and a badge chosen from its live status, under a section title taken from the group
 * label. A tap on the card layout calls changeSource, which opens the item's app link through
 * InternalLinksTool. selectorPosition is private and is not assigned in this class, so it stays 0
 * and the tap opens the first item.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.views.RatioImageView;

import java.util.List;

public class PromoPlayingHolder extends PromoTitleHolder {

	List<PromoItem> mInfos;
	private RatioImageView item_everyday_img;
	private ImageView home_live_header_nav_img;
	private TextView home_live_header_nav_text;
	private TextView everyday_first_title;
	private LinearLayout ling_lay;
	private int selectorPosition;
    private ImageView icon_play_state;

	public PromoPlayingHolder(View itemView) {
		super(itemView);
		item_everyday_img = itemView.findViewById(R.id.item_everyday_img);
		everyday_first_title = itemView.findViewById(R.id.everyday_first_title);
		icon_play_state = itemView.findViewById(R.id.icon_play_state);
		home_live_header_nav_text = itemView.findViewById(R.id.home_live_header_nav_text);
		home_live_header_nav_img = itemView.findViewById(R.id.home_live_header_nav_img);
		ling_lay = itemView.findViewById(R.id.ling_lay);
	}

	void changeSource(int position) {
		if (mInfos == null) {
			return;
		}
		// The position is passed straight to List.get with no range check, so it must be a valid
		// index into mInfos.
		final PromoItem info = mInfos.get(position);
		InternalLinksTool.gotoLink(this.getContext(), info.getAppLink());
	}

	@Override
	protected void onClickMore() {
		super.onClickMore();
	}

	@Override protected View getView() {
		return itemView;
	}

	@Override public void bind(IndexItem data) {
		super.bind(data);
		if (data.getList() != null) {
			mInfos = data.getList();
			// bind reads the first item and the first entry of its image list, so it needs at
			// least one item with at least one image.
			everyday_first_title.setText(mInfos.get(0).getTitle());
			GlideImageLoader.loadImageWithFixedSize(getContext(),
					mInfos.get(0).getImages().get(0), item_everyday_img,
					R.drawable.ic_default);
            item_everyday_img.setPatio(1.77F);
			GlideImageLoader.loadImageWithFixedSize(getContext(),
					mInfos.get(0).getLiveCodeIconPath(), home_live_header_nav_img,
					R.drawable.ic_default);
            home_live_header_nav_text.setText(mInfos.get(0).getLiveCodeName());
			mTitle.setText(data.getLabel());
			// Live status 1 shows the upcoming badge and 2 the playing badge; any other value
			// falls through to the playback badge.
			if(mInfos.get(0).getLiveStatus() == 1){
                icon_play_state.setBackgroundResource(R.drawable.icon_will_new);
            } else if(mInfos.get(0).getLiveStatus() == 2){
                icon_play_state.setBackgroundResource(R.drawable.icon_playing_new);
            } else {
                icon_play_state.setBackgroundResource(R.drawable.icon_playback_new);
            }
			ling_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					changeSource(selectorPosition);
				}
			});
		}
	}
}
