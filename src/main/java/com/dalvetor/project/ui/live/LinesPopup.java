/*
 * Shows live lines as a four-column grid in a full-width popup that runs from the top of a given
 * view to the bottom of the screen. setData only copies the lines into the popup's own list and
 * stores the selected index; the grid is filled when showAsDropDown is called. A tap is passed to
 * the caller's listener first, then the tapped line is marked selected by its id.
 */
package com.dalvetor.project.ui.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.LiveLineBean;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class LinesPopup extends PopupWindow {

    private View view;

    private Context mContext;

    private RecyclerView mLinesView;

    private LiveLinesAdapter mLineAdapter;

    private ImageView mCloseBtn;

    private List<LiveLineBean> mItems;

    private int mSelectIndex;

    private BaseRecyclerViewAdapter.OnItemClickListener mItemClickListener;

    public LinesPopup(View contentView) {
        mContext = contentView.getContext();
        mItems = new ArrayList<>();
        view = LayoutInflater.from(mContext).inflate(R.layout.view_popup_lines,null);
        mLinesView = view.findViewById(com.tvs.metoo.R.id.lines_grid);

        mLineAdapter = new LiveLinesAdapter(1);

        GridLayoutManager manager = new GridLayoutManager(mContext,4);

        mLinesView.setAdapter(mLineAdapter);
        mLinesView.setLayoutManager(manager);

        mCloseBtn = view.findViewById(com.tvs.metoo.R.id.line_expand_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mLineAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The caller's listener runs before the selection mark moves, so it sees the
                // previous selection still set on the adapter.
                if(mItemClickListener !=null){
                    mItemClickListener.onItemClick(position,data);
                }
                if(data!=null && data instanceof LiveLineBean){
                    mLineAdapter.setSelectId(((LiveLineBean) data).getId());
                }
            }
        });

        setContentView(view);

        // The height is the screen height minus the view's top on screen. For example, a 1920 px
        // screen with the view at y 400 gives a 1520 px popup.
        int[] loc = new int[2];
        contentView.getLocationOnScreen(loc);
        setHeight(DeviceUtil.getScreenHeight(mContext) - loc[1]);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.style_dialog_aniamtion);

    }

    void setCompatOverlapAnchor(boolean allowOverlap){
        setOverlapAnchor(allowOverlap);
    }


    //线路
    public void setData(int selectIndex,List<LiveLineBean> data){
        // Nothing is redrawn here. When data is non-empty, selectIndex must be a valid index into
        // it, because updateLines reads that entry.
        mSelectIndex = selectIndex;
        mItems.clear();
        mItems.addAll(data);

    }

    @Override
    public void showAsDropDown(View anchor) {
        // A y offset of minus the anchor's height lines the popup's top up with the anchor's top,
        // so it covers the anchor.
        super.showAsDropDown(anchor,0,-anchor.getHeight());
        updateLines();
    }

    private void updateLines(){
        // With no lines, the grid keeps whatever it showed before.
        if(mItems.size()>0){
            mLineAdapter.setData(mItems);
            mLineAdapter.notifyDataSetChanged();
            mLineAdapter.setSelectId(mItems.get(mSelectIndex).getId());
        }
    }


    public void setItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }
}
