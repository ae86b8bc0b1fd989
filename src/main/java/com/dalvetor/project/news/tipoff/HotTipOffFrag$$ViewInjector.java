/*
 * Binds and unbinds the type chip container of HotTipOffFrag for ButterKnife: inject looks up the
 * required view with id type_container and casts it into mTypeContainer, and reset sets that field
 * back to null.
 */
package com.dalvetor.project.news.tipoff;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvetor.project.R;
import com.dalvetor.project.widget.AutoWrapLineLayout;

public class HotTipOffFrag$$ViewInjector<T extends HotTipOffFrag> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type_container, "field 'mTypeContainer'");
    target.mTypeContainer = (AutoWrapLineLayout) finder.castView(view, R.id.type_container, "field 'mTypeContainer'");
  }

  @Override public void reset(T target) {
    target.mTypeContainer = null;
  }
}
