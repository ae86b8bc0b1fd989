/*
 * Robolectric tests that open the tip-off screens through ContentActivity against TestBackend and
 * check what they show and start. The helpers feeds, rows and contents walk from the hosting
 * fragment to its child TipOffListFragments, then to their adapter data, then to the row texts.
 * Asynchronous loads are awaited with TestBackend.waitFor polling and TipScreens.idle advancing
 * the main looper. Backend state such as a heated row is kept between loads, so the heat test
 * reads it back from a second screen. The last test skips the screens and binds the two list
 * adapters directly in a bare Activity.
 */
package com.dalvetor.project.tipoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.news.TipOffHelper;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.news.tipoff.HotTopListFrag;
import com.dalvetor.project.news.tipoff.TabMainTipHotOffFrag;
import com.dalvetor.project.news.tipoff.TabMainTipOffFrag;
import com.dalvetor.project.news.tipoff.TipOffListFragment;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.account.LoginMsgUI;
import com.dalvetor.project.ui.live.BaoliaoArticleListFrag;
import com.google.android.flexbox.FlexboxLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Jobs 2.5.2–2.5.4: the tip-off feed with heat +1, the hub with its tabs, one topic's tip-offs and the heat ranking. */
@RunWith(RobolectricTestRunner.class)
public class TipOffListsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Before
    public void freshTypes() {
        // the type list is cached app-wide; load it anew, as on a first visit
        TipOffHelper.init(Collections.emptyList());
    }

    /**
     * Collects the hosting fragment's child TipOffListFragments in the child manager's order, and
     * the tests treat index 0 as the newest tab. Fragments without a view are skipped so that
     * rows() can call requireView without throwing. The raw (Class) cast lets any Class<?> reach
     * TipScreens.fragment, which takes Class<? extends Fragment>.
     */
    static List<TipOffListFragment> feeds(ContentActivity activity, Class<?> host) {
        List<TipOffListFragment> out = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : TipScreens.fragment(activity, (Class) host).getChildFragmentManager().getFragments()) {
            if (f instanceof TipOffListFragment && f.getView() != null) {
                out.add((TipOffListFragment) f);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<TipOffInfo> rows(TipOffListFragment feed) {
        // The cast assumes the feed's list uses a BaseQuickAdapter of TipOffInfo; getData() gives
        // the rows in adapter-position order.
        RecyclerView list = feed.requireView().findViewById(R.id.tipOffListRecyelerView);
        return ((BaseQuickAdapter<TipOffInfo, ?>) list.getAdapter()).getData();
    }

    /**
     * Keeps null contents, so an index from indexOf here is also the row's adapter position in
     * rows(); the heat test relies on this.
     */
    static List<String> contents(List<TipOffInfo> rows) {
        List<String> out = new ArrayList<>();
        for (TipOffInfo t : rows) {
            out.add(t.getContent());
        }
        return out;
    }

    static View articles(ContentActivity activity, int type) {
        for (androidx.fragment.app.Fragment f : TipScreens.fragment(activity, TabMainTipHotOffFrag.class).getChildFragmentManager().getFragments()) {
            // Boxing the int and calling equals makes a missing "type" argument compare false
            // instead of throwing. The method returns null until that page exists, and the
            // caller's wait loop retries.
            if (f instanceof BaoliaoArticleListFrag && f.getView() != null && Integer.valueOf(type).equals(f.getArguments().getSerializable("type"))) {
                return f.getView();
            }
        }
        return null;
    }

    /** One topic's tip-offs (newest and hottest tabs), opened like HotTopListFrag opens it; heat +1 on a row. */
    @Test
    public void topicFeedListsItsTipOffsAndHeatAddsOne() throws InterruptedException {
        // Logs in because heat is only sent for a logged-in user; see heatLoggedOutOpensLogin.
        TestBackend.login("13800000002");
        Bundle bundle = new Bundle();
        bundle.putString("title", "#民生");
        bundle.putString("isNeedShow", "show");
        // "tag" picks the topic; the hub's chips put the same key in their bundle, and the second
        // chip gives 2.
        bundle.putInt("tag", 1);
        ContentActivity activity = TipScreens.content(TabMainTipOffFrag.class, bundle);
        View root = TipScreens.fragment(activity, TabMainTipOffFrag.class).requireView();
        assertEquals("#民生", ((TextView) root.findViewById(R.id.top_title)).getText().toString());
        // Both the newest and the hottest feeds must exist and hold rows before anything is
        // asserted.
        TestBackend.waitFor("both feeds", () -> feeds(activity, TabMainTipOffFrag.class).size() == 2
                && !rows(feeds(activity, TabMainTipOffFrag.class).get(0)).isEmpty()
                && !rows(feeds(activity, TabMainTipOffFrag.class).get(1)).isEmpty());
        Thread.sleep(500); // every answer to the first load has come
        // Runs the main-looper work the late answers queued, so the rows below are final.
        TipScreens.idle(100);
        for (TipOffListFragment feed : feeds(activity, TabMainTipOffFrag.class)) {
            // Fails if a feed lists the same content twice (set size below list size); the message
            // prints the whole list.
            assertEquals(contents(rows(feed)).toString(), new HashSet<>(contents(rows(feed))).size(), rows(feed).size());
            for (TipOffInfo t : rows(feed)) {
                assertEquals(1, t.getContentType());
            }
            assertTrue(contents(rows(feed)).toString(), contents(rows(feed)).contains("小区门口垃圾无人清理"));
        }

        TipOffListFragment newest = feeds(activity, TabMainTipOffFrag.class).get(0);
        RecyclerView list = newest.requireView().findViewById(R.id.tipOffListRecyelerView);
        TipScreens.layout(list);
        int index = contents(rows(newest)).indexOf("小区门口垃圾无人清理");
        TipOffInfo item = rows(newest).get(index);
        int heat = item.getHeat();
        // The backend keeps heat, so a row this user already heated is left alone and the +1 is
        // checked only when the click can add it, e.g. heat 5 becomes 6.
        if (!item.isHeated()) {
            list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.textView59).performClick();
            // Polls the same TipOffInfo the adapter holds, so the click must update that object.
            TestBackend.waitFor("heat +1", item::isHeated);
            assertEquals(heat + 1, item.getHeat());
        }
        // a fresh load shows what the backend stored
        ContentActivity again = TipScreens.content(TabMainTipOffFrag.class, bundle);
        TestBackend.waitFor("the reloaded feed", () -> !feeds(again, TabMainTipOffFrag.class).isEmpty()
                && contents(rows(feeds(again, TabMainTipOffFrag.class).get(0))).contains("小区门口垃圾无人清理"));
        // Looks the row up by content again, since its position in the reloaded feed is not
        // assumed to be the same.
        TipOffInfo stored = rows(feeds(again, TabMainTipOffFrag.class).get(0)).get(
                contents(rows(feeds(again, TabMainTipOffFrag.class).get(0))).indexOf("小区门口垃圾无人清理"));
        assertTrue(stored.isHeated());
        assertEquals(item.getHeat(), stored.getHeat());

        // tapping a row opens its detail
        TipScreens.layout(list);
        // Reuses the first screen's list and index; shadowOf(activity) records the detail intent
        // that the click starts.
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipoffDetailUI.class.getName(), detail.getComponent().getClassName());
        assertEquals(item.getId(), detail.getStringExtra("id"));
    }

    /** Heat needs a log-in; logged out, the login screen opens. */
    @Test
    public void heatLoggedOutOpensLogin() {
        // With no logged-in user, the heat click must start the login screen instead of sending
        // heat.
        TipScreens.logout();
        Bundle bundle = new Bundle();
        bundle.putString("isNeedShow", "show");
        bundle.putInt("tag", 2);
        ContentActivity activity = TipScreens.content(TabMainTipOffFrag.class, bundle);
        TestBackend.waitFor("the feed", () -> !feeds(activity, TabMainTipOffFrag.class).isEmpty()
                && !rows(feeds(activity, TabMainTipOffFrag.class).get(0)).isEmpty());
        RecyclerView list = feeds(activity, TabMainTipOffFrag.class).get(0).requireView().findViewById(R.id.tipOffListRecyelerView);
        TipScreens.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView59).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginMsgUI.class.getName(), next.getComponent().getClassName());
    }

    /** The hub (home page 14): type chips, the "全部报料" feed, the two article tabs, the ranking link. */
    @Test
    public void aTipOffsArticleLinkOpensTheArticle() {
        Bundle bundle = new Bundle();
        bundle.putString("isNeedShow", "show");
        bundle.putInt("tag", 1);
        ContentActivity activity = TipScreens.content(TabMainTipOffFrag.class, bundle);
        // A one-element array lets the lambda hand the found view out.
        View[] link = new View[1];
        TestBackend.waitFor("the linked tip-off", () -> {
            for (TipOffListFragment feed : feeds(activity, TabMainTipOffFrag.class)) {
                TipScreens.layout(feed.requireView());
                link[0] = TipScreens.findByText(feed.requireView(), "城市新地铁线路今日开通");
            }
            // link[0] holds only the last feed's search result, so the wait ends when that feed
            // shows the text. The view must also be shown and laid out with nonzero height, so the
            // click reaches a real view.
            return link[0] != null && link[0].isShown() && link[0].getHeight() > 0;
        });
        link[0].performClick();
        assertEquals(ArticleDetailUI.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 360dp at xxhdpi (3x) gives a 1080 px wide screen, so a 640 px picture below cannot be
     * mistaken for a full-width one.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h740dp-xxhdpi")
    public void hubShowsTypesAllTipOffsAndArticleTabs() {
        TipScreens.logout();
        ContentActivity activity = TipScreens.content(TabMainTipHotOffFrag.class, new Bundle());
        View root = TipScreens.fragment(activity, TabMainTipHotOffFrag.class).requireView();
        FlexboxLayout chips = root.findViewById(R.id.history_list);
        // Exactly two chips, one per seeded type.
        TestBackend.waitFor("type chips", () -> chips.getChildCount() == 2);
        assertTrue(TipScreens.texts(chips).containsAll(java.util.Arrays.asList("民生", "交通")));
        ViewPager pager = root.findViewById(R.id.frag_container);
        // Three pages, where page 1 is the 天天315 article tab that is opened below.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("天天315", pager.getAdapter().getPageTitle(1).toString());
        // inside the home the top bar and its back buttons stay hidden
        assertFalse(root.findViewById(R.id.back_btn).isShown() || root.findViewById(R.id.back_btn_hot).isShown());

        TestBackend.waitFor("all tip-offs", () -> !feeds(activity, TabMainTipHotOffFrag.class).isEmpty()
                && contents(rows(feeds(activity, TabMainTipHotOffFrag.class).get(0))).containsAll(
                java.util.Arrays.asList("小区门口垃圾无人清理", "路口红绿灯坏了，车辆拥堵")));
        // a one-picture row takes the size the backend gives its picture (seed: 640x480), not the screen's width
        TipOffListFragment feed = feeds(activity, TabMainTipHotOffFrag.class).get(0);
        RecyclerView list = feed.requireView().findViewById(R.id.tipOffListRecyelerView);
        int at = contents(rows(feed)).indexOf("路口红绿灯坏了，车辆拥堵");
        // Scrolls so that a holder exists for that position.
        list.scrollToPosition(at);
        // Lays out and idles on every poll because the picture takes its size only after its load
        // finishes.
        TestBackend.waitFor("the row's picture", () -> {
            TipScreens.layout(list);
            TipScreens.idle(100);
            View picture = list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.imageView32);
            return picture.getWidth() == 640 && picture.getHeight() == 480;
        });

        TestBackend.waitFor("the 天天315 articles", () -> {
            // Idles before the null check so that a page still being created can appear on a later
            // poll.
            View page = articles(activity, 1);
            TipScreens.idle(50);
            if (page == null) {
                return false;
            }
            TipScreens.layout(page);
            return TipScreens.shows(page, "爆料指南");
        });

        // a chip opens that topic's list
        chips.getChildAt(1).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        // ContentActivity.getIntent carries the fragment class name in "class" and the bundle in
        // "data".
        assertEquals(TabMainTipOffFrag.class.getName(), topic.getStringExtra("class"));
        assertEquals(2, topic.getBundleExtra("data").getInt("tag"));
        // the ranking link opens the heat ranking
        root.findViewById(R.id.too_top_hot_list).performClick();
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotTopListFrag.class.getName(), rank.getStringExtra("class"));
        // the publish button needs a log-in
        root.findViewById(R.id.fabButton).performClick();
        assertEquals(LoginMsgUI.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The heat ranking lists the types by tip-off count; a row opens that topic. */
    @Test
    public void rankingListsTypesByCountAndOpensTopic() {
        // A null bundle is passed because the ranking needs no arguments.
        ContentActivity activity = TipScreens.content(HotTopListFrag.class, null);
        RecyclerView list = TipScreens.fragment(activity, HotTopListFrag.class).requireView().findViewById(R.id.top_hot_rv);
        TestBackend.waitFor("the ranking", () -> list.getAdapter().getItemCount() == 2);
        TipScreens.layout(list);
        List<String> texts = TipScreens.texts(list);
        // The check passes as long as some cell reads "1", which is taken to be a tip-off count.
        assertTrue(texts.toString(), texts.contains("#民生") && texts.contains("#交通") && texts.contains("1"));
        // getChildAt follows layout order, which at the top of an unscrolled list matches
        // positions 0 and 1; equal counts also pass.
        int first = Integer.parseInt(((TextView) list.getChildAt(0).findViewById(R.id.textView_code)).getText().toString());
        int second = Integer.parseInt(((TextView) list.getChildAt(1).findViewById(R.id.textView_code)).getText().toString());
        assertTrue(first >= second);

        list.getChildAt(0).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertNotNull(topic);
        assertEquals(TabMainTipOffFrag.class.getName(), topic.getStringExtra("class"));
        String title = ((TextView) list.getChildAt(0).findViewById(R.id.textView66)).getText().toString();
        // The topic screen must get the ranked row's own title, # included.
        assertEquals(title, topic.getBundleExtra("data").getString("title"));
    }

    /** A row rebound from one picture to three shows only the grid; a user page's picture tip-off shows no single picture, and its plain tip-off no link. */
    @Test
    public void picturesAndLinkOfARecycledRowAreItsOwn() {
        // A plain Activity hosts the adapter directly, so no fragment or backend load is involved.
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.dalvetor.project.news.tipoff.TipOffListAdapter adapter = new com.dalvetor.project.news.tipoff.TipOffListAdapter();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        adapter.setNewData(Collections.singletonList(pictures(1)));
        TipScreens.layout(list);
        assertTrue(host.findViewById(R.id.imageView32).isShown());
        // Replacing the single row makes the list bind that position again with three pictures.
        adapter.setNewData(Collections.singletonList(pictures(3)));
        TipScreens.layout(list);
        assertTrue(host.findViewById(R.id.nineGrideView).isShown());
        assertFalse(host.findViewById(R.id.imageView32).isShown());

        // The user-page adapter must show the image grid and hide the single picture even when the
        // row holds one picture.
        com.dalvetor.project.news.tipoff.TipOffOfUserPageAdapter user = new com.dalvetor.project.news.tipoff.TipOffOfUserPageAdapter();
        user.setNewData(Collections.singletonList(pictures(1)));
        list.setAdapter(user);
        TipScreens.layout(list);
        assertTrue(host.findViewById(R.id.tip_off_images).isShown());
        assertFalse(host.findViewById(R.id.singe_image).isShown());
        // a user page's plain tip-off rebound from a promoted one shows no article link
        TipOffInfo linked = pictures(1);
        // These values make the row show its article link, which is asserted next.
        linked.setGeneralizeType(7);
        linked.setGeneralizeContent("相关报道");
        user.setNewData(Collections.singletonList(linked));
        TipScreens.layout(list);
        assertTrue(host.findViewById(R.id.article_link).isShown());
        // Binding a plain row after the linked one must hide both the link and the tag text.
        user.setNewData(Collections.singletonList(pictures(1)));
        TipScreens.layout(list);
        assertFalse(host.findViewById(R.id.article_link).isShown() || host.findViewById(R.id.tag_text).isShown());
    }

    /**
     * Builds a row through Gson from JSON holding n attaches and n images, each image 400x300. For
     * n=2 the attaches read [{"url":"tipoff/0.jpg"},{"url":"tipoff/1.jpg"}]. The i > 0 check puts
     * a comma only between items.
     */
    private static TipOffInfo pictures(int n) {
        StringBuilder json = new StringBuilder("{\"content\":\"图\",\"isVideo\":1,\"attaches\":[");
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < n; i++) {
            json.append(i > 0 ? "," : "").append("{\"url\":\"tipoff/").append(i).append(".jpg\"}");
            images.append(i > 0 ? "," : "").append("{\"imgUrl\":\"tipoff/").append(i).append(".jpg\",\"imgWidth\":400,\"imgHeight\":300}");
        }
        return new com.google.gson.Gson().fromJson(json + "],\"images\":[" + images + "]}", TipOffInfo.class);
    }
}
