/*
 * Screen callbacks used by the detail presenter for updates and report results.
 */
package com.dalvetor.project.news.tipoff;

public interface TipOffDetailView {
    void onReportSuccess(int code);
    void goLogin();
    void onReportFail(int code, String error);
    void updateDetailUI();
}
