/*
 * Shows a horizontal, scrollable menu of link items in a popup placed above an anchor view;
 * tapping an item logs it, dismisses the popup and opens the item's app link. The constructor
 * first loads the menu from AssistInteractor through setData. Then init sizes the popup from the
 * item count and wires a RecyclerView to NavAdapter, whose NavHolder cells show each item's name
 * and icon. Once showAsDropDown has recorded the anchor, updateLines fills the title and list and
 * posts updatePop, which repositions the popup using its measured size.
 */
package com.dalvetor.project.index.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.FloatMenu;
import com.dalvetor.project.model.entity.FloatMenuItem;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuPopup extends PopupWindow {
    private View view;
    private Context mContext;
    /**
     * Menu returned by AssistInteractor; setData copies its list into mItems and updateLines reads
     * its name for the title.
     */
    FloatMenu floatMenu;

    public FloatMenuPopup(View contentView) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = contentView.getContext();
        // setData has to run before init, because init sizes the popup from mItems.size() and
        // would fail on a still-null list.
        setData();
        init(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Any key event reaching the content view dismisses the popup; only a back-key press also
        // logs the close event. Returning false leaves the event unconsumed.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_FLOAT_CLOSE, "首页浮窗关闭");
                    }
                }
                dismiss();
                return false;
            }
        });
        PopupWindowCompat.setOverlapAnchor(this,false);//设置anchor在popupwindow的底部
        setElevationCompat();//添加阴影
    }
    private void setElevationCompat() {
        // PopupWindow elevation exists only from API 21, so older versions get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(10.0f);
        }
    }
    private void init(View contentView) {
        mContext = contentView.getContext();
        view = LayoutInflater.from(mContext).inflate(R.layout.view_popup_float_menu, null);
        setContentView(view);
        //计算宽度
        int width = mItems.size()*DeviceUtil.dp2px(mContext,80);
        int height =  DeviceUtil.dp2px(mContext,125);

        width+=DeviceUtil.dp2px(mContext,18);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // A width that fits the screen is used as is; otherwise the width becomes the screen width
        // minus 80dp. Example, if dp2px gives 240 for 80 and 54 for 18: 3 items give 774 and fit a
        // 1080 screen; 5 items give 1254, so the width is 1080 - 240 = 840 and the row scrolls.
        setWidth(width<=screenWidth?width:screenWidth-DeviceUtil.dp2px(mContext,80));
        setHeight(height);
        mLinesView = view.findViewById(com.tvs.metoo.R.id.lines_grid);


        mLineAdapter = new NavAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mLinesView.setAdapter(mLineAdapter);
        mLinesView.setLayoutManager(layoutManager);
        mTitleText = view.findViewById(R.id.title);
        // The instanceof check also rejects null data. The popup is dismissed before gotoLink
        // runs, and the link opens with the content view's context.
        mLineAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (data != null && data instanceof FloatMenuItem) {
                    FloatMenuItem item = (FloatMenuItem) data;
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_FLOAT, item.getName());
                    dismiss();
                    InternalLinksTool.gotoLink(getContentView().getContext(), item.getAppLink());
                }
            }
        });
    }


    private View mAnchorView;

    @Override
    public void showAsDropDown(View anchorView) {
        super.showAsDropDown(anchorView);
        mAnchorView = anchorView;
    }

    private RecyclerView mLinesView;
    private NavAdapter mLineAdapter;
    private TextView mTitleText;
    private List<FloatMenuItem> mItems;

    /**
     * Replaces mItems with a fresh copy of the menu's list. The popup width and the adapter are
     * not refreshed here, so a later call only reaches the screen through updateLines.
     */
    public void setData() {
        mItems = new ArrayList<>();

        floatMenu = ModelFactory.getModel(AssistInteractor.class).getFloatMenu();

        mItems.addAll(floatMenu.getList());
    }

    public void updateLines() {
        mTitleText.setText(floatMenu.getName());
        // An empty list leaves the adapter's earlier data in place, while the title is still set
        // and the popup still repositioned.
        if (mItems.size() > 0) {
            mLineAdapter.setData(mItems);
            mLineAdapter.notifyDataSetChanged();
        }

        // Posting defers updatePop until queued layout work has run, so the measured size it reads
        // can reflect the new items.
        mLinesView.post(new Runnable() {
            @Override
            public void run() {
                updatePop();

            }
        });
    }

    public void updatePop() {
        if (mAnchorView == null) {
            return;
        }

        int[] location = new int[2];

        mAnchorView.getLocationInWindow(location);

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        // x puts the popup's right edge on the anchor's right edge, and y puts its bottom 20px
        // above the anchor's top. Example: anchor at (900, 1500), 100 wide, popup 774 by 375: x =
        // 900 - 774 + 100 = 226, y = 1500 - 375 - 20 = 1105.
        update(location[0] - width+mAnchorView.getWidth(), (location[1] - height)  - 20, width, height);
    }

    public static class NavHolder extends HomeHolder<FloatMenuItem> {
        private ImageView mImageView;
        private TextView mTextView;

        public NavHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.home_fragment_shake_item);
            mImageView = itemView.findViewById(R.id.home_header_nav_img);
        }

        @Override
        public void bind(FloatMenuItem data) {
            mTextView.setText(data.getName());
            GlideImageLoader.loadAvatarImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(data.getIcon()), mImageView);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    public static class NavAdapter extends BaseRecyclerViewAdapter<FloatMenuItem> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_nav_grid_view_item_layout, parent, false);
            // Each cell gets a fixed 80dp width, the same unit init multiplies by the item count
            // to size the popup.
            view.getLayoutParams().width = DeviceUtil.dp2px(view.getContext(), 80);
            return new NavHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            FloatMenuItem data = getItemData(position);
            if (holder instanceof NavHolder) {
                ((NavHolder) holder).bind(data);
            }

        }
    }
}
