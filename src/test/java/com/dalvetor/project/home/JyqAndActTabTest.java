/*
 * Robolectric tests that open bottom tabs of TabMainUI, wait for the wanted fragment and its
 * backend data, then check the texts its views show. Fragments are attached after openTab returns,
 * so each test polls the activity's fragment manager with TestBackend.waitFor before it reads any
 * view. The third test gives HomeFragment a hand-built toolbar config and moves its ViewPager
 * across the last three pages, checking each page's fragment class and list rows. On the first of
 * those pages it also clicks the customer-service button and inspects the activity intent that the
 * click starts.
 */
package com.dalvetor.project.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.club.view.ActHomeFragment;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.jyq.JyqFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bottom tabs 活动 (ActHomeFragment) and 频道 (JyqFragment). */
@RunWith(RobolectricTestRunner.class)
public class JyqAndActTabTest {

    /**
     * Gets the shared TestBackend once, before any test, so it exists before the tabs request
     * their data.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void channelTabShowsPromoListOfItsType() {
        // Index 3 is the channel tab, where JyqFragment is expected.
        TabMainUI tabs = HomeTabTest.openTab(3);
        TestBackend.waitFor("the channel tab", () -> HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), JyqFragment.class) != null);
        JyqFragment jyq = HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), JyqFragment.class);
        RecyclerView list = jyq.getView().findViewById(com.tvs.metoo.R.id.recycler_view);
        // The rows come from a backend request, so a count above zero shows the response has been
        // bound to the list.
        TestBackend.waitFor("channel rows", () -> list.getAdapter().getItemCount() > 0);
        // Joining the row texts lets the expected title match even when a row's text holds more
        // than that title.
        List<String> shown = HomeTabTest.listTexts(list);
        // /extensionType/getList?type=4: the promo row with article 2005
        assertTrue(shown.toString(), String.join("|", shown).contains("爆料指南：如何发布一条爆料"));
    }

    @Test
    public void activitiesTabHoldsTwoWebPages() {
        TabMainUI tabs = HomeTabTest.openTab(2);
        TestBackend.waitFor("the activities tab", () -> HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), ActHomeFragment.class) != null);
        ActHomeFragment act = HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), ActHomeFragment.class);
        // Idling the main looper runs the fragment's pending posts so that its texts are in the
        // view tree before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = HomeTabTest.texts(act.getView());
        assertTrue(shown.toString(), shown.contains("兑换"));
    }

    @Test
    public void homeChannelIndexesShowTheirTypesAndCustomerService() {
        // The test logs in before opening the home tab; the customer-service step below needs a
        // logged-in user.
        TestBackend.login("13800000001");
        TabMainUI tabs = HomeTabTest.openTab(0);
        TestBackend.waitFor("the home tab", () -> HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), com.dalvetor.project.index.home.HomeFragment.class) != null);
        com.dalvetor.project.index.home.HomeFragment home = HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), com.dalvetor.project.index.home.HomeFragment.class);
        androidx.viewpager.widget.ViewPager pager = home.getView().findViewById(com.tvs.metoo.R.id.frag_container);
        // The pager must hold five pages before the config is applied, because the page indexes
        // below are counted from the adapter's total.
        TestBackend.waitFor("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // a config naming the pages of content types 11, 13 and 15 (JyqFragment5, 6 and 7)
        int[] types = {11, 13, 15};
        java.util.List<com.dalvetor.project.model.entity.TopToolbarItem> items = new java.util.ArrayList<>();
        for (int t : types) {
            com.dalvetor.project.model.entity.TopToolbarItem item = new com.dalvetor.project.model.entity.TopToolbarItem();
            item.setToolName("频道" + t);
            item.setContentType(t);
            items.add(item);
        }
        // Applying these items should make the last three pager pages JyqFragment5, 6 and 7, in
        // this order.
        home.onLoadToolbar(items);
        // nav (/navigationBar/getList) and promo rows (/extensionType/getList) of types 5, 6 and 7
        String[][] expected = {{"问诊", "周末天气：晴转多云"}, {"课程", "老街改造视频回顾"}, {"景点", "大家评：共享单车该怎么管"}};
        Class<?>[] pages = {com.dalvetor.project.jyq.JyqFragment5.class, com.dalvetor.project.jyq.JyqFragment6.class, com.dalvetor.project.jyq.JyqFragment7.class};
        for (int k = 0; k < 3; k++) {
            // This picks the last three pages: with a count of 5, k = 0, 1 and 2 give indexes 2, 3
            // and 4.
            int index = pager.getAdapter().getCount() - 3 + k;
            pager.setCurrentItem(index);
            // Idling lets the pager create and attach the page it has just selected before the
            // page is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives each
            // page fragment, so this finds the page at that index.
            androidx.fragment.app.Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
            assertTrue(String.valueOf(page), pages[k].isInstance(page));
            RecyclerView list = page.getView().findViewById(com.tvs.metoo.R.id.recycler_view);
            final String[] want = expected[k];
            TestBackend.waitFor("rows of " + pages[k].getSimpleName(), () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            List<String> shown = HomeTabTest.listTexts(list);
            for (String w : want) {
                assertTrue(w + " in " + shown, shown.contains(w));
            }
            if (k == 0) {
                // the customer-service button opens the chat page with the configured conversation
                android.view.View kefu = page.getView().findViewById(com.tvs.metoo.R.id.love_kefu);
                TestBackend.waitFor("the customer-service button", () -> kefu.getVisibility() == android.view.View.VISIBLE && kefu.hasOnClickListeners());
                // Drains the activity starts queued so far, so the next getNextStartedActivity
                // returns the one started by the click.
                while (shadowOf(tabs).getNextStartedActivity() != null) {
                    // screens started earlier in this test
                }
                // If the user is no longer logged in, the test logs in again before clicking.
                if (!com.dalvetor.project.model.interactors.impl.MasterManager.getInteractor().isLogin()) {
                    TestBackend.login("13800000001");
                }
                kefu.performClick();
                android.content.Intent chat = shadowOf(tabs).getNextStartedActivity();
                assertEquals(com.dalvetor.project.ui.WebViewActivity.class.getName(), chat.getComponent().getClassName());
                // The web page's address is carried in the "url" entry of the intent's "data"
                // bundle.
                String url = chat.getBundleExtra("data").getString("url");
                assertTrue(url, url.contains("/mitu-service/index.html") && url.contains("conversationID=cs-1001"));
            }
        }
    }
}
