/*
 * Pages through the hot tip-off list for the inherited type, keeping the page number here and the
 * rows in the inherited mList.
 */
package com.dalvetor.project.news.tipoff;

public class HotTipOffListPresenter extends TipOffListPresenter {

    private int page = 1;

    public HotTipOffListPresenter(TipOffList2View view, boolean recommendIsChecked) {
        super(view, recommendIsChecked);
    }

    @Override
    public void refresh() {
        page = 1;
        mModel.getHotTipOffList(type, page).subscribe(tipOffList -> {
            checkShowHeatPop(tipOffList);
            mList.clear();
            mList.addAll(tipOffList);
            // A page with fewer than 10 rows is treated as the last one. A page of exactly 10
            // leaves mEnd false, so one more request can follow, and it may come back empty.
            mEnd = tipOffList.size() < 10;
            mView.updateTipOffListUi(true, mEnd);
        }, throwable -> {
            throwable.printStackTrace();
            mView.updateTipOffListUi(false, mEnd);
            mView.onError(throwable.getMessage());
        });
    }

    @Override
    public void loadMore() {
        page++;
        mModel.getHotTipOffList(type, page).subscribe(tipOffList -> {
            mList.addAll(tipOffList);
            mEnd = tipOffList.size() < 10;
            mView.updateTipOffListUi(true, mEnd);
        }, throwable -> {
            throwable.printStackTrace();
            // Rolls back the increment so that a retry asks for the same page again: a failed page
            // 3 leaves page at 2, and the next loadMore requests 3.
            page--;
            mView.updateTipOffListUi(false, mEnd);
            mView.onError(throwable.getMessage());
        });

    }
}
