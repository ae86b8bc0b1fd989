package com.dalvetor.project.index.home.presenter;

import com.dalvetor.project.index.home.HomeContract;

/**
 * The live-only home page: the same top toolbar as the home page.
 */
public class HomeLivePresenter extends HomePresenter {

    public HomeLivePresenter(HomeContract.View view) {
        super(view);
    }
}
