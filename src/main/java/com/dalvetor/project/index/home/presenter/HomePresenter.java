/*
 * Loads the top toolbar items from the AssistInteractor got through ModelFactory and passes them
 * to the bound view. A null result becomes an empty list.
 */
package com.dalvetor.project.index.home.presenter;

import com.dalvetor.project.index.home.HomeContract;
import com.dalvetor.project.model.entity.TopToolbarItem;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page tabs: the top toolbar items from the loaded config.
 */
public class HomePresenter extends FragmentPresenter implements HomeContract.Presenter {

    protected final HomeContract.View mView;

    public HomePresenter(HomeContract.View view) {
        mView = view;
        setBaseView(view);
        view.setPresenter(this);
    }

    @Override
    public void loadLocalToolbar() {
        List<TopToolbarItem> items = ModelFactory.getModel(AssistInteractor.class).getTopToolbars();
        if (isActive()) {
            // The view therefore always gets a non-null list, and only while it is active.
            mView.onLoadToolbar(items == null ? new ArrayList<TopToolbarItem>() : items);
        }
    }
}
