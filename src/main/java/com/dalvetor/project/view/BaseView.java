package com.dalvetor.project.view;

/**
 * Root of every MVP view: the presenter is handed over through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
