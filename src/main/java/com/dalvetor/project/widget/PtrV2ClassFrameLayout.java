package com.dalvetor.project.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The app's pull-to-refresh frame: an ultra-ptr PtrFrameLayout with the app's classic header
 * ("下拉刷新" / "正在刷新..." / "刷新完成") already installed.
 */
public class PtrV2ClassFrameLayout extends PtrFrameLayout {

    private V2ClassicHeaderChat mHeader;

    public PtrV2ClassFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrV2ClassFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        mHeader = new RefreshHeader(getContext());
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
    }

    public V2ClassicHeaderChat getHeader() {
        return mHeader;
    }

    /** The header wording for a refresh. */
    static class RefreshHeader extends V2ClassicHeaderChat {
        RefreshHeader(Context context) {
            super(context, null, "下拉刷新", "正在刷新...", "刷新完成");
        }
    }
}
