/*
 * Looks up the image and text views of one prize row once, then fills them from a PrizeInfo on
 * each bind. The constructor can build the row itself by inflating the content layout into an
 * empty container. The binder therefore works both with a full row layout and with a bare
 * ViewGroup.
 */
package com.dalvetor.project.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;

/**
 * Finds and fills the views of one prize row (ui_prize_item_content). When the row layout handed
 * in is an empty container, the content layout is inflated into it first.
 */
public class PrizeContentBinder {

    public final ImageView thumb;
    public final TextView title;
    public final TextView coin;
    public final TextView supply;
    public final TextView action;

    public PrizeContentBinder(View itemView) {
        // Inflation happens only when no title view exists, the view is a ViewGroup and it has no
        // children; a non-empty container that lacks the views is left alone and yields null
        // fields.
        if (itemView.findViewById(R.id.prize_title) == null && itemView instanceof ViewGroup
                && ((ViewGroup) itemView).getChildCount() == 0) {
            LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.ui_prize_item_content, (ViewGroup) itemView, true);
        }
        // Any of these fields can be null when the layout lacks that id, which is why bind checks
        // each one before use.
        thumb = itemView.findViewById(R.id.prize_thumb);
        title = itemView.findViewById(R.id.prize_title);
        coin = itemView.findViewById(R.id.prize_coin);
        supply = itemView.findViewById(R.id.prize_supply);
        action = itemView.findViewById(R.id.prize_action);
    }

    public void bind(PrizeInfo info) {
        // A null item leaves the views showing whatever they showed before.
        if (info == null) {
            return;
        }
        if (title != null) {
            // A null title becomes an empty string rather than the text "null".
            title.setText(info.getTitle() == null ? "" : String.valueOf(info.getTitle()));
        }
        if (coin != null) {
            coin.setText(coin.getContext().getString(R.string.ui_prize_coin, String.valueOf(info.getCoin())));
        }
        if (supply != null) {
            supply.setText(supply.getContext().getString(R.string.ui_prize_supply, String.valueOf(info.getAllSupply())));
        }
        // With no photo the image view is left untouched.
        if (thumb != null && info.getThumbibalPhotoImage() != null) {
            GlideImageLoader.loadImageWithFixedSize(thumb.getContext(),
                    String.valueOf(info.getThumbibalPhotoImage()), thumb);
        }
    }
}
