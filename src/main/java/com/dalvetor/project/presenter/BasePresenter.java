package com.dalvetor.project.presenter;

/**
 * Root of every presenter: the screen calls init() once it is ready, onResume()/onPause() with its
 * own life cycle and release() when it goes away.
 */
public interface BasePresenter {

    default void init() {
    }

    default void release() {
    }

    default void onResume() {
    }

    default void onPause() {
    }
}
