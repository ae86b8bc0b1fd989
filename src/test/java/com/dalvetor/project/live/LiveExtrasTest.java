/*
 * Checks that a live room's extra tabs appear, with no title twice, and that the prize and
 * recommended pages show the backend's prize and article. It builds on the room helpers of
 * LiveIndexTest and the page lookup of LiveTopicTest.
 */
package com.dalvetor.project.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.ui.live.LivePrizeFrag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The live extras of a room: articles, prizes and nav pages as tabs. */
@RunWith(RobolectricTestRunner.class)
public class LiveExtrasTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void extrasTabsShowArticlesAndPrizes() {
        LiveIndexUI ui = LiveIndexTest.open("3001");
        // The prize tab comes with the extras, after the room's first tabs, so its title is
        // awaited first.
        TestBackend.waitFor("the extra tabs", () -> LiveIndexTest.tabTitles(ui).contains("奖品"));
        List<String> titles = LiveIndexTest.tabTitles(ui);
        assertTrue(titles.toString(), titles.contains("介绍"));
        // A set of the titles is as large as the list only when no title appears twice.
        assertEquals(titles.toString(), titles.size(), new java.util.HashSet<>(titles).size());

        Fragment prizes = LiveTopicTest.page(ui, titles.indexOf("奖品"));
        assertTrue(prizes instanceof LivePrizeFrag);
        TestBackend.waitFor("the prizes", () -> LiveScreens.shown(prizes.getView()).contains("地铁纪念卡"));
        // The recommended page is taken from the pager's adapter at the index of its title.
        Fragment articles = ((com.dalvetor.project.widget.chat.adapter.CommonFragmentPagerAdapter)
                ((androidx.viewpager.widget.ViewPager) ui.findViewById(R.id.msg_container)).getAdapter()).getItem(titles.indexOf("推荐"));
        TestBackend.waitFor("the articles", () -> articles.getView() != null
                && LiveScreens.shown(articles.getView()).contains("城市新地铁线路今日开通"));
    }
}
