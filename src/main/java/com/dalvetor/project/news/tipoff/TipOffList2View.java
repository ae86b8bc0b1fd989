/*
 * Callbacks a tip-off list screen implements to receive load results and errors.
 */
package com.dalvetor.project.news.tipoff;

public interface TipOffList2View {
    void updateTipOffListUi(boolean isSuccess,boolean isLastPage);
    void onError(String errorMsg);
}
