/*
 * A RecyclerView adapter for past TV interaction topics. Each row shows the start time as
 * yyyy.MM.dd and the title. The row equal to the interaction the LiveModel reports as current is
 * drawn selected, with its red marker shown. A tap hands the row's InteractionInfo to the optional
 * OnTopicChangedListener, which owns the reaction to a change of topic.
 */
package com.dalvetor.project.news.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HistoryTopicAdapter extends BaseRecyclerViewAdapter<InteractionInfo> {
    /**
     * This may stay null; a click then does nothing.
     */
    private OnTopicChangedListener mOnTopicChangedListener;

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_topic, parent, false));
    }

    public void setOnTopicChangedListener(OnTopicChangedListener listener) {
        mOnTopicChangedListener = listener;
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        InteractionInfo item = getItemData(position);
        // Holders of any other type are left unbound.
        if (holder instanceof ViewHolder) ((ViewHolder) holder).update(item);
    }

    public interface OnTopicChangedListener {
        void onTopicChanged(InteractionInfo info);
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView date;
        TextView title;
        View redDraw;
        /**
         * Each holder gets its own LiveModel and SimpleDateFormat, so no formatter is shared
         * between rows.
         */
        LiveModel manager = LiveManager.createLiveModel();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            redDraw = itemView.findViewById(R.id.red_draw);
        }

        @Override
        protected View getView() {
            return itemView;
        }

        public void update(InteractionInfo info) {
            // The click listener is set again on every bind, so a recycled holder reports the item
            // it currently shows rather than the one it first held.
            itemView.setOnClickListener(v -> {
                if (mOnTopicChangedListener != null) mOnTopicChangedListener.onTopicChanged(info);
            });
            InteractionInfo currentTvInteractionLocal = manager.getCurrentTvInteractionLocal();
            date.setText(dateFormat.format(info.getStartTime()));
            title.setText(info.getTitle());
            // Selection depends on InteractionInfo.equals; if the current local interaction is
            // null, no row is selected.
            boolean selected = info.equals(currentTvInteractionLocal);
            date.setSelected(selected);
            title.setSelected(selected);
            // The marker uses GONE rather than INVISIBLE, so an unselected row takes no space for
            // it.
            redDraw.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
