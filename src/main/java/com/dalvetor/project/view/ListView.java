package com.dalvetor.project.view;

import java.util.List;

/**
 * A view showing a paged list: first load, refresh, load-more and their failures.
 */
public interface ListView<V, T> extends BaseView<T> {

    void refresh();

    void loadMoreData();

    /**
     * Result of a load-more (or a plain load); null data means the load failed.
     */
    void OnLoadData(List<V> data, boolean isLastPage);

    /**
     * Result of a refresh; null data means the refresh failed.
     */
    void OnRefresh(List<V> data, boolean isLastPage);

    void onCompleteLoad(boolean isLastPage);

    void onFirstLoadFail(boolean isNetError, String msg);

    void onLoadFail(int code, String msg);

    void checkNetError();

    void updateList(List<V> list);

    void insertedList(List<V> list);
}
