/*
 * Holds the state of a tip-off publishing form: text fields, the chosen tip-off type, and a media
 * list of picked images or one video, with an ACTION "add" placeholder at the end. Results go out
 * through LiveData. submit() checks the fields and then publishes directly if there is no media.
 * Otherwise it asks for an upload token per file and uploads each file. Each upload result adds a
 * JSON entry, and publishing happens once the entry count matches the number of real media items.
 * addActionImage must be set before anything adds the placeholder, because actionData is lateinit.
 */
package com.dalvetor.project.news.tipoff

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvetor.project.model.callback.HandlerCallback
import com.dalvetor.project.model.entity.TipOffType
import com.dalvetor.project.model.interactors.TipOffModel
import com.dalvetor.project.model.interactors.UploadInteractor
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.model.utils.common.DateUtil
import com.dalvetor.project.model.utils.qiniu.CreateUUid
import io.reactivex.observers.DefaultObserver
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class PublishEditViewModel : ViewModel() {
    /**
     * Index into tipOffTypeList after negative codes are filtered out; getPublishPramas reads it,
     * so it must be in range once types have loaded.
     */
    var selectTypeIndex: Int = 0
    var content: String = ""
    var phone: String = ""
    var province: String = ""
    var city: String = ""
    var area: String = ""
    /**
     * Media mode: ACTION means nothing is picked yet. addMediaPath only reads this value, so it
     * must already be IMG or VIDEO before paths are added; removeMediaPath resets it to ACTION
     * when the list empties.
     */
    var type = PublishEditImagePreViewBean.Type.ACTION

    val viewMessageLiveData = MutableLiveData<String>()
    val showLoading = MutableLiveData<Boolean>()
    val publishOk = MutableLiveData<Boolean>()
    val mediaPathLiveData = MutableLiveData<List<PublishEditImagePreViewBean>>()
    /**
     * When present, the ACTION placeholder is kept as the last element; removeActionData only
     * checks the last slot.
     */
    private val mediaPathList: ArrayList<PublishEditImagePreViewBean> = arrayListOf()
    val tipOffTypeLiveData = MutableLiveData<List<TipOffType>>()
    private var tipOffTypeList: ArrayList<TipOffType> = arrayListOf()

    /**
     * Assigned only by the addActionImage setter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var actionData: PublishEditImagePreViewBean

    var addActionImage: String = ""
        set(value) {
            actionData = PublishEditImagePreViewBean(PublishEditImagePreViewBean.Type.ACTION, value)
            field = value
        }

    /**
     * Appends the placeholder without checking whether one is already in the list.
     */
    fun getAddActionImageItem() {
        mediaPathList.add(actionData)
        mediaPathLiveData.value = mediaPathList
    }

    /**
     * Real media paths only; the size of this list is also the count that upload completion is
     * measured against.
     */
    fun getPreImgOrVideoPathList(): MutableList<String> {
        val list = mutableListOf<String>()
        for (item in mediaPathList) {
            if (item.type != PublishEditImagePreViewBean.Type.ACTION) {
                list.add(item.path)
            }
        }
        return list
    }

    fun getPublishType() {
        (ModelFactory.getModel(TipOffModel::class.java)).hotTipOffTypeList.subscribe(object : DefaultObserver<List<TipOffType>>() {
            override fun onNext(t: List<TipOffType>) {
                // The cast assumes the model emits an ArrayList; the removals below change that
                // same list.
                tipOffTypeList = t as ArrayList<TipOffType>

                // Collects indices of types with negative codes, e.g. codes [-1, 2, -3] give [0,
                // 2]; removing index 2 and then 0 leaves [2].
                val delete = arrayListOf<Int>()
                for (i in 0 until tipOffTypeList.size) {
                    if (tipOffTypeList[i].code < 0) {
                        delete.add(i)
                    }
                }

                // remove from the end so the remaining indices stay valid
                delete.reversed().forEach {
                    tipOffTypeList.removeAt(it)
                }

                tipOffTypeLiveData.value = tipOffTypeList
            }

            override fun onError(e: Throwable) {
                viewMessageLiveData.value = e.message
            }

            override fun onComplete() {
            }
        })
    }

    private fun pathExist(path: String): Boolean {
        for (item in mediaPathList) {
            if (item.path == path) {
                return true
            }
        }
        return false
    }

    fun addMediaPath(paths: List<String>) {
        if (paths.isEmpty()) {
            return
        }

        // The placeholder is taken out first so the size limits below count only real items.
        removeActionData()

        if (type == PublishEditImagePreViewBean.Type.IMG) {
            paths.forEach {
                // At most 9 images: with 7 already present and 4 picked, only the first 2 new
                // paths are added; duplicates are skipped.
                if (mediaPathList.size < 9 && !pathExist(it)) {
                    mediaPathList.add(PublishEditImagePreViewBean(PublishEditImagePreViewBean.Type.IMG, it))
                }
            }

            // Puts the placeholder back only under 9 items, so a full grid has no add slot.
            addActionData()
            mediaPathLiveData.value = mediaPathList
        } else if (type == PublishEditImagePreViewBean.Type.VIDEO) {
            paths.forEach {
                // Only one video is kept, and this branch never re-adds the placeholder, so a
                // chosen video leaves no add slot.
                if (mediaPathList.size < 1 && !pathExist(it)) {
                    mediaPathList.add(PublishEditImagePreViewBean(PublishEditImagePreViewBean.Type.VIDEO, it))
                }
                mediaPathLiveData.value = mediaPathList
            }
        }
    }

    private fun addActionData() {
        when (type) {
            PublishEditImagePreViewBean.Type.IMG -> {
                if (mediaPathList.size < 9) {
                    mediaPathList.add(actionData)
                }
            }
            PublishEditImagePreViewBean.Type.VIDEO -> {
                if (mediaPathList.size < 1) {
                    mediaPathList.add(actionData)
                }
            }
            PublishEditImagePreViewBean.Type.ACTION -> {
                mediaPathList.add(actionData)
            }
        }
    }

    /**
     * Removes the placeholder only if it is the last element; otherwise the list is left
     * unchanged.
     */
    private fun removeActionData() {
        if (mediaPathList.lastOrNull()?.type == PublishEditImagePreViewBean.Type.ACTION) {
            mediaPathList.removeAt(mediaPathList.lastIndex)
        }
    }

    fun removeMediaPath(index: Int) {
        removeActionData()

        // The index refers to the list as shown. Since the placeholder sits at the end, removing
        // it does not shift earlier positions.
        mediaPathList.removeAt(index)

        // An empty list returns to ACTION mode, so either media kind can be picked again;
        // addActionData then appends the placeholder unconditionally.
        if (mediaPathList.isEmpty()) {
            type = PublishEditImagePreViewBean.Type.ACTION
        }

        addActionData()
        mediaPathLiveData.value = mediaPathList
    }

    fun submit() {
        if (content.isEmpty()) {
            viewMessageLiveData.value = "请输入内容"
            return
        }

        // Only the length is checked; any 11 characters pass.
        if (phone.length != 11) {
            viewMessageLiveData.value = "请输入正确手机号"
            return
        }

        showLoading.value = true
        // A fresh array keeps results from an earlier attempt from counting toward this one.
        urlsJsonArray = JSONArray()

        // Uploads iterate real files only; the calls are asynchronous, so the placeholder is
        // restored right after the requests start.
        removeActionData()
        if (mediaPathList.size > 0) {
            if (type == PublishEditImagePreViewBean.Type.IMG) {
                mediaPathList.forEach {
                    getUploadImgToken(it.path)
                }
            } else if (type == PublishEditImagePreViewBean.Type.VIDEO) {
                mediaPathList.forEach {
                    getUploadVideoToken(it.path)
                }
            }

            addActionData()
        } else {
            // With no media, the tip-off is published with urlsJson "[]".
            publishHotTipOff(getPublishPramas())
        }
    }

    private fun getPublishPramas(): HashMap<String, String> {
        val pramas = HashMap<String, String>()
        // Throws IndexOutOfBoundsException if the types have not loaded, because the list starts
        // empty.
        pramas["contentType"] = tipOffTypeList[selectTypeIndex].code.toString()
        pramas["content"] = content
        pramas["urlsJson"] = "[]"
        pramas["phone"] = phone
        pramas["province"] = province
        pramas["city"] = city
        pramas["area"] = area
        pramas["open"] = "1"
        // "1" covers images and the no-media ACTION mode; "2" means video.
        pramas["resType"] = if (type == PublishEditImagePreViewBean.Type.IMG || type == PublishEditImagePreViewBean.Type.ACTION) "1" else "2"
        pramas["way"] = "1"
        pramas["prepareAttribute"] = ""
        return pramas
    }

    private fun publishHotTipOff(pramas: Map<String, String>) {
        // Only a true result sets publishOk; both outcomes and errors clear the loading flag.
        ModelFactory.getModel(TipOffModel::class.java).publishHotTipOff(pramas).subscribe(object : DefaultObserver<Boolean>() {
            override fun onNext(t: Boolean) {
                if (t) {
                    viewMessageLiveData.value = "发布成功"
                    publishOk.value = true
                } else {
                    viewMessageLiveData.value = "发布失败"
                }

                showLoading.value = false
            }

            override fun onError(e: Throwable) {
                viewMessageLiveData.value = "发布失败：${e.message}"
                showLoading.value = false
            }

            override fun onComplete() {

            }
        })
    }

    val uploadInteractor: UploadInteractor = ModelFactory.getModel(UploadInteractor::class.java)

    /**
     * Shared by all upload callbacks; it gains one object per finished upload.
     */
    private var urlsJsonArray = JSONArray()

    /**
     * Fetches a token, then uploads the file. A failure reports the error and clears loading, but
     * requests already started for other files are not cancelled.
     */
    private fun getUploadVideoToken(path: String) {
        uploadInteractor.getUploadVideoToken(object : HandlerCallback() {
            override fun onHandleSuccess(msg: String) {
                uploadFile(msg, path)
            }

            override fun onHandleFail(code: Int, msg: String) {
                viewMessageLiveData.value = "获取上传token失败：$msg"
                showLoading.value = false
            }
        })
    }

    private fun getUploadImgToken(path: String) {
        uploadInteractor.getUploadImageToken(object : HandlerCallback() {
            override fun onHandleSuccess(msg: String) {
                uploadFile(msg, path)
            }

            override fun onHandleFail(code: Int, msg: String) {
                viewMessageLiveData.value = "获取上传token失败：$msg"
                showLoading.value = false
            }
        })
    }

    private fun uploadFile(token: String, path: String) {
        val file = File(path)
        // The date forms a folder in the key, e.g. upload/fromApp/image/<yyyyMMdd>/<uuid>.jpg for
        // an image.
        val currendata = DateUtil.getCurrentTimeStr("yyyyMMdd")

        val saveFileName: String = if (type == PublishEditImagePreViewBean.Type.IMG) {
            "upload" + File.separator + "fromApp" + File.separator + "image" + File.separator + currendata + File.separator + CreateUUid.creatUUID() + ".jpg"
        } else {
            "upload" + File.separator + "fromApp" + File.separator + "video" + File.separator + currendata + File.separator + CreateUUid.creatUUID() + ".mp4"
        }

        uploadInteractor.uploadFailToQiuNiu(file, token, saveFileName, object : UploadInteractor.UploadCallback {
            override fun onUploadCallback(key: String) {

            }

            override fun onUploadCallback(key: JSONObject?) {
                val path = key?.optString("key")

                var width = 320
                var height = 480
                if (type == PublishEditImagePreViewBean.Type.IMG) {
                    // org.json optInt returns 0 for a missing field, so the fallback applies only
                    // when the whole response is null.
                    width = key?.optInt("width") ?: 320
                    height = key?.optInt("height") ?: 480
                }

                if (type == PublishEditImagePreViewBean.Type.VIDEO) {
                    val avinfo = key?.optJSONObject("avinfo")
                    val video = avinfo?.optJSONObject("video")
                    // The 1280x720 fallback is used only when avinfo or video is absent; a missing
                    // width inside an existing object gives 0.
                    width = video?.optInt("width") ?: 1280
                    height = video?.optInt("height") ?: 720
                }

                val urlObj = JSONObject()
                urlObj.put("url", path).put("imgWidth", width).put("imgHeight", height)
                urlsJsonArray.put(urlObj)

                // publish once every selected file has been uploaded
                if (urlsJsonArray.length() == getPreImgOrVideoPathList().size) {
                    val pramas = getPublishPramas()
                    pramas["urlsJson"] = urlsJsonArray.toString()
                    publishHotTipOff(pramas)
                }
            }

            override fun onUploadFail(code: Int, errorMessage: String) {
                // Video upload failures show the same message as image failures.
                viewMessageLiveData.value = "图片上传失败：$errorMessage"
                showLoading.value = false
            }

            override fun onUploadProgress(progress: Double) {
            }
        })
    }
}
