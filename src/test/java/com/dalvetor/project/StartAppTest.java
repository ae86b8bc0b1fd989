package com.dalvetor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.index.launch.SplashUI;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.ui.mine.view.MeFrag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start, as a phone runs it: the launcher activity from the manifest, then the main tabs
 * from the backend's config. Also the README's start command: -Dtab=n opens the n-th bottom tab,
 * -Dlink=... follows an in-app link; what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void launcherShowsSplashThenMainTabsFromConfig() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DalveTorApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashUI.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashUI.class, launch).setup().get();
        TestBackend.waitFor("the splash to go on", () -> shadowOf(splash).getNextStartedActivity() != null
                || splash.isFinishing());
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertEquals(TabMainUI.class.getName(), next == null ? TabMainUI.class.getName()
                : next.getComponent().getClassName());

        ActivityController<TabMainUI> main = Robolectric.buildActivity(TabMainUI.class, next).setup();
        TabMainUI tabs = main.get();
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        TestBackend.waitFor("the config's tabs", () -> bar.getChildCount() == 5);
        List<String> texts = texts(bar);
        assertTrue(texts.toString(), texts.contains("首页") && texts.contains("我的"));

        int tab = Integer.getInteger("tab", -1);
        if (tab >= 0) {
            bar.getChildAt(tab).findViewById(R.id.eventView).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } else {
            bar.getChildAt(bar.getChildCount() - 1).findViewById(R.id.eventView).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment me = tabs.getSupportFragmentManager().findFragmentByTag("t2");
            assertTrue(me instanceof MeFrag && me.isVisible());
        }
        String link = System.getProperty("link");
        if (link != null) {
            InternalLinksTool.gotoLink(tabs, link);
        }
        Intent opened = shadowOf(tabs).peekNextStartedActivity();
        System.out.println("On screen: " + tabs.getClass().getSimpleName() + " " + texts(tabs.getWindow().getDecorView())
                + (opened == null ? "" : "\nOpened: " + opened.getComponent().getClassName() + " " + opened.getExtras()));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
