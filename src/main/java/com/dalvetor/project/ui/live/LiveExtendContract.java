package com.dalvetor.project.ui.live;

/**
 * The extension tabs of a live room (articles, goods, past lives, prizes).
 */
public interface LiveExtendContract {

    interface ArticleView {
    }

    interface GoodsView {
    }

    interface LiveHistoryView {
    }

    interface PrizesView {
    }
}
