/*
 * Shows a list of live lines, each by name, and marks the one whose id matches selectId with an
 * orange dot and a disabled row. setSelectId and setData both trigger a rebind. The position of
 * the selected row is recorded while rows are bound, so getSelectorIndex reflects only rows bound
 * so far.
 */
package com.dalvetor.project.activity.live;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.adapter.BaseListAdapter;
import com.dalvetor.project.model.entity.LiveLineBean;

import java.util.List;

public class LiveLinesAdapter extends BaseListAdapter<LiveLineBean> {

    private SpannableString mSelectRed;
    private String selectId;
    private int mSelectorIndex;

    public LiveLinesAdapter(Context context) {
        super(context);
        initRes(context);
    }

    public LiveLinesAdapter(Context context, List<LiveLineBean> datas) {
        super(context, datas);
        initRes(context);
    }

    private void initRes(Context context) {
        // One orange "●" character, built once and put before the selected line's name.
        mSelectRed = new SpannableString("●");
        mSelectRed.setSpan(new ForegroundColorSpan(Color.parseColor("#fa6f22")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    @Override
    public View newView(Context context, LiveLineBean info, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_live_line, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, LiveLineBean info, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Calls equals on the item's id, so every LiveLineBean id must be non-null.
        if (info.getId().equals(selectId)) {
            // Holds 0 until the selected row is bound, and keeps its old value if no row matches.
            mSelectorIndex = position;
            holder.lineName.setText(TextUtils.concat(mSelectRed, info.getName()));
            view.setEnabled(false);
        } else {
            holder.lineName.setText(info.getName());
            view.setEnabled(true);
        }
    }


    public void setData(List<LiveLineBean> data) {
        // Replaces the contents in place; data must be non-null, because addAll rejects null.
        if (null != items) {
            items.clear();
            items.addAll(data);
        }
        notifyDataSetChanged();
    }


    public int getSelectorIndex() {
        return mSelectorIndex;
    }

    /**
     * Changing the selection rebinds every visible row, so the dot and disabled state move to the
     * new line.
     */
    public void setSelectId(String selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    public String getSelectId() {
        return selectId;
    }


    static class ViewHolder {
        TextView lineName;

        public ViewHolder(View itemView) {
            lineName = itemView.findViewById(R.id.line_name);
        }
    }
}
