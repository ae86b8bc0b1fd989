package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.domain.home.NewsGroupInfo;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONObject;

/**
 * News groups (subscribable channels): detail, subscriptions and the followed lists. Every
 * Observable answers on the main thread; failures arrive as ApiException.
 */
public interface NewsGroupModel extends BaseModel {

    Observable<NewsGroupInfo> getNewsGroupInfo(String newsGroupId);

    Observable<List<NewsGroupInfo>> getSubscribedNewsGroupList(int page);

    Observable<JSONObject> getSpecialFollowList(int page);

    Observable<JSONObject> getSubscribedClubList(int page);

    Observable<Object> subscribe(String newsGroupId);

    Observable<Object> unsubscribe(String newsGroupId);
}
