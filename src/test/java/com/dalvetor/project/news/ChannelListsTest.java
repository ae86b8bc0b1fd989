/*
 * Checks channel article lists and the all-list hub against the test backend. Channel screens open
 * as ContentActivity fragments with a channelId argument. The decor view is then searched for
 * expected titles through the shows helper, which first forces a layout; other test classes in
 * this package reuse that helper. The promo test builds a promo row holder by hand and feeds it an
 * item fetched through ArticleModel. It then clicks the row and builds AllListUI from the captured
 * intent, following the same chain of screens a user would.
 */
package com.dalvetor.project.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.Views;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.news.article.holder.PromoTopicHolder2;
import com.dalvetor.project.news.article.view.AllListUI;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.news.article.view.ConcernList2Frag;
import com.dalvetor.project.news.article.view.ConcernListFrag;
import com.dalvetor.project.ui.ContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** Channel article lists with banner and the "all list" hub (JOBS §2.1 items 3 and 8). */
@RunWith(RobolectricTestRunner.class)
public class ChannelListsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /**
     * Lays the view out first, so rows bound after the data arrives are part of the tree that is
     * searched.
     */
    static boolean shows(View root, String text) {
        Screens.layout(root);
        return Screens.shows(root, text);
    }

    @Test
    public void channelListShowsOnlyTheChannelsArticles() {
        ContentActivity activity = Screens.content(ConcernListFrag.class, Screens.args("channelId", "1"));
        View root = activity.getWindow().getDecorView();
        // Channel 1 must show both an article title and the banner text. The checks that follow
        // expect one more title from the channel and none from another channel.
        TestBackend.waitFor("the channel's articles and banner", () -> shows(root, "城市新地铁线路今日开通") && shows(root, "地铁开通"));
        assertTrue(Screens.shows(root, "周末天气：晴转多云"));
        assertFalse(Screens.shows(root, "老街"));
    }

    @Test
    public void secondChannelListShowsArticles() {
        // Channel 3 is shown through the second list fragment, and the weather title that belongs
        // to channel 1 must not appear.
        ContentActivity activity = Screens.content(ConcernList2Frag.class, Screens.args("channelId", "3"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the channel's articles", () -> shows(root, "爆料指南：如何发布一条爆料"));
        assertFalse(Screens.shows(root, "周末天气：晴转多云"));
    }

    @Test
    public void emptyChannelShowsNoArticles() {
        ContentActivity activity = Screens.content(ConcernListFrag.class, Screens.args("channelId", "99"));
        View root = activity.getWindow().getDecorView();
        // Idles first, so a zero count means an empty answer rather than a request that has not
        // yet returned.
        Screens.idle(500);
        TestBackend.waitFor("an empty list", () -> Screens.items(root) == 0);
        assertFalse(shows(root, "城市新地铁线路今日开通"));
    }

    @Test
    public void promoRowMoreOpensTheHubWithItsItems() {
        // A bare host activity supplies a themed context for inflating the row, and it records the
        // activity the row starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View row = android.view.LayoutInflater.from(host).inflate(R.layout.view_promo_topic2, null);
        PromoTopicHolder2 holder = new PromoTopicHolder2(row);
        // the served row of /extensionType/getList?type=4 (article 2005), shown as a 发现 row
        IndexItem[] served = new IndexItem[1];
        // Asks the app's model for the index list of type 4. A failure leaves the slot null, so
        // the wait below never succeeds.
        com.dalvetor.project.model.manager.ModelFactory.getModel(com.dalvetor.project.model.interactors.ArticleModel.class).getNetIndexListData(
                new com.dalvetor.project.model.interactors.ArticleModel.IndexDataListCallback() {
                    @Override
                    public void onGetIndexData(java.util.List<IndexItem> dataList, String msg) {
                        // Keeps only the first item; an empty list would throw here, inside the
                        // callback.
                        served[0] = dataList.get(0);
                    }

                    @Override
                    public void onGetIndexDataFail(int errorCode, String msg) {
                    }
                }, 4);
        TestBackend.waitFor("the served row", () -> served[0] != null);
        IndexItem item = served[0];
        // The label is replaced before binding, and the hub is expected to show its list under
        // that label.
        item.setLabel("发现");
        holder.bind(item);
        row.performClick();
        // The row's click should start AllListUI. That intent, with whatever extras the row set,
        // builds the hub activity.
        AllListUI ui = Robolectric.buildActivity(AllListUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View root = ui.getWindow().getDecorView();
        // the hub's discover list under the row's title draws the row's items; a tap opens the item's link
        TestBackend.waitFor("the drawn promo row", () -> shows(root, "发现") && shows(root, "爆料指南：如何发布一条爆料"));
        View drawn = Views.findByText(root, "爆料指南：如何发布一条爆料");
        // Climbs from the title's TextView up to the direct child of a RecyclerView, which is the
        // row view that receives the click.
        while (!(drawn.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            drawn = (View) drawn.getParent();
        }
        drawn.performClick();
        assertEquals(ArticleDetailUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allListHubOpensTheWholeList() {
        // Starts the hub directly with a frag extra of 0, rather than through a promo row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllListUI.class);
        intent.putExtra("frag", 0);
        AllListUI ui = Robolectric.buildActivity(AllListUI.class, intent).setup().get();
        Screens.idle(100);
        View root = ui.getWindow().getDecorView();
        // the third row may lie below the banner: scroll the list through while looking for it
        TestBackend.waitFor("all articles", () -> {
            for (androidx.recyclerview.widget.RecyclerView list : Screens.all(root, androidx.recyclerview.widget.RecyclerView.class)) {
                // A list without an adapter counts as having no items.
                int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                for (int i = 0; i < n; i++) {
                    // Scrolling to each position in turn makes the list bind that row, which a
                    // single layout of the viewport would not do for rows below the banner.
                    list.scrollToPosition(i);
                    if (shows(root, "老街改造视频回顾")) {
                        return true;
                    }
                }
            }
            // This final check covers polls in which no list has items yet, so the wait continues
            // until the title turns up.
            return shows(root, "老街改造视频回顾");
        });
    }
}
