/*
 * Binds the view fields of a ShakeFragment (or a subclass) to views in its inflated layout by id,
 * and clears them again. ShakeFragment calls inject through ButterKnife.inject in initViews and
 * reset through ButterKnife.reset in onDestroyView, so the fields are non-null only between those
 * two calls.
 */
package com.dalvetor.project.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvetor.project.R;
import com.dalvetor.project.widget.V2LoadingView;

public class ShakeFragment$$ViewInjector<T extends ShakeFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up with findRequiredView, which fails with the given description, such as
   * "field 'mBg'", when the id is missing from the layout. castView then casts it to the field's
   * declared type, so a layout view of another type also fails here rather than later.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bg, "field 'mBg'");
    target.mBg = finder.castView(view, R.id.bg, "field 'mBg'");
    view = finder.findRequiredView(source, R.id.image_shake_circle, "field 'mImageShakeCircle'");
    target.mImageShakeCircle = finder.castView(view, R.id.image_shake_circle, "field 'mImageShakeCircle'");
    view = finder.findRequiredView(source, R.id.hand_image, "field 'mHandImage'");
    target.mHandImage = finder.castView(view, R.id.hand_image, "field 'mHandImage'");
    view = finder.findRequiredView(source, R.id.over_image, "field 'mOverImage'");
    target.mOverImage = finder.castView(view, R.id.over_image, "field 'mOverImage'");
    view = finder.findRequiredView(source, R.id.ad_image, "field 'mAdImage'");
    target.mAdImage = finder.castView(view, R.id.ad_image, "field 'mAdImage'");
    // Some ids come from a different R class than the rest; each must still be present in the
    // layout being bound.
    view = finder.findRequiredView(source, com.tvs.metoo.R.id.close_btn, "field 'mCloseBtn'");
    target.mCloseBtn = finder.castView(view, com.tvs.metoo.R.id.close_btn, "field 'mCloseBtn'");
    view = finder.findRequiredView(source, R.id.ad_container, "field 'mAdContainer'");
    target.mAdContainer = finder.castView(view, R.id.ad_container, "field 'mAdContainer'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
    view = finder.findRequiredView(source, com.tvs.metoo.R.id.coin_text, "field 'mCoinText'");
    target.mCoinText = finder.castView(view, com.tvs.metoo.R.id.coin_text, "field 'mCoinText'");
    view = finder.findRequiredView(source, R.id.coin_layout, "field 'mCoinLayout'");
    target.mCoinLayout = finder.castView(view, R.id.coin_layout, "field 'mCoinLayout'");
    view = finder.findRequiredView(source, com.tvs.metoo.R.id.LoadingView, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, com.tvs.metoo.R.id.LoadingView, "field 'mLoadingView'");
  }

  /**
   * Nulls all eleven fields that inject set, so the fragment stops holding views of a destroyed
   * layout.
   */
  @Override public void reset(T target) {
    target.mBg = null;
    target.mImageShakeCircle = null;
    target.mHandImage = null;
    target.mOverImage = null;
    target.mAdImage = null;
    target.mCloseBtn = null;
    target.mAdContainer = null;
    target.mDescription = null;
    target.mCoinText = null;
    target.mCoinLayout = null;
    target.mLoadingView = null;
  }
}
