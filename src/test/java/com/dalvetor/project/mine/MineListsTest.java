/*
 * Robolectric tests that open the profile centre's list and detail screens against the test
 * backend and check that seeded data reaches them. Each test first logs in a seeded account or
 * registers a fresh one. It then starts a screen in one of three ways: directly with open, through
 * a host activity and its next started intent, or as a fragment inside a content activity. After
 * that it waits for the expected text, toast or started intent. Two helpers are shared. tapTab
 * checks a tab's colour and that a tap turns the pager to its second page. exchange calls the
 * prize API and blocks on a one-slot array until the callback has filled it.
 */
package com.dalvetor.project.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.Views;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.ui.account.coin.CoinInfoUI;
import com.dalvetor.project.ui.exchange.ExchangeIndexFragNew;
import com.dalvetor.project.ui.mine.TaskCenterFrag;
import com.dalvetor.project.ui.mine.view.AchievementGradeUI;
import com.dalvetor.project.ui.mine.view.MyAboutListUI;
import com.dalvetor.project.ui.mine.view.MeReplyCommentsFragment;
import com.dalvetor.project.ui.mine.view.MyCommentListUI;
import com.dalvetor.project.ui.mine.view.MyHistoryUI;
import com.dalvetor.project.ui.mine.view.MyMessageFrag;
import com.dalvetor.project.ui.mine.view.UserPageUI;
import com.dalvetor.project.ui.setting.AboutUsActivity;
import com.dalvetor.project.ui.setting.FeedbackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** §2.7 jobs 10–23 and §2.8: the lists and pages the profile centre opens, filled from the backend. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    /**
     * TestBackend.get() is called once before the first test, so whatever it sets up is in place
     * for every test in the class.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /**
     * Robolectric's setup() drives the activity through create, start, resume and visible using an
     * explicit intent for its own class. Mine.pass(150) then runs before the activity is handed
     * back, and only after that does the caller assert.
     */
    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        Mine.pass(150);
        return activity;
    }

    @Test
    public void historyShowsReadArticlesAndPushNotices() {
        // A fresh account is used, and article 2001 is read through the API before the history
        // screen opens. The test waits for onSuccess, so the read has finished before MyHistoryUI
        // loads its list.
        Mine.registerFresh("first1");
        // This is a one-element array because the anonymous callback can only capture effectively
        // final locals; the callback flips the slot and waitFor polls it.
        final boolean[] read = new boolean[1];
        com.dalvetor.project.model.api.ApiFactory.getApi(com.dalvetor.project.model.api.ArticleApi.class).getArticleInfo("2001",
                new com.dalvetor.project.model.api.HttpCallback<com.dalvetor.project.model.domain.home.ArticleInfo>() {
                    @Override
                    public void onSuccess(int code, com.dalvetor.project.model.domain.home.ArticleInfo data, Object... headers) {
                        read[0] = true;
                    }

                    // A failed read leaves the flag false, so the waitFor below never sees its
                    // condition met.
                    @Override
                    public void onError(int code, String msg, Object... headers) {
                    }
                });
        TestBackend.waitFor("reading an article", () -> read[0]);
        MyHistoryUI ui = open(MyHistoryUI.class);
        Mine.waitText(ui, "城市新地铁线路今日开通");
        // the row names what was read
        assertTrue(Mine.texts(ui).contains("文章"));
        // Besides the title and its type label, the row must not show the literal text "???".
        assertFalse(Mine.shows(ui, "???"));
        // The second expected text comes from the push notices, and tapTab then checks that the
        // second tab turns the pager.
        Mine.waitText(ui, "地铁开通");
        tapTab(ui, "推送");
    }

    /** The tab's title stands out from the white bar, and a tap on it turns the pager to its page. */
    private static void tapTab(Activity ui, String title) {
        // This searches the whole decor view for the first view carrying the title. The cast fails
        // with an exception if that view is not a TextView.
        android.widget.TextView tab = (android.widget.TextView) Views.findByText(ui.getWindow().getDecorView(), title);
        // Masking with 0xFFFFFF drops the alpha byte, so only RGB is compared. For example,
        // 0xFFFFFFFF & 0xFFFFFF gives 0xFFFFFF and the assertion fails, while 0xFF333333 gives
        // 0x333333 and passes.
        assertNotEquals(0xFFFFFF, tab.getCurrentTextColor() & 0xFFFFFF);
        // The title label itself may carry no listener, so the loop climbs parents until it
        // reaches the view that does. If no ancestor has one, the climb reaches the view root and
        // the cast throws.
        View target = tab;
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        // The expected page index is fixed at 1, so this helper only fits a tab that is the
        // pager's second page; every caller here passes the second tab's title.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) ui.findViewById(R.id.frag_container)).getCurrentItem());
    }

    @Test
    public void messagesListTheUsersAndCommonMessages() {
        TestBackend.login("13800000001");
        // The message fragment is hosted with no arguments. The two texts that follow come from
        // different message sources and must both appear.
        Activity ui = Mine.content(MyMessageFrag.class, null);
        Mine.waitText(ui, "欢迎使用本应用");
        Mine.waitText(ui, "有人回复了你的评论");
    }

    @Test
    public void myCommentsAndRepliesToMe() {
        // This account is the one the expected comment and the reply to it belong to.
        TestBackend.login("13800000002");
        Activity host = Mine.host();
        // Starting through the Kotlin companion only records an intent on the host; Mine.next
        // turns that intent into the running MyCommentListUI.
        MyCommentListUI.Companion.startActivity(host);
        MyCommentListUI ui = Mine.next(host, MyCommentListUI.class);
        Mine.waitText(ui, "终于开通了！");
        Mine.waitText(ui, "是啊，上班方便多了");
        tapTab(ui, "回复我的");
    }

    @Test
    public void aReplyToMeSentBeforeARotationDoesNotCrashIt() {
        TestBackend.login("13800000002");
        Activity host = Mine.host();
        MyCommentListUI.Companion.startActivity(host);
        // The activity is built from the host's started intent by hand so that the
        // ActivityController is kept, because it is needed for recreate() later.
        ActivityController<MyCommentListUI> screen = Robolectric.buildActivity(MyCommentListUI.class,
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup();
        MyCommentListUI ui = screen.get();
        tapTab(ui, "回复我的");
        // This picks the replies fragment out of all attached fragments; get() throws if the pager
        // has not created it.
        androidx.fragment.app.Fragment replies = ui.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeReplyCommentsFragment).findFirst().get();
        // Each poll lays the fragment's view out first, because the reply icon sits in a list row
        // that only exists after a layout pass.
        TestBackend.waitFor("a reply to me", () -> {
            Views.layout(replies.requireView());
            return replies.requireView().findViewById(R.id.reply_imageView18) != null;
        });
        replies.requireView().findViewById(R.id.reply_imageView18).performClick();
        Mine.pass(150);
        // The reply icon is expected to add CommentInputDialog to the replies fragment's child
        // manager, tagged with the dialog's class name.
        androidx.fragment.app.Fragment input = replies.getChildFragmentManager().findFragmentByTag(CommentInputDialog.class.getName());
        ((EditText) input.requireView().findViewById(R.id.content_edit)).setText("谢谢你的回复");
        input.requireView().findViewById(R.id.action_send).performClick();
        // Waiting for the success toast makes the send finish before recreate() simulates a
        // rotation. The final check is that the recreated activity is not finishing.
        Mine.waitToast(ui.getString(R.string.publish_comment_success));
        screen.recreate();
        Mine.pass(150);
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void subscriptionsListTheClassifications() {
        TestBackend.login("13800000001");
        Activity host = Mine.host();
        MyAboutListUI.Companion.startActivity(host);
        MyAboutListUI ui = Mine.next(host, MyAboutListUI.class);
        Mine.waitText(ui, "城市");
    }

    @Test
    public void userPageShowsTheUser() {
        TestBackend.login("13800000002");
        Activity host = Mine.host();
        // A user page and a system user page are opened in turn from the same host, each with its
        // own id and expected display name.
        UserPageUI.start(host, "1001");
        UserPageUI ui = Mine.next(host, UserPageUI.class);
        Mine.waitText(ui, "小明");

        com.dalvetor.project.ui.mine.view.SysUserPageUI.start(host, "9001");
        Activity sys = Mine.next(host, com.dalvetor.project.ui.mine.view.SysUserPageUI.class);
        Mine.waitText(sys, "编辑小李");
    }

    @Test
    public void achievementsListed() {
        TestBackend.login("13800000001");
        Activity host = Mine.host();
        // An empty string is passed as the second argument, and the header is expected to count 2
        // of 3 achievements for this account.
        AchievementGradeUI.start(host, "");
        AchievementGradeUI ui = Mine.next(host, AchievementGradeUI.class);
        Mine.waitText(ui, "已获得成就 2/3");
    }

    @Test
    public void tasksListed() {
        TestBackend.login("13800000001");
        Activity ui = Mine.content(TaskCenterFrag.class, null);
        Mine.waitText(ui, "每日签到");
    }

    @Test
    public void coinsShowTheWeeklyRanking() {
        TestBackend.login("13800000001");
        // The coin screen is launched directly, and the weekly ranking is expected to list the
        // seeded user's nickname.
        CoinInfoUI ui = open(CoinInfoUI.class);
        Mine.waitText(ui, "小明");
    }

    @Test
    public void exchangeIndexListsPrizes() {
        TestBackend.login("13800000001");
        Activity ui = Mine.content(ExchangeIndexFragNew.class, null);
        Mine.waitText(ui, "电影票两张");
        Mine.waitText(ui, "我的金币");
        // The regex rejects any text with three or more digits before 天. For example, "12天" passes
        // while "19000天" fails, which holds the prevue countdown to a count of days.
        assertFalse("the prevue countdown is days away, not ages: " + Mine.texts(ui),
                Mine.texts(ui).stream().anyMatch(t -> t.matches(".*\\d{3,}天.*")));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        TestBackend.login("13800000001");
        FeedbackActivity ui = open(FeedbackActivity.class);
        // The first click comes with an empty field, and the second with only spaces and a
        // newline; both must give the empty-input tip.
        ui.findViewById(R.id.feedback_activity_publish_btn).performClick();
        assertEquals(ui.getString(R.string.input_no_empty_tip), Mine.toast());
        ((EditText) ui.findViewById(R.id.feedback_activity_edittext_content)).setText("  \n ");
        // Clearing recorded toasts means the second assertion can only pass on a toast raised by
        // the second click.
        org.robolectric.shadows.ShadowToast.reset();
        ui.findViewById(R.id.feedback_activity_publish_btn).performClick();
        assertEquals(ui.getString(R.string.input_no_empty_tip), Mine.toast());
        ((EditText) ui.findViewById(R.id.feedback_activity_edittext_content)).setText("希望多些本地新闻");
        ui.findViewById(R.id.feedback_activity_publish_btn).performClick();
        Mine.waitToast(ui.getString(R.string.feedback_upload_success));
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheAgreement() {
        Activity host = Mine.host();
        AboutUsActivity.start(host);
        AboutUsActivity ui = Mine.next(host, AboutUsActivity.class);
        // Formatting the version string with an empty argument and trimming it leaves only the
        // fixed part of the format. That makes the check independent of the actual version number.
        assertTrue(Mine.texts(ui).toString(), Mine.shows(ui, ui.getString(R.string.ui_about_us_version, "").trim()));
        ui.findViewById(R.id.about_us_agreement).performClick();
        // The agreement link is only required to start some activity; its target is not checked.
        assertTrue(org.robolectric.Shadows.shadowOf(ui).getNextStartedActivity() != null);
    }

    /**
     * The result is "ok" on success, or the backend's error message on failure. Until a callback
     * runs the slot stays null, and waitFor keeps polling.
     */
    private static String exchange(String prizeId) {
        final String[] out = new String[1];
        com.dalvetor.project.model.api.ApiFactory.getApi(com.dalvetor.project.model.api.PrizeApi.class).exchangePrize(prizeId,
                new com.dalvetor.project.model.api.HttpCallback() {
                    @Override
                    public void onSuccess(int code, Object data, Object... headers) {
                        out[0] = "ok";
                    }

                    @Override
                    public void onError(int code, String msg, Object... headers) {
                        out[0] = msg;
                    }
                });
        TestBackend.waitFor("the exchange", () -> out[0] != null);
        return out[0];
    }

    @Test
    public void exchangedPrizesAreListedAndNeedCoins() {
        Mine.registerFresh("first1");
        // The same prize is first tried with a freshly registered account, which is expected to be
        // refused with the backend's insufficient-coins message.
        assertEquals("金币不足", exchange("8001"));

        TestBackend.login("13800000001");
        // The seeded account then exchanges prize 8001 successfully, and the prize list must show
        // the expected prize name.
        assertEquals("ok", exchange("8001"));
        Activity host = Mine.host();
        com.dalvetor.project.ui.mine.view.MyPrizeListUI.startActivity(host);
        Activity ui = Mine.next(host, com.dalvetor.project.ui.mine.view.MyPrizeListUI.class);
        Mine.waitText(ui, "地铁纪念卡");
    }

    @Test
    public void shopPageIsHostedWithItsUrl() {
        TestBackend.login("13800000001");
        android.os.Bundle data = new android.os.Bundle();
        // The URL is built from the backend's base URL and passed to the fragment under the key
        // "url". The wait succeeds only when the WebView's last loaded URL equals it exactly.
        String url = TestBackend.get().baseUrl() + "/shop/index.html";
        data.putString("url", url);
        com.dalvetor.project.ui.ContentActivity ui = Mine.content(com.dalvetor.project.index.shop.YZShopFragment.class, data);
        // The cast assumes the shop fragment's root view is itself the WebView.
        android.webkit.WebView page = (android.webkit.WebView) Mine.fragment(ui).getView();
        TestBackend.waitFor("the shop page", () -> url.equals(org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void gradeIntroListsEveryLevel() {
        Activity host = Mine.host();
        com.dalvetor.project.ui.mine.GradeIntroUI.start(host);
        Activity ui = Mine.next(host, com.dalvetor.project.ui.mine.GradeIntroUI.class);
        // Two level names and one level description must all be visible.
        assertTrue(Mine.shows(ui, "新手") && Mine.shows(ui, "刚刚加入的新用户") && Mine.shows(ui, "达人"));
    }

    @Test
    public void logOutScreenEndsTheSessionAndReturnsToTheTabs() {
        // A fresh account is used so that logging it out does not touch the seeded accounts other
        // tests log in to.
        Mine.registerFresh("first1");
        Activity host = Mine.host();
        com.dalvetor.project.ui.setting.OutLoginActivity.start(host);
        Activity ui = Mine.next(host, com.dalvetor.project.ui.setting.OutLoginActivity.class);
        ui.findViewById(R.id.logout_layout).performClick();
        // Log-out is checked twice: first the interactor must report no login, then TabMainUI must
        // be started.
        TestBackend.waitFor("log-out", () -> !MasterManager.getInteractor().isLogin());
        TestBackend.waitFor("the main tabs", () -> {
            // peekNextStartedActivity leaves the intent queued, so repeated polling does not
            // consume it before the check matches.
            Intent next = org.robolectric.Shadows.shadowOf(ui).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(com.dalvetor.project.index.home.TabMainUI.class.getName());
        });
    }
}
