/*
 * Shows up to three promo items as a fixed card. The first item supplies the image and the first
 * title, and the second and third items fill the two other titles. Tapping the image or a title
 * opens that item's app link. bind rewires the listeners each time, and they read mInfos only when
 * tapped, so they follow the latest bind.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;

import java.util.List;

public class PromoEveryHolder extends PromoTitleHolder {

    private int selectorPosition;
    private TextView everyday_first_title;
    private TextView everyday_two_title;
    private TextView everyday_three_title;
    private ImageView item_everyday_img;
    /**
     * Items from the latest bind that had a list. The click listeners and changeSource index into
     * it.
     */
    List<PromoItem> mInfos;

    public PromoEveryHolder(View itemView) {
        super(itemView);
        item_everyday_img = itemView.findViewById(R.id.item_everyday_img);
        everyday_first_title = itemView.findViewById(R.id.everyday_first_title);
        everyday_two_title = itemView.findViewById(R.id.everyday_two_title);
        everyday_three_title = itemView.findViewById(R.id.everyday_three_title);
    }

    void changeSource(int position) {
        // Ignores calls made before any bind with a list.
        if (mInfos == null) {
            return;
        }
        PromoItem item = mInfos.get(position);

        InternalLinksTool.gotoLink(getContext(), item.getAppLink());
    }

    @Override
    protected void onClickMore() {

        super.onClickMore();
    }

    @Override
    protected View getView() {
        return this.itemView;
    }

    @Override
    public void bind(IndexItem data) {
        super.bind(data);
        // A null list returns early, leaving the previous texts, image and listeners in place.
        if (data.getList() == null) {
            return;
        }
        this.mInfos = data.getList();

        // The list must be non-empty: otherwise get(0) here throws IndexOutOfBoundsException.
        everyday_first_title.setText(mInfos.get(0).getTitle());
        everyday_first_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InternalLinksTool.gotoLink(getContext(),mInfos.get(0).getAppLink());
            }
        });
        item_everyday_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InternalLinksTool.gotoLink(getContext(),mInfos.get(0).getAppLink());
            }
        });

        everyday_two_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second and third titles check the list size when tapped, so with fewer items
                // their clicks do nothing.
                if (mInfos.size() >= 2) {
                    InternalLinksTool.gotoLink(getContext(),mInfos.get(1).getAppLink());
                }
            }
        });
        everyday_three_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfos.size() >= 3) {
                    InternalLinksTool.gotoLink(getContext(),mInfos.get(2).getAppLink());
                }
            }
        });




        // Missing second or third items blank their titles, so text from a previous bind does not
        // linger. With two items, the second title is set and the third is cleared.
        if(mInfos.size()>=2){
            everyday_two_title.setText(mInfos.get(1).getTitle());
        } else {
            everyday_two_title.setText("");
        }
        if(mInfos.size()>=3){
            everyday_three_title.setText(mInfos.get(2).getTitle());
        } else {
            everyday_three_title.setText("");
        }


        // The image always comes from the first item.
        GlideImageLoader.loadImageWithFixedSize(getContext(),mInfos.get(0).getImageUrl(),item_everyday_img,R.drawable.ic_default);

        mTitle.setText(data.getLabel());
    }


}
