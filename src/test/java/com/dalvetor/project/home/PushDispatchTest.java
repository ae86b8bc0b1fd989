/*
 * Robolectric tests that pass JSON push payloads to PushMsgHandler.dealPushInfo, either directly
 * or as a broadcast through the push helper, and check what each "type" value leads to. The
 * effects are read from the shadow NotificationManager, ShadowDialog, started activities, the
 * message database, EventBus, the club model and the user's coins. A test puts the app in the
 * foreground by setting up a plain Activity, and in the background by pausing and stopping that
 * activity or by setting none up. PushMsgHandler is a singleton, so its state carries from one
 * test to the next, and one test clears its sInstance field by reflection first.
 */
package com.dalvetor.project.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.push.PushMsgHandler;

import android.content.Intent;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.database.DbManager;
import com.dalvetor.project.model.db.entity.NewsGroupMessageEntity;
import com.dalvetor.project.model.event.ObjectEvent;
import com.dalvetor.project.model.push.SecondActivity;
import com.dalvetor.project.index.launch.PushTransferUI;
import com.dalvetor.project.ui.account.LoginMsgUI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Push messages dispatched by type (PushMsgHandler.dealPushInfo), with the app in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest {

    /**
     * Gets the shared TestBackend once, before any test, for the tests that log in and reload
     * data.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /**
     * No activity is set up here, so the message takes the background path and adds a
     * notification.
     */
    @Test
    public void infoMessageInBackgroundPostsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Taking the count first means the check below asks for exactly one new notification.
        int before = shadowOf(nm).size();
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"新店开张\",\"content\":\"推送内容\",\"type\":1,"
                + "\"customData\":{\"appLink\":\"dalvetor://?type=0&srcId=2001\"}}");
        assertEquals(before + 1, shadowOf(nm).size());
        // An info message also raises the handler's news count.
        assertTrue(PushMsgHandler.getInstance().getNewsCount() > 0);
    }

    /**
     * Sends the push-receive broadcast, limited to this app's package, with a title extra and a
     * content extra that holds the JSON payload, as the app's receiver gets it. Running the main
     * looper forward by 1100 ms lets delayed work from the handler run before the caller's
     * assertions.
     */
    static void push(Context app, String title, String content) {
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("content", "{\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"type\":1,"
                        + "\"customData\":{\"appLink\":\"dalvetor://?type=0&srcId=2001\"}}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void pushesReachTheHandlerThroughTheAppsReceiver() {
        Context app = RuntimeEnvironment.getApplication();
        // in the foreground: a dialog over the current screen
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // While the activity is resumed, the payload's content should appear in a dialog rather
        // than a notification.
        push(app, "前台消息", "地铁开通");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(HomeTabTest.texts(dialog.getWindow().getDecorView()).contains("地铁开通"));
        dialog.dismiss();
        // in the background: a notification that opens PushTransferUI with the message
        screen.pause().stop();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push(app, "后台消息", "老街改造");
        // The newest notification is the last one in the shadow's list, at index size - 1.
        Notification last = shadowOf(nm).getAllNotifications().get(shadowOf(nm).size() - 1);
        assertEquals("老街改造", String.valueOf(last.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Tapping the notification fires its content PendingIntent, and the intent saved in it
        // must start PushTransferUI.
        assertEquals(PushTransferUI.class.getName(), shadowOf(last.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * The second push arrives while the first dialog is still showing. A new dialog with the
     * second content only shows after the first is dismissed with its ignore button and the looper
     * has idled.
     */
    @Test
    public void aSecondInfoPushShowsWhenTheFirstIsIgnored() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();
        push(app, "第一条", "地铁开通");
        Dialog first = ShadowDialog.getLatestDialog();
        push(app, "第二条", "老街改造");
        HomeTabTest.findByText(first.getWindow().getDecorView(), "忽略").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        assertTrue(HomeTabTest.texts(second.getWindow().getDecorView()).contains("老街改造"));
        second.dismiss();
    }

    @Test
    public void kickOffAfterANoticeOpensLogIn() {
        // a fresh handler, as an earlier case may have left its notice dialog open
        ReflectionHelpers.setStaticField(PushMsgHandler.class, "sInstance", null);
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();
        // With an activity up, a type 2 notice opens a dialog, which the test confirms so that it
        // no longer stands in the way.
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"系统通知\",\"content\":\"金币已到账\",\"type\":2,\"customData\":{}}");
        HomeTabTest.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestBackend.login("13800000001");
        String uid = MasterManager.getInteractor().getMasterInfo().getUserid();
        // A type 3 kick-off for the logged-in user, with a lostLoginTime one minute in the future.
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"下线\",\"content\":\"账号在别处登录\",\"type\":3,"
                + "\"customData\":{\"userId\":\"" + uid + "\",\"lostLoginTime\":" + (System.currentTimeMillis() + 60000) + "}}");
        HomeTabTest.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Confirming the kick-off dialog starts LoginMsgUI, which is recorded on the application's
        // shadow.
        assertEquals(LoginMsgUI.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kickOffLogsOutOnlyTheSameUser() {
        Context app = RuntimeEnvironment.getApplication();
        TestBackend.login("13800000001");
        String uid = MasterManager.getInteractor().getMasterInfo().getUserid();
        // Both kick-offs below use this one-minute-ahead time, so the user id is the only
        // difference between the ignored message and the applied one.
        long later = System.currentTimeMillis() + 60000;
        // another user's kick-off is ignored
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"下线\",\"content\":\"账号在别处登录\",\"type\":3,"
                + "\"customData\":{\"userId\":\"other\",\"lostLoginTime\":" + later + "}}");
        assertTrue(MasterManager.getInteractor().isLogin());
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"下线\",\"content\":\"账号在别处登录\",\"type\":3,"
                + "\"customData\":{\"userId\":\"" + uid + "\",\"lostLoginTime\":" + later + "}}");
        assertFalse(MasterManager.getInteractor().isLogin());
    }

    /**
     * EventBus subscriber that keeps the data of the last LIVE_LOTTERY_OVER event and ignores
     * events with any other tag.
     */
    public static class LotteryListener {
        volatile Object data;

        @Subscribe
        public void onEvent(ObjectEvent event) {
            if (event.getTag() == ObjectEvent.Tag.LIVE_LOTTERY_OVER) {
                data = event.getData();
            }
        }
    }

    @Test
    public void noticeNewsGroupAndLotteryMessagesAreHandledByType() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // type 2 in the background: a notice notification
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"系统通知\",\"content\":\"金币已到账\",\"type\":2,\"customData\":{}}");
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n ->
                "金币已到账".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))));
        // type 7: the news-group message is stored
        String id = "ng" + System.nanoTime();
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"新消息\",\"content\":\"社群更新\",\"type\":7,"
                + "\"customData\":{\"id\":\"" + id + "\",\"title\":\"城市观察社\",\"content\":\"社群更新\"}}");
        // The row is written asynchronously, so the test polls the DAO's list until a row with
        // this id shows up.
        TestBackend.waitFor("the stored news-group message", () -> {
            for (NewsGroupMessageEntity e : DbManager.getInstance().getV2Database().newsGroupMessageDAO().getAll().blockingFirst()) {
                if (id.equals(e.getId())) {
                    return true;
                }
            }
            return false;
        });
        // type 8: the lottery end goes to the live room by event
        LotteryListener listener = new LotteryListener();
        // The listener is registered only around the type 8 push, and it is unregistered in
        // finally even when the assertion fails.
        EventBus.getDefault().register(listener);
        try {
            PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"开奖\",\"content\":\"\",\"type\":8,\"customData\":{\"liveId\":\"3001\"}}");
            // Asserting straight after the call relies on the event being delivered before
            // dealPushInfo returns; @Subscribe's default thread mode delivers on the posting
            // thread.
            assertTrue(String.valueOf(listener.data), String.valueOf(listener.data).contains("3001"));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // type 4: the club's new activity is kept for the club lists' new-activity marks
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"新活动\",\"content\":\"环湖骑行\",\"type\":4,"
                + "\"customData\":{\"clubId\":\"7001\",\"activityId\":\"7101\"}}");
        assertTrue(com.dalvetor.project.model.manager.ModelFactory.getModel(com.dalvetor.project.model.interactors.ClubInteractor.class)
                .getNewActivities().blockingFirst().stream().anyMatch(a -> "7101".equals(a.getId()) && "7001".equals(a.getClubId())));
        // type 6: the coins are reloaded from the backend
        TestBackend.login("13800000002");
        String uid = MasterManager.getInteractor().getMasterInfo().getUserid();
        // Reads the coin balance stored for this user in the backend's users table, taking the
        // first matching row.
        int stored = TestBackend.get().rows("users", r -> uid.equals(r.get("id").getAsString())).get(0).get("coin").getAsInt();
        TestBackend.waitFor("the coins after log-in", () -> MasterManager.getInteractor().getMasterInfo().getCoin() == stored);
        // Adding 7 only on the client makes local and stored coins differ: with a stored value of
        // 50, the local value becomes 57.
        MasterManager.getInteractor().addUserCoin(7);
        assertEquals(stored + 7, MasterManager.getInteractor().getMasterInfo().getCoin());
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"金币\",\"content\":\"\",\"type\":6,\"customData\":{}}");
        // The type 6 push reloads the coins from the backend, so the local value returns to the
        // stored one, from 57 back to 50 in the example.
        TestBackend.waitFor("the reloaded coins", () -> MasterManager.getInteractor().getMasterInfo().getCoin() == stored);
        // an unknown type is dropped
        int before = shadowOf(nm).size();
        // Type 99 has no handler, so the notification count must stay as it was.
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"x\",\"content\":\"y\",\"type\":99}");
        assertEquals(before, shadowOf(nm).size());
    }

    @Test
    public void vendorPopupOpensItsAppLink() {
        String link = "dalvetor://?type=0&srcId=2001";
        // The intent carries the title, summary and app link extras that SecondActivity reads when
        // it opens.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                .putExtra("title", "新店开张").putExtra("summary", "推送内容").putExtra("appLink", link);
        SecondActivity popup = Robolectric.buildActivity(SecondActivity.class, tapped).setup().get();
        // The expected target is the intent that InternalLinksTool builds for the same link.
        Intent expected = InternalLinksTool.getLinkIntent(popup, link);
        Intent last = null;
        // SecondActivity may start more than one activity, so the loop drains the queue and keeps
        // the last one for comparison.
        for (Intent i = shadowOf(popup).getNextStartedActivity(); i != null; i = shadowOf(popup).getNextStartedActivity()) {
            last = i;
        }
        assertEquals(expected.getComponent(), last.getComponent());
        assertTrue(popup.isFinishing());
    }
}
