/*
 * Backs isActive() in FragmentPresenter and ActivityPresenter. Null is inactive, a fragment or
 * activity is judged by its life-cycle state, and any other object counts as active.
 */
package com.dalvetor.project.presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Tells whether a presenter's view can still take results.
 */
final class PresenterViews {

    private PresenterViews() {
    }

    static boolean isViewActive(Object view) {
        if (view == null) {
            return false;
        }
        if (view instanceof Fragment) {
            Fragment fragment = (Fragment) view;
            return fragment.isAdded() && !fragment.isDetached();
        }
        if (view instanceof Activity) {
            Activity activity = (Activity) view;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Views that are neither a Fragment nor an Activity have no life cycle here to check.
        return true;
    }
}
