// Stand-in for ultra-ptr with load-more (fork; not served by any registry here): only what this app calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/** Plain header/footer: a small spinner and a status text, built in code. */
public class PtrClassicDefaultHeader extends LinearLayout implements PtrUIHandler {
    private final boolean mFooter;
    private final ProgressBar mProgress;
    private final TextView mTitle;

    public PtrClassicDefaultHeader(Context context) {
        this(context, null);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    PtrClassicDefaultHeader(Context context, AttributeSet attrs, boolean footer) {
        super(context, attrs);
        mFooter = footer;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.GRAY);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitle.setPadding(pad / 2, 0, 0, 0);
        addView(mTitle);
        mTitle.setText(pullText());
    }

    private String pullText() {
        // The labels are fixed Chinese strings here; the library's classic header reads them from
        // string resources and also shows an arrow and the last update time.
        return mFooter ? "上拉加载更多" : "下拉刷新";
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgress.setVisibility(GONE);
        mTitle.setText(pullText());
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgress.setVisibility(GONE);
        mTitle.setText(pullText());
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgress.setVisibility(VISIBLE);
        mTitle.setText(mFooter ? "正在加载..." : "正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
        mProgress.setVisibility(GONE);
        mTitle.setText(mFooter ? "加载完成" : "刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || indicator.isHeader() == mFooter) {
            return;
        }
        boolean over = indicator.getCurrentPosY() >= indicator.getOffsetToRefresh();
        mTitle.setText(over ? (mFooter ? "释放加载" : "释放刷新") : pullText());
    }
}
