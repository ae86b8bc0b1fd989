package com.dalvetor.project.news.article.holder;

/**
 * Rows that run something while on screen (banner auto-scroll, players): onActivate() when the
 * row becomes active, disActivate() when it leaves or the page pauses.
 */
public interface HolderActivated {

    void onActivate();

    void disActivate();
}
