/*
 * Starts the app through the splash into the tab screen, opens the home tab and checks its channel
 * pager, hot-key marquee, buttons and index rows against the backend's seeded data. openTab
 * repeats the launcher path and clicks a bar tab. find and the inherited texts are also used by
 * ActivityListsTest and ClubHomeTest; lists and listTexts read recycler rows, scrolling through
 * every position so rows never bound still get read. homeWithChannel hands HomeFragment one extra
 * toolbar item to get a channel page of a chosen content type, and indexList with indexRow locate
 * rows of the index page by scrolling until a predicate matches.
 */
package com.dalvetor.project.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.Views;
import com.dalvetor.project.index.home.HomeFragment;
import com.dalvetor.project.index.home.IndexFragment;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.index.launch.SplashUI;
import com.dalvetor.project.news.tipoff.PublishEditActivity;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.live.LiveIndexUI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home tab: channel pages from the config, hot-key marquee, buttons, and the index page's rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends Views {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** Starts the app as the launcher does and opens the bottom tab at index. */
    static TabMainUI openTab(int index) {
        // Uses the manifest's launch intent, as StartAppTest does, so SplashUI runs its own config
        // load.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashUI.class, launch).setup().get();
        TestBackend.waitFor("the splash to go on", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing();
        });
        Intent next = shadowOf(splash).peekNextStartedActivity();
        // When the splash finishes without a recorded start, a plain TabMainUI intent is used
        // instead.
        TabMainUI tabs = Robolectric.buildActivity(TabMainUI.class, next != null ? next
                : new Intent(RuntimeEnvironment.getApplication(), TabMainUI.class)).setup().get();
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        TestBackend.waitFor("the config's tabs", () -> bar.getChildCount() == 5);
        // index must be 0 to 4; getChildAt returns null beyond that and the click throws.
        bar.getChildAt(index).findViewById(R.id.eventView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /**
     * Gives the first fragment in list order that is an instance of type, subclasses included, or
     * null when none is.
     */
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Depth-first, the view itself included, so the lists come in layout order.
     */
    static List<androidx.recyclerview.widget.RecyclerView> lists(View view) {
        List<androidx.recyclerview.widget.RecyclerView> out = new ArrayList<>();
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            out.add((androidx.recyclerview.widget.RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Scrolls through the list and gathers what each row shows. */
    static List<String> listTexts(androidx.recyclerview.widget.RecyclerView list) {
        // Each position is scrolled to and the looper idled 50 ms so it gets bound, then the texts
        // of every attached row are added unless already present. The result holds distinct texts
        // in first-seen order: two rows with the same title give one entry. The list must have an
        // adapter.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (String t : texts(list)) {
                if (!out.contains(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    @Test
    public void homeTabShowsChannelsHotKeysAndIndexRows() {
        // logged out: a logged-in start signs in and shows the sign dialog over the tabs
        com.dalvetor.project.model.interactors.impl.MasterManager.getInteractor().cleanMaster();
        // Index 0 is the home tab.
        TabMainUI tabs = openTab(0);
        TestBackend.waitFor("the home tab", () -> find(tabs.getSupportFragmentManager().getFragments(), HomeFragment.class) != null);
        HomeFragment home = find(tabs.getSupportFragmentManager().getFragments(), HomeFragment.class);
        View root = home.getView();
        ViewPager pager = root.findViewById(com.tvs.metoo.R.id.frag_container);
        // Five channel pages are what the backend's default toolbar yields.
        TestBackend.waitFor("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        assertEquals("头条", pager.getAdapter().getPageTitle(0));
        assertEquals("爆料", pager.getAdapter().getPageTitle(4));
        // hot keys from /hotSearch/list in the marquee
        TestBackend.waitFor("hot keys", () -> texts(root.findViewById(R.id.up_views)).contains("城市"));

        IndexFragment index = find(home.getChildFragmentManager().getFragments(), IndexFragment.class);
        View page = index.getView();
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(com.tvs.metoo.R.id.recycler_view);
        // live-now, top news, weather and the promo rows (seed: /home/homeData, /information/getTopInfoList, /weather/getWeather)
        String[] rows = {"地铁开通仪式直播", "城市新地铁线路今日开通", "周末天气：晴转多云", "23"};
        // Every poll runs listTexts, which scrolls the whole list again, so rows bound late are
        // still found.
        TestBackend.waitFor("index rows with the weather", () -> list.getAdapter().getItemCount() >= 6
                && listTexts(list).containsAll(java.util.Arrays.asList(rows)));
        // Read once more so that each missing row gets its own failure message.
        List<String> shown = listTexts(list);
        for (String t : rows) {
            assertTrue(t + " in " + shown, shown.contains(t));
        }

        // search box, publish and to-live buttons
        root.findViewById(R.id.search_button).performClick();
        // getNextStartedActivity removes each intent, so every assertion sees the one its click
        // just started.
        assertEquals(ContentActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.top_new_send).performClick();
        assertEquals(PublishEditActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.to_more_news_img).performClick();
        Intent toLive = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LiveIndexUI.class.getName(), toLive.getComponent().getClassName());
        // the button's fixed live is on the backend: the room stays open with its title
        LiveIndexUI room = Robolectric.buildActivity(LiveIndexUI.class, toLive).setup().get();
        // contentEquals compares the title's CharSequence without converting it.
        TestBackend.waitFor("the live's title", () -> "城市频道全天直播".contentEquals(((TextView) room.findViewById(R.id.app_video_title)).getText()));
        // The room is still open after the title loads.
        assertFalse(room.isFinishing());
    }

    @Test
    public void everyDefaultChannelPageShowsBackendData() {
        // logged out: a logged-in start signs in and shows the sign dialog over the tabs
        com.dalvetor.project.model.interactors.impl.MasterManager.getInteractor().cleanMaster();
        TabMainUI tabs = openTab(0);
        TestBackend.waitFor("the home tab", () -> find(tabs.getSupportFragmentManager().getFragments(), HomeFragment.class) != null);
        HomeFragment home = find(tabs.getSupportFragmentManager().getFragments(), HomeFragment.class);
        ViewPager pager = home.getView().findViewById(com.tvs.metoo.R.id.frag_container);
        TestBackend.waitFor("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // 直播 (LiveListFrag), 本地 (ConcernListFrag channel 1), 专题 (TopicListFrag), 爆料 (TabMainTipHotOffFrag)
        String[] expected = {"周末音乐会", "城市新地铁线路今日开通", "城市交通专题", "路口红绿灯坏了，车辆拥堵"};
        // Pages 1 to 4 are checked, so expected[i - 1] belongs to page i; page 0 is covered by the
        // first test.
        for (int i = 1; i < 5; i++) {
            pager.setCurrentItem(i);
            // FragmentPagerAdapter tags each page as android:switcher:, the pager id, a colon and
            // the position, e.g. the pager id followed by :2 for the third page.
            Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            final String want = expected[i - 1];
            try {
                // other tests add newer rows (tip-offs) above the seeded one: scroll the page's lists through
                TestBackend.waitFor("page " + i, () -> {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                    // The visible texts are checked first; the slower scroll through the page's
                    // lists runs only when they lack the text.
                    if (String.join("|", texts(page.getView())).contains(want)) {
                        return true;
                    }
                    for (androidx.recyclerview.widget.RecyclerView list : lists(page.getView())) {
                        if (list.getAdapter() != null && String.join("|", listTexts(list)).contains(want)) {
                            return true;
                        }
                    }
                    return false;
                });
            } catch (AssertionError e) {
                // The message names the page and its visible texts.
                throw new AssertionError("page " + i + " shows " + texts(page.getView()));
            }
        }
        // the 直播 page lists the lives of its toolbar item's classification only
        pager.setCurrentItem(1);
        // idle lets the pager settle back on page 1 before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        View live = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView();
        // The first recycler view found in the page is taken as its live list.
        List<String> lives = listTexts(lists(live).get(0));
        // One seeded live must be there and the other, which the home tab's live button opens,
        // must not.
        assertTrue(lives.toString(), lives.contains("地铁开通仪式直播") && !lives.contains("城市频道全天直播"));
    }

    @Test
    public void tipOffChannelPageLoadsInsideHome() {
        // a config naming the 线索 page (content type 5: the tip-off list in the home)
        HomeFragment home = homeWithChannel("线索", 5);
        ViewPager pager = home.getView().findViewById(com.tvs.metoo.R.id.frag_container);
        // The new channel is assumed to be the pager's last page.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + last);
        // Content type 5 must yield the tip-off list fragment.
        assertTrue(String.valueOf(page), page instanceof com.dalvetor.project.news.tipoff.TipOffListFragment);
        androidx.recyclerview.widget.RecyclerView list = page.getView().findViewById(R.id.tipOffListRecyelerView);
        try {
            // Both tip-offs must be listed, which shows the page does not restrict itself to one
            // type.
            TestBackend.waitFor("tip-offs of every type", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                List<String> shown = listTexts(list);
                return shown.contains("路口红绿灯坏了，车辆拥堵") && shown.contains("小区门口垃圾无人清理");
            });
        } catch (AssertionError e) {
            // The message adds the texts read and the adapter's row count.
            throw new AssertionError("the tip-off page shows " + listTexts(list) + " of " + list.getAdapter().getItemCount());
        }
    }

    @Test
    public void rollNewsKeepsOneSlideEachAfterARebindAndItsLastSlideOpensItsArticle() {
        TabMainUI tabs = openTab(0);
        RecyclerView list = indexList(tabs);
        View row = indexRow(list, "the weather row", v -> v.getParent() == list
                && list.getChildViewHolder(v) instanceof com.dalvetor.project.news.article.holder.WeatherHolder);
        // coming back to the page binds the rows again
        list.getAdapter().notifyItemChanged(list.getChildAdapterPosition(row));
        // 100 ms lets the rebind's posted work run before the banner is counted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        com.tmall.ultraviewpager.UltraViewPager banner = row.findViewById(R.id.banner_layout);
        // The weather row keeps its Weather entity in the row view's tag.
        com.dalvetor.project.model.entity.Weather weather = (com.dalvetor.project.model.entity.Weather) row.getTag();
        int titles = weather.getvInformationList().size();
        // One slide per title even after the rebind: with 3 titles the real count must be 3.
        assertEquals(titles, banner.getRealCount());
        // Jumps without animation to the last slide, e.g. item 2 of 3 titles.
        banner.setCurrentItem(titles - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        String last = weather.getvInformationList().get(titles - 1).getTitle();
        ((View) findByText(banner, last).getParent()).performClick();
        // The tap must start ArticleDetailUI from the tab activity.
        Intent article = shadowOf(tabs).getNextStartedActivity();
        assertEquals(com.dalvetor.project.news.article.view.ArticleDetailUI.class.getName(), article.getComponent().getClassName());
    }

    /** The index page's article rows show no 置顶 badge on an article the backend has not pinned. */
    @Test
    public void indexArticleRowsShowNoPinnedBadgeOnArticlesNotPinned() {
        TabMainUI tabs = openTab(0);
        RecyclerView list = indexList(tabs);
        // seed: the home promo block (extension e2) lists 2001 (pinned) and 2002 "周末天气：晴转多云" (not pinned)
        View row = indexRow(list, "the article row of 周末天气：晴转多云", v -> v.getTag()
                instanceof com.dalvetor.project.news.article.holder.ItemArticleHolder && texts(v).contains("周末天气：晴转多云"));
        // The badge is looked for among the row's visible texts.
        assertFalse("the row shows " + texts(row), texts(row).contains("置顶"));
    }

    /** Tapping the index page's weather row opens the weather page, as IndexFragment's weather listener does. */
    @Test
    public void tappingTheWeatherRowOpensTheWeatherPage() {
        TabMainUI tabs = openTab(0);
        RecyclerView list = indexList(tabs);
        View row = indexRow(list, "the weather row", v -> v.getParent() == list
                && list.getChildViewHolder(v) instanceof com.dalvetor.project.news.article.holder.WeatherHolder);
        // The tap goes to the row view itself, not to a child.
        row.performClick();
        Intent web = shadowOf(tabs).getNextStartedActivity();
        assertEquals("the screen the tap opens", com.dalvetor.project.ui.WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page's URL travels in the data bundle of the intent.
        assertTrue(web.getBundleExtra("data").getString("url").contains("weatherdt.com"));
    }

    /** A 视频 channel page (content type 3) keeps its two tabs when the pager rebuilds its view. */
    @Test
    public void videoChannelPageKeepsItsTwoTabsAfterLeavingAndComingBack() {
        // a config naming the 视频 page (content type 3: VideoChooseFrag)
        HomeFragment home = homeWithChannel("视频", 3);
        ViewPager pager = home.getView().findViewById(com.tvs.metoo.R.id.frag_container);
        int last = pager.getAdapter().getCount() - 1;
        // two channels away the pager drops the page's view; coming back builds it again
        for (int i : new int[] {last, last - 2, last}) {
            // false makes each jump immediate so the pager drops and rebuilds pages without
            // animation.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + last);
        assertTrue(String.valueOf(page), page instanceof com.dalvetor.project.news.article.view.VideoChooseFrag);
        // Both tabs must be back in the rebuilt view's SlidingTabLayout.
        assertEquals(2, ((com.flyco.tablayout.SlidingTabLayout) page.getView().findViewById(R.id.slidingTabLayout)).getTabCount());
    }

    /** The home tab's channels once the backend's five are in, with one more channel of the given content type. */
    private static HomeFragment homeWithChannel(String name, int contentType) {
        TabMainUI tabs = openTab(0);
        TestBackend.waitFor("the home tab", () -> find(tabs.getSupportFragmentManager().getFragments(), HomeFragment.class) != null);
        HomeFragment home = find(tabs.getSupportFragmentManager().getFragments(), HomeFragment.class);
        ViewPager pager = home.getView().findViewById(com.tvs.metoo.R.id.frag_container);
        TestBackend.waitFor("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // Only the name and the content type are set on the item.
        com.dalvetor.project.model.entity.TopToolbarItem item = new com.dalvetor.project.model.entity.TopToolbarItem();
        item.setToolName(name);
        item.setContentType(contentType);
        // Called on the test thread, which under Robolectric is the main thread, so the pager is
        // rebuilt at once.
        home.onLoadToolbar(java.util.Collections.singletonList(item));
        return home;
    }

    /** The 首页 index page's list, once the home tab shows it. */
    private static RecyclerView indexList(TabMainUI tabs) {
        TestBackend.waitFor("the home tab", () -> find(tabs.getSupportFragmentManager().getFragments(), HomeFragment.class) != null);
        HomeFragment home = find(tabs.getSupportFragmentManager().getFragments(), HomeFragment.class);
        // The index page is a child fragment of HomeFragment, so it is looked up in the child
        // manager.
        TestBackend.waitFor("the index page", () -> find(home.getChildFragmentManager().getFragments(), IndexFragment.class) != null);
        return find(home.getChildFragmentManager().getFragments(), IndexFragment.class)
                .getView().findViewById(com.tvs.metoo.R.id.recycler_view);
    }

    /** Scrolls the index list row by row until a view in it matches, and gives that view. */
    private static View indexRow(RecyclerView list, String what, java.util.function.Predicate<View> match) {
        // A one-element array keeps the match across polls of the lambda.
        View[] row = new View[1];
        TestBackend.waitFor(what, () -> {
            // A pass stops as soon as a row matches; if none does, waitFor runs the whole scan
            // again after idling.
            for (int i = 0; i < list.getAdapter().getItemCount() && row[0] == null; i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                // all returns the list itself and every descendant, so a predicate has to rule out
                // the list, e.g. by checking the view's parent or tag.
                for (View v : all(list, View.class)) {
                    if (row[0] == null && match.test(v)) {
                        row[0] = v;
                    }
                }
            }
            return row[0] != null;
        });
        return row[0];
    }
}
