/*
 * Presenter for a paged list of concern articles in one channel. refresh requests page 1 with
 * timestamp 0 and replaces the list, while loadMore sends the current page and the publish time of
 * the last article and appends. After each change updateShowDateMark recomputes the date-header
 * flag on the whole list. Callbacks are dropped when isActive() is false.
 */
package com.dalvetor.project.presenter;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.callback.ArticleCallback;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.ConcernInfo;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.presenter.article.ConcernList2Presenter;
import com.dalvetor.project.view.article.ConcernList2View;

import java.util.ArrayList;
import java.util.List;

public class ConcernList2Prst  extends FragmentPresenter implements ConcernList2Presenter  {
  private ConcernList2View mConcernView;
  private ArticleModel mModel;
  /**
   * refresh sets it to 1, and loadMore sends it and then increments it only after a reply that
   * carries a list.
   */
  private int mPage;
  private List<ArticleInfo> mList = new ArrayList();
  /**
   * Cleared only by a failing refresh, so the first refresh failure goes to onFirstLoadFail and
   * later ones to OnRefresh(null, false) plus onLoadFail.
   */
  private boolean mFirst = true;
  private String channelId;
  /**
   * Kept between calls; when the list is empty loadMore reuses the previous value, which starts at
   * 0.
   */
  private long mTimestamp;

  public ConcernList2Prst(ConcernList2View view, String channelId) {
    mConcernView = view;
    mConcernView.setPresenter(this);
    mModel = ModelFactory.getModel(ArticleModel.class);
    setBaseView(view);
    // A null channel id is sent as an empty string.
    this.channelId = channelId == null ? "" : channelId;
  }


  @Override
  public void init() {
  }

  @Override
  public void refresh() {
    mModel.getConcernList(channelId, 1, 0, new ArticleCallback.SimpleCallback() {
      @Override
      public void onGetConcernList(ConcernInfo info, String msg) {
        if (isActive()) {
          boolean noData = false;
          // With a null article list the current list is kept, noData stays false and the page
          // still resets to 1.
          if (info.getArticleInfos() != null) {
            noData = info.getArticleInfos().size() == 0;
            mList.clear();
            mList.addAll(info.getArticleInfos());
            updateShowDateMark();
          }
          mPage = 1;
          mConcernView.OnRefresh(mList, noData);
        }
      }

      @Override
      public void onGetConcernListFail(int code, String msg) {
        if (isActive()) {
          if (mFirst) {
            mFirst = false;
            mConcernView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
          } else {
            mConcernView.OnRefresh(null, false);
            mConcernView.onLoadFail(code, msg);
          }
        }
      }
    });
  }

  @Override
  public void loadMore() {
      if(!mList.isEmpty()){
          mTimestamp = mList.get(mList.size()-1).getPublishTime();
      }
    mModel.getConcernList(channelId, mPage, mTimestamp, new ArticleCallback.SimpleCallback() {
      @Override
      public void onGetConcernList(ConcernInfo info, String msg) {
        if (isActive()) {
          boolean noData = false;
          if (info.getArticleInfos() != null) {
            noData = info.getArticleInfos().size() == 0;
            mList.addAll(info.getArticleInfos());
            updateShowDateMark();
            mConcernView.OnLoadData(mList, noData);
            mPage++;
          } else {
            mConcernView.OnLoadData(null, false);
          }

        }
      }

      @Override
      public void onGetConcernListFail(int code, String msg) {
        if (isActive()) {
          mConcernView.OnLoadData(null, false);
          mConcernView.onLoadFail(code, msg);
        }
      }
    });
  }


  /**
   * preTime starts at 0 and moves only when a new day begins, so each article is compared with the
   * first article of its run; for articles on days A, A, B the flags become true, false, true.
   */
  public void updateShowDateMark() {
    long preTime = 0;
    for (int index = 0; index < mList.size(); index++) {
      ArticleInfo info = mList.get(index);
      if (!DateUtil.isSameDay(preTime, info.getPublishTime())) {
        info.setShowDate(true);
        preTime = info.getPublishTime();
      } else {
        info.setShowDate(false);
      }
    }

  }
}
