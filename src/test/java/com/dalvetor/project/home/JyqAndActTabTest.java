package com.dalvetor.project.home;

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

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void channelTabShowsPromoListOfItsType() {
        TabMainUI tabs = HomeTabTest.openTab(3);
        TestBackend.waitFor("the channel tab", () -> HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), JyqFragment.class) != null);
        JyqFragment jyq = HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), JyqFragment.class);
        RecyclerView list = jyq.getView().findViewById(com.tvs.metoo.R.id.recycler_view);
        TestBackend.waitFor("channel rows", () -> list.getAdapter().getItemCount() > 0);
        List<String> shown = HomeTabTest.listTexts(list);
        // /extensionType/getList?type=4: the promo row with article 2005
        assertTrue(shown.toString(), String.join("|", shown).contains("爆料指南：如何发布一条爆料"));
    }

    @Test
    public void activitiesTabHoldsTwoWebPages() {
        TabMainUI tabs = HomeTabTest.openTab(2);
        TestBackend.waitFor("the activities tab", () -> HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), ActHomeFragment.class) != null);
        ActHomeFragment act = HomeTabTest.find(tabs.getSupportFragmentManager().getFragments(), ActHomeFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = HomeTabTest.texts(act.getView());
        assertTrue(shown.toString(), shown.contains("兑换"));
    }
}
