/*
 * Robolectric tests that drive profile-centre pages end to end against the test backend. Each test
 * opens a screen through Mine helpers or Robolectric and performs a click or search. It then
 * checks the outcome in two places: the backend's stored rows, read through TestBackend.rows, and
 * the local interactor state or the views. The helpers find and useButton locate views that only
 * exist after layout or scrolling. The backend is touched once before any test runs.
 */
package com.dalvetor.project.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.activity.profile.InviteFriendUI;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.ui.NewSignDialog;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.exchange.PlayingPrizesFrag;
import com.dalvetor.project.ui.mine.AchievementAdapter;
import com.dalvetor.project.ui.mine.view.AchievementGradeUI;
import com.dalvetor.project.ui.mine.view.MyAboutSerchListFrag;
import com.dalvetor.project.ui.mine.view.MyFavoriteFrag;
import com.dalvetor.project.ui.mine.view.MyLevelInfoFrag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** §2.7/§2.8: achievements in use, automatic sign-in, favourite delete, invite, subscription search, prizes, levels. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    /**
     * TestBackend.get() runs once, before the first test.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /**
     * This is a depth-first, pre-order search. The root itself counts as a match, the first
     * matching descendant in child order is returned, and the result is null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void achievementIsPutInUse() {
        TestBackend.login("13800000001");
        Activity host = Mine.host();
        AchievementGradeUI.start(host, "");
        AchievementGradeUI ui = Mine.next(host, AchievementGradeUI.class);
        Mine.waitText(ui, "已获得成就 2/3");
        RecyclerView list = ui.findViewById(R.id.recycler_view);
        // The picked row is never the one already in use. If row 1's button is selected, row 2 is
        // picked; otherwise row 1. The test therefore always changes the achievement.
        int pick = useButton(list, 1).isSelected() ? 2 : 1;
        TextView use = useButton(list, pick);
        assertTrue(use.isEnabled());
        // The id and image path are read from the adapter at the same position as the button, so
        // the backend row and the master info can both be matched against them.
        String id = ((AchievementAdapter) list.getAdapter()).getList().get(pick).getId();
        String img = ((AchievementAdapter) list.getAdapter()).getList().get(pick).getImgPath();
        use.performClick();
        // The has() check skips a user row that has no achievementId yet. Without it, get() would
        // return null and getAsString would throw.
        TestBackend.waitFor("achievement " + id + " stored", () -> !TestBackend.get()
                .rows("users", u -> "1001".equals(u.get("id").getAsString()) && u.has("achievementId")
                        && id.equals(u.get("achievementId").getAsString())).isEmpty());
        TestBackend.waitFor("the achievement in use " + img, () -> {
            Mine.pass(20);
            return img.equals(MasterManager.getInteractor().getMasterInfo().getAchievementImgurl());
        });
        // The button is looked up again on every poll because the row may be rebound after the
        // change, which would leave an earlier reference stale.
        TestBackend.waitFor("the row marked in use",
                () -> ui.getString(R.string.my_grade_using).equals(useButton(list, pick).getText().toString()));
    }

    /** The use button of the given row, scrolled into view and laid out. */
    private static TextView useButton(RecyclerView list, int position) {
        // Each poll scrolls to the row and then asks for its view holder, which stays null until
        // the row is laid out. Mine.rows is put in the label so a timeout shows what the list
        // held.
        TestBackend.waitFor("row " + position + " laid out " + Mine.rows(list), () -> {
            list.scrollToPosition(position);
            Mine.pass(20);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.use_btn);
    }

    @Test
    public void tabsSignInByThemselvesAndShowTheSignDialog() {
        Mine.registerFresh("first1");
        String uid = MasterManager.getInteractor().getUserId();
        // The config is loaded before TabMainUI is built.
        ModelFactory.getModel(AssistInteractor.class).loadConfig();
        TabMainUI tabs = Robolectric.buildActivity(TabMainUI.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMainUI.class)).setup().get();
        TestBackend.waitFor("the sign dialog", () -> {
            Mine.pass(20);
            return tabs.getSupportFragmentManager().findFragmentByTag(NewSignDialog.class.getName()) != null;
        });
        // This reads the fresh user's backend row; get(0) throws if the user is missing. One sign
        // day and the local signed-in flag show that the sign-in happened without a tap.
        List<com.google.gson.JsonObject> me = TestBackend.get().rows("users", u -> uid.equals(u.get("id").getAsString()));
        assertEquals(1, me.get(0).get("signDays").getAsInt());
        assertTrue(MasterManager.getInteractor().isSignIn());
        Fragment dialog = tabs.getSupportFragmentManager().findFragmentByTag(NewSignDialog.class.getName());
        Mine.pass(50);
        // The dialog's day count must equal sign_days_tip formatted with 1, matching the backend's
        // count.
        assertEquals(tabs.getString(R.string.sign_days_tip, 1),
                ((TextView) dialog.requireView().findViewById(R.id.new_sign_days)).getText().toString());
    }

    @Test
    public void favouriteIsDeletedFromItsSwipeMenu() {
        Mine.registerFresh("first1");
        String uid = MasterManager.getInteractor().getUserId();
        final boolean[] added = new boolean[1];
        // Only onAddFavorite sets the flag; an error leaves it false, and the wait below then
        // never sees its condition met.
        MasterManager.getInteractor().addFavoriteSrcId("2001", 0, new MasterInteractor.FavoriteCallback() {
            @Override
            public void onAddFavorite(String srcId) {
                added[0] = true;
            }

            @Override
            public void onRemoveFavorite(String srcId) {
            }

            @Override
            public void onLoadFavorite(List<CollectionsInfo> collectionsInfos) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        TestBackend.waitFor("the favourite", () -> added[0]);
        Activity ui = Mine.content(MyFavoriteFrag.class, null);
        Mine.waitText(ui, "城市新地铁线路今日开通");
        // The activity-level lookup takes the first swipe menu in the hierarchy, which is the
        // single favourite's row.
        View menu = ui.findViewById(R.id.item_favorite_right_menu);
        assertNotNull(menu);
        menu.performClick();
        // Deletion is checked first in the backend, where no collection row may remain for this
        // user, and then on screen.
        TestBackend.waitFor("the favourite removed", () -> TestBackend.get()
                .rows("collections", c -> uid.equals(c.get("userId").getAsString())).isEmpty());
        TestBackend.waitFor("the row gone", () -> {
            Mine.pass(20);
            return !Mine.shows(ui, "城市新地铁线路今日开通");
        });
    }

    @Test
    public void inviteFriendsOpensTheInvitationPage() {
        Activity host = Mine.host();
        // The invite page is started through the host without extras, and the WebView is searched
        // for on each poll because it may be added after setup.
        host.startActivity(new Intent(host, InviteFriendUI.class));
        InviteFriendUI ui = Mine.next(host, InviteFriendUI.class);
        TestBackend.waitFor("the invitation page", () -> {
            Mine.pass(20);
            WebView page = find(ui.getWindow().getDecorView(), WebView.class);
            return page != null && InviteFriendUI.getInviteUrl().equals(shadowOf(page).getLastLoadedUrl());
        });
    }

    @Test
    public void subscriptionSearchFindsSpecialsOrShowsEmpty() {
        TestBackend.login("13800000001");
        Activity ui = Mine.content(MyAboutSerchListFrag.class, null);
        SearchView search = ui.findViewById(R.id.search_view);
        // The second argument of setQuery submits the query straight away, so no key press is
        // needed.
        search.setQuery("交通", true);
        Mine.waitText(ui, "城市交通专题");
        // A query that matches nothing must make the empty layout visible.
        search.setQuery("没有这个专题", true);
        TestBackend.waitFor("the empty view", () -> {
            Mine.pass(20);
            return ui.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void playingPrizesListed() {
        TestBackend.login("13800000001");
        Bundle data = new Bundle();
        // The prizes fragment is given a status of 1 as its argument.
        data.putInt("status", 1);
        Activity ui = Mine.content(PlayingPrizesFrag.class, data);
        Mine.waitText(ui, "地铁纪念卡");
    }

    @Test
    public void levelPageOpensAndLeadsToTheLevelIntro() {
        TestBackend.login("13800000001");
        Activity ui = Mine.content(MyLevelInfoFrag.class, null);
        // This checks that the content activity really hosts the level fragment before its button
        // is used.
        assertTrue(Mine.fragment((com.dalvetor.project.ui.ContentActivity) ui) instanceof MyLevelInfoFrag);
        ui.findViewById(R.id.level_intro_btn).performClick();
        Intent next = shadowOf(ui).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
