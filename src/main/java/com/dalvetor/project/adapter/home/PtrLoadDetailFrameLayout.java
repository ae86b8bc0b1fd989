package com.dalvetor.project.adapter.home;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvetor.project.widget.PtrV2ClassFrameLayout;
import com.dalvetor.project.widget.V2ClassicHeaderChat;

/**
 * The pull frame around an article's web view: besides pull-to-refresh, pulling up past the end
 * of the page asks for the comments (see ArticleDetailUI's PtrDefaultHandler2).
 */
public class PtrLoadDetailFrameLayout extends PtrV2ClassFrameLayout {

    public PtrLoadDetailFrameLayout(Context context) {
        super(context);
        initFooter();
    }

    public PtrLoadDetailFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    private void initFooter() {
        V2ClassicHeaderChat footer = new V2ClassicHeaderChat(getContext(), null, "上拉查看评论", "正在打开评论...", "");
        setFooterView(footer);
        addPtrUIHandler(footer);
    }
}
