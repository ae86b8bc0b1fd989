/*
 * Fetches advertisement lists by numeric type and publishes each list on its own LiveData, so a
 * screen observes only the slot it shows. getAdData sends a GET with the type as a parameter. The
 * callback parses the response's "array" into AdInfo objects with Gson, and the same type picks
 * which LiveData receives the list.
 */
package com.dalvetor.project.index.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.dalvetor.project.model.entity.AdInfo
import com.dalvetor.project.model.http.ResponseCallback
import com.dalvetor.project.model.utils.json.GsonUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 *用于获取广告列表
 * */
class TabMainViewModel : ViewModel() {

    fun getAdData(type: Int) {
        httpObj.apiGet("/base/advertize/getListByType", "", httpObj.baseBaseParams.apply {
            put("type", type.toString())
        }, object : ResponseCallback {
            override fun onSuccess(code: Int, result: JSONObject?, msg: String?) {
                // A null result posts nothing, so observers keep whatever list they last received.
                result?.let {
                    // A missing "array" key is read as an empty JSON array, so an empty list is
                    // posted rather than nothing.
                    val array = result.optJSONArray("array") ?: JSONArray()
                    val data = GsonUtil.getGson().fromJson<List<AdInfo>>(
                        array.toString(),
                        object : TypeToken<List<AdInfo>>() {}.type
                    )
                    // A type without a branch here, for example 22, is parsed and then dropped.
                    when (type) {
                        //24小时栏目广告
                        23 -> {
                            // Unlike setValue, postValue can be called from any thread and
                            // delivers to observers on the main thread.
                            h24Adlist.postValue(data)
                        }
                        //直播栏目广告
                        24 -> {
                            liveAdList.postValue(data)
                        }
                        //热门话题广告
                        25 -> {
                            topicAdList.postValue(data)
                        }
                        //直播吐槽广告
                        27 -> {
                            tipOffAdList.postValue(data)
                        }
                        //视频栏目广告
                        26 -> {
                            videoAdList.postValue(data)
                        }
                        28 -> {
                            indexAdList.postValue(data)
                        }
                    }
                }

            }

            override fun onError(code: Int, errorMessage: String?) {
            }
        })
    }


    private val httpObj by lazy {
        object : TabMainViewModelHttpObj() {}
    }

    /**
     * Each LiveData is created on first access, whether that comes from an observer or from a post
     * in getAdData.
     */
    val h24Adlist by lazy{
        return@lazy MutableLiveData<List<AdInfo>>()
    }


    val liveAdList by lazy{
        return@lazy MutableLiveData<List<AdInfo>>()
    }

    val topicAdList by lazy{
        return@lazy MutableLiveData<List<AdInfo>>()
    }

    val videoAdList by lazy {
        return@lazy MutableLiveData<List<AdInfo>>()
    }

    val tipOffAdList by lazy {
        return@lazy MutableLiveData<List<AdInfo>>()
    }

    val indexAdList by lazy {
        return@lazy MutableLiveData<List<AdInfo>>()
    }

}
