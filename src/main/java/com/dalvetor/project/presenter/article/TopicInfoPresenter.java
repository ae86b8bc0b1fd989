/*
 * Builds the row list for a topic screen and a topic-list screen and pushes it to the view through
 * the contract's OnRefresh and OnLoadData calls. All loaders share mList, page and classId, so
 * each refresh entry point first resets page to 1 and usually clears mList before any request goes
 * out. Two callback chains fix the row order: loadTopicData runs banner, then class list, then
 * topics of one class, and a failed loadTopicInfo runs article groups, then the V2 article list.
 * Rows are TopicViewObj objects tagged with an int, and later steps find earlier rows by that tag.
 * Most callbacks check isActive before touching the view.
 */
package com.dalvetor.project.presenter.article;

import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.SpecialGroup;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicInfoDetail;
import com.dalvetor.project.model.entity.TopicViewObj;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.news.article.TopicInfoContract;
import com.dalvetor.project.news.article.view.TopicInfoFrag;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.ui.share.ShareContract;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInfoPresenter extends FragmentPresenter implements TopicInfoContract.Presenter {
    /**
     * Obtained from ModelFactory in the constructor; every request in this presenter goes through
     * it.
     */
    ArticleModel mModel;
    private String mTopicId;
    private TopicInfoContract.View mView;
    /**
     * Handed to the view as the same instance on each refresh, so every later add or clear changes
     * what the view holds.
     */
    List<TopicViewObj> mList = new ArrayList<>();
    /**
     * Next page to request; refresh entry points set it to 1 and successful replies advance it,
     * each loader by its own rule.
     */
    private int page = 1;
    /**
     * Stays empty until getTopicListClass picks a default or toggleTopicClass sets one, and
     * survives loadTopicData reloads.
     */
    private String classId = "";
    /**
     * The view gets its presenter reference before the model is fetched, so no view call here may
     * need mModel.
     */
    public TopicInfoPresenter(TopicInfoContract.View view, String ptopicId) {
        mView = view;
        view.setPresenter(this);
        setMvpView(view);
        mTopicId = ptopicId;
        mModel = ModelFactory.getModel(ArticleModel.class);

    }

    @Override
    public void init() {

    }

    @Override
    public void setTopicInfo(TopicInfo info) {
        // A null argument falls back to the cached topic for mTopicId, which can itself be null
        // and is passed on as is.
        if (info == null) {
            info = mModel.getCacheTopic(mTopicId);
        }
        if (isActive())
            mView.loadTopicInfo(info, true);
    }

    @Override
    public ShareInfo getShareInfo() {
        ShareInfo shareInfo = null;
        TopicInfo topic = mModel.getCacheTopic(mTopicId);
        if (topic != null) {
            shareInfo = new ShareInfo();
            shareInfo.setTitle(topic.getName());
            shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
            shareInfo.setDescription(topic.getDescription());
            shareInfo.setHref(ShareUtils.getTopicDetailUrl(topic.getId()));
            shareInfo.setSrcName(topic.getName());
            shareInfo.setSrcType(ShareContract.SHARE_TYPE.TOPIC_DETAIL);
        }
        return shareInfo;
    }

    @Override
    public void loadTopicInfo() {
        // The success branch only signals the view when a detail arrived, and the article callback
        // is never used here.
        page = 1;
        mModel.getTopicIndexData(mTopicId, new ArticleModel.TopicDataCallback() {
            @Override
            public void onGetTopicData(TopicInfoDetail topicInfoDetail, String tips) {
                if (topicInfoDetail != null) mView.onLoadTopicInfoOther();
            }

            @Override
            public void onGetTopicDataFail(int errorCode, String tips) {
                // A failed info request still starts the group and article chain, so the list
                // fills even without topic details.
                loadTopicArticleGroups();
                if (isActive()) mView.loadTopicInfoFail(errorCode, tips);
            }

            @Override
            public void onGetTopicArticle(List<SubjectArticle> topicArticleGroup, String tips) {

            }
        });
    }

    @Override
    public void loadTopicArticle() {
        // Uses the current page, and on success the list is replaced rather than appended.
        mModel.getTopicArticles(mTopicId, page, new ArticleModel.TopicDataCallback() {
            @Override
            public void onGetTopicData(TopicInfoDetail topicInfoDetail, String tips) {

            }

            @Override
            public void onGetTopicDataFail(int errorCode, String tips) {
                // Failure hands the view a null list with the end flag set.
                if (isActive()) mView.OnLoadData(null, true);
            }

            @Override
            public void onGetTopicArticle(List<SubjectArticle> topicArticleGroup, String tips) {
                if (topicArticleGroup != null) {
                    List<TopicViewObj> news = new ArrayList<>();
                    for (SubjectArticle articleInfo : topicArticleGroup) {
                        news.add(new TopicViewObj(0, articleInfo));
                    }
                    // A first page starts the list over, as the refresh entry points do.
                    page = 1;
                    mList.clear();
                    mList.addAll(news);
                    if (isActive()) mView.OnRefresh(mList, true);
                }
            }
        });
    }

    @Override
    public void loadTopicArticleV2OnRefresh(String time, String type) {
        // Clearing here makes the append in loadTopicArticleV2 start from an empty list.
        page = 1;
        mList.clear();
        loadTopicArticleV2(time, type);
    }

    @Override
    public void loadTopicArticleV2(String time, final String type) {
        // Type "1" parses articles as rows tagged 0, type "2" parses live items as rows tagged 7,
        // and any other type adds no rows but still follows the paging rule.
        mModel.getTopicArticlesV2(mTopicId, time, type, page, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObj, Object... extra) {
                List<TopicViewObj> news = new ArrayList<>();
                JSONArray array = jsonObj.optJSONArray("array");
                if (array == null) {
                    array = new JSONArray();
                }
                // The heading row appears only on the first page, in a TopicInfoFrag, for
                // articles, with a non-empty reply; five articles on page 1 give six new rows.
                if (page == 1 && mView instanceof TopicInfoFrag && "1".equals(type) && array
                        .length() > 0) {
                    TopicArticleGroup group = new TopicArticleGroup();
                    group.setName("最新文章");
                    news.add(new TopicViewObj(9, group));
                }
                if ("1".equals(type)) {
                    Type listType = new TypeToken<List<SubjectArticle>>() {
                    }.getType();
                    List<SubjectArticle> list = GsonUtil.getGson().fromJson(array.toString(),
                            listType);
                    if (list != null && list.size() > 0) {
                        for (SubjectArticle articleInfo : list) {
                            news.add(new TopicViewObj(0, articleInfo));
                        }
                    }
                } else if ("2".equals(type)) {
                    Type listType = new TypeToken<List<LiveInfoBean>>() {
                    }.getType();
                    List<LiveInfoBean> list = GsonUtil.getGson().fromJson(array.toString(), listType);
                    if (list != null && list.size() > 0) {
                        for (LiveInfoBean articleInfo : list) {
                            news.add(new TopicViewObj(7, articleInfo));
                        }
                    }
                }
                // An empty reply leaves page unchanged, so the next call asks for the same page
                // again.
                if (array != null && array.length() > 0) {
                    page++;
                }
                if (news.size() > 0) {
                    mList.addAll(news);
                }
                if (isActive()) mView.OnRefresh(mList, true);
            }

            @Override
            public void onError(int code, String msg, Object... extra) {
                // On error the view gets the list unchanged.
                if (isActive()) mView.OnLoadData(mList, true);
            }
        });
    }

    @Override
    public void loadTopicData() {
        // Starts the banner, classes, topics chain, which adds rows tagged 3, 10 and 11 in that
        // order.
        mList.clear();
        page = 1;
        getTopicListBanner();
    }

    private void getTopicListBanner() {
        mModel.getTopicListBanner(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObj, Object... extra) {
                JSONArray array = jsonObj.optJSONArray("array");
                if (array == null) {
                    array = new JSONArray();
                }
                List<SliderViewObj> news = GsonUtil.getGson().fromJson(array.toString(), new
                        TypeToken<List<SliderViewObj>>() {
                        }.getType());
                IndexItem item = new IndexItem();
                item.setList(news);
                // The banner row is added even when the reply holds no slides.
                TopicViewObj articleInfo = new TopicViewObj(3, item);
                mList.add(articleInfo);
                getTopicListClass();
            }

            @Override
            public void onError(int code, String msg, Object... extra) {
                // A failed banner skips its row but the chain goes on.
                getTopicListClass();
            }
        });
    }

    private void getTopicListClass() {
        mModel.getTopicListClass(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObj, Object... extra) {
                JSONArray array = jsonObj.optJSONArray("array");
                // The class row is added even when the reply has no array, with null as its data.
                TopicViewObj articleInfo = new TopicViewObj(10, array);
                mList.add(articleInfo);
                // Default to the first class when none was chosen yet
                JSONObject firstClass = array != null ? array.optJSONObject(0) : null;
                // A class chosen earlier wins; otherwise the first class's id is used, so a first
                // object with id "7" sets classId to "7", and a missing array leaves it empty.
                classId = classId.length() > 0 ? classId : (firstClass != null ? firstClass
                        .optString("id", "") : "");
                getTopicListOfClassId();
            }

            @Override
            public void onError(int code, String msg, Object... extra) {
                // The view sees the rows so far before the topic request runs.
                mView.OnRefresh(mList, true);
                getTopicListOfClassId();
            }
        });
    }

    private void getTopicListOfClassId() {
        // Requests the topics of classId at the current page, so it needs classId set first.
        mModel.getTopicListOfClassId(classId, page, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObj, Object... extra) {
                JSONArray array = jsonObj.optJSONArray("array");
                if (array == null) {
                    array = new JSONArray();
                }
                // Page advances only when the callback is passed extra arguments, whatever the
                // array length.
                if (extra.length > 0) page++;
                // Append to the existing topic list item, or add a new one
                if (mList.size() > 0 && mList.get(mList.size() - 1).getType() == 11) {
                    for (int i = 0; i < array.length(); i++) {
                        ((JSONArray) mList.get(mList.size() - 1).getData()).put(array.optJSONObject
                                (i));
                    }
                } else {
                    TopicViewObj articleInfo = new TopicViewObj(11,
                            array);
                    mList.add(articleInfo);
                }
                mView.OnRefresh(mList, true);
            }

            @Override
            public void onError(int code, String msg, Object... extra) {
                // Failure refreshes the view with the current rows before reporting the error
                // code.
                mView.OnRefresh(mList, true);
                mView.loadTopicInfoFail(code, msg);
            }
        });
    }

    @Override
    public void toggleTopicClass(String classId) {
        // Emptying the trailing tag-11 row lets the next reply fill it through the append branch,
        // replacing the old class's topics while banner and class rows stay.
        page = 1;
        if (mList.size() > 0 && mList.get(mList.size() - 1).getType() == 11) {
            mList.get(mList.size() - 1).setData(new JSONArray());
        }
        this.classId = classId;
        getTopicListOfClassId();
    }

    @Override
    public void loadMoreTopicOfClass() {
        getTopicListOfClassId();
    }

    @Override
    public void loadTopicArticleMore() {
        // Asks for page + 1 and then increments page, so repeated calls walk forward from the page
        // of the last reply.
        mModel.getTopicArticles(mTopicId, page + 1, new ArticleModel.TopicDataCallback() {
            @Override
            public void onGetTopicData(TopicInfoDetail topicInfoDetail, String tips) {

            }

            @Override
            public void onGetTopicDataFail(int errorCode, String tips) {
                if (isActive()) mView.OnLoadData(null, true);
            }

            @Override
            public void onGetTopicArticle(List<SubjectArticle> topicArticleGroup, String tips) {
                // A null reply keeps isEnd false and still notifies the view.
                boolean isEnd = false;
                if (topicArticleGroup != null) {
                    List<TopicViewObj> news = new ArrayList<>();
                    for (SubjectArticle articleInfo : topicArticleGroup) {
                        news.add(new TopicViewObj(0, articleInfo));
                    }
                    page++;
                    isEnd = news.size() < 10;
                    if (mList != null) {
                        // isEnd ends true only when a non-null reply held no articles; a null reply
                        // leaves it false.
                        isEnd = news.size() == 0;
                        mList.addAll(news);
                    }
                }
                if (isActive()) mView.OnLoadData(mList, isEnd);
            }
        });
    }

    @Override
    public void loadTopicArticleGroups() {
        // A non-empty group list adds one row tagged 8, then the article chain continues with an
        // empty time and type "1" at the current page.
        mModel.loadTopicArticleGroupsV2(mTopicId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObj, Object... extra) {
                Type type = new TypeToken<List<SpecialGroup>>() {
                }.getType();
                JSONArray array = jsonObj.optJSONArray("array");
                List<SpecialGroup> list = GsonUtil.getGson().fromJson(
                        (array != null ? array : new JSONArray()).toString(), type);
                if (list != null && list.size() > 0) {
                    TopicViewObj articleInfo = new TopicViewObj(8,
                            list);
                    mList.add(articleInfo);
                }
                loadTopicArticleV2("", "1");
            }

            @Override
            public void onError(int code, String msg, Object... extra) {
                // On error the articles are still requested, and the view also gets a null list
                // with the end flag set.
                loadTopicArticleV2("", "1");
                if (isActive()) mView.OnLoadData(null, true);
            }
        });
    }

}
