/*
 * Tests of the version check in VersionManager and of UpgradeUI, the upgrade screen. In the first
 * test, the backend's version is not newer, and UpgradeUI finishes when started without a
 * "version" extra. In the second, a hand-built newer VersionInfo is passed to the screen; its
 * dialog's update button starts DownloadApkService. Robolectric only records started services, so
 * the test creates and runs the service itself. It then checks the install intent after a
 * successful download and the retry text after a failed one.
 */
package com.dalvetor.project.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.Views;
import com.dalvetor.project.index.launch.UpgradeUI;
import com.dalvetor.project.model.domain.VersionInfo;
import com.dalvetor.project.model.manager.VersionManager;
import com.dalvetor.project.model.utils.common.apk.DownloadApkService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The upgrade check (/welcome/getNowVersion) and the upgrade screen with its dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Gets the shared TestBackend once, before any test, so the version request and the package
     * download have a server to reach.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void noUpgradeWhenServerVersionIsNotNewer() {
        // A one-element array serves as a flag the anonymous callback can set; both callbacks set
        // it, so the wait ends on success and on failure.
        final boolean[] done = new boolean[1];
        VersionManager.getServerVersionInfos(new VersionManager.VersionCallback() {
            @Override
            public void onLoadVersion(VersionInfo info) {
                done[0] = true;
            }

            @Override
            public void onLoadVersionFail(int errorCode, String errorMsg) {
                done[0] = true;
            }
        });
        TestBackend.waitFor("the version", () -> done[0]);
        // The backend reports version name 1.0.0, which the test treats as not newer than the app.
        assertEquals("1.0.0", VersionManager.getsVersionInfo().getVername());
        // Without a "version" extra, the screen finishes right after setup.
        UpgradeUI ui = Robolectric.buildActivity(UpgradeUI.class,
                new Intent(RuntimeEnvironment.getApplication(), UpgradeUI.class)).setup().get();
        assertTrue(ui.isFinishing());
    }

    @Test
    public void newerVersionShowsDialogAndStartsDownload() {
        VersionInfo info = new VersionInfo();
        info.setVername("99.0.0");
        info.setUp(1);
        info.setDescription("修复已知问题");
        // The download points at the backend's media path so that the service fetches a real file.
        info.setDownloadUrl(TestBackend.get().baseUrl() + "/media/app.apk");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeUI.class).putExtra("version", info);
        UpgradeUI ui = Robolectric.buildActivity(UpgradeUI.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        List<String> shown = HomeTabTest.texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("发现新版本 99.0.0") && shown.contains("修复已知问题") && shown.contains("以后再说"));
        View update = Views.findByText(dialog.getWindow().getDecorView(), "立即更新");
        update.performClick();
        // The click only records a service start, so the service and its "apk_url" extra are read
        // from the application's shadow.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        assertEquals(info.getDownloadUrl(), service.getStringExtra("apk_url"));
        // the service downloads the backend's package and reports the end to the receiver as registered;
        // the screen opens the installer
        Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1);
        // Both conditions are needed: the dialog's finished text and a queued installer activity.
        TestBackend.waitFor("the installer", () -> Views.findByText(dialog.getWindow().getDecorView(), "下载完成") != null
                && shadowOf(ui).peekNextStartedActivity() != null);
        Intent install = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a failed download offers a retry
        info.setDownloadUrl(TestBackend.get().baseUrl() + "/media/none.mp4");
        update.performClick();
        Robolectric.buildService(DownloadApkService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 2);
        TestBackend.waitFor("the retry", () -> Views.findByText(dialog.getWindow().getDecorView(), "重新下载") != null);
        // The dismiss button closes the dialog and finishes the screen, even after a failed
        // download.
        Views.findByText(dialog.getWindow().getDecorView(), "以后再说").performClick();
        assertTrue(ui.isFinishing());
    }
}
