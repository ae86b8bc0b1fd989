/*
 * Shows a horizontal, scrollable row of clubs in a RecyclerView that is itself the holder's item
 * view. The constructor sets the layout manager and a private adapter once. After that, bind only
 * swaps the list the adapter draws. Each row shows a club name and a Glide-loaded icon, and a tap
 * opens that club's index page.
 */
package com.dalvetor.project.club.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvetor.project.R;
import com.dalvetor.project.club.view.ClubIndexFrag2;
import com.dalvetor.project.model.entity.ClubBaseInfo;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.model.utils.qiniu.VersionPhotoUrlBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal strip of followed clubs; itemView is the RecyclerView itself.
 */
public class ClubListHolder extends RecyclerView.ViewHolder {

    private final ClubAdapter mAdapter = new ClubAdapter();

    public ClubListHolder(RecyclerView recyclerView) {
        super(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
    }

    public void bind(List<ClubBaseInfo> clubs) {
        // The list is cleared first, so a null argument leaves an empty strip rather than the
        // previous clubs. The elements are copied into the adapter's own list, so the caller's
        // list is not kept.
        mAdapter.mClubs.clear();
        if (clubs != null) {
            mAdapter.mClubs.addAll(clubs);
        }
        mAdapter.notifyDataSetChanged();
    }

    private static class ClubAdapter extends RecyclerView.Adapter<ClubAdapter.Holder> {
        final List<ClubBaseInfo> mClubs = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.club_followed_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ClubBaseInfo info = mClubs.get(position);
            holder.name.setText(info.getName());
            // An empty string means no icon. Any failure while reading the JSON leaves it empty.
            String icon = "";
            try {
                JsonObject json = GsonUtil.getGson().toJsonTree(info).getAsJsonObject();
                // The icon key wins whenever it is present, even as JSON null, and imgUrl is read
                // only when icon is absent. For example, {imgUrl:"a.png"} yields "a.png", but
                // {icon:null, imgUrl:"a.png"} yields "". A non-primitive value makes getAsString
                // throw, and the catch swallows it.
                JsonElement element = json.has("icon") ? json.get("icon") : json.get("imgUrl");
                if (element != null && !element.isJsonNull()) {
                    icon = element.getAsString();
                }
            } catch (Exception ignored) {
            }
            if (!icon.isEmpty()) {
                Glide.with(holder.itemView.getContext()).load(VersionPhotoUrlBuilder.createVersionImageUrl(icon)).into(holder.icon);
            } else {
                // Loading null clears the icon a previous club left in this recycled row.
                Glide.with(holder.itemView.getContext()).load((String) null).into(holder.icon);
            }
            // The listener is replaced on every bind, so a recycled row opens the club it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClubIndexFrag2.startAct(v.getContext(), info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mClubs.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.club_item_icon);
                name = itemView.findViewById(R.id.club_item_name);
            }
        }
    }
}
