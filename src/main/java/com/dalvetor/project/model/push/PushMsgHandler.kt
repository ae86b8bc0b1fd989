/*
 * Turns incoming push payloads into in-app dialogs, toasts, database inserts, event-bus posts or
 * system notifications, depending on a numeric type field. dealPushInfo parses the JSON into a
 * PushInfo and hands it to one handler per type. Info messages are kept as unread and as the
 * newest pending message, which is shown in an alert dialog once the app is active on a screen
 * other than the splash or ad page. Kick-off and notice messages share one AppNoticeDialog. A
 * kick-off that cannot be shown yet waits in mKikeMsg until showPushMsg runs. Callers reach the
 * single handler through instance.
 */
package com.dalvetor.project.model.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import com.dalvetor.project.InternalLinksTool
import com.dalvetor.project.R
import com.dalvetor.project.index.launch.PushTransferUI
import com.dalvetor.project.index.launch.SplashUI
import com.dalvetor.project.index.launch.StartPageAdUI
import com.dalvetor.project.main.AppManager
import com.dalvetor.project.main.DalveTorApplicationLink
import com.dalvetor.project.model.api.ApiFactory
import com.dalvetor.project.model.api.CommonApi
import com.dalvetor.project.model.api.HttpCallback
import com.dalvetor.project.model.database.DbManager
import com.dalvetor.project.model.db.entity.NewsGroupMessageEntity
import com.dalvetor.project.model.domain.KickOffInfo
import com.dalvetor.project.model.domain.PushInfo
import com.dalvetor.project.model.entity.ClubActivityInfo
import com.dalvetor.project.model.entity.NoticeHistoryBean
import com.dalvetor.project.model.event.ObjectEvent
import com.dalvetor.project.model.interactors.ClubInteractor
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.common.NotificationUtil
import com.dalvetor.project.model.utils.json.GsonUtil
import com.dalvetor.project.model.utils.parse.JsonParser
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.views.dialog.AppNoticeDialog
import com.dalvetor.project.widget.ToastUtils

import java.util.HashSet

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class PushMsgHandler {

    private val TAG = javaClass.simpleName

    private var mDialog: AlertDialog? = null
    /**
     * Newest info message not yet offered in a dialog; a later arrival overwrites it, so only the
     * most recent one is queued.
     */
    private var mLastPushMsg: PushInfo? = null
    /**
     * Kick-off message held while the splash or ad screen is in front or the app is inactive;
     * showPushMsg shows it later.
     */
    private var mKikeMsg: PushInfo? = null
    /**
     * A HashSet, so entries are matched by PushInfo's equals and hashCode; readMsg removes a
     * message once it is displayed.
     */
    private val mUnreadMsgs: MutableSet<PushInfo> = HashSet()

    private var mAppNoticeDialog: AppNoticeDialog? = null

    /**
     * Number of info messages received and not yet displayed; the getter locks on this handler.
     */
    @get:Synchronized
    val newsCount: Int
        get() = mUnreadMsgs.size

    /**
     * Only the JSONObject constructor can throw here, because the opt getters fall back to
     * defaults. On malformed data no field is set, and the dispatch below sees PushInfo's default
     * type.
     */
    fun dealPushInfo(context: Context, data: String) {
        LogUtil.d(TAG, "dealPushInfo: $data")
        val pushInfo = PushInfo()
        try {
            val `object` = JSONObject(data)
            pushInfo.createTime = System.currentTimeMillis()
            pushInfo.title = `object`.optString("title")
            pushInfo.content = `object`.optString("content")
            // If customData is a nested object, as in testPushInfo, optString returns its JSON
            // text, and the handlers parse it again.
            pushInfo.data = `object`.optString("customData")
            // optInt gives 0 when the key is missing, and 0 matches no branch below, so such a
            // message is ignored.
            pushInfo.type = `object`.optInt("type")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        when (pushInfo.type) {
            1 -> handleInfoMsg(context, pushInfo)
            3 -> dealWithKickOff(context, pushInfo)
            5 -> handleTaskMessage(pushInfo)
            4 -> handleActivityMessage(pushInfo)
            // Type 6 only refreshes the user's coin balance.
            6 -> MasterManager.getInteractor().getUserCoin(null)

            // A null data field is posted as an empty string.
            8 -> EventBus.getDefault()
                    .post(ObjectEvent(ObjectEvent.Tag.LIVE_LOTTERY_OVER, pushInfo.data ?: ""))

            7 -> handleNewsGroupMessage(pushInfo)

            2 -> {
                MasterManager.getInteractor().getUserCoin(null)
                showNoticeMsg(context, pushInfo)
            }
        }
    }

    /**
     * Shows "name +coin" as a toast after 3000 ms, then reloads tasks and coins. If either key is
     * missing, getString throws and both reloads are skipped.
     */
    private fun handleTaskMessage(pushInfo: PushInfo?) {
        if (pushInfo != null) {
            val data = pushInfo.data
            try {
                val jsonObject = JSONObject(data)
                val name = jsonObject.getString("name")
                val coin = jsonObject.getString("coin")
                // The activity is taken at receipt time, so the delayed toast targets that screen
                // even if the user moves on.
                val activity = AppManager.getAppManager().currentActivity()
                if (activity != null) {
                    Dispatcher.delayRunOnUiThread(Runnable {
                        ToastUtils.showTaskToast(activity, String.format("%s +%s", name, coin))
                    }, 3000)
                }
                MasterManager.getInteractor().loadTask(null)
                MasterManager.getInteractor().getUserCoin(null)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Builds a ClubActivityInfo that carries only the club and activity ids, and starts the insert
     * with a bare subscribe(). A missing key skips the insert.
     */
    private fun handleActivityMessage(pushInfo: PushInfo) {
        val data = pushInfo.data
        try {
            val jsonObject = JSONObject(data)

            val clubActivityInfo = ClubActivityInfo()
            clubActivityInfo.clubId = jsonObject.getString("clubId")
            clubActivityInfo.id = jsonObject.getString("activityId")
            ModelFactory.getModel(ClubInteractor::class.java).insertClubActivity(clubActivityInfo).subscribe()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * While the app is active with a current activity, the dialog is shown after 1000 ms through
     * showPushMsg. Otherwise a notification is posted whose intent carries the PushInfo as
     * "pushData" to PushTransferUI. NEW_TASK lets it start from a context that is not an activity.
     */
    fun handleInfoMsg(context: Context?, pushInfo: PushInfo) {
        pushInfo.createTime = System.currentTimeMillis()
        mUnreadMsgs.add(pushInfo)
        mLastPushMsg = pushInfo
        if (DalveTorApplicationLink.sIntance!!.isActive && AppManager.getAppManager().currentActivity() != null) {
            Dispatcher.delayRunOnUiThread(Runnable { showPushMsg() }, 1000)
        } else {
            val intent = Intent(context, PushTransferUI::class.java)
            intent.putExtra("pushData", pushInfo)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            NotificationUtil.createNotificationMessage(context, pushInfo.title, pushInfo.content, intent)
        }
    }

    private fun handleNewsGroupMessage(info: PushInfo) {
        // Gson parses on the calling thread, so a parse exception is not caught here and reaches
        // dealPushInfo's caller; only the insert runs on the common thread.
        val messageEntity = GsonUtil.getGson().fromJson(info.data, NewsGroupMessageEntity::class.java)
        Dispatcher.runOnCommonThread(Runnable {
            DbManager.getInstance().v2Database.newsGroupMessageDAO().insert(messageEntity)
        })
    }

    /**
     * Feeds a sample type-1 payload, with customData as a nested object, through the whole receive
     * path.
     */
    fun testPushInfo(context: Context) {
        dealPushInfo(context, "{\"title\":\"新店开张\",\"content\":\"Android 测试测试测试\",\"type\":1,\"customData\":{\"appLink\":\"dalvetor://?type=0&video=0&srcId=14148fe3a2634ce5831ee23fe1f37da2\"}}")
    }

    fun displayMessage(activity: Activity?, pushInfo: PushInfo) {
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_PUSH_MSG, "推送通知")
        // Messages are matched by appLink, so tapping a notification for the pending message stops
        // a later dialog for the same link. Two null links also count as equal.
        if (mLastPushMsg != null && mLastPushMsg!!.appLink == pushInfo.appLink) {
            mLastPushMsg = null
        }

        readMsg(pushInfo)
        // Type 3 opens the login screen; otherwise a message with an empty appLink is only marked
        // as read.
        if (pushInfo.type == 3) {
            LoginUI.startActivity(activity)
            return
        } else if (!TextUtils.isEmpty(pushInfo.appLink))
            InternalLinksTool.gotoLink(activity, pushInfo.appLink)
    }

    private fun readMsg(pushInfo: PushInfo) {
        mUnreadMsgs.remove(pushInfo)
    }


    /**
     * Shows any held kick-off notice first, then the pending info message. They use different
     * dialogs, so both can be on screen at once.
     */
    fun showPushMsg() {
        val activity = AppManager.getAppManager().currentActivity()
        if (DalveTorApplicationLink.sIntance!!.isActive && activity != null
                && activity !is StartPageAdUI
                && activity !is SplashUI) {
            if (mKikeMsg != null) {
                showKickNoticeMsg(activity, mKikeMsg!!)
            }
            // While an info dialog is open, the newest message stays pending for its Ignore button.
            if (mLastPushMsg == null || mDialog?.isShowing == true) {
                return
            }
            try {
                showInfoMsgDialog(mLastPushMsg!!)
                // Cleared only after the dialog is shown; if showing throws, the message stays
                // pending for the next call.
                mLastPushMsg = null
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun showInfoMsgDialog(pushInfo: PushInfo) {
        if (mDialog != null && mDialog!!.isShowing) {
            return
        }
        val activity = AppManager.getAppManager().currentActivity()
        // The message is now shown in-app, so all of the app's notifications are removed.
        NotificationUtil.clearAllNotification(activity)

        val builder = AlertDialog.Builder(ContextThemeWrapper(activity,
                R.style.Theme_AppCompat_Light_Dialog_Alert_Self))
        // Ignore resets mDialog and calls showPushMsg, so a message that arrived while this dialog
        // was open is shown next. The ignored message stays in mUnreadMsgs.
        builder.setNegativeButton(R.string.common_ignore) { dialog, which ->
            mDialog = null
            showPushMsg()
        }.setPositiveButton(R.string.common_display) { dialog, which ->
            mDialog = null
            // Uses the activity taken when the dialog was built.
            displayMessage(activity, pushInfo)
        }.setTitle(if (pushInfo.title != null) pushInfo.title else "推送通知")
                .setMessage(pushInfo.content)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // Neither back nor an outside touch closes it; a button press, which resets mDialog,
        // closes it.
        dialog.setCancelable(false)
        LogUtil.d(TAG, " showInfoMsgDialog :  Thread : " + Thread.currentThread())
        LogUtil.d(TAG, " showInfoMsgDialog  $pushInfo activity  $activity")
        dialog.show()
        mDialog = dialog
    }

    private fun dealWithKickOff(context: Context, data: PushInfo) {
        // Acts only when logged in as the named user and this login is not newer than the lost
        // one. For example, loginTime 1000 and lostLoginTime 1500 trigger it, while loginTime 2000
        // is ignored as a later re-login. A null parse result does nothing.
        val kickOffInfo = JsonParser.parseObject(data.data, KickOffInfo::class.java)
        if (kickOffInfo != null && MasterManager.getInteractor().isLogin) {
            val masterInfo = MasterManager.getInteractor().masterInfo
            if (masterInfo.userid == kickOffInfo.userId && masterInfo.loginTime <= kickOffInfo.lostLoginTime) {
                LogUtil.d(TAG, "dealWithKickOff() called with:  data = [$data]")
                showKickNoticeMsg(context, data)
                // The notice is shown before the master data is cleared.
                MasterManager.getInteractor().cleanMaster()
            }
        }
    }

    fun loadNoticeHistory(callback: HttpCallback<List<NoticeHistoryBean>>) {
        // Hands the request to CommonApi; results reach the caller only through callback.
        ApiFactory.getApi(CommonApi::class.java).getNoticeHistory(callback)
    }


    /**
     * Unlike kick-offs, a notice that cannot be shown now is not held for later; it becomes a
     * notification carrying the title and content.
     */
    fun showNoticeMsg(context: Context, pushInfo: PushInfo) {
        val activity = AppManager.getAppManager().currentActivity()
        if (DalveTorApplicationLink.sIntance!!.isActive && activity != null
                && activity !is StartPageAdUI
                && activity !is SplashUI) {
            // This dialog is shared with showKickNoticeMsg. Its context is fixed by whichever path
            // creates it first; each path sets its own sure callback when it shows it.
            if (mAppNoticeDialog == null) {
                mAppNoticeDialog = AppNoticeDialog(context, R.style.style_action_sheet_dialog)
                mAppNoticeDialog!!.setCancelable(false)
                mAppNoticeDialog!!.setCanceledOnTouchOutside(false)
                val window = mAppNoticeDialog!!.window
                if (window != null) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }

            // A notice that arrives while the dialog is showing is dropped, not queued.
            if (!mAppNoticeDialog!!.isShowing) {
                mAppNoticeDialog!!.setOnSureCallback(AppNoticeDialog.IonClickSureCallback {
                    NotificationUtil.clearAllNotification(context)
                })
                mAppNoticeDialog!!.show()
                // The message is set after show().
                mAppNoticeDialog!!.setSureTipAndMessage(pushInfo.content, context.getString(R.string.app_notice_sure_tip))
            }
        } else {
            NotificationUtil.createKickOffMessage(context, pushInfo.title, pushInfo.content)
        }
    }


    /**
     * On splash or ad screens the message is held and returned from; on other screens any held one
     * is cleared before showing.
     */
    fun showKickNoticeMsg(context: Context, pushInfo: PushInfo) {
        val activity = AppManager.getAppManager().currentActivity()
        if (DalveTorApplicationLink.sIntance!!.isActive && activity != null) {
            if (activity is StartPageAdUI || activity is SplashUI) {
                mKikeMsg = pushInfo
                return
            } else {
                mKikeMsg = null
            }
            // Removes the kick-off notification, since the dialog replaces it.
            NotificationUtil.cancelNotification(context, NotificationUtil.KICKOFF_ID)
            if (mAppNoticeDialog == null) {
                mAppNoticeDialog = AppNoticeDialog(context, R.style.style_action_sheet_dialog)
                mAppNoticeDialog!!.setCancelable(false)
                mAppNoticeDialog!!.setCanceledOnTouchOutside(false)
                val window = mAppNoticeDialog!!.window
                if (window != null) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }

            if (!mAppNoticeDialog!!.isShowing) {
                // Log-in starts from the screen under the dialog, as the push's context may not be
                // an activity.
                mAppNoticeDialog!!.setOnSureCallback(AppNoticeDialog.IonClickSureCallback {
                    // activity is the one taken at the top of this call.
                    LoginUI.startActivity(activity)
                })
                mAppNoticeDialog!!.show()
                mAppNoticeDialog!!.setSureTipAndMessage(pushInfo.content, context.getString(R.string.app_notice_sure_tip))
            }
        } else {
            NotificationUtil.createKickOffMessage(context, pushInfo)
            // Kept so that showPushMsg shows the dialog once the app is active again.
            mKikeMsg = pushInfo
        }
    }

    companion object {

        /**
         * Created on first access through instance and reused after that.
         */
        private var sInstance: PushMsgHandler? = null

        @JvmStatic
        val instance: PushMsgHandler
            get() {
                if (sInstance == null) {
                    sInstance = PushMsgHandler()
                }
                return sInstance!!
            }
    }
}
