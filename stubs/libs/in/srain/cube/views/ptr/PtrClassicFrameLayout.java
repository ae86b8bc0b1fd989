// Stand-in for ultra-ptr with load-more (fork; not served by any registry here): only what this app calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/** PtrFrameLayout with a ready-made text header and footer. */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPtrClassicHeader = new PtrClassicDefaultHeader(context);
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(context);
        setFooterView(mPtrClassicFooter);
        addPtrUIHandler(mPtrClassicFooter);
    }

    public PtrClassicDefaultHeader getHeader() {
        return mPtrClassicHeader;
    }

    public PtrClassicDefaultFooter getFooter() {
        return mPtrClassicFooter;
    }

    public void setLastUpdateTimeKey(String key) {
        // no update time is shown
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // no update time is shown
    }
}
