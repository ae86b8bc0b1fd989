/*
 * Loads the winner list for one article id through ArticleModel and hands it, with its group name,
 * to the NewsWinnersContract view while the presenter is active.
 */
package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.entity.WinnerInfo;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.news.article.NewsWinnersContract;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.List;

public class NewsWinnersPresenter extends FragmentPresenter implements NewsWinnersContract.Presenter {
    private NewsWinnersContract.View mView;

    /**
     * The article id passed to getArticleWinnerList on each load.
     */
    private String id;


    /**
     * Instantiates a new News winners presenter.
     *
     * @param view the view
     */
    public NewsWinnersPresenter(NewsWinnersContract.View view, String id) {
        this.mView = view;
        this.id = id;
        setMvpView(mView);
        mView.setPresenter(this);
    }


    @Override
    public void init() {

    }

    @Override
    public void loadWinners() {
        ModelFactory.getModel(ArticleModel.class)
                .getArticleWinnerList(id, new ArticleModel.WinnerCallback() {
                    @Override
                    public void onGetWinners(List<WinnerInfo> winners, String groupName) {
                        // A null group name drops the result, and onGetWinnersFail is empty, so in
                        // both cases the view gets nothing.
                        if (isActive() && groupName != null) {
                            mView.onLoadWinners(groupName, winners);
                        }
                    }

                    @Override
                    public void onGetWinnersFail(int code, String message) {

                    }
                });
    }
}
