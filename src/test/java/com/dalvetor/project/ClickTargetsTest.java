/*
 * Signs in through TestBackend, opens a series of screens from a plain host activity and asserts
 * that the controls they click on are shown with a non-zero size. next() builds the next activity
 * the host started, and check() polls, idling the main looper and laying the window out, until a
 * matching shown view turns up. Tip-off adapter rows are bound in a throwaway list set as the
 * host's content, and the picture-in-picture layout is inflated and measured on its own.
 */
package com.dalvetor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvetor.project.club.view.ClubIndexFrag2;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.news.article.view.ArticleSearchFrag;
import com.dalvetor.project.news.article.view.SpecialHomeFrag;
import com.dalvetor.project.news.tipoff.TipOffAdapter;
import com.dalvetor.project.news.tipoff.TipOffListAdapter;
import com.dalvetor.project.news.tipoff.TipOffOfUserPageAdapter;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.mine.view.MyAboutListUI;
import com.dalvetor.project.ui.mine.view.MyCommentListUI;
import com.dalvetor.project.ui.setting.OutLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** Controls the app sets click listeners on have a size a finger can hit on their screens; row controls hold the row. */
@RunWith(RobolectricTestRunner.class)
public class ClickTargetsTest {

    @Test
    public void tappedControlsHaveASizeOnTheirScreens() throws Exception {
        TestBackend.login("13800000002");
        // A bare activity serves only as the launcher; each screen's start helper records an
        // intent on it, which next() then turns into a running activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        ContentActivity.startActivity(caller, ArticleSearchFrag.class, null);
        Activity search = next(caller);
        // A title id of 0 asks only for the view itself, with no descendant required.
        check(search, R.id.search_view, 0);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("地铁", true);
        check(search, R.id.llContent, R.id.tvTitle);
        // a result's picture keeps its row within the result list, which takes the rest of the screen
        View results = check(search, R.id.recyclerViewSearch, 0);
        // Sizes are in pixels: the list must be taller than 960 and each picture shorter than a
        // quarter of it, so a 1200-pixel list allows pictures up to 299.
        assertTrue(results.getHeight() > 960 && check(search, R.id.ivImage, 0).getHeight() < results.getHeight() / 4);
        // the base list's empty and loading views stay hidden: nothing on this screen loads that list
        assertFalse(search.findViewById(R.id.empty_layout).isShown() || search.findViewById(R.id.LoadingView).isShown());

        ContentActivity.startActivity(caller, SpecialHomeFrag.class, null);
        Activity specials = next(caller);
        check(specials, R.id.too_special_lay, R.id.special_name);
        check(specials, R.id.all_article_lay, R.id.everyday_first_title);
        // a recommended tile shows its name and +关注 beside its picture; the 推荐 / 关注 titles are not white
        check(specials, R.id.special_name, 0);
        check(specials, R.id.textView68, 0);
        for (String title : new String[] {"推荐", "关注"}) {
            // Masking with 0xFFFFFF drops the alpha byte, so white text fails at any opacity.
            assertNotEquals(0xFFFFFF, ((TextView) Views.findByText(specials.getWindow().getDecorView(), title)).getCurrentTextColor() & 0xFFFFFF);
        }

        MyAboutListUI.Companion.startActivity(caller);
        Activity subscriptions = next(caller);
        check(subscriptions, R.id.two_all_item, R.id.textView66);
        check(subscriptions, R.id.search_button, 0);

        ClubIndexFrag2.startAct(caller, "7001");
        check(next(caller), R.id.club_base_layout, R.id.club_name);

        MyCommentListUI.Companion.startActivity(caller);
        Activity comments = next(caller);
        check(comments, R.id.link_cardView4, R.id.sourceTitle_textView84);
        check(comments, R.id.link_cardView4, R.id.sourceReplyTitle_textView84);
        check(comments, R.id.sourceReplyTitle_textView84, 0);

        AssistInteractor assist = ModelFactory.getModel(AssistInteractor.class);
        assist.loadConfig();
        // The test waits until the loaded config lists five toolbars before opening the tabs, and
        // then for five children in the tab bar.
        TestBackend.waitFor("the config", () -> assist.getToolbars() != null && assist.getToolbars().size() == 5);
        TabMainUI tabs = Robolectric.buildActivity(TabMainUI.class, new Intent(caller, TabMainUI.class)).setup().get();
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        TestBackend.waitFor("the tabs", () -> bar.getChildCount() == 5);
        // Clicks the event view of the fifth tab, index 4; the task item is then looked for in the
        // same activity.
        bar.getChildAt(4).findViewById(R.id.eventView).performClick();
        check(tabs, R.id.task_item, 0);
        OutLoginActivity.start(caller);
        check(next(caller), R.id.logout_layout, 0);

        // a tip-off's article link, as the adapters of the three tip-off lists bind it
        TipOffInfo linked = new TipOffInfo();
        linked.setContent("路口红绿灯坏了");
        linked.setGeneralizeType(7);
        linked.setGeneralizeContent("相关报道");
        // Each row holds an adapter, the item it binds, the id of the row's link control and the
        // id of the view that control must contain.
        Object[][] rows = {
                {new TipOffAdapter(), linked, R.id.article_link, R.id.article_content},
                {new TipOffOfUserPageAdapter(), linked, R.id.article_link, R.id.article_content},
                {new TipOffListAdapter(), linked, R.id.textView58_lay, R.id.textView58_detail}};
        for (Object[] row : rows) {
            // The array holds plain Objects, so the adapter is cast to accept any item type.
            @SuppressWarnings("unchecked")
            BaseQuickAdapter<Object, ?> adapter = (BaseQuickAdapter<Object, ?>) row[0];
            adapter.setNewData(Collections.singletonList(row[1]));
            RecyclerView list = new RecyclerView(caller);
            list.setLayoutManager(new LinearLayoutManager(caller));
            list.setAdapter(adapter);
            // Making the list the host's content lets check() find the row through the host's
            // window; each pass replaces the previous list.
            caller.setContentView(list);
            check(caller, (int) row[2], (int) row[3]);
        }

        // the picture-in-picture window, measured at the size FlutterPipImplWindow gives it
        FrameLayout window = new FrameLayout(caller);
        LayoutInflater.from(caller).inflate(R.layout.window_flutter_pip_impl, window, true);
        // Measuring with EXACTLY specs and calling layout by hand gives the children bounds
        // although the FrameLayout is attached to no window.
        window.measure(View.MeasureSpec.makeMeasureSpec(690, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(388, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 690, 388);
        for (int id : new int[] {R.id.fl_pip_video_root, R.id.fl_pip_video_control}) {
            View v = window.findViewById(id);
            assertEquals(View.VISIBLE, v.getVisibility());
            assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
        }
        // The control must sit inside the video root, not beside it.
        assertTrue(window.findViewById(R.id.fl_pip_video_root).findViewById(R.id.fl_pip_video_control) != null);
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Activity caller) throws ClassNotFoundException {
        // getNextStartedActivity consumes intents oldest first; if nothing was started it returns
        // null and the next line throws.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the screen out at phone size until a shown view with the id (holding the title view, if one is given) appears, then checks its size. */
    private static View check(Activity screen, int id, int title) {
        View root = screen.getWindow().getDecorView();
        // A one-element array lets the polling lambda store the match, since captured locals must
        // be effectively final.
        View[] found = new View[1];
        TestBackend.waitFor(root.getResources().getResourceEntryName(id) + " on " + screen.getClass().getSimpleName(), () -> {
            // Each poll advances the main looper by 50 ms so posted and delayed tasks can run
            // before the views are searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Views.layout(root);
            for (View v : Views.all(root, View.class)) {
                // The first shown match in traversal order wins; isShown also requires the view to
                // be attached and every ancestor to be visible.
                if (found[0] == null && v.getId() == id && v.isShown() && (title == 0 || v.findViewById(title) != null)) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        });
        // The resource entry name is the failure message, naming the control whose width or height
        // is zero.
        assertTrue(root.getResources().getResourceEntryName(id), found[0].getWidth() > 0 && found[0].getHeight() > 0);
        return found[0];
    }
}
