/*
 * Runs the splash screen against the stub server and the app's SQLite database. It checks which
 * tables and preferences get filled, and which activity and services start, on a first start, a
 * start with no new apps, a partial data set, failed requests, a later start and an offline start.
 * server.downloads counts setdownload posts for an app id, so tests note the count before acting
 * and compare against it.
 */
package com.fenvivo.pencilsketchart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.fenvivo.pencilsketchart.AppTest;
import com.fenvivo.pencilsketchart.Utils.AppPrefs;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.adapter.DatabaseAdapter;
import com.fenvivo.pencilsketchart.beans.AppDataBeans;
import com.fenvivo.pencilsketchart.exit.services.Common;
import com.fenvivo.pencilsketchart.exit.services.SettingService;
import com.fenvivo.pencilsketchart.services.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import appserver.StubServer;

public class SplashActivityTest extends AppTest {
    private static final String APP_ID = "com.fenvivo.pencilsketchart";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts rows in a table through a fresh DatabaseAdapter on the application context.
     */
    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(new DatabaseAdapter(context).getReadableDatabase(), table);
    }

    @Test
    public void firstStartStoresTheDataSetAndSettingsThenOpensHome() {
        // Taking the count first makes the check relative: a first start must post setdownload
        // exactly once.
        int posted = server.downloads(APP_ID);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        follow(splash, MainActivity.class);
        assertEquals(4, rows("Sticker"));
        assertEquals(3, rows("ABCs"));
        assertEquals(3, rows("Borders"));
        assertEquals(2, rows("AppMaster"));
        assertEquals(1, rows("TodayTrandingMaster"));
        // The stored LastAMID is the highest app id received.
        assertEquals("2", new AppPrefs(context).getLastAMID());
        waitFor("setdownload", () -> server.downloads(APP_ID) == posted + 1);
        // The key saved in this private preferences file must decode from Base64 to 32 bytes.
        String key = context.getSharedPreferences("MODE_BASE_64_PRIVATE", Context.MODE_PRIVATE).getString("oauthentication_base64_hash128", "");
        assertEquals(32, Base64.decode(key, Base64.DEFAULT).length);
    }

    @Test
    public void settingsWithoutNewAppsSkipAppMasterAndStillOpenHome() {
        // With LastAMID already at 2, no app is newer, so AppMaster stays empty while the other
        // tables still fill.
        new AppPrefs(context).setLastAMID("2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        follow(splash, MainActivity.class);
        assertEquals(0, rows("AppMaster"));
        assertEquals(1, rows("TodayTrandingMaster"));
        assertEquals(4, rows("Sticker"));
    }

    @Test
    public void dataSetMissingAnArrayStoresNothing() throws Exception {
        Path data = Files.createTempDirectory("data");
        // Only the Stickers and ABC folders are copied, so the data set this server answers with
        // lacks the rest.
        for (String folder : new String[]{"Stickers", "ABC"}) {
            try (Stream<Path> files = Files.walk(new File("stubs/data", folder).toPath())) {
                // The stream is cast to Iterable so a for loop can use it while try-with-resources
                // still closes it.
                for (Path file : (Iterable<Path>) files::iterator) {
                    // Files.walk yields each directory before its contents, so copying the
                    // directory first creates the target folder that its files need.
                    Files.copy(file, data.resolve(new File("stubs/data").toPath().relativize(file)), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Port 0 lets the stub server take any free port. Its URL is then swapped into ServerURL
        // and restored in finally.
        StubServer partial = new StubServer(data.toFile(), 0);
        String url = CommonUtilities.ServerURL;
        CommonUtilities.ServerURL = partial.url();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor("setdownload", () -> partial.downloads(APP_ID) == 1);
            // Nothing signals that the data set's answer has been handled, so the test waits two
            // seconds of wall time.
            long until = System.currentTimeMillis() + 2000;
            waitFor("the data set's answer", () -> System.currentTimeMillis() > until);
            assertNull(shadowOf(splash).getNextStartedActivity());
            // Nothing from the partial set is stored, and the splash stays open.
            assertEquals(0, rows("Sticker") + rows("ABCs") + rows("Borders"));
        } finally {
            CommonUtilities.ServerURL = url;
            partial.stop();
        }
    }

    @Test
    public void failedDataOrSettingsRequestStillOpensHome() throws Exception {
        // A server that is started and then stopped gives a URL whose requests fail.
        StubServer stopped = new StubServer(new File("stubs/data"), 0);
        stopped.stop();
        String url = CommonUtilities.ServerURL, settings = CommonUtilities.SettingUrl;
        try {
            // When the data request fails, home still opens and no sticker is stored.
            CommonUtilities.ServerURL = stopped.url();
            follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
            assertEquals(0, rows("Sticker"));
            CommonUtilities.ServerURL = url;
            // When only the settings request fails, the data set is stored but AppMaster stays
            // empty.
            CommonUtilities.SettingUrl = stopped.url() + "index.php/api/getsettings?";
            follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
            assertEquals(4, rows("Sticker"));
            assertEquals(0, rows("AppMaster"));
        } finally {
            CommonUtilities.ServerURL = url;
            CommonUtilities.SettingUrl = settings;
        }
    }

    @Test
    public void laterStartOpensHomeAndUpdatesSettingsInTheBackground() {
        // An existing sticker row marks this as a later start, so the data set is not fetched
        // again.
        new DatabaseAdapter(context).getWritableDatabase().execSQL("INSERT INTO Sticker(CategoryName, Images) VALUES ('Love', '1.png')");
        new AppPrefs(context).setLastAMID("1");
        int posted = server.downloads(APP_ID);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        follow(splash, MainActivity.class);
        // Services start in order: SettingService first, then DownloadService.
        assertEquals(SettingService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        Intent background = shadowOf(splash).getNextStartedService();
        assertEquals(DownloadService.class.getName(), background.getComponent().getClassName());
        assertEquals(1, rows("Sticker"));

        // Runs DownloadService with the very intent the splash built.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, background).create().startCommand(0, 1);
        waitFor("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
        SQLiteDatabase db = new DatabaseAdapter(context).getReadableDatabase();
        // With LastAMID at 1, only the app with id 2 is stored, and LastAMID moves to 2.
        assertEquals("2", DatabaseUtils.stringForQuery(db, "SELECT group_concat(AMID) FROM AppMaster", null));
        assertEquals(1, rows("TodayTrandingMaster"));
        assertEquals("2", new AppPrefs(context).getLastAMID());
        assertEquals(1, rows("Sticker"));
        // A later start posts no setdownload.
        assertEquals(posted, server.downloads(APP_ID));
    }

    @Test
    public void offlineStartOpensHomeAndFetchesNothing() {
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int posted = server.downloads(APP_ID);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        follow(splash, MainActivity.class);
        assertEquals(posted, server.downloads(APP_ID));
        assertEquals(0, rows("Sticker"));
    }

    @Test
    public void settingServiceFillsTheAppListsThenStops() {
        // Clears all four static app lists so counts from earlier tests do not add up.
        for (java.util.List<AppDataBeans> list : new java.util.List[]{Common.allAppsArrayList, Common.withBannersArrayList, Common.withoutBannersArrayList, Common.commonAllAppsArrayList}) {
            list.clear();
        }
        ServiceController<SettingService> service = Robolectric.buildService(SettingService.class).create().startCommand(0, 1);
        waitFor("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(2, Common.allAppsArrayList.size());
        assertEquals(2, Common.commonAllAppsArrayList.size());
        assertEquals("com.example.photoframes", Common.withBannersArrayList.get(0).getPackageName());
        assertEquals("com.example.sketchpad", Common.withoutBannersArrayList.get(0).getPackageName());
        // A product of 1 means each banner list holds exactly one app.
        assertEquals(1, Common.withBannersArrayList.size() * Common.withoutBannersArrayList.size());
        assertTrue(Common.allAppsArrayList.get(0).getIconPath().startsWith(server.url()));
        assertFalse(Common.allAppsArrayList.get(0).getAppName().isEmpty());
    }
}
