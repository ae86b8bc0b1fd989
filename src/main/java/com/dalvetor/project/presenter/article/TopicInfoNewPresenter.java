/*
 * Presents a topic screen by fetching data through ArticleModel and turning each response into
 * rows of one shared list of TopicViewObj items, each tagged with an integer kind, which is handed
 * to the view after loading. Two chains build that list: loadTopicInfo falls back on failure to
 * loadTopicArticleGroups, which adds a group row and then pages articles or live streams;
 * loadTopicData fetches the banner, then class tabs, then entries of the selected class, each step
 * started from the previous step's callback whether it succeeded or failed. The list and the page
 * counter are shared by all loaders, so a reset (clearing rows and setting page to 1) must come
 * before a fresh load, while load-more calls append to what is already there.
 */
package com.dalvetor.project.presenter.article;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.SpecialGroup;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.LiveInfoBean;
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

/**
 * Row kinds built here: 0 article, 7 live stream, 8 special group list, 9 section header, 10 class
 * tabs as a raw JSON array, 11 class entries as a raw JSON array.
 */
public class TopicInfoNewPresenter extends FragmentPresenter implements TopicInfoContract.Presenter {
    ArticleModel mModel;
    private String mTopicId;
    private TopicInfoContract.View mView;
    /**
     * The same instance is passed to the view on every refresh and is never reassigned, so rows
     * persist until a loader clears them.
     */
    List<TopicViewObj> mList= new ArrayList<>();
    /**
     * One-based page number shared by the article, live and class loaders; resets set it to 1 and
     * each loader advances it by its own rule.
     */
    private int page=1;
    /**
     * Selected class id; empty until the first class tab response picks the first tab's id, and
     * kept across loadTopicData so a reload stays on the chosen class.
     */
    private String classId="";
    /**
     * Registers with the view both as its contract presenter and as the base class's MVP view,
     * then gets the ArticleModel from the factory.
     */
    public TopicInfoNewPresenter(TopicInfoContract.View view,String topicId) {
        this.mView=view;
        mView.setPresenter(this);
        this.setMvpView(view);
        mTopicId=topicId;
        mModel= ModelFactory.getModel(ArticleModel.class);
    }

    @Override
    public void init() {

    }

    @Override
    public void setTopicInfo(TopicInfo topicInfo) {
        TopicInfo info=topicInfo;
        // A null argument falls back to the model's cached topic for this id, which may itself be
        // null and is passed to the view as is.
        if(topicInfo==null){
            info=mModel.getCacheTopic(mTopicId);
        }
        if(isActive())
            mView.loadTopicInfo(info,true);
    }

    @Override
    public ShareInfo getShareInfo() {
        // Returns null when no topic is cached, so callers must handle a missing share; otherwise
        // the share uses a fixed default image and a detail URL built from the topic id.
        ShareInfo shareInfo = null;
        TopicInfo topicInfo = mModel.getCacheTopic(mTopicId);
        if (topicInfo != null) {
            shareInfo = new ShareInfo();

            shareInfo.setTitle(topicInfo.getName());
            shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
            shareInfo.setDescription(topicInfo.getDescription());
            shareInfo.setHref(ShareUtils.getTopicDetailUrl(topicInfo.getId()));
            shareInfo.setSrcName(topicInfo.getName());
            shareInfo.setSrcType(ShareContract.SHARE_TYPE.TOPIC_DETAIL);
        }

        return shareInfo;
    }

    @Override
    public void loadTopicInfo() {
        // Paging is reset before the index request, but the rows are not cleared here.
        page=1;
        mModel.getTopicIndexData(mTopicId, new ArticleModel.TopicDataCallback() {
            @Override
            public void onGetTopicData(TopicInfoDetail topicInfoDetail,String topicId) {
                // A successful response only tells the view to load its other parts; the detail
                // object itself is not used.
                if(topicInfoDetail!=null){
                    mView.onLoadTopicInfoOther();
                }
            }

            @Override
            public void onGetTopicArticle(List<SubjectArticle> subjectArticleList, String topicId) {

            }

            @Override
            public void onGetTopicDataFail(int error, String errorMsg) {
                // On failure the group and article chain starts before the error is shown, so rows
                // can still arrive after the failure message.
                loadTopicArticleGroups();
                if(isActive()) {
                    mView.loadTopicInfoFail(error, errorMsg);
                }
            }
        });
    }

    @Override
    public void loadTopicArticle() {
        // Requests the current page rather than page+1, and on success replaces all rows with
        // type-0 article rows; a null list leaves both the rows and the view untouched.
        mModel.getTopicArticles(mTopicId, page, new ArticleModel.TopicDataCallback() {
            @Override
            public void onGetTopicData(TopicInfoDetail topicInfoDetail,String topicId) {

            }

            @Override
            public void onGetTopicArticle(List<SubjectArticle> subjectArticleList,String topicId) {
                if(subjectArticleList!=null){
                    List<TopicViewObj> articleGroupViewObjs=new ArrayList<>();
                    for (SubjectArticle subjectArticle:subjectArticleList){
                        TopicViewObj topicViewObj=new TopicViewObj(0,subjectArticle);
                        articleGroupViewObjs.add(topicViewObj);
                    }
                    // A first page starts the list over.
                    page=1;
                    mList.clear();
                    mList.addAll(articleGroupViewObjs);
                    if(isActive()) {
                        mView.OnRefresh(mList, true);
                    }
                }
            }

            @Override
            public void onGetTopicDataFail(int error, String errorMsg) {
                if(isActive()) {
                    mView.OnLoadData(null, true);
                }
            }
        });
    }

    @Override
    public void loadTopicArticleV2OnRefresh(String title, String subkey) {
        // Clearing first matters because loadTopicArticleV2 only ever appends to mList.
        page=1;
        mList.clear();
        loadTopicArticleV2(title,subkey);
    }

    @Override
    public void loadTopicArticleV2(String title, String subkey) {
        // subkey: "1" loads articles, "2" loads live streams
        mModel.getTopicArticlesV2(mTopicId, title, subkey, page, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int i, JSONObject json, Object... objects) {
                List<TopicViewObj> articleGroupViewObjs=new ArrayList<>();
                JSONArray jsArray = json.optJSONArray("array");
                if (jsArray == null) {
                    // A missing array is treated as empty, so parsing yields no rows and page
                    // stays where it is.
                    jsArray = new JSONArray();
                }
                // The header row is added only for the first page of the article kind on a
                // TopicInfoFrag view with at least one item. Example: subkey "1", page 1 and four
                // articles give five rows, header plus four, and page becomes 2; the next call on
                // page 2 adds just the articles.
                if (page == 1 && mView instanceof TopicInfoFrag) {
                    if ("1".equals(subkey) && jsArray != null && jsArray.length() > 0) {
                        TopicArticleGroup group = new TopicArticleGroup();
                        group.setName("最新文章");

                        articleGroupViewObjs.add(new TopicViewObj(9, group));
                    }
                }
                if("1".equals(subkey)) {
                    Type type = new TypeToken<List<SubjectArticle>>() {
                    }.getType();
                    Gson gson = GsonUtil.getGson();
                    List<SubjectArticle> subjectArticleList = gson.fromJson(jsArray.toString(), type);
                    if(subjectArticleList != null && subjectArticleList.size() > 0) {

                        for (SubjectArticle subjectArticle : subjectArticleList) {
                            TopicViewObj topicViewObj = new TopicViewObj(0, subjectArticle);
                            articleGroupViewObjs.add(topicViewObj);
                        }
                    }
                }else if("2".equals(subkey)) {
                    // Live entries become type-7 rows; any subkey other than "1" or "2" adds no
                    // rows but still advances the page when the array is non-empty.
                    Type type1 = new TypeToken<List<LiveInfoBean>>() {}.getType();
                    Gson gson1 = GsonUtil.getGson();
                    List<LiveInfoBean> lives = gson1.fromJson(jsArray.toString(), type1);
                    if (lives != null && !lives.isEmpty()) {

                        for (LiveInfoBean live : lives) {
                            TopicViewObj topicViewObj = new TopicViewObj(7, live);
                            articleGroupViewObjs.add(topicViewObj);
                        }
                    }

                }
                // Page advances only on a non-empty response, so an empty page is requested again
                // by the next load.
                if (jsArray != null && jsArray.length() > 0) {
                    page = page + 1;
                }
                if(articleGroupViewObjs.size()>0) {
                    mList.addAll(articleGroupViewObjs);
                }
                // The view receives the whole accumulated list, not only the rows from this
                // response.
                if(isActive()) {
                    mView.OnRefresh(mList, true);
                }
            }

            @Override
            public void onError(int i, String s, Object... objects) {
                if(isActive()) {
                    // On error the rows already loaded are handed back with the end flag set.
                    mView.OnLoadData(mList, true);
                }
            }
        });
    }

    @Override
    public void loadTopicData() {
        // Starts the banner, class tabs, then class entries chain from an empty list and page 1;
        // classId is not reset.
        mList.clear();
        page = 1;
        //1.Banner
        getTopicListBanner();
    }

    private void getTopicListBanner() {
        // The banner response is not turned into rows; either outcome moves on to the class tabs.
        mModel.getTopicListBanner(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject, Object... objects) {
                //TODO 处理Banner逻辑
                getTopicListClass();
            }

            @Override
            public void onError(int i, String s, Object... objects) {
                getTopicListClass();
            }
        });
    }

    private void getTopicListClass() {
        //2.TabLayout
        mModel.getTopicListClass(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject, Object... objects) {
                JSONArray array = jsonObject.optJSONArray("array");
                // Tab data is stored as the raw JSON array in a type-10 row, one added on each
                // successful call.
                TopicViewObj classTabs = new TopicViewObj(10, array);
                mList.add(classTabs);
                // Keeps a class already chosen; otherwise takes the first tab's id, or empty when
                // the array is missing or its first entry is not an object. Example: classId ""
                // and a first tab id "5" give "5", while classId "3" stays "3".
                classId = classId.length() > 0 ? classId :
                        (array != null && array.optJSONObject(0) != null
                                ? array.optJSONObject(0).optString("id", "") : "");
                getTopicListOfClassId();
            }

            @Override
            public void onError(int i, String s, Object... objects) {
                // On failure the rows gathered so far are shown and entries are still fetched with
                // whatever classId holds.
                mView.OnRefresh(mList,true);
                getTopicListOfClassId();
            }
        });
    }

    /**
     * Fetches one page of entries for classId and merges them into a single trailing type-11 row
     * whose data is a JSON array.
     */
    private void getTopicListOfClassId() {
        mModel.getTopicListOfClassId(classId, page, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject, Object... objects) {
                JSONArray array = jsonObject.optJSONArray("array");
                if (array == null) {
                    array = new JSONArray();
                }
                // Page advances only when the callback passes extra arguments, not when the array
                // is non-empty.
                if (objects.length > 0) {
                    page++;
                }
                // When the last row already holds class entries, new entries are appended into its
                // array in place; otherwise a new type-11 row is added. Example: a first page of 3
                // entries creates the row, and a second page of 2 grows its array to 5.
                if (mList.size() > 0 && mList.get(mList.size() - 1).getType() == 11) {
                    for (int index = 0; index < array.length(); index++) {
                        ((JSONArray) mList.get(mList.size() - 1).getData()).put(array.optJSONObject(index));
                    }
                } else {
                    TopicViewObj topic = new TopicViewObj(11, array);
                    mList.add(topic);
                }
                mView.OnRefresh(mList, true);
            }

            @Override
            public void onError(int i, String s, Object... objects) {
                // Shows the current rows first, then reports the failure code and message to the
                // view.
                mView.OnRefresh(mList, true);
                mView.loadTopicInfoFail(i,s);
            }
        });
    }

    @Override
    public void toggleTopicClass(String classId) {
        page = 1;
        // Empties the trailing entries row in place instead of removing it, so the next response
        // appends into it rather than adding a second row.
        if (mList.size() > 0 && mList.get(mList.size() - 1).getType() == 11) {
            mList.get(mList.size() - 1).setData(new JSONArray());
        }
        this.classId = classId;
        getTopicListOfClassId();
    }

    @Override
    public void loadMoreTopicOfClass() {
        // Continues from the current page and classId without any reset.
        getTopicListOfClassId();
    }

    @Override
    public void loadTopicArticleMore() {
        // Requests page+1 and commits the increment only when a list arrives, so a failed call
        // leaves page unchanged.
        mModel.getTopicArticles(mTopicId, page+1, new ArticleModel.TopicDataCallback() {
            @Override
            public void onGetTopicData(TopicInfoDetail topicInfoDetail,String topicId) {

            }

            @Override
            public void onGetTopicArticle(List<SubjectArticle> subjectArticleList,String topicId) {
                boolean isEnd=false;
                if(subjectArticleList!=null){
                    List<TopicViewObj> articleGroupViewObjs=new ArrayList<>();
                    for (SubjectArticle aSubjectArticleList : subjectArticleList) {
                        TopicViewObj topicViewObj = new TopicViewObj(0, aSubjectArticleList);
                        articleGroupViewObjs.add(topicViewObj);
                    }
                    page=page+1;
                    if(articleGroupViewObjs.size()<10){
                        isEnd=true;
                    }
                    // mList is set at construction and never reassigned, so this branch runs and
                    // its result replaces the size check: isEnd is true only for an empty page.
                    // Example: 7 articles give false, 0 give true.
                    if(mList!=null){
                        isEnd=articleGroupViewObjs.size()==0;
                        mList.addAll(articleGroupViewObjs);
                    }
                }
                if(isActive()) {
                    mView.OnLoadData(mList, isEnd);
                }
            }

            @Override
            public void onGetTopicDataFail(int error, String errorMsg) {
                if(isActive()) {
                    mView.OnLoadData(null, true);
                }
            }
        });
    }

    @Override
    public void loadTopicArticleGroups() {
        // Fetches the topic's special groups, adds them as one type-8 row when non-empty, then
        // loads the first article kind (subkey "1") whether or not groups arrived; mList is not
        // cleared first.
        mModel.loadTopicArticleGroupsV2(mTopicId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject, Object... objects) {
                JSONArray jsArray = jsonObject.optJSONArray("array");
                if (jsArray == null) {
                    jsArray = new JSONArray();
                }
                Type type = new TypeToken<List<SpecialGroup>>() {
                }.getType();
                Gson gson = GsonUtil.getGson();
                List<SpecialGroup> subjectGroupList = gson.fromJson(jsArray.toString(), type);
                if(subjectGroupList != null && subjectGroupList.size() > 0) {

                    TopicViewObj topicViewObj = new TopicViewObj(8, subjectGroupList);
                    mList.add(topicViewObj);
                }
                loadTopicArticleV2("","1");

            }

            @Override
            public void onError(int i, String s, Object... objects) {
                // On failure the article load is still started, and the view is also told loading
                // ended with no rows.
                loadTopicArticleV2("","1");
                if(isActive()) {
                    mView.OnLoadData(null, true);
                }
            }
        });
    }
}
