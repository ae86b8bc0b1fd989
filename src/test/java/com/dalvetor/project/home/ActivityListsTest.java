/*
 * Hosts single club-list fragments in ContentActivity and checks what they show once the backend
 * answers. host builds ContentActivity from ContentActivity.getIntent with a fragment class and
 * its arguments. shown idles the looper briefly and joins the fragment's visible texts with | for
 * substring checks, giving an empty string until the fragment and its view exist, which lets
 * TestBackend.waitFor poll it safely.
 */
package com.dalvetor.project.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.club.view.FilterActFrag;
import com.dalvetor.project.club.view.FocusClueFrag;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.account.LoginUI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Club activity lists hosted in ContentActivity: filtered by keywords, and the followed-clubs list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    static <T extends Fragment> ContentActivity host(Class<T> type, Bundle args) {
        return Robolectric.buildActivity(ContentActivity.class,
                ContentActivity.getIntent(RuntimeEnvironment.getApplication(), type, args)).setup().get();
    }

    /**
     * The 50 ms idleFor lets delayed posts run between polls.
     */
    static String shown(ContentActivity host, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        Fragment f = HomeTabTest.find(host.getSupportFragmentManager().getFragments(), type);
        return f == null || f.getView() == null ? "" : String.join("|", HomeTabTest.texts(f.getView()));
    }

    @Test
    public void filteredActivitiesOfClubByKeywords() {
        Bundle args = new Bundle();
        // The arguments carry keywords, a club source id and a title; the title is expected on
        // screen later.
        args.putString("keywords", "骑行");
        args.putString("srcId", "7001");
        args.putString("title", "骑行活动");
        ContentActivity found = host(FilterActFrag.class, args);
        TestBackend.waitFor("the matching activity", () -> shown(found, FilterActFrag.class).contains("环湖骑行"));
        assertTrue(shown(found, FilterActFrag.class).contains("骑行活动"));

    }

    @Test
    public void focusListAsksLoggedOutUserToLogInAndShowsHotChats() {
        // Logged out, the followed-clubs page shows a log-in button instead of a list.
        MasterManager.getInteractor().cleanMaster();
        ContentActivity page = host(FocusClueFrag.class, new Bundle());
        TestBackend.waitFor("the hot-chat tip", () -> shown(page, FocusClueFrag.class).contains("骑行俱乐部有1人在热聊"));
        View login = HomeTabTest.find(page.getSupportFragmentManager().getFragments(), FocusClueFrag.class).getView().findViewById(R.id.login_btn);
        login.performClick();
        // getNextStartedActivity removes the intent from the queue. Any activity in LoginUI's
        // package whose name starts with Login passes.
        String next = shadowOf(page).getNextStartedActivity().getComponent().getClassName();
        assertTrue(next, next.startsWith(LoginUI.class.getPackage().getName() + ".Login"));
    }
}
