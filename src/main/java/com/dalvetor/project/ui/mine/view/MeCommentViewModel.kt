/*
 * Loads the comments of userId page by page and exposes them, with any error text, as LiveData.
 * refresh resets to page 1 and empties the held list, while loadMore asks for the current page
 * again. Each successful page is appended to the one list held by data, which is then reposted.
 * deleteComment removes an item from that same list once the server answers with code 0. userId
 * must be set before any load; while it is null, no request is made.
 */
package com.dalvetor.project.ui.mine.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvetor.project.model.api.ApiFactory
import com.dalvetor.project.model.api.CommentApi
import com.dalvetor.project.model.api.HttpCallback
import com.dalvetor.project.model.api.UserApi
import com.dalvetor.project.model.domain.home.CommentInfo

class MeCommentViewModel : ViewModel() {
    val msg: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    var userId: String? = null

    /**
     * Next page to request; it advances only after a page returns items.
     */
    private var page = 1

    /**
     * Counts refreshes, so that a page requested before a refresh is not appended after it. For
     * example, page 2 is in flight with gen 0, refresh raises this to 1, and the page 2 result is
     * then dropped.
     */
    @Volatile
    private var requestGen = 0

    val data: MutableLiveData<ArrayList<CommentInfo>> by lazy {
        MutableLiveData<ArrayList<CommentInfo>>()
    }

    fun refresh() {
        requestGen++
        page = 1
        data.value?.clear()
        getData()
    }

    fun loadMore() {
        getData()
    }

    private fun getData() {
        userId ?: return
        val gen = requestGen

        ApiFactory.getApi(UserApi::class.java)
                .loadMyComments(userId, page, object : HttpCallback<List<CommentInfo>>() {
                    override fun onSuccess(code: Int, response: List<CommentInfo>?, vararg args: Any) {
                        if (gen != requestGen) return
                        response?.let {
                            // Appends to the list instance already held by data and posts it
                            // again. A new list is started only when none exists yet.
                            val list = data.value ?: ArrayList<CommentInfo>()
                            list.addAll(it)
                            data.postValue(list)

                            // only advance the page when this one returned items
                            if (it.isNotEmpty()) {
                                page = page.plus(1)
                            }
                        }

                    }

                    override fun onError(code: Int, errorMessage: String?, vararg args: Any) {
                        msg.postValue(errorMessage)
                    }
                })
    }

    fun deleteComment(commentInfo: CommentInfo) {
        ApiFactory.getApi(CommentApi::class.java)
                .deleteComment(commentInfo.id, commentInfo.srcType, commentInfo.targetId, object : HttpCallback<Any>() {
                    override fun onSuccess(code: Int, response: Any?, vararg args: Any) {
                        // Any other code leaves the list unchanged and posts no message.
                        if (code == 0) {
                            val list = data.value ?: ArrayList()
                            // Removes the first element equal to commentInfo by its equals.
                            list.remove(commentInfo)
                            data.postValue(list)
                        }
                    }

                    override fun onError(code: Int, errorMessage: String?, vararg args: Any) {
                        msg.postValue(errorMessage)
                    }
                })
    }
}
