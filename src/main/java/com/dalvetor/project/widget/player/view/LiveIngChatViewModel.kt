/*
 * Keeps the chat messages for one live id and publishes them through LiveData. getLiveChatPreData
 * clears the list and loads earlier messages. startGetDataTask queues getDataAction on the UI
 * thread after a delay, and that action asks for messages newer than the last one held. Each
 * callback appends the received batch in reverse order and posts the same list instance. While the
 * polling flag is still set, the callback queues the next fetch.
 */
package com.dalvetor.project.widget.player.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.interactors.LiveModel
import com.dalvetor.project.model.interactors.impl.LiveManager
import com.dalvetor.project.model.thread.Dispatcher

class LiveIngChatViewModel : ViewModel() {

    /**
     * Both fetch entry points check whether this is initialized and do nothing until it is
     * assigned.
     */
    lateinit var liveId: String

    /**
     * The createTimestamp of the last element is the cursor for the next request.
     */
    private val mLiveChatList = arrayListOf<CommentInfo>()
    /**
     * Every post sends the same ArrayList instance, so observers hold a live reference to later
     * changes.
     */
    val mLiveChatListLiveData = MutableLiveData<ArrayList<CommentInfo>>()
    /**
     * Cursor for new-message polling until the list has any element.
     */
    private var lastGetDataTime = 0L
    /**
     * Cleared by stopGetDataTask, so a callback that arrives afterwards does not queue another
     * fetch.
     */
    @Volatile
    private var polling = false

    // Polls for new chat messages once a live id has been set
    private val getDataAction = Runnable {
        if (this::liveId.isInitialized) {
            getLiveChatNewData()
        }
    }


    fun getLiveChatPreData() {
        if (this::liveId.isInitialized) {
            clearChatData()
            // With an empty list, the current time is recorded as the polling cursor and 0 is sent
            // as the pre-load time.
            val lastTime = if (mLiveChatList.isEmpty()) {
                lastGetDataTime = System.currentTimeMillis()
                0L
            } else {
                mLiveChatList.last().createTimestamp
            }
            val liveModel = LiveManager.createLiveModel()
            liveModel.getLiveChatPreMsg(1, liveId, lastTime, object : LiveModel.LiveCommentCallback {
                override fun onGetLiveComment(code: Int, list: List<CommentInfo>?, message: String?) {
                    if (!(list.isNullOrEmpty())) {
                        // The batch is appended reversed, and the element that ends up last
                        // supplies the next timestamp cursor.
                        mLiveChatList.addAll(list.reversed())
                        mLiveChatListLiveData.postValue(mLiveChatList)
                    }
                }
            })
        }
    }

    private fun getLiveChatNewData() {
        val lastTime = if (mLiveChatList.isEmpty()) {
            lastGetDataTime
        } else {
            mLiveChatList.last().createTimestamp
        }
        val liveModel = LiveManager.createLiveModel()
        liveModel.getLiveChatNewMsg(1, liveId, lastTime, object : LiveModel.LiveCommentCallback {
            override fun onGetLiveComment(code: Int, list: List<CommentInfo>?, message: String?) {
                if (!(list.isNullOrEmpty())) {
                    mLiveChatList.addAll(list.reversed())
                    mLiveChatListLiveData.postValue(mLiveChatList)
                }
                if (polling) {
                    // Removing before re-adding keeps a single pending action, scheduled with the
                    // default delay of 15000 ms.
                    stopGetDataTask()
                    startGetDataTask()
                }
            }
        })
    }

    /**
     * The delay is in milliseconds.
     */
    fun startGetDataTask(delay: Long = 15000L) {
        polling = true
        Dispatcher.delayRunOnUiThread(getDataAction, delay)
    }

    fun stopGetDataTask() {
        polling = false
        Dispatcher.removeDelayAction(getDataAction)
    }

    private fun clearChatData() {
        mLiveChatList.clear()
    }
}
