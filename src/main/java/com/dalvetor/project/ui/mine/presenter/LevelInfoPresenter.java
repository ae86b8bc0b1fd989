/*
 * Presenter for the level info screen that only registers its view with the base presenter. Its
 * init and loadData bodies are empty, so calling them has no effect.
 */
package com.dalvetor.project.ui.mine.presenter;

import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.ui.mine.LevelInfoContract;

public class LevelInfoPresenter extends FragmentPresenter implements LevelInfoContract.Presenter {

    LevelInfoContract.View mView;

    public LevelInfoPresenter(LevelInfoContract.View view) {
        mView = view;
        setBaseView(mView);
    }

    @Override
    public void init() {

    }

    @Override
    public void loadData() {

    }
}
