/*
 * Wraps the server's special-topic and photo endpoints behind TopicApi. Each method starts from
 * the map returned by getBaseBaseParams, adds its own keys, and sends it through apiGet, authPost
 * or httpGet with an anonymous ResponseCallback. That callback turns the JSON reply into
 * HttpCallback calls. Most handlers treat status code 0 as success and send every other code to
 * onError; parsing goes through the shared Gson instance sGson, with a TypeToken for generic
 * lists. The follow add and cancel methods also post an AboutMyTabEvent on the default EventBus
 * before reporting success.
 */
package com.dalvetor.project.model.api.impl;

import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.model.entity.LikerInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.ShowPhotoInfo;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicInfoDetail;
import com.dalvetor.project.model.event.AboutMyTabEvent;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.common.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页专题
 */
public class TopicApiImpl extends BaseHttpApi implements TopicApi {

	/**
	 * Returns the same server constant that the paging getTopicList near the end prefixes by hand
	 * for httpGet; the other methods pass only paths.
	 */
	@Override
	public String getBaseUrl() {
		return ServerUrlConfig.SERVER_URL;
	}

	/**
	 * Fetches one topic's detail in two passes. Gson first fills TopicInfoDetail from the whole
	 * reply. The "groups" array is then parsed again by hand, because its entries become different
	 * subclasses depending on their "type" field, and the result replaces the groups through
	 * setGroups.
	 */
	@Override
	public void getTopicInfo(String specialId, final HttpCallback<TopicInfoDetail> callback) {
		Map<String,String> params = getBaseBaseParams();
    	params.put("specialId", specialId);
    	apiGet("/specialTopic/getSpecialTopicData"
    			,"/specialTopic/getSpecialTopicData"
    			, params, new ResponseCallback() {
				
				@Override
				public void onSuccess(int statusCode, JSONObject response,
						String responseString) {
					// Both a zero code and a non-null body are required; a null body with code 0
					// goes to onError rather than onSuccess.
					if(statusCode == 0 && response != null ){
						TopicInfoDetail detail = sGson.fromJson(response.toString(), TopicInfoDetail.class);
						//解析专题列表
						List<TopicArticleGroup> list = new ArrayList<TopicArticleGroup>();
						// getJSONArray throws JSONException when "groups" is missing or not an
						// array. The catch only prints it, so setGroups is skipped and the detail
						// keeps whatever Gson put in groups, while onSuccess below still fires.
						try{
							JSONArray array = response.getJSONArray("groups");
							// An empty array skips the loop, so setGroups receives an empty list
							// rather than leaving the Gson result in place.
							if(array != null && array.length() > 0){
								for (int i = 0;i < array.length() ;i++){
									JSONObject object = array.getJSONObject(i);
									// optInt yields 0 when "type" is absent or not numeric, so
									// such a group matches neither branch and is dropped.
									int type = object.optInt("type");
									TopicArticleGroup articleGroup = null;
									if(type == 1){
										// Example: groups [{type:1},{type:3},{type:2}] yields a
										// two-element list holding an ArticleGroup then a
										// LiveGroup, in the server's order; the type-3 entry is
										// discarded because articleGroup stays null.
										articleGroup = sGson.fromJson(object.toString(), TopicArticleGroup.ArticleGroup.class);
									}else if(type == 2){
										articleGroup = sGson.fromJson(object.toString(), TopicArticleGroup.LiveGroup.class);
									}
									if(articleGroup != null){
										list.add(articleGroup);
									}
								}
							}
							
							detail.setGroups(list);
							
						}catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The four-argument onSuccess hands over both the raw responseString and
						// the serialized JSONObject next to the parsed detail.
						if(callback != null)
							callback.onSuccess(statusCode, detail, responseString,response.toString());
					}else{
						if(callback != null)
							callback.onError(statusCode, responseString);
					}
				}
				
				// Transport-level failures are forwarded unchanged; nothing is parsed on this
				// path.
				@Override
				public void onError(int statusCode, String responseString) {
					if(callback != null)
						callback.onError(statusCode, responseString);
				}
			});
	}

	/**
	 * Loads one page of a topic block's content as articles. The columnIdsv2 argument is sent
	 * under the key "specialId", and page is sent as its decimal string.
	 */
	@Override
	public void getTopicList(String columnIdsv2, int page, String specialBlockId,
			String type, HttpCallback<List<SubjectArticle>> callback) {
		Map<String,String> params = getBaseBaseParams();
    	params.put("page", String.valueOf(page));  
    	params.put("type", type);  
    	params.put("specialBlockId", specialBlockId);  
    	params.put("specialId", columnIdsv2);  
    	apiGet("/specialTopic/getSpecialBlockContentList"
    			,"/specialTopic/getSpecialBlockContentList"
    			, params, new ResponseCallback() {
				
				@Override
				public void onSuccess(int statusCode, JSONObject response,
						String responseString) {
					// Only the code is checked here. The list sits under "array", and optString
					// returns "" when that key is missing; Gson turns empty input into null, so
					// the callback then receives a null list.
					if(statusCode == 0){
						String json = response.optString("array");
						// This local Type shadows the method's String parameter named type, which
						// has already been copied into params above.
						Type type = new TypeToken<List<SubjectArticle>>(){}.getType();
						List<SubjectArticle> list = sGson.fromJson(json, type);
						if(callback != null)
							callback.onSuccess(statusCode, list, responseString);
					}else{
						if(callback != null)
							callback.onError(statusCode, responseString);
					}
				}
				
				@Override
				public void onError(int statusCode, String responseString) {
					if(callback != null)
						callback.onError(statusCode, responseString);
				}
			});
	}

	/**
	 * Uses the same endpoint and the same four parameters as getTopicList above. Only the element
	 * type differs, so the caller picks this one when the block holds live entries.
	 */
	@Override
	public void getTopicListLive(String columnIdsv2, int page, String specialBlockId,
			String type, HttpCallback<List<LiveInfoBean>> callback) {
		
		Map<String,String> params = getBaseBaseParams();
    	params.put("page", String.valueOf(page));  
    	params.put("type", type);  
    	params.put("specialBlockId", specialBlockId);  
    	params.put("specialId", columnIdsv2);  
    	apiGet("/specialTopic/getSpecialBlockContentList"
    			,"/specialTopic/getSpecialBlockContentList"
    			, params, new ResponseCallback() {
				
				@Override
				public void onSuccess(int statusCode, JSONObject response,
						String responseString) {
					if(statusCode == 0){
						String json = response.optString("array");
						Type type = new TypeToken<List<LiveInfoBean>>(){}.getType();
						List<LiveInfoBean> list = sGson.fromJson(json, type);
						if(callback != null)
							callback.onSuccess(statusCode, list, responseString);
					}else{
						if(callback != null)
							callback.onError(statusCode, responseString);
					}
				}
				
				@Override
				public void onError(int statusCode, String responseString) {
					if(callback != null)
						callback.onError(statusCode, responseString);
				}
			});
	}

	/**
	 * Pages through a topic's article list on its own endpoint; results come under the key "list"
	 * rather than "array".
	 */
	@Override
	public void getTopicArticleList(String specialId,final int page,
			final HttpCallback<List<SubjectArticle>> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("page", String.valueOf(page));
		params.put("specialId", specialId);
		apiGet("/specialTopic/specialArticleList"
				,"/specialTopic/specialArticleList"
				,params, new ResponseCallback() {
					
					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						if(statusCode == 0){
							String list = response.optString("list");
							Type type = new TypeToken<List<SubjectArticle>>(){}.getType();
							List<SubjectArticle> result = sGson.fromJson(list, type);
							if(callback != null)
								callback.onSuccess(statusCode, result, responseString);
						}else{
							if(callback != null)
								callback.onError(statusCode, responseString);
						}
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					}
				});
	}
	/**
	 * The newsTabFlag argument is what is sent as "page", pageSize is fixed at 10, and
	 * baseClassificationLibId goes out as "specialBlockId". The raw JSONObject is returned, so the
	 * caller does its own parsing.
	 */
	@Override
	public void getTopicArticleListV2(String specialId, String baseClassificationLibId, String specialBlockType, int newsTabFlag,
									HttpCallback<JSONObject> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("page", String.valueOf(newsTabFlag));
		params.put("pageSize",String.valueOf(10));
		params.put("specialId", specialId);
		// A null or empty block type falls back to "1". For example, "" sends type=1, while "2" is
		// sent as given.
		if (specialBlockType==null||specialBlockType.length()==0)
			params.put("type","1");
		else
			params.put("type", specialBlockType);
		params.put("specialBlockId", baseClassificationLibId);
		apiGet("/specialTopic/getSpecialBlockContentList"
				,"/specialTopic/getSpecialBlockContentList"
				,params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
										  String responseString) {
						if(statusCode == 0){
							// The two-argument onSuccess passes the whole response object without
							// the response string.
							if(callback != null)
								callback.onSuccess(statusCode, response);
						}else{
							if(callback != null)
								callback.onError(statusCode, responseString);
						}
					}

					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					}
				});
	}

	/**
	 * Adds no parameters of its own. Replies are forwarded whatever their status code, so the
	 * callback has to inspect the code itself, and it must not be null because it is called
	 * without a check.
	 */
	@Override
	public void getTopicListBanner(final HttpCallback<JSONObject> callback) {
		Map<String,String> params = getBaseBaseParams();
		apiGet("/specialTopic/getSpecialSliderList"
				,"/specialTopic/getSpecialSliderList"
				,params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
										  String responseString) {
						callback.onSuccess(statusCode, response, responseString);
					}

					@Override
					public void onError(int statusCode, String responseString) {
						callback.onError(statusCode, responseString);
					}
				});
	}

	/**
	 * classId is sent under "baseClassificationLibId" with a fixed pageSize of 10; as with the
	 * banner call, the status code and callback nullness are not checked.
	 */
	@Override
	public void getTopicListOfClassId(String classId, int page, final HttpCallback<JSONObject> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("baseClassificationLibId", classId);
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(10));
		apiGet("/specialTopic/getSpecialListByBaseClassId"
				,"/specialTopic/getSpecialListByBaseClassId"
				,params, new ResponseCallback() {
					
					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						callback.onSuccess(statusCode, response, responseString);
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						callback.onError(statusCode, responseString);
					}
				});
		
	}

	/**
	 * Same endpoint as getTopicListClassLive but sends no "type" key, so the server's own default
	 * applies.
	 */
	@Override
	public void getTopicListClass(final HttpCallback<JSONObject> callback) {
		Map<String,String> params = getBaseBaseParams();
		apiGet("/specialTopic/getBaseClassificationListByType"
				,"/specialTopic/getBaseClassificationListByType"
				,params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
										  String responseString) {
						callback.onSuccess(statusCode, response, responseString);
					}

					@Override
					public void onError(int statusCode, String responseString) {
						callback.onError(statusCode, responseString);
					}
				});
	}

	/**
	 * Differs from getTopicListClass only by the fixed type=3 parameter.
	 */
	@Override
	public void getTopicListClassLive(final HttpCallback<JSONObject> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("type","3");
		apiGet("/specialTopic/getBaseClassificationListByType"
				,"/specialTopic/getBaseClassificationListByType"
				,params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
										  String responseString) {
						callback.onSuccess(statusCode, response, responseString);
					}

					@Override
					public void onError(int statusCode, String responseString) {
						callback.onError(statusCode, responseString);
					}
				});
	}

	/**
	 * Returns the raw block list of a topic; the callback must be non-null and receives every
	 * reply unchecked.
	 */
	@Override
	public void getTopicArticleGroupsV2(String specialId,
			final HttpCallback<JSONObject> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("specialId", specialId);
		apiGet("/specialTopic/getSpecialBlockList"
				,"/specialTopic/getSpecialBlockList"
				,params, new ResponseCallback() {
					
					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						callback.onSuccess(statusCode, response, responseString);
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						callback.onError(statusCode, responseString);
					}
				});
	
	}

	/**
	 * Gson builds every element as the declared TopicArticleGroup type here. Unlike getTopicInfo,
	 * there is no per-type subclass selection.
	 */
	@Override
	public void getTopicArticleGroup(String specialId,
			final HttpCallback<List<TopicArticleGroup>> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("specialId", specialId);
		apiGet("/specialTopic/specialInformationGroup"
				,"/specialTopic/specialInformationGroup", params, new ResponseCallback() {
					
					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						if(statusCode == 0){
							String list = response.optString("list");
							Type type = new TypeToken<List<TopicArticleGroup>>(){}.getType();
							List<TopicArticleGroup> result = sGson.fromJson(list, type);
							if(callback != null)
								callback.onSuccess(statusCode, result, responseString);
						}else{
							if(callback != null)
								callback.onError(statusCode, responseString);
						}
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					}
				});
	}

	/**
	 * Loads photos newer than the given timestamp for tId; the reply's "photos" array is parsed
	 * into ThemePhotoInfo objects.
	 */
	@Override
	public void getNewPhotos(String tId, long timestamp,
			final HttpCallback<List<ThemePhotoInfo>> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("timestamp", String.valueOf(timestamp));
		params.put("tId", tId);
		apiGet("/resource/getNewPhotoList"
				,"/resource/getNewPhotoList", params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						// The callback is checked once up front, so every branch below may call it
						// directly; with a null callback the reply is ignored entirely.
						if(callback != null){
							
							if(response != null && statusCode == 0){
								Type type = new TypeToken<List<ThemePhotoInfo>>(){}.getType();
								List<ThemePhotoInfo> list;
								// A Gson parse failure is reported as onError with the received
								// code, normally 0, and an empty message. Because onSuccess sits
								// inside the same try, an exception thrown by the callback itself
								// also ends in onError.
								try{
									list = sGson.fromJson(response.optString("photos"), type);
									callback.onSuccess(statusCode, list, responseString);
								}catch (Exception e) {
									e.printStackTrace();
									callback.onError(statusCode, "");
								}
								
							}else{
								callback.onError(statusCode, responseString);
							}
						}
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					
					}
				});
	}

	/**
	 * Same reply handling as getNewPhotos, but pages by page number instead of by timestamp.
	 */
	@Override
	public void getHotPhotos(String tId, int page,
			final HttpCallback<List<ThemePhotoInfo>> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("page", String.valueOf(page));
		params.put("tId", tId);
		apiGet("/resource/getHotPhotoList"
				,"/resource/getHotPhotoList", params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						if(callback != null){
							if(response != null && statusCode == 0){
								Type type = new TypeToken<List<ThemePhotoInfo>>(){}.getType();
								List<ThemePhotoInfo> list;
								try{
									list = sGson.fromJson(response.optString("photos"), type);
									callback.onSuccess(statusCode, list, responseString);
								}catch (Exception e) {
									e.printStackTrace();
									callback.onError(statusCode, "");
								}
								
							}else{
								callback.onError(statusCode, responseString);
							}
						}
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					}
				});
	}

	/**
	 * Sends a POST through authPost, unlike the GET calls elsewhere. The callback is a raw
	 * HttpCallback, and success passes only the code and the raw response string.
	 */
	@Override
	public void likePhoto(String photoId, String tId,
			final HttpCallback callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("photoId", photoId);
		params.put("tId", tId);
		authPost("/resource/praisePhoto"
				,"/resource/praisePhoto", params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						if(callback != null){
							
							if(statusCode == 0){
								// Nothing is parsed here, so the try only catches exceptions
								// thrown from the callback's onSuccess, which then lead to an
								// onError with an empty message.
								try{
									callback.onSuccess(statusCode, responseString);
								}catch (Exception e) {
									e.printStackTrace();
									callback.onError(statusCode, "");
								}
								
							}else{
								callback.onError(statusCode, responseString);
							}
						}
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					
					}
				});
	}

	/**
	 * Looks up one photo by id; the reply's "photo" object is parsed into a single ThemePhotoInfo.
	 */
	@Override
	public void getPhotoById(String photoId,
			final HttpCallback<ThemePhotoInfo> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("photoId", photoId);
		apiGet("/resource/getPhotoById"
				,"/resource/getPhotoById", params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						if(callback != null){
							if(response != null && statusCode == 0){
								ThemePhotoInfo info;
								try{
									info = sGson.fromJson(response.optString("photo"), ThemePhotoInfo.class);
									callback.onSuccess(statusCode, info, responseString);
								}catch (Exception e) {
									e.printStackTrace();
									callback.onError(statusCode, "");
								}
								
							}else{
								callback.onError(statusCode, responseString);
							}
						}
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					
					}
				});
	}

	/**
	 * Finds a photo by its number within tId, with the same "photo" parsing and error paths as
	 * getPhotoById.
	 */
	@Override
	public void searchPhotoByNo(String tId, String photoNo,
			final HttpCallback<ThemePhotoInfo> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("tId", tId);
		params.put("photoNo", photoNo);
		apiGet("/resource/searchPhotoByNo"
				,"/resource/searchPhotoByNo", params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						if(callback != null){
							if(response != null && statusCode == 0){
								ThemePhotoInfo info;
								try{
									info = sGson.fromJson(response.optString("photo"), ThemePhotoInfo.class);
									callback.onSuccess(statusCode, info, responseString);
								}catch (Exception e) {
									e.printStackTrace();
									callback.onError(statusCode, "");
								}
								
							}else{
								callback.onError(statusCode, responseString);
							}
						}
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					
					}
				});
	}

	/**
	 * Reads a photo topic from the /topic path, not /resource; the "topic" object becomes a
	 * ShowPhotoInfo.
	 */
	@Override
	public void loadPhotoTopicInfo(String tId,
			final HttpCallback<ShowPhotoInfo> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("tId", tId);
		apiGet("/topic/getPhotoTopic"
				,"/topic/getPhotoTopic", params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						if(callback != null){
							if(response != null && statusCode == 0){
								ShowPhotoInfo info;
								try{
									info = sGson.fromJson(response.optString("topic"), ShowPhotoInfo.class);
									callback.onSuccess(statusCode, info, responseString);
								}catch (Exception e) {
									e.printStackTrace();
									callback.onError(statusCode, "");
								}
								
							}else{
								callback.onError(statusCode, responseString);
							}
						}
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					
					}
				});
	}

	/**
	 * Pages through the users who liked a photo; the list sits under "photoUserPraise".
	 */
	@Override
	public void getLikerList(String photoId, int page,
			final HttpCallback<List<LikerInfo>> callback) {
		Map<String,String> params = getBaseBaseParams();
		params.put("page", String.valueOf(page));
		params.put("photoId", photoId);
		apiGet("/resource/getPhotoPraiseByPage"
				,"/resource/getPhotoPraiseByPage", params, new ResponseCallback() {

					@Override
					public void onSuccess(int statusCode, JSONObject response,
							String responseString) {
						if(callback != null){
							
							if(response != null && statusCode == 0){
								Type type = new TypeToken<List<LikerInfo>>(){}.getType();
								List<LikerInfo> list;
								try{
									list = sGson.fromJson(response.optString("photoUserPraise"), type);
									callback.onSuccess(statusCode, list, responseString);
								}catch (Exception e) {
									e.printStackTrace();
									callback.onError(statusCode, "");
								}
								
							}else{
								callback.onError(statusCode, responseString);
							}
						}
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					
					}
				});
	}

	/**
	 * Reports whether the topic is followed as the string "true" or "false". The status code is
	 * not checked, so every reply that reaches onSuccess counts as success. optBoolean gives false
	 * when "result" is missing, so a missing field reads as not followed.
	 */
	@Override
	public void getSpecialFollow(String specialId,HttpCallback<String> callback) {
		Map<String,String> params = getBaseBaseParams();
    	params.put("specialId", specialId);
    	apiGet("/specialTopic/getSpecialFollow"
    			,"/specialTopic/getSpecialTopicData"
    			, params, new ResponseCallback() {
				
				@Override
				public void onSuccess(int statusCode, JSONObject response,
						String responseString) {
					boolean resultStr = response.optBoolean("result");
					
	        		// Logs the parsed flag before it is handed to the callback.
	        		LogUtil.eTJ("getSpecialFollow:resultStr:" + resultStr);
	        		
	        		if(callback != null)
	        			callback.onSuccess(statusCode, String.valueOf(resultStr));
				}
				
				@Override
				public void onError(int statusCode, String responseString) {
					if(callback != null)
						callback.onError(statusCode, responseString);
				}
			});
	}

	/**
	 * specialId is final because the anonymous callback captures it for the event below.
	 */
	@Override
	public void addSpecialFollow(final String specialId, final HttpCallback<String> callback) {
		Map<String,String> params = getBaseBaseParams();
    	params.put("specialId", specialId);
    	apiGet("/specialTopic/addSpecialFollow"
    			,"/specialTopic/getSpecialTopicData"
    			, params, new ResponseCallback() {
				
				@Override
				public void onSuccess(int statusCode, JSONObject response,
						String responseString) {
					
					// The event is posted only when a callback exists, and it is posted for any
					// reply reaching onSuccess whatever its status code; listeners get
					// WHAT_ADD_Follow with the topic id before the caller sees "1".
					if(callback != null){
    					AboutMyTabEvent event = new AboutMyTabEvent(AboutMyTabEvent.WHAT_ADD_Follow, specialId);
    					EventBus.getDefault().post(event);
    					callback.onSuccess(statusCode, "1");
    				}
				}
				
				@Override
				public void onError(int statusCode, String responseString) {
					// The server's message is replaced by "1", so callers cannot read the error
					// text on this path.
					if(callback != null)
						callback.onError(statusCode, "1");
				}
			});
	}

	/**
	 * Mirrors addSpecialFollow, but posts WHAT_ADD_Follow_False so listeners can drop the topic.
	 */
	@Override
	public void cancelSpecialFollow(final String specialId, final HttpCallback<String> callback) {
		Map<String,String> params = getBaseBaseParams();
    	params.put("specialId", specialId);
    	apiGet("/specialTopic/cancelSpecialFollow"
    			,"/specialTopic/getSpecialTopicData"
    			, params, new ResponseCallback() {
				
				@Override
				public void onSuccess(int statusCode, JSONObject response,
						String responseString) {
					// As with adding, the event fires only when a callback exists and before the
					// caller's onSuccess.
					if(callback != null){
    					AboutMyTabEvent event = new AboutMyTabEvent(AboutMyTabEvent.WHAT_ADD_Follow_False, specialId);
    					EventBus.getDefault().post(event);
    					callback.onSuccess(statusCode, "1");
    				}
				}
				
				@Override
				public void onError(int statusCode, String responseString) {
					if(callback != null)
						callback.onError(statusCode, "1");
				}
			});
		
	}

	/**
	 * Pages the topic list with page and timestamp. Unlike the other methods, it calls httpGet
	 * with a full URL built by joining SERVER_URL and the path.
	 */
	@Override
	public void getTopicList(int page, long timestamp,
			final HttpCallback<List<TopicInfo>> callback) {
		Map<String,String> params = getBaseBaseParams();
    	params.put("page", String.valueOf(page));  
    	params.put("timestamp",String.valueOf(timestamp));
    	httpGet(ServerUrlConfig.SERVER_URL + "/specialTopic/getSpecialTopicList"
    			,"getPeopleTopicList", params, 
    			new ResponseCallback() {
					
					@Override
					public void onSuccess(int statusCode, JSONObject response, String responseString) {
						
						if(callback != null){
							
							// On success the "specialTopics" array is parsed into TopicInfo
							// objects and passed through the two-argument onSuccess, without the
							// response string.
							if(response != null && statusCode == 0){
								Type type = new TypeToken<List<TopicInfo>>(){}.getType();
								List<TopicInfo> list;
								try{
									list = sGson.fromJson(response.optString("specialTopics"), type);
									callback.onSuccess(statusCode, list);
								}catch (Exception e) {
									// A parse failure, or an exception thrown from the callback's
									// onSuccess inside this try, becomes onError with an empty
									// message.
									e.printStackTrace();
									callback.onError(statusCode, "");
								}
								
							}else{
								callback.onError(statusCode, responseString);
							}
						}
						
					}
					
					@Override
					public void onError(int statusCode, String responseString) {
						if(callback != null)
							callback.onError(statusCode, responseString);
					}
				});
	}

	
	
}
