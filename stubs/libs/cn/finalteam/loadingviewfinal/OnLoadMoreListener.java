// Stand-in for loadingviewfinal (not served by any registry here): only what this app calls.
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener {
    void loadMore();
}
