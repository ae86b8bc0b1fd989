/*
 * Holds one tip-off list and loads it page by page in the fragment's FOCUS or HOTEST mode. Each
 * answer is appended to tipOffInfos, and failures are reported as "code:message" strings in
 * loadMessage. FOCUS pages by the createTime of the last loaded item, while HOTEST pages by a page
 * counter. refreshData restarts both modes and bumps refreshCount so that late answers to older
 * requests are ignored.
 */
package com.dalvetor.project.news.tipoff

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvetor.project.model.callback.TipOffCallback
import com.dalvetor.project.model.entity.TipOffInfo
import com.dalvetor.project.model.interactors.TipOffModel
import com.dalvetor.project.model.manager.ModelFactory
import io.reactivex.functions.Consumer

class TipOffListViewModel : ViewModel() {

    /**
     * Must be set before getTipOff; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listType: TipOffListFragment.ListType

    var contentType: Int = -1
    val tipOffInfos = MutableLiveData<ArrayList<TipOffInfo>>()
    var loadMessage = MutableLiveData<String>()
    var page = 1

    var newType: Int = 0

    /** Counts refreshes; answers to requests started before the latest refresh are dropped. */
    private var refreshCount = 0

    /**
     * Captures the refresh number so the callbacks can tell whether a refresh happened while the
     * request was in flight. Other list types load nothing.
     */
    fun getTipOff() {
        val refresh = refreshCount
        when (listType) {
            TipOffListFragment.ListType.FOCUS   -> {
                // Stays 0 when nothing is loaded yet, so the first FOCUS request starts from the
                // top.
                var createTime: Long = 0
                tipOffInfos.value?.let {
                    if (it.isNotEmpty()) createTime = it.last().createTime
                }

                ModelFactory.getModel(TipOffModel::class.java)
                        .getTipOffList(contentType, createTime, newType, object : TipOffCallback {
                            override fun onLoadTipOffListFail(code: Int, msg: String?) {
                                loadMessage.value = "${code}:${msg}"
                            }

                            override fun onLoadTipOffList(list: List<TipOffInfo>?, code: Int, msg: String?) {
                                // Drops a page requested before the latest refresh, so it is not
                                // appended to the cleared list.
                                if (refresh != refreshCount) return
                                // Appends to the same list instance and posts it, so observers
                                // always receive the whole accumulated list.
                                val tipOffInfoList = tipOffInfos.value ?: ArrayList()
                                tipOffInfoList.addAll(list ?: listOf())
                                tipOffInfos.postValue(tipOffInfoList)
                            }
                        })
            }
            TipOffListFragment.ListType.HOTEST  -> {
                ModelFactory.getModel(TipOffModel::class.java)
                        .getHotTipOffList(contentType, page)
                        .subscribe(
                                Consumer {
                                    if (refresh != refreshCount) return@Consumer
                                    val tipOffInfoList = tipOffInfos.value ?: ArrayList()
                                    tipOffInfoList.addAll(it ?: listOf())
                                    tipOffInfos.postValue(tipOffInfoList)
                                    // The page advances only after a successful answer, so a
                                    // failed page is requested again on the next call.
                                    page++
                                }, Consumer { loadMessage.value = "-1003:${it.message}" }
                        )
            }
            else -> {
            }
        }
    }

    /**
     * The list is cleared in place, and the counter is bumped before getTipOff, so the new request
     * records the new refresh number while older requests no longer match.
     */
    fun refreshData() {
        tipOffInfos.value?.clear()
        page = 1
        refreshCount++
        getTipOff()
    }

    fun heat(position: Int) {
        val tipOffInfo: TipOffInfo = tipOffInfos.value?.get(position) ?: return
        // An item the user has already pushed is not sent again.
        if (!tipOffInfo.isHeated) {
            ModelFactory.getModel(TipOffModel::class.java)
                    .heat(tipOffInfo.id)
                    .subscribe(
                            Consumer {
                                // On success the item changes locally (for example, heat 4 becomes
                                // 5), and the same list is posted again so the row redraws with
                                // the new count and selected state.
                                tipOffInfo.heat++
                                tipOffInfo.isHeated = true
                                tipOffInfos.postValue(tipOffInfos.value ?: ArrayList())
                            }, Consumer { loadMessage.value = "-1003:${it.message}" }
                    )
        }

    }
}
