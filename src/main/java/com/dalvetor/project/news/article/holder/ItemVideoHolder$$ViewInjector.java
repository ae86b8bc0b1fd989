/*
 * Binds views from the item layout to the fields of an ItemVideoHolder. For each of the eight
 * fields, findRequiredView looks up the id and passes the field name for its error message.
 * castView then converts the view to the field's type, while the two plain View fields take the
 * view as it is. reset clears the same eight fields.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class ItemVideoHolder$$ViewInjector<T extends ItemVideoHolder> implements Injector<T> {
  /**
   * Lookups run in field order, and a missing id stops binding at that field.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.dalvetor.project.R.id.topic_icon, "field 'mTopicIcon'");
    target.mTopicIcon = finder.castView(view, com.dalvetor.project.R.id.topic_icon, "field 'mTopicIcon'");
    view = finder.findRequiredView(source, com.dalvetor.project.R.id.topic_name, "field 'mTopicName'");
    target.mTopicName = finder.castView(view, com.dalvetor.project.R.id.topic_name, "field 'mTopicName'");
    view = finder.findRequiredView(source, com.dalvetor.project.R.id.scan_count, "field 'mScanCount'");
    target.mScanCount = finder.castView(view, com.dalvetor.project.R.id.scan_count, "field 'mScanCount'");
    view = finder.findRequiredView(source, com.dalvetor.project.R.id.topic_info, "field 'mTopicInfoView'");
    target.mTopicInfoView = finder.castView(view, com.dalvetor.project.R.id.topic_info, "field 'mTopicInfoView'");
    view = finder.findRequiredView(source, com.dalvetor.project.R.id.bottom_layout, "field 'mBottomLayout'");
    // mBottomLayout and mCoverLayout are plain View fields, so no cast is needed.
    target.mBottomLayout = view;
    view = finder.findRequiredView(source, com.dalvetor.project.R.id.cover_layout, "field 'mCoverLayout'");
    target.mCoverLayout = view;
    view = finder.findRequiredView(source, com.dalvetor.project.R.id.comment_count, "field 'commentCountTextView'");
    target.commentCountTextView = finder.castView(view, com.dalvetor.project.R.id.comment_count, "field 'commentCountTextView'");
    view = finder.findRequiredView(source, com.dalvetor.project.R.id.likeButtonView, "field 'mLikeButtonView'");
    target.mLikeButtonView = finder.castView(view, com.dalvetor.project.R.id.likeButtonView, "field 'mLikeButtonView'");
  }

  /**
   * Nulls every bound field, so the holder no longer refers to the views after reset.
   */
  @Override public void reset(T target) {
    target.mTopicIcon = null;
    target.mTopicName = null;
    target.mScanCount = null;
    target.mTopicInfoView = null;
    target.mBottomLayout = null;
    target.mCoverLayout = null;
    target.commentCountTextView = null;
    target.mLikeButtonView = null;
  }
}
