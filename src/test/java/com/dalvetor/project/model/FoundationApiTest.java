/*
 * Exercises the app's HTTP layer through its own API and interactor classes against TestBackend,
 * under Robolectric. Each test starts a call, blocks in TestBackend.waitFor until a callback has
 * recorded its outcome, then asserts on the code, data or message. Result adapts HttpCallback so a
 * test can wait on one call and read what it delivered. The signed-call test rewrites
 * CommonPreference's access token and the saved master profile, and relies on TestBackend.login
 * having set up a session first.
 */
package com.dalvetor.project.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.CommonPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request path end to end against the stand-in backend: plain call, signed (token + AES) call, error envelope. */
@RunWith(RobolectricTestRunner.class)
public class FoundationApiTest {

    /**
     * Calls TestBackend.get() once before the first test of the class; every test below talks to
     * that backend.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** Collects one callback's outcome. */
    static class Result<T> extends HttpCallback<T> {
        /**
         * Set last in both callbacks: because the fields are volatile, a thread that sees done as
         * true also sees the code, data or msg written just before it.
         */
        volatile boolean done;
        volatile int code;
        volatile T data;
        volatile String msg;

        @Override
        public void onSuccess(int code, T data, Object... headers) {
            this.code = code;
            this.data = data;
            done = true;
        }

        @Override
        public void onError(int code, String msg, Object... headers) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        /**
         * Polls until either callback has fired and returns this, so a call and its wait can be
         * chained, as in bare.await(...).code below.
         */
        Result<T> await(String what) {
            TestBackend.waitFor(what, () -> done);
            return this;
        }
    }

    @Test
    public void configIsAPlainCall() throws Exception {
        Result<Object> config = new Result<>();
        ApiFactory.getApi(CommonApi.class).getConfig(config);
        config.await("the config");
        // 0 is the success code here; the config JSON must list exactly five toolbars, the first
        // named 首页, and carry a positive serverTime.
        assertEquals(0, config.code);
        JSONObject result = (JSONObject) config.data;
        JSONArray tools = result.getJSONArray("toolbars");
        assertEquals(5, tools.length());
        assertEquals("首页", tools.getJSONObject(0).getString("toolName"));
        assertTrue(result.getLong("serverTime") > 0);

        // a GET without params still goes to the endpoint
        Result<Object> bare = new Result<>();
        ((BaseHttpApi) ApiFactory.getApi(CommonApi.class)).apiGet("/welcome/config", "", null, new ResponseCallback() {
            // Forwards the raw ResponseCallback outcome into the Result; the reply message m is
            // dropped and no headers are passed on.
            public void onSuccess(int code, JSONObject r, String m) { bare.onSuccess(code, r); }
            public void onError(int code, String m) { bare.onError(code, m); }
        });
        // The same success code as the call with parameters, so an empty parameter string is
        // accepted the same way.
        assertEquals(0, bare.await("the config without params").code);
    }

    /** MasterInteractor's profile load is an authPost: token fetch, signed and AES-encrypted body and reply. */
    @Test
    public void profileLoadIsASignedCall() {
        TestBackend.login("13800000002");
        MasterInteractor master = MasterManager.getInteractor();
        MasterInfo local = master.getMasterInfo();
        // Saving a nickname locally gives the wait below a change to watch: it ends only once
        // loadMasterInfo has replaced the local profile with the server's copy.
        local.setNickName("stale name");
        master.saveMasterInfo(local);
        master.loadMasterInfo();
        TestBackend.waitFor("the profile", () -> !"stale name".equals(master.getMasterInfo().getNickName()));
        assertEquals("13800000002", master.getMasterInfo().getPhone());
        assertFalse(master.getMasterInfo().getNickName().isEmpty());

        // a token the server does not know answers 2003; the app fetches a new one and sends again
        CommonPreference.putAccessToken("unknown-token");
        Result<MasterInfo> again = new Result<>();
        // Called straight on UserApi rather than through the interactor, so the outcome after the
        // token is refetched reaches this Result directly.
        ApiFactory.getApi(UserApi.class).getMasterInfo(master.getUserId(), again);
        again.await("the profile with a stale token");
        assertEquals(0, again.code);
        assertEquals("13800000002", again.data.getPhone());
        assertNotEquals("unknown-token", CommonPreference.getAccessToken());

        // logged out, a signed call is refused before it is sent
        master.cleanMaster();
        Result<MasterInfo> out = new Result<>();
        ApiFactory.getApi(UserApi.class).getMasterInfo("1002", out);
        // No await: done must already be true when getMasterInfo returns, so the refusal is
        // delivered synchronously, with code 202.
        assertTrue(out.done);
        assertEquals(202, out.code);
    }

    /** An error envelope reaches the caller with the server's code and message. */
    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        // A one-element array lets the anonymous callbacks write the outcome that the lambda
        // passed to waitFor reads.
        final String[] reason = new String[1];
        MasterManager.getInteractor().cleanMaster();
        AccountInteractor account = ModelFactory.getModel(AccountInteractor.class);
        account.login("13800000001", "wrong-password", false, new AccountInteractor.AccountCallback() {
            @Override
            public void onLoginSuccess(MasterInfo masterInfo) {
                reason[0] = "logged in";
            }

            @Override
            public void onLoginFail(int errorCode, String message) {
                reason[0] = errorCode + " " + message;
            }
        });
        TestBackend.waitFor("the refusal", () -> reason[0] != null);
        assertEquals("1 密码错误", reason[0]);
        // A refused log-in must leave no session behind.
        assertFalse(MasterManager.getInteractor().isLogin());

        // Cleared so the next wait cannot pass on the first refusal.
        reason[0] = null;
        account.login("19999999999", "123456", false, new AccountInteractor.AccountCallback() {
            @Override
            public void onLoginSuccess(MasterInfo masterInfo) {
                reason[0] = "logged in";
            }

            @Override
            public void onLoginFail(int errorCode, String message) {
                reason[0] = errorCode + " " + message;
            }
        });
        TestBackend.waitFor("the refusal", () -> reason[0] != null);
        // An unknown number is refused with the same code 1 but a different message.
        assertEquals("1 用户不存在", reason[0]);
    }
}
