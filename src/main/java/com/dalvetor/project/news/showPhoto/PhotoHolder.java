/*
 * Shows one photo of a theme in a grid row. The constructor walks the row's view tree once and
 * keeps the first ImageView and every TextView in the order found. bindView loads the photo into
 * that ImageView and makes a tap open PhotoDetailUI with the photo id and theme id. It then writes
 * the number, description and like count into the first three text views.
 */
package com.dalvetor.project.news.showPhoto;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo of a photo theme in a grid (layout item_photo_): the first image view shows the photo,
 * the text views show, in order, its number, description and like count. Tapping the photo opens
 * PhotoDetailUI.
 */
public class PhotoHolder extends BaseRecyclerViewHolder {

    /**
     * The first ImageView in depth-first order; later ones are ignored. It stays null if the row
     * has none, and then no image is loaded and no click is set.
     */
    private ImageView mImageView;
    /**
     * Filled in depth-first order, which fixes which view gets which text.
     */
    private final List<TextView> mTextViews = new ArrayList<>();

    public PhotoHolder(View itemView) {
        super(itemView);
        collect(itemView);
    }

    /**
     * Walks children in index order and goes depth-first. TextView subclasses such as Button are
     * collected too, and any view that is none of the three kinds is skipped.
     */
    private void collect(View view) {
        if (view instanceof ImageView) {
            if (mImageView == null) {
                mImageView = (ImageView) view;
            }
        } else if (view instanceof TextView) {
            mTextViews.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    public void bindView(final ThemePhotoInfo info, int position) {
        // Null info leaves the row as it was last bound.
        if (info == null) {
            return;
        }
        if (mImageView != null) {
            // The relative image path is made absolute before loading.
            GlideImageLoader.loadImageWithFixedSize(itemView.getContext(),
                    ImageUrlBuilder.getAbsUrl(info.getRealPhotoImage()), mImageView);
            mImageView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The detail page receives the photo's id and its theme id as "id" and "tid".
                bundle.putString("id", info.getId());
                bundle.putString("tid", info.gettId());
                ContentActivity.startActivity(v.getContext(), PhotoDetailUI.class, bundle);
            });
        }
        // Example: resource number 5 gives "No.5", and a null number gives ""; an empty
        // description gives ""; the like count is always written, 0 included.
        String[] texts = {
                info.getResourceNo() == null ? "" : "No." + info.getResourceNo(),
                TextUtils.isEmpty(info.getPhotoDescription()) ? "" : String.valueOf(info.getPhotoDescription()),
                String.valueOf(info.getPraiseNum())
        };
        // Stops at the shorter of the two: with two text views the like count is not shown, and
        // text views past the third are left untouched.
        for (int i = 0; i < mTextViews.size() && i < texts.length; i++) {
            mTextViews.get(i).setText(texts[i]);
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }
}
