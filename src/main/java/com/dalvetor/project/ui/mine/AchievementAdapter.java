/*
 * Binds AchievementInfo items to rows that show the current master's avatar, an achievement image,
 * a title, a description and one button. The image and the button depend on whether an item has a
 * gain date. In master mode the button offers to use an earned achievement and marks the one that
 * matches the master's current achievement image; otherwise the button shows the gain date. Taps
 * on the image and on the button go to one OnAchievementClickListener, which receives the item at
 * the row's current position. Callers fill the list through getList and set master mode before
 * rows are bound.
 */
package com.dalvetor.project.ui.mine;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.AchievementInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.Holder> {
    /**
     * Backing list that getList returns as is, so edits made there show only after the caller
     * notifies the adapter.
     */
    private List<AchievementInfo> mList = new ArrayList<>();

    private OnAchievementClickListener mOnUseClickListener;
    /**
     * Formats gain dates as a four-digit year, a two-digit month and a two-digit day joined by
     * dots, using the Chinese locale.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * False until setMaster is called; onBindViewHolder uses it to choose between the use-button
     * mode and the gain-date mode.
     */
    private boolean isMaster;

    public AchievementAdapter() {
        mDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    }

    public void setOnUseClickListener(OnAchievementClickListener listener) {
        this.mOnUseClickListener = listener;
    }

    public void setMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AchievementInfo info = mList.get(position);
        MasterInfo masterInfo = MasterManager.getInteractor().getMasterInfo();
        // The avatar comes from the master's info, not from the item, so every row shows the same
        // picture.
        GlideImageLoader.loadAvatarImageWithFixedSize(holder.itemView.getContext(), masterInfo.getThumbialAvatar(), holder.avatar);

        String path;
        // A null gain date marks an item as not yet gained and selects the Ash image path; any
        // date selects the Bright path.
        if (info.getGainDate() == null) {
            path = info.getImgPathAsh();
        } else {
            path = info.getImgPathBright();
        }

        GlideImageLoader.loadUserAchievement(holder.itemView.getContext(), path, holder.achievement);
        holder.achievement.setOnClickListener(v -> {
            if (mOnUseClickListener != null) {
                // The position is read when the tap happens rather than captured at bind time, so
                // a row that has moved since binding still reports its current item.
                mOnUseClickListener.onAchievementClick(mList.get(holder.getAdapterPosition()));
            }
        });
        holder.title.setText(info.getName());
        holder.description.setText(info.getDescription());
        if (isMaster) {
            holder.useBtn.setEnabled(info.getGainDate() != null);
            if (info.getGainDate() == null) {
                holder.useBtn.setEnabled(false);
                holder.useBtn.setSelected(false);
                holder.useBtn.setText(R.string.my_grade_use);
            } else {
                holder.useBtn.setBackgroundResource(R.drawable.bg_grade_use);
                holder.useBtn.setTextColor(holder.useBtn.getContext().getResources().getColor(R.color.white));
                holder.useBtn.setEnabled(true);
                path = info.getImgPath();
                String path2 = MasterManager.getInteractor().getMasterInfo().getAchievementImgurl();
                // The achievement counts as in use when both paths are empty or null, or when they
                // are equal strings; e.g. both null gives "using", while "x" against null gives
                // "use".
                if ((TextUtils.isEmpty(path) && TextUtils.isEmpty(path2)) || (path != null && path.equals(path2))) {
                    holder.useBtn.setSelected(true);
                    holder.useBtn.setText(R.string.my_grade_using);
                } else {
                    holder.useBtn.setSelected(false);
                    holder.useBtn.setText(R.string.my_grade_use);
                }
            }
        } else {
            holder.useBtn.setBackgroundResource(R.drawable.bg_grade_gain_bg);
            holder.useBtn.setTextColor(Color.parseColor("#808080"));
            holder.useBtn.setEnabled(false);
            // Outside master mode the button is a disabled label that shows the gain date in
            // mDateFormat's pattern.
            holder.useBtn.setText(mDateFormat.format(info.getGainDate()));
        }
        // This listener is set in both modes, but a disabled button delivers no clicks, so
        // onUseClick fires only for an earned achievement in master mode.
        holder.useBtn.setOnClickListener(v -> {
            if (mOnUseClickListener != null) {
                mOnUseClickListener.onUseClick(mList.get(holder.getAdapterPosition()));
            }
        });
    }

    public List<AchievementInfo> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        ImageView avatar;
        ImageView achievement;
        TextView title;
        TextView description;
        TextView useBtn;

        public Holder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            achievement = itemView.findViewById(R.id.achievement);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            useBtn = itemView.findViewById(R.id.use_btn);
        }
    }

    /**
     * Receives taps from a row: onUseClick for the button and onAchievementClick for the
     * achievement image.
     */
    public interface OnAchievementClickListener {
        void onUseClick(AchievementInfo achievementInfo);

        void onAchievementClick(AchievementInfo achievementInfo);
    }
}
