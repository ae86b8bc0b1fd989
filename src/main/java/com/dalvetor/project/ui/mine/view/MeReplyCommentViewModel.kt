/*
 * Loads pages of CommentInfo from UserApi.loadReplyMeComments into data, and lets the user reply
 * to a comment or toggle a like on it, with results posted to LiveData. refresh bumps requestGen
 * and resets paging, while loadMore continues from the current page. A load captures requestGen
 * when it starts, so a response that arrives after a refresh is dropped. Callbacks use postValue,
 * and replies and likes report a "code：text" string.
 */
package com.dalvetor.project.ui.mine.view

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvetor.project.model.api.ApiFactory
import com.dalvetor.project.model.api.CommentApi
import com.dalvetor.project.model.api.HttpCallback
import com.dalvetor.project.model.api.UserApi
import com.dalvetor.project.model.domain.home.CommentInfo

class MeReplyCommentViewModel : ViewModel() {

    private var page = 1

    /**
     * Only refresh increments this. Each load compares it with the value it captured, so a late
     * page from before a refresh is not appended to the new list.
     */
    @Volatile
    private var requestGen = 0
    val msg by lazy { MutableLiveData<String>() }
    val data by lazy { MutableLiveData<ArrayList<CommentInfo>>() }
    val replyResult by lazy { MutableLiveData<String>() }
    val likeResult by lazy { MutableLiveData<String>() }

    fun refresh() {
        requestGen++
        page = 1
        // Empties the current list in place without notifying observers, so the next successful
        // load starts appending from nothing.
        data.value?.clear()
        loadData()
    }

    fun loadMore() {
        loadData()
    }

    private fun loadData() {
        val gen = requestGen
        ApiFactory.getApi(UserApi::class.java).loadReplyMeComments(page, object : HttpCallback<List<CommentInfo>>() {
            override fun onSuccess(code: Int, response: List<CommentInfo>?, vararg args: Any?) {
                if (gen != requestGen) return
                response?.also {
                    // Appends to the existing list instance when there is one and posts that same
                    // object back.
                    val list = data.value ?: arrayListOf()
                    list.addAll(it)
                    data.postValue(list)

                    // The page advances only when the response had items. If page 3 returns no
                    // items, page stays 3 and the next loadMore asks for page 3 again.
                    if(it.isNotEmpty()) page++
                }
            }

            override fun onError(code: Int, errorMessage: String?, vararg args: Any?) {
                msg.postValue(errorMessage)
            }
        })
    }

    fun replyComment(commentInfo: CommentInfo, replyContent: String) {
        // Builds the quoted chain carried with the reply. With srccont "a:x", username "b" and
        // content "y", the result is "a:x;b:y". With an empty srccont, it is just "b:y".
        val content = if (TextUtils.isEmpty(commentInfo.srccont)) {
            "${commentInfo.username}:${commentInfo.content}"
        } else {
            "${commentInfo.srccont};${commentInfo.username}:${commentInfo.content}"
        }
        ApiFactory.getApi(CommentApi::class.java).addCommentVersion(replyContent, commentInfo.id, 1, commentInfo.targetId, content, commentInfo.srcType, object : HttpCallback<Any>() {
            override fun onSuccess(code: Int, response: Any?, vararg args: Any?) {
                replyResult.postValue("$code：成功")
            }

            override fun onError(code: Int, errorMessage: String?, vararg args: Any?) {
                replyResult.postValue("$code：$errorMessage")
            }
        })
    }

    /**
     * Shared across all comments, so a tap on a different comment within 500 ms is also ignored.
     */
    var lastCallTime = 0L
    fun likeComment(commentInfo: CommentInfo) {
        val currentTime = System.currentTimeMillis()
        // Ignore repeated taps within 500 ms
        if (currentTime - lastCallTime > 500) {
            lastCallTime = currentTime
            // The current isPraised flag picks unlike or like. The local praise count and flag
            // change only on success, so praise 4 liked becomes 3 unliked.
            if (commentInfo.isPraised) {
                ApiFactory.getApi(CommentApi::class.java).delReplyCommentPraise(commentInfo.id, object : HttpCallback<Any>() {
                    override fun onSuccess(code: Int, response: Any?, vararg args: Any?) {
                        commentInfo.praise--
                        commentInfo.isPraised = false
                        likeResult.postValue("$code：$response")
                    }

                    override fun onError(code: Int, errorMessage: String?, vararg args: Any?) {
                        likeResult.postValue("$code：$errorMessage")
                    }
                })
            } else {
                ApiFactory.getApi(CommentApi::class.java).likeComment(commentInfo.id, object : HttpCallback<Any>() {
                    override fun onSuccess(code: Int, response: Any?, vararg args: Any?) {
                        commentInfo.praise++
                        commentInfo.isPraised = true
                        likeResult.postValue("$code：$response")
                    }

                    override fun onError(code: Int, errorMessage: String?, vararg args: Any?) {
                        likeResult.postValue("$code：$errorMessage")
                    }
                })
            }
        }
    }
}
