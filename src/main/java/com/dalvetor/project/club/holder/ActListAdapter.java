/*
 * Recycler adapter for club activities. Each ActHolder turns its ClubActivityInfo into a Gson tree
 * and reads title, club name and image from the first non-empty of several field names, so rows
 * fill from whichever of those names the entity serializes. A set of new-activity ids, replaced
 * through setNewActivityIds, controls the new mark, and a click opens the activity detail H5 page
 * in WebViewActivity.
 */
package com.dalvetor.project.club.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.model.utils.qiniu.VersionPhotoUrlBuilder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.WebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Club activity rows (picture, title, club name, "new" mark). A click opens the activity page.
 */
public class ActListAdapter extends BaseRecyclerViewAdapter<ClubActivityInfo> {

    private final boolean mShowClub;
    /**
     * Never null; setNewActivityIds stores the caller's set itself, so its later changes show on
     * the next bind.
     */
    private Set<String> mNewActivityIds = new HashSet<>();

    public ActListAdapter() {
        this(true);
    }

    public ActListAdapter(boolean showClub) {
        mShowClub = showClub;
    }

    /**
     * Null becomes an empty set; every row is redrawn to update its mark.
     */
    public void setNewActivityIds(Set<String> ids) {
        mNewActivityIds = ids == null ? new HashSet<String>() : ids;
        notifyDataSetChanged();
    }

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        return new ActHolder(parent);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        ((ActHolder) holder).bind(getItemData(position));
    }

    /**
     * The first name whose value is a non-empty JSON primitive wins; objects, arrays and nulls are
     * skipped, and "" comes back when none match. For example, title "" with name "Run" gives
     * "Run".
     */
    private static String field(JsonObject json, String... names) {
        for (String name : names) {
            JsonElement element = json.get(name);
            if (element != null && !element.isJsonNull() && element.isJsonPrimitive()) {
                String value = element.getAsString();
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return "";
    }

    class ActHolder extends BaseRecyclerViewHolder {
        final ImageView image;
        final TextView title;
        final TextView club;
        final View newMark;

        ActHolder(ViewGroup parent) {
            super(parent, R.layout.club_act_list_item);
            image = itemView.findViewById(R.id.act_image);
            title = itemView.findViewById(R.id.act_title);
            club = itemView.findViewById(R.id.act_club);
            newMark = itemView.findViewById(R.id.act_new_mark);
        }

        void bind(final ClubActivityInfo info) {
            if (info == null) {
                return;
            }
            JsonObject json;
            try {
                // If serialization fails, the object is empty, so both texts become "" and the
                // image is cleared.
                json = GsonUtil.getGson().toJsonTree(info).getAsJsonObject();
            } catch (Exception e) {
                json = new JsonObject();
            }
            title.setText(field(json, "title", "name"));
            club.setText(field(json, "clubName"));
            // With showClub false, the club name is hidden in every row.
            club.setVisibility(mShowClub ? View.VISIBLE : View.GONE);
            String img = field(json, "imgUrl", "img", "image", "cover");
            if (!TextUtils.isEmpty(img)) {
                // The image address goes through VersionPhotoUrlBuilder before loading.
                Glide.with(itemView.getContext()).load(VersionPhotoUrlBuilder.createVersionImageUrl(img)).into(image);
            } else {
                // Clearing stops any load started for the item this reused row showed before, and
                // removes its picture.
                Glide.clear(image);
                image.setImageDrawable(null);
            }
            // The mark shows only when this activity's id is in the current set.
            newMark.setVisibility(mNewActivityIds.contains(info.getId()) ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw id is appended as the id query value of the activity detail page
                    // under BASE_SERVER_URL.
                    WebViewActivity.startActivity(v.getContext(),
                            ServerUrlConfig.BASE_SERVER_URL + "/activity-html/dist/activityDetail.html?id=" + info.getId());
                }
            });
        }
    }
}
