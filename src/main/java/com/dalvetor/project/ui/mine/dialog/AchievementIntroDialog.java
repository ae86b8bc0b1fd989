/*
 * Displays the achievement introduction as a web page inside a cancelable dialog. The page path is
 * appended to the configured base server URL and loaded into a WebView with JavaScript enabled,
 * and the close button dismisses the dialog.
 */
package com.dalvetor.project.ui.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;

public class AchievementIntroDialog extends Dialog {
    public AchievementIntroDialog(Context context) {
        super(context, R.style.grade_dialog);
        setContentView(R.layout.dialog_achievement_intro);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.close).setOnClickListener((v) -> dismiss());

        WebView webView = findViewById(com.tvs.metoo.R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ServerUrlConfig.BASE_SERVER_URL + "/dalvetor/pages/honorrole.html");
    }
}
