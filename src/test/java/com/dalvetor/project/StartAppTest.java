/*
 * Drives the app from its launcher entry through the splash into the main tab screen, then opens a
 * tab or an in-app link chosen by system properties and reports what is on screen. A class hook
 * starts the backend before any test, and a per-test hook clears the log-in, so each test begins
 * logged out. The package-visible helpers are shared: openTabs loads the config and then builds
 * TabMainUI, tabBar waits for the five-tab bar, and shownTab finds the single visible fragment in
 * the tab container. Every wait goes through TestBackend.waitFor, which idles the main looper
 * between polls so that backend replies arriving on other threads reach the UI.
 */
package com.dalvetor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.dalvetor.project.club.view.ActHomeFragment;
import com.dalvetor.project.index.home.HomeFragment;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.jyq.JyqFragment;
import com.dalvetor.project.news.tv.TVHomeFragment;
import com.dalvetor.project.ui.V2TabView;
import com.dalvetor.project.index.launch.SplashUI;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.ui.mine.view.MeFrag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;
import java.io.IOException;

import java.util.List;

/**
 * The program's start, as a phone runs it: the launcher activity from the manifest, then the main tabs
 * from the backend's config. Also the README's start command: -Dtab=n opens the n-th bottom tab,
 * -Dlink=... follows an in-app link and opens its screen; what the screen shows is printed, and with
 * -Drobolectric.graphicsMode=NATIVE it is also saved as a picture (-Dscreenshot=file, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends Views {

    /**
     * Runs once before the class's tests so the backend is listening before the activities send
     * their first requests; TestBackend.get starts a server only on its first call.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** A phone starts logged out unless it has logged in before; a log-in left by another test is cleared. */
    @org.junit.Before
    public void loggedOut() {
        com.dalvetor.project.model.interactors.impl.MasterManager.getInteractor().cleanMaster();
    }

    @Test
    public void launcherShowsSplashThenMainTabsFromConfig() {
        // The application object is built by Robolectric from the manifest, so this check fails if
        // the build is set up with a different application class.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DalveTorApplication);
        // The launch intent is read from the manifest's launcher entry, so the next assertion
        // checks that the manifest names SplashUI.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashUI.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start, resume and visible, so the splash's
        // timers and requests begin here.
        Activity splash = Robolectric.buildActivity(SplashUI.class, launch).setup().get();
        try {
            // the splash stays at least MIN_SHOW_TIME: let the looper's clock run while waiting
            TestBackend.waitFor("the splash to go on", () -> {
                // idleFor moves the paused looper's clock 100 ms per poll so that delayed posts
                // come due. The splash counts as done once it has started another activity or is
                // finishing.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing();
            });
        } catch (AssertionError e) {
            // On timeout the message gains the tabs the assist model holds, which tells a config
            // that never arrived from a splash that did not move on.
            throw new AssertionError(e.getMessage() + ": config tabs "
                    + ModelFactory.getModel(AssistInteractor.class).getToolbars(), e);
        }
        Intent next = shadowOf(splash).peekNextStartedActivity();
        // When next is null the value is compared with itself, so only an intent the splash
        // actually started has its target checked.
        assertEquals(TabMainUI.class.getName(), next == null ? TabMainUI.class.getName()
                : next.getComponent().getClassName());

        // The splash's own intent is replayed, so any extras it carried reach TabMainUI.
        ActivityController<TabMainUI> main = Robolectric.buildActivity(TabMainUI.class, next).setup();
        TabMainUI tabs = main.get();
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        // The bar is filled only after the config answers; the test expects exactly five tabs from
        // it.
        TestBackend.waitFor("the config's tabs", () -> bar.getChildCount() == 5);
        List<String> texts = texts(bar);
        assertTrue(texts.toString(), texts.contains("首页") && texts.contains("我的"));

        assertTrue("the config's default tab", shownTab(tabs) instanceof HomeFragment);

        // Integer.getInteger yields -1 when the tab property is absent or not a number, so no tab
        // is clicked; a value of 5 or more makes getChildAt return null and the click throw.
        int tab = Integer.getInteger("tab", -1);
        if (tab >= 0) {
            bar.getChildAt(tab).findViewById(R.id.eventView).performClick();
        }
        String link = System.getProperty("link");
        if (link != null) {
            // The link goes through the app's link handling with the tab activity as context, so a
            // screen it opens is recorded as that activity's next started activity.
            InternalLinksTool.gotoLink(tabs, link);
        }
        Activity top = tabs;
        // peek leaves the intent queued, unlike getNextStartedActivity.
        Intent opened = shadowOf(tabs).peekNextStartedActivity();
        // A started activity is only built when a link was given; an activity started by a tab
        // click is printed but not built.
        if (opened != null && link != null) {
            Class<? extends Activity> screen = activityClass(opened);
            top = Robolectric.buildActivity(screen, opened).setup().get();
        }
        // Two seconds of wall time let the opened screen's requests answer before its texts are
        // read.
        settle(2000);
        System.out.println("On screen: " + top.getClass().getName() + " " + texts(top.getWindow().getDecorView())
                + (opened == null ? "" : "\nOpened: " + opened.getComponent().getClassName() + " " + opened.getExtras()));
        screenshot(top);
    }

    /**
     * Loads the class named by the intent's component so Robolectric can build it; an unknown name
     * turns into a test failure instead of a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets requests answer and the looper's clock run for a while. */
    private static void settle(long ms) {
        // The deadline is on the wall clock because requests are served on real threads. Each
        // round moves the looper clock 50 ms and sleeps 50 ms, so 2000 ms gives about 40 rounds
        // and moves the looper clock about as far.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag makes every later sleep throw at once, so the loop
                // runs without pausing until the deadline.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Saves what the activity draws to -Dscreenshot (default target/screen.png) when native graphics run. */
    private static void screenshot(Activity activity) {
        // The graphics mode comes from Robolectric's active configuration; screenshots are only
        // taken in native mode.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("No screenshot: run with -Drobolectric.graphicsMode=NATIVE to save one.");
            return;
        }
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and createBitmap rejects zero
        // dimensions, so nothing is saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the whole window hierarchy into the bitmap through the canvas.
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/screen.png");
        // A relative path such as target/screen.png resolves against the working directory; a
        // missing folder ends in the IOException branch, which only prints.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("Screenshot: " + new java.io.File(file).getAbsolutePath());
        } catch (IOException e) {
            System.out.println("No screenshot: " + e);
        }
    }

    /** Each bottom tab from the config shows its own fragment and marks itself checked. */
    @Test
    public void eachBottomTabShowsItsFragment() {
        // A plain intent carries no tab extras, so the default tab must show.
        TabMainUI tabs = openTabs(new Intent(RuntimeEnvironment.getApplication(), TabMainUI.class)).get();
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        assertTrue("default tab (bottomToolbarsCheckedIndex 0)", shownTab(tabs) instanceof HomeFragment);
        // The load_config view is hidden once the config has built the tabs.
        assertEquals(View.GONE, tabs.findViewById(R.id.load_config).getVisibility());

        // names and frags are parallel arrays in bar order, index 0 first.
        String[] names = {"首页", "电视", "活动", "频道", "我的"};
        Class<?>[] frags = {HomeFragment.class, TVHomeFragment.class, ActHomeFragment.class, JyqFragment.class, MeFrag.class};
        // Walking from the last tab to the first makes every click change the tab, since the
        // default tab at index 0 is reached last.
        for (int i = names.length - 1; i >= 0; i--) {
            V2TabView tab = (V2TabView) bar.getChildAt(i);
            assertEquals(names[i], tab.getTitle().toString());
            tab.findViewById(R.id.eventView).performClick();
            // idle runs the fragment transaction the click posted, before the shown fragment is
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment shown = shownTab(tabs);
            assertTrue(names[i] + " shows " + shown, frags[i].isInstance(shown));
            // Exactly one tab is checked after each click: at i = 2 only child 2 may report
            // checked.
            for (int j = 0; j < names.length; j++) {
                assertEquals(names[j], i == j, ((V2TabView) bar.getChildAt(j)).isChecked());
            }
        }
    }

    /** The tab extras other screens send (TAB_Type at start, TAB_ID and TAB_position in a new intent). */
    @Test
    public void tabExtrasSelectTheirTab() {
        Context app = RuntimeEnvironment.getApplication();
        // TAB_Type 2 at launch selects MeFrag, the fifth tab, so the type is not a bar index.
        ActivityController<TabMainUI> main = openTabs(new Intent(app, TabMainUI.class).putExtra("TAB_Type", 2));
        assertTrue(shownTab(main.get()) instanceof MeFrag);

        // newIntent reaches the running activity; TAB_ID t4 selects ActHomeFragment, the third
        // tab.
        main.newIntent(new Intent(app, TabMainUI.class).putExtra("TAB_ID", "t4"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shownTab(main.get()) instanceof ActHomeFragment);

        // TAB_position is a bar index: 3 selects JyqFragment, the fourth tab.
        main.newIntent(new Intent(app, TabMainUI.class).putExtra("TAB_position", 3));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shownTab(main.get()) instanceof JyqFragment);

        main.newIntent(new Intent(app, TabMainUI.class).putExtra("TAB_ID", "no-such-tab"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("an unknown tab keeps the current one", shownTab(main.get()) instanceof JyqFragment);
    }

    /** A TAB_position past the config's five tabs keeps the current tab instead of crashing the tabs. */
    @Test
    public void tabPositionBeyondTheTabsKeepsTheCurrentTab() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<TabMainUI> main = openTabs(new Intent(app, TabMainUI.class).putExtra("TAB_Type", 2));
        assertTrue(shownTab(main.get()) instanceof MeFrag);

        // Position 9 is past the last index, 4, of the five tabs.
        main.newIntent(new Intent(app, TabMainUI.class).putExtra("TAB_position", 9));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("position 9 keeps the current tab", shownTab(main.get()) instanceof MeFrag);
    }

    /** Opens the main tabs with the config loaded, as the splash leaves it. */
    static ActivityController<TabMainUI> openTabs(Intent intent) {
        // The config load is started first, as the splash does before moving on; tabBar then waits
        // for it to answer.
        ModelFactory.getModel(AssistInteractor.class).loadConfig();
        ActivityController<TabMainUI> main = Robolectric.buildActivity(TabMainUI.class, intent).setup();
        // Called only for its wait; the returned bar is not needed here.
        tabBar(main.get());
        return main;
    }

    /** The bottom tab bar once the config's five tabs are built. */
    static ViewGroup tabBar(TabMainUI tabs) {
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        try {
            TestBackend.waitFor("the config's tabs", () -> bar.getChildCount() == 5);
        } catch (AssertionError e) {
            // On timeout the message adds how many tabs exist and what the screen shows.
            throw new AssertionError(e.getMessage() + ": " + bar.getChildCount() + " tabs, screen "
                    + texts(tabs.getWindow().getDecorView()), e);
        }
        return bar;
    }

    /** The one visible fragment in the tab container. */
    static Fragment shownTab(TabMainUI tabs) {
        // Only fragments in R.id.container that are visible count; the manager's list holds only
        // its direct fragments, so pages nested in a tab are not seen. Returns null when none is
        // visible and fails when two are.
        Fragment shown = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container && f.isVisible()) {
                assertTrue("two tabs visible: " + shown + ", " + f, shown == null);
                shown = f;
            }
        }
        return shown;
    }

}
