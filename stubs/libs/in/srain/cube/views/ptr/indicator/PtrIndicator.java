// Stand-in for ultra-ptr with load-more (fork; not served by any registry here): only what this app calls.
package in.srain.cube.views.ptr.indicator;

/** Position state of a PtrFrameLayout pull: which end is pulled and how far. */
public class PtrIndicator {
    public static final int POS_START = 0;
    boolean mIsHeader = true;
    int mCurrentPos;
    int mLastPos;
    int mHeaderHeight;
    int mFooterHeight;
    int mOffsetToRefresh;
    boolean mIsUnderTouch;

    public boolean isHeader() {
        return mIsHeader;
    }

    public void setIsHeader(boolean isHeader) {
        mIsHeader = isHeader;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    public void setCurrentPos(int current) {
        mLastPos = mCurrentPos;
        mCurrentPos = current;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    /**
     * Only stores the height, so mOffsetToRefresh stays 0 until setOffsetToRefresh is called and
     * isOverOffsetToRefresh is then true even at rest; ultra-ptr instead recomputes the offset
     * here as header height times its refresh ratio (default 1.2).
     */
    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getFooterHeight() {
        return mFooterHeight;
    }

    public void setFooterHeight(int height) {
        mFooterHeight = height;
    }

    public int getOffsetToRefresh() {
        return mOffsetToRefresh;
    }

    public void setOffsetToRefresh(int offset) {
        mOffsetToRefresh = offset;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    public void setUnderTouch(boolean underTouch) {
        mIsUnderTouch = underTouch;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == POS_START;
    }

    public boolean hasLeftStartPosition() {
        return mCurrentPos > POS_START;
    }

    public boolean hasJustLeftStartPosition() {
        return mLastPos == POS_START && hasLeftStartPosition();
    }

    public boolean hasJustBackToStartPosition() {
        return mLastPos != POS_START && isInStartPosition();
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= mOffsetToRefresh;
    }

    public boolean crossRefreshLineFromTopToBottom() {
        return mLastPos < mOffsetToRefresh && mCurrentPos >= mOffsetToRefresh;
    }

    public float getCurrentPercent() {
        int h = mIsHeader ? mHeaderHeight : mFooterHeight;
        return h == 0 ? 0 : mCurrentPos * 1f / h;
    }
}
