package com.dalvetor.project.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.push.PushMsgHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages dispatched by type (PushMsgHandler.dealPushInfo), with the app in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void infoMessageInBackgroundPostsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(nm).size();
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"新店开张\",\"content\":\"推送内容\",\"type\":1,"
                + "\"customData\":{\"appLink\":\"dalvetor://?type=0&srcId=2001\"}}");
        assertEquals(before + 1, shadowOf(nm).size());
        assertTrue(PushMsgHandler.getInstance().getNewsCount() > 0);
    }

    @Test
    public void kickOffLogsOutOnlyTheSameUser() {
        Context app = RuntimeEnvironment.getApplication();
        TestBackend.login("13800000001");
        String uid = MasterManager.getInteractor().getMasterInfo().getUserid();
        long later = System.currentTimeMillis() + 60000;
        // another user's kick-off is ignored
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"下线\",\"content\":\"账号在别处登录\",\"type\":3,"
                + "\"customData\":{\"userId\":\"other\",\"lostLoginTime\":" + later + "}}");
        assertTrue(MasterManager.getInteractor().isLogin());
        PushMsgHandler.getInstance().dealPushInfo(app, "{\"title\":\"下线\",\"content\":\"账号在别处登录\",\"type\":3,"
                + "\"customData\":{\"userId\":\"" + uid + "\",\"lostLoginTime\":" + later + "}}");
        assertFalse(MasterManager.getInteractor().isLogin());
    }
}
