/*
 * Drives user data flows through the app's interactors against TestBackend: registering a new
 * phone number, logging in and reloading the profile; adding and listing comments on one article;
 * adding and removing a favourite. Each flow hands an anonymous or small collecting callback to
 * the model, waits in TestBackend.waitFor until one of its fields is set, then asserts on what the
 * callback delivered or on what a later load returns. Steps within a test are ordered: each waits
 * for the previous reply before its shared slot is reset and the next call starts. Tests needing a
 * session call TestBackend.login first; the registration test instead clears the master and builds
 * its own.
 */
package com.dalvetor.project.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.utils.common.MD5Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What a user stores through the app's own models: an account, a comment, a favourite. */
@RunWith(RobolectricTestRunner.class)
public class UserDataApiTest {

    /**
     * Runs TestBackend.get() before the first test, as every test below needs it.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void registerThenLogInThenReadTheProfile() {
        // A number that changes from run to run, so registering it is unlikely to meet one already
        // taken: a nanoTime of 123456789012 leaves 56789012, giving 13956789012.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        AccountInteractor account = ModelFactory.getModel(AccountInteractor.class);
        MasterInteractor master = MasterManager.getInteractor();
        // Starts with no logged-in master, so the session that results below comes from this
        // test's own registration and log-in.
        master.cleanMaster();
        // One slot reused by every step; it is set back to null before each call so each wait sees
        // only that call's outcome.
        final String[] step = new String[1];

        account.getRegisterValidateCode(phone, "", new AccountInteractor.AuthCodeCallback() {
            @Override
            public void onGetAuthCodeSuccess(String msg) {
                step[0] = "code sent";
            }

            @Override
            public void onGetAuthCodeFail(int errorCode, String reason) {
                step[0] = reason;
            }
        });
        TestBackend.waitFor("the code", () -> step[0] != null);
        assertEquals("code sent", step[0]);
        // Reads back from TestBackend the code it issued for this phone, so the registration below
        // can quote it.
        String code = TestBackend.get().lastCode(phone);
        assertNotNull(code);

        step[0] = null;
        account.register(phone, code, "pass789", "", new AccountInteractor.RegisterCallback() {
            @Override
            public void onRegisterSuccess(MasterInfo masterInfo) {
                step[0] = "registered " + masterInfo.getPhone();
            }

            @Override
            public void onRegisterFail(int errorCode, String reason) {
                step[0] = reason;
            }
        });
        TestBackend.waitFor("the registration", () -> step[0] != null);
        // Success must report the phone that was just registered.
        assertEquals("registered " + phone, step[0]);

        // Drops the session the registration left, so the log-in below has to authenticate on its
        // own.
        master.cleanMaster();
        step[0] = null;
        // the log-in screen sends the password's MD5, as the registration stored it
        account.login(phone, MD5Util.getMD5String("pass789"), false, new AccountInteractor.AccountCallback() {
            @Override
            public void onLoginSuccess(MasterInfo masterInfo) {
                step[0] = "logged in";
            }

            @Override
            public void onLoginFail(int errorCode, String reason) {
                step[0] = reason;
            }
        });
        TestBackend.waitFor("the log-in", () -> step[0] != null);
        assertEquals("logged in", step[0]);
        String id = master.getUserId();

        MasterInfo local = master.getMasterInfo();
        // Blanking the phone locally gives the wait a change to watch: it ends once loadMasterInfo
        // has written the server's copy back, and the user id must survive that reload.
        local.setPhone("");
        master.saveMasterInfo(local);
        master.loadMasterInfo();
        TestBackend.waitFor("the profile", () -> phone.equals(master.getMasterInfo().getPhone()));
        assertEquals(id, master.getUserId());
    }

    /** Comments collected from one CommentModel callback. */
    static class Comments implements CommentModel.CommentsCallback {
        /**
         * A wait on this callback ends when either list or error is set; volatile makes the
         * callback's write visible to the polling lambda.
         */
        volatile List<CommentInfo> list;
        volatile String error;

        @Override
        public void onLoadComments(List<CommentInfo> comments) {
            list = comments;
        }

        @Override
        public void onError(int code, String msg) {
            error = msg;
        }
    }

    @Test
    public void addACommentThenListIt() {
        TestBackend.login("13800000001");
        CommentModel comments = BaseCommentsInteractor.getInteractor("2002", 2);
        // nanoTime makes the text unique, so the first entry of the newest list can be matched to
        // this run's comment.
        String text = "评论 " + System.nanoTime();
        // Object-typed so one slot takes either the CommentInfo on success or the server's message
        // on error.
        final Object[] added = new Object[1];
        CommentModel.AddCallback callback = new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo info) {
                added[0] = info;
            }

            @Override
            public void onError(int code, String msg) {
                added[0] = msg;
            }
        };
        comments.addComment(text, "", callback);
        TestBackend.waitFor("the comment", () -> added[0] != null);
        // On failure the assertion message shows what arrived instead, such as the server's error
        // text.
        assertTrue(String.valueOf(added[0]), added[0] instanceof CommentInfo);

        Comments newest = new Comments();
        comments.getNewComments(0, newest);
        TestBackend.waitFor("the newest comments", () -> newest.list != null || newest.error != null);
        // If the list is null, the failure message is the server's error; the comment just added
        // must then come first.
        assertNotNull(newest.error, newest.list);
        assertEquals(text, newest.list.get(0).getContent());

        // an empty comment is refused with the server's message
        added[0] = null;
        // Whitespace only counts as empty: the server answers 评论内容不能为空 and the error branch stores
        // that text in the shared slot.
        comments.addComment(" ", "", callback);
        TestBackend.waitFor("the refusal", () -> added[0] != null);
        assertEquals("评论内容不能为空", added[0]);
    }

    /** Favourites collected from one FavoriteCallback. */
    static class Favorites implements MasterInteractor.FavoriteCallback {
        /**
         * Set by add or remove as "added <id>" or "removed <id>", so a test can check which
         * operation answered and for which source.
         */
        volatile String changed;
        volatile List<CollectionsInfo> list;
        volatile String error;

        @Override
        public void onAddFavorite(String srcId) {
            changed = "added " + srcId;
        }

        @Override
        public void onRemoveFavorite(String srcId) {
            changed = "removed " + srcId;
        }

        @Override
        public void onLoadFavorite(List<CollectionsInfo> collectionsInfos) {
            list = collectionsInfos;
        }

        @Override
        public void onError(int code, String message) {
            error = message;
        }
    }

    /**
     * Loads page 1 of the favourites and turns each into srcId/type, so source 3002 of type 2
     * becomes "3002/2"; an error fails assertNotNull with the server's message.
     */
    private static List<String> favouriteIds(MasterInteractor master) {
        Favorites load = new Favorites();
        master.loadMyFavorite(1, load);
        TestBackend.waitFor("the favourites", () -> load.list != null || load.error != null);
        assertNotNull(load.error, load.list);
        List<String> ids = new ArrayList<>();
        for (CollectionsInfo info : load.list) {
            ids.add(info.getSrcId() + "/" + info.getType());
        }
        return ids;
    }

    @Test
    public void addAndRemoveAFavourite() {
        TestBackend.login("13800000002");
        MasterInteractor master = MasterManager.getInteractor();

        Favorites add = new Favorites();
        // Adds source 3002 with type 2; that pair must then appear in the loaded list as 3002/2.
        master.addFavoriteSrcId("3002", 2, add);
        TestBackend.waitFor("the favourite", () -> add.changed != null || add.error != null);
        assertEquals("added 3002", add.changed);
        assertTrue(favouriteIds(master).contains("3002/2"));

        Favorites remove = new Favorites();
        // Removing the same pair must answer with its id and drop 3002/2 from the list.
        master.removeFavoriteSrcId("3002", 2, remove);
        TestBackend.waitFor("the removal", () -> remove.changed != null || remove.error != null);
        assertEquals("removed 3002", remove.changed);
        assertFalse(favouriteIds(master).contains("3002/2"));
    }
}
