/*
 * Robolectric tests drive the job-list activity Roadtrak through its buttons, drawer items, list
 * taps, back key and launch extras. They then check the list's rows, toasts, dialogs and started
 * activities, and the server rows that `Company` reads back. Every test starts with `fresh`, which
 * binds the app to one mode, resets the settings, empties the device's jobs and clears the
 * recorded toasts and dialogs. Tests that loop over both modes call `fresh` again on each pass so
 * no device state carries over. Device rows go straight into the SQLite store through `local`, and
 * server rows through `Company.sql`. Background work is awaited by polling with
 * `AppDriver.waitFor` until the progress dialog closes, a toast appears or the list changes.
 */
package com.jaltavo.roadtrakmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.LocalDBHandler;
import com.jaltavo.roadtrakmobile.init.HelperProgressDialog;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.ParamsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What a driver does on the job list (Roadtrak), against the stand-ins in modes H and M. */
@RunWith(RobolectricTestRunner.class)
public class RoadtrakTest {

    /**
     * Runs before every test because the `ResourceManager` values are static and would otherwise
     * carry over from the previous test's activity.
     */
    @Before
    public void program() {
        // as Base sets them; no job opened yet in this run of the app
        ResourceManager.setProgram(Program.ROADTRAK);
        ResourceManager.setUseFirebird(false);
        ResourceManager.setSelectedJob(null);
    }

    @Test
    public void listShowsLocalJobs() {
        fresh(false);
        // The name carries HTML bold tags, and the row is expected to show "Acme Ltd", so the
        // markup is rendered rather than shown as text.
        localJob(11, "INVNAME", "<b>Acme</b> Ltd", "JOBDATE", "2024-05-01 08:00:00", "PRODDESC", "Skip 8yd",
                "QTY", "2", "COLLADD", "1 High St", "SITEADD", "Tip Lane", "D_CONTACT", "Ann", "COMPLETE", "N",
                "PDASTATUS", "P", "JOB_STATUS", "1");
        // Three jobs with different PDASTATUS and COMPLETE pairs give the three row backgrounds
        // checked below: P/N blue, Z/Z red, T/L white.
        localJob(12, "PDASTATUS", "Z", "COMPLETE", "Z");
        localJob(13, "PDASTATUS", "T", "COMPLETE", "L");

        Activity list = openList(null);

        List<String> row = rowTexts(list, 0);
        // `containsAll` ignores order and extra text views; note the label prefixes "Qty: ",
        // "Collect: " and "Deliver:" (no space) that the row adds.
        assertTrue(row.toString(), row.containsAll(List.of("11", "Acme Ltd", "2024-05-01 08:00:00", "Skip 8yd", "Qty: 2",
                "Ann", "Collect: 1 High St", "Deliver:Tip Lane", "On route to collection")));
        // The last text view of job 12's row, the one with COMPLETE Z, reads "Complete".
        assertEquals("Complete", rowTexts(list, 1).get(rowTexts(list, 1).size() - 1));
        assertEquals(list.getColor(android.R.color.holo_blue_light), rowColour(list, 0));
        assertEquals(list.getColor(android.R.color.holo_red_dark), rowColour(list, 1));
        assertEquals(list.getColor(android.R.color.white), rowColour(list, 2));
    }

    @Test
    public void getJobsByDeviceInBothModes() {
        // First pass mode H (false, server database `Company.ENGINE`), then mode M (true,
        // `Company.MYSQL`).
        for (boolean mysql : new boolean[]{false, true}) {
            String db = fresh(mysql);
            localJob(400, "IMEI", Company.DEVICE, "DRIVER", "BOB", "COMPLETE", "N", "PDASTATUS", "P");
            localJob(401, "IMEI", Company.DEVICE, "DRIVER", "BOB", "COMPLETE", "N", "PDASTATUS", "P");
            // Job 400 is held locally but the server now gives it to another device, so Get Jobs
            // must report it reallocated and drop it.
            serverJob(db, 400, "OTHERPDA", "R");
            serverJob(db, 401, Company.DEVICE, "P");
            // Job 401 still names this device, but its server COMPLETE of V also gets it reported
            // as reallocated.
            Company.sql(db, "UPDATE JOB SET COMPLETE = 'V' WHERE ID = 401");
            serverJob(db, 501, Company.DEVICE, "R");
            serverJob(db, 502, Company.DEVICE, "R");
            // PDASTATUS Q is not fetched, unlike the R jobs 501 and 502.
            serverJob(db, 503, Company.DEVICE, "Q");
            // The two weights show that the conversion depends on size: 7500 is expected back as
            // "7.5", while 12 stays "12.0".
            Company.sql(db, "UPDATE JOB SET WEIGHT = 7500 WHERE ID = 501");
            Company.sql(db, "UPDATE JOB SET WEIGHT = 12 WHERE ID = 502");

            Activity list = openList(null);
            list.findViewById(R.id.btnGetJobs).performClick();
            waitForToast();

            // Each reallocated job adds " <no> has been reallocated \n" to one toast, in job
            // order.
            assertEquals(" 400 has been reallocated \n 401 has been reallocated \n", ShadowToast.getTextOfLatestToast());
            assertEquals(List.of(501, 502), shownJobs(list));
            assertEquals("7.5", localJob(501).getWeight());
            assertEquals("12.0", localJob(502).getWeight());
            assertEquals("P", localJob(501).getPdastatus());
            // A fetched job is marked P on the device and on the server.
            assertEquals("P", Company.row(db, "SELECT PDASTATUS FROM JOB WHERE ID = 501").get("PDASTATUS"));
        }
    }

    @Test
    public void rowUsedAgainForAJobWithNoDateShowsNoDate() {
        String db = fresh(false);
        serverJob(db, 521, Company.DEVICE, "R");
        serverJob(db, 522, Company.DEVICE, "R");
        // Job 522 has no start date, so its row must clear the date field that job 521 filled.
        Company.sql(db, "UPDATE JOB SET START = NULL WHERE ID = 522");
        Activity list = openList(null);
        list.findViewById(R.id.btnGetJobs).performClick();
        AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 20000);

        // the list scrolls and the dated job's row is used again for the job with no date
        ListView view = list.findViewById(R.id.jobList);
        // `indexOf` is used because the order in which the server returns the jobs is not assumed.
        View row = row(list, shownJobs(list).indexOf(521));
        // Passing 521's row as the convert view copies what a scrolling ListView does. Without
        // clearing, 522 would show 521's date.
        row = view.getAdapter().getView(shownJobs(list).indexOf(522), row, view);
        assertEquals("", ((TextView) row.findViewById(R.id.txt_jj_Ddate)).getText().toString());
    }

    /** Two jobs for the vehicle, of which the first is taken, then a refresh of the job held. */
    @Test
    public void getJobsLeavesNoConnectionOpenInModeM() {
        // Mode M only, since `connections` counts sessions on the MySQL database.
        String db = fresh(true);
        vehicleAllocation("AB12CDE");
        // An empty IMEI leaves each job for the vehicle rather than for a device.
        serverJob(db, 611, "", "R");
        serverJob(db, 612, "", "R");
        Company.sql(db, "UPDATE JOB SET RESOURCENAME = 'AB12CDE'");
        Activity list = openList(null);
        // The baseline is taken after the list has opened, so only connections made by the two
        // taps are measured.
        int open = connections();

        // The first tap takes one job. The second only refreshes the job already held.
        for (int tap = 0; tap < 2; tap++) {
            list.findViewById(R.id.btnGetJobs).performClick();
            AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 20000);
        }

        assertEquals(List.of(611), shownJobs(list));
        // Waits for the session count to fall back to the baseline, which shows each connection
        // opened by the taps was closed.
        AppDriver.waitFor(() -> connections() == open, 5000);
    }

    @Test
    public void automaticGetTakesTheVehiclesEarliestJobInBothModes() {
        for (boolean mysql : new boolean[]{false, true}) {
            String db = fresh(mysql);
            vehicleAllocation("AB12CDE");
            serverJob(db, 601, "", "R");
            serverJob(db, 602, "", "R");
            serverJob(db, 603, "", "R");
            // Job 602 started three hours ago, against one hour for `serverJob`'s default, so it
            // is the vehicle's earliest job.
            Company.sql(db, "UPDATE JOB SET RESOURCENAME = 'AB12CDE', START = NOW() - INTERVAL 3 HOUR WHERE ID = 602");
            Company.sql(db, "UPDATE JOB SET RESOURCENAME = 'AB12CDE' WHERE ID = 601");
            // Job 603 is on another vehicle and must not be taken even though it is R for this
            // driver.
            Company.sql(db, "UPDATE JOB SET RESOURCENAME = 'XY99ZZZ' WHERE ID = 603");

            // as JobDetail opens the list after a reallocation
            Activity list = openList(new Intent().putExtra("AutoGet", true).putExtra("message", 1));
            // The "message" extra of 1 is shown as a toast as soon as the list opens, before any
            // fetch.
            assertEquals("1 has been reallocated", ShadowToast.getTextOfLatestToast());
            AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 20000);

            assertEquals(List.of(602), shownJobs(list));
        }
    }

    @Test
    public void getJobsTellsWhatWentWrong() throws Exception {
        fresh(false);
        Activity list = openList(null);

        // With no network, all three entry points (button, drawer item, pull) are expected to give
        // the same toast.
        AppDriver.network(null);
        list.findViewById(R.id.btnGetJobs).performClick();
        assertEquals("No Internet Access detected. Please connect to mobile Data", ShadowToast.getTextOfLatestToast());
        // Resetting before each entry point makes every assert see only the toast of that step.
        ShadowToast.reset();
        drawer(list, R.id.nav_getJobs);
        assertEquals("No Internet Access detected. Please connect to mobile Data", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The pull's toast is awaited rather than read at once, unlike the button and drawer.
        pull();
        waitForToast();
        assertEquals("No Internet Access detected. Please connect to mobile Data", ShadowToast.getTextOfLatestToast());

        AppDriver.network("WIFI");
        ShadowToast.reset();
        pull();
        waitForToast();
        // Network back and no server jobs for the device gives "Job/s Not Found".
        assertEquals("Job/s Not Found", ShadowToast.getTextOfLatestToast());

        // an engine that can't reach its database
        HttpServer engine = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        engine.createContext("/", exchange -> {
            byte[] reply = "<results><row><response>Connection Timeout</response></row></results>".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        engine.start();
        ParamsTable config = ResourceManager.getConfig();
        // The port is saved and then loaded again so the app's next request uses this server.
        config.setPort(engine.getAddress().getPort());
        Framework.saveConfig(RuntimeEnvironment.getApplication(), config);
        Framework.loadConfig(RuntimeEnvironment.getApplication());
        ShadowToast.reset();
        list.findViewById(R.id.btnGetJobs).performClick();
        waitForToast();
        // The server is stopped only after the toast, so the next tap finds nothing listening on
        // that port.
        engine.stop(0);
        assertEquals("Connection Error, Please check Settings or try again.", ShadowToast.getTextOfLatestToast());

        // no server answers at all
        ShadowToast.reset();
        list.findViewById(R.id.btnGetJobs).performClick();
        waitForToast();
        assertEquals("error searching for job", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncSendsCompletedJobsInBothModes() throws Exception {
        for (boolean mysql : new boolean[]{false, true}) {
            String db = fresh(mysql);
            // Weight editing is switched on for the sync, and the job's WEIGHT (7.5) is expected
            // on the server.
            SettingsTable settings = settings();
            settings.setEdit_weight(true);
            save(settings);
            for (int no : new int[]{701, 702}) {
                serverJob(db, no, Company.DEVICE, "P");
                completedJob(no);
            }
            // Only job 701 gets a photo. Its name follows the pattern `<job>_<n>.JPG`.
            photo("701_1.JPG");

            Activity list = openList(null);
            list.findViewById(R.id.btnSyncJobs).performClick();
            AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 30000);

            // Each job that synced is removed from the list.
            assertEquals(List.of(), shownJobs(list));
            Map<String, Object> job = Company.row(db, "SELECT * FROM JOB WHERE ID = 701");
            assertEquals("T", job.get("PDASTATUS"));
            assertEquals("Y", job.get("COMPLETE"));
            assertEquals(16777215, ((Number) job.get("LABELCOLOR")).intValue());
            assertEquals(7.5, ((Number) job.get("WEIGHT")).doubleValue(), 0.001);
            assertEquals(12.0, ((Number) job.get("GROSS")).doubleValue(), 0.001);
            // The server's MANTICKET comes from the device's WEIGHTTICKET column ("W701").
            assertEquals("C701", job.get("CUSTTICKET"));
            assertEquals("W701", job.get("MANTICKET"));
            // The server value comes back as a `LocalDateTime`, which prints without seconds.
            assertEquals("2024-05-01T08:00", String.valueOf(job.get("ACTUALSTART")));
            // 30 is the number of minutes from the local ACTUALSTART (08:00) to ACTUALFINISH
            // (08:30).
            assertEquals(30, ((Number) job.get("PDA_TOS")).intValue());
            assertEquals("T", Company.row(db, "SELECT PDASTATUS FROM JOB WHERE ID = 702").get("PDASTATUS"));
            // Mode M keeps the signature on the JOB row. Mode H keeps it in JOBIMAGE, and the
            // alias lets both read the same keys.
            Map<String, Object> signatures = mysql ? job
                    : Company.row(db, "SELECT CSIG, SIGPRINT AS CSIG_NAME FROM JOBIMAGE WHERE ID = 701");
            // The collection signature is the local CSIGCOL blob, and its name is COLNAME "Ann".
            assertArrayEquals(new byte[]{1, 2}, (byte[]) signatures.get("CSIG"));
            assertEquals("Ann", signatures.get("CSIG_NAME"));
            assertEquals("701_1.JPG", Company.row(db, "SELECT IMAGE_NAME FROM JOBPHOTO WHERE JOBNO = 701").get("IMAGE_NAME"));
            if (!mysql) {
                // Mode H also writes notes: four JOBNOTES rows for the job.
                assertEquals(4, Company.rows(db, "SELECT NOTE FROM JOBNOTES WHERE ID = 701").size());
            }
        }
    }

    @Test
    public void syncTakesAJobWithNoWeightAndNoPhotoFolderInModeM() {
        String db = fresh(true);
        SettingsTable settings = settings();
        settings.setEdit_weight(true);
        save(settings);
        serverJob(db, 711, Company.DEVICE, "P");
        completedJob(711);
        // no weight entered, and the photo folder gone with the device's files
        LocalDBHandler.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE JOB SET WEIGHT = '' WHERE JOBNO = 711");
        // `File.delete` removes only an empty folder. `completedJob` has just made it with no
        // photos, so the delete succeeds.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "RoadtrakMobile").delete());

        Activity list = openList(null);
        list.findViewById(R.id.btnSyncJobs).performClick();
        AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 30000);

        assertEquals("T", Company.row(db, "SELECT PDASTATUS FROM JOB WHERE ID = 711").get("PDASTATUS"));
        assertEquals(List.of(), shownJobs(list));
    }

    @Test
    public void failedSyncTurnsRedInBothModes() {
        for (boolean mysql : new boolean[]{false, true}) {
            String db = fresh(mysql);
            serverJob(db, 702, Company.DEVICE, "P");
            completedJob(702);
            // the office's server refuses to take the job
            Company.sql(db, "CREATE TRIGGER REFUSE BEFORE UPDATE ON JOB FOR EACH ROW "
                    + "SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'refused'");
            // The trigger is dropped in `finally` because `fresh` does not touch the server, and a
            // trigger left behind would break the next pass and later tests.
            try {
                Activity list = openList(null);
                drawer(list, R.id.nav_Complete);
                AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 30000);

                // A job the server refused stays listed, shown in red.
                assertEquals(List.of(702), shownJobs(list));
                assertEquals(list.getColor(android.R.color.holo_red_dark), rowColour(list, 0));
                if (!mysql) {
                    // The four JOBNOTES rows are still written, since the trigger covers only JOB.
                    assertEquals(4, Company.rows(db, "SELECT NOTE FROM JOBNOTES WHERE ID = 702").size());
                }
            } finally {
                Company.sql(db, "DROP TRIGGER IF EXISTS REFUSE");
            }
        }
    }

    @Test
    public void automaticSyncThenGetsTheNextJobInBothModes() {
        for (boolean mysql : new boolean[]{false, true}) {
            String db = fresh(mysql);
            vehicleAllocation("AB12CDE");
            serverJob(db, 801, "", "P");
            serverJob(db, 802, "", "R");
            // Both jobs go to the allocated vehicle. Job 801 is then completed on the device,
            // while 802 waits on the server.
            Company.sql(db, "UPDATE JOB SET RESOURCENAME = 'AB12CDE'");
            completedJob(801);

            // as JobDetail opens the list when a job is completed
            Activity list = openList(new Intent().putExtra("AutoSync", true));
            // Waits until the list holds exactly 802, meaning 801 was sent and the next job
            // fetched.
            AppDriver.waitFor(() -> shownJobs(list).equals(List.of(802)), 30000);

            assertEquals("T", Company.row(db, "SELECT PDASTATUS FROM JOB WHERE ID = 801").get("PDASTATUS"));
        }
        // without vehicle allocation the Turnaround extra syncs
        String db = fresh(false);
        serverJob(db, 803, Company.DEVICE, "P");
        completedJob(803);
        Activity list = openList(new Intent().putExtra("Turnaround", true));
        AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 30000);
        assertEquals(List.of(), shownJobs(list));
        assertEquals("Y", Company.row(db, "SELECT COMPLETE FROM JOB WHERE ID = 803").get("COMPLETE"));
    }

    @Test
    public void openJobChecksReallocationFirstInBothModes() {
        for (boolean mysql : new boolean[]{false, true}) {
            String db = fresh(mysql);
            localJob(901, "IMEI", Company.DEVICE, "DRIVER", "BOB", "COMPLETE", "N", "PDASTATUS", "P");
            localJob(902, "IMEI", Company.DEVICE, "DRIVER", "BOB", "COMPLETE", "N", "PDASTATUS", "P");
            serverJob(db, 901, Company.DEVICE, "P");
            serverJob(db, 902, "OTHERPDA", "P");
            Activity list = openList(null);
            ListView view = list.findViewById(R.id.jobList);

            // without the storage permission the tap only asks for it
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(list).clearNextStartedActivities();
            view.performItemClick(row(list, 0), 0, 0);
            AppDriver.idle();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
            // Consumes the permission request, so the next read would be a JobDetail launch if the
            // tap had opened one.
            shadowOf(list).getNextStartedActivity(); // the permission request
            assertNull(shadowOf(list).getNextStartedActivity());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Job 902 is held on the server by another device, so the tap reports it reallocated
            // and removes it instead of opening it.
            view.performItemClick(row(list, 1), 1, 1);
            waitForToast();
            // `startsWith` allows for more text after the job number.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("902 has been reallocated"));
            assertEquals(List.of(901), shownJobs(list));

            // After 902 has gone, row 0 is still 901, which the server holds for this device. It
            // opens JobDetail with the number as a string extra and finishes the list.
            view.performItemClick(row(list, 0), 0, 0);
            AppDriver.waitFor(list::isFinishing, 20000);
            Intent detail = shadowOf(list).getNextStartedActivity();
            assertEquals(JobDetail.class.getName(), detail.getComponent().getClassName());
            assertEquals("901", detail.getStringExtra("job"));
        }
    }

    @Test
    public void openJobThatTheServerHoldsForNoDeviceInModeH() {
        String db = fresh(false);
        serverJob(db, 904, Company.DEVICE, "R");
        Activity list = openList(null);
        list.findViewById(R.id.btnGetJobs).performClick();
        AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 20000);
        // the office takes the job off its device without giving it to another
        Company.sql(db, "UPDATE JOB SET IMEI = '' WHERE ID = 904");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(list).clearNextStartedActivities();

        ((ListView) list.findViewById(R.id.jobList)).performItemClick(row(list, 0), 0, 0);
        AppDriver.waitFor(list::isFinishing, 20000);

        assertEquals("904", shadowOf(list).getNextStartedActivity().getStringExtra("job"));
    }

    @Test
    public void removeJobInBothModes() {
        for (boolean mysql : new boolean[]{false, true}) {
            String db = fresh(mysql);
            localJob(950, "IMEI", Company.DEVICE, "COMPLETE", "N", "PDASTATUS", "P");
            serverJob(db, 950, Company.DEVICE, "P");
            Activity list = openList(null);
            ListView view = list.findViewById(R.id.jobList);

            // Calls the long-click listener directly, as a long press on the row would.
            view.getOnItemLongClickListener().onItemLongClick(view, row(list, 0), 0, 0);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Remove Job", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.waitFor(() -> shownJobs(list).isEmpty(), 20000);

            Map<String, Object> job = Company.row(db, "SELECT PDASTATUS, STATUS FROM JOB WHERE ID = 950");
            // Mode M marks the server row "Job Deleted" and clears PDASTATUS. Mode H leaves the
            // server row as it was.
            assertEquals(mysql ? "Job Deleted" : null, job.get("STATUS"));
            assertEquals(mysql ? "" : "P", job.get("PDASTATUS"));
        }
    }

    @Test
    public void pickingAnotherVehicleClearsTheJobsInBothModes() {
        for (boolean mysql : new boolean[]{false, true}) {
            String db = fresh(mysql);
            vehicleAllocation("AB12CDE");
            localJob(960, "VEHICLE", "AB12CDE", "COMPLETE", "N", "PDASTATUS", "P");
            Activity list = openList(null);
            Spinner picker = list.findViewById(R.id.item_vehicle_select);
            // The picker shows AB12CDE at position 1 and XY99ZZZ at 2.
            assertEquals(1, picker.getSelectedItemPosition());

            picker.setSelection(2);
            AppDriver.idle();

            // Picking another vehicle removes the jobs held for the old one (960) from the list.
            assertEquals(List.of(), shownJobs(list));
            assertEquals("XY99ZZZ", settings().getVehicle());
            if (mysql) {
                // In mode M the new vehicle reaches the server's SETTINGS table in the background,
                // so the row is awaited before it is read.
                AppDriver.waitFor(() -> !Company.rows(db, "SELECT VEHICLE FROM SETTINGS").isEmpty(), 20000);
                assertEquals("XY99ZZZ", Company.row(db, "SELECT VEHICLE FROM SETTINGS").get("VEHICLE"));
            }
        }
    }

    @Test
    public void drawerOpensSettingsAndWalkaround() {
        fresh(false);
        SettingsTable settings = settings();
        settings.setWalkaround(true);
        save(settings);
        Activity list = openList(null);
        drawer(list, R.id.nav_Settings);
        assertEquals(Options.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        drawer(list, R.id.nav_Walkaround);
        assertEquals(Walkaround.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // in mode M the separate walkaround app, when the device has it
        fresh(true);
        save(settings);
        list = openList(null);
        drawer(list, R.id.nav_Walkaround);
        // With no app installed for the package, the drawer item only shows a toast.
        assertEquals("Walkaround App not found, Please contact jaltavo", ShadowToast.getTextOfLatestToast());
        // Registers a launcher activity for the package so the package manager can resolve the
        // launch.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.jaltavo.walkaround");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.jaltavo.walkaround";
        app.activityInfo.name = "com.jaltavo.walkaround.Main";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(launcher, app);
        drawer(list, R.id.nav_Walkaround);
        assertEquals("com.jaltavo.walkaround", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());

        // without the setting the drawer has no Walkaround item
        settings.setWalkaround(false);
        save(settings);
        list = openList(null);
        // With the setting off, the menu has no Walkaround item, not even a disabled one.
        assertNull(((NavigationView) list.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_Walkaround));
    }

    @Test
    public void backClosesTheDrawerThenAsksToExit() {
        fresh(false);
        Activity list = openList(null);
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // The drawer slides open over several frames, so its state is checked only after `settle`.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        list.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and shows no dialog.
        assertNull(ShadowAlertDialog.getLatestDialog());

        list.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Confirm Exit", shadowOf(dialog).getTitle().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Yes ends the process with System.exit, so only No is pressed here
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        // After No, neither the dialog is showing nor the activity finishing.
        assertFalse(dialog.isShowing() || list.isFinishing());
    }

    // ---- helpers ----

    /** The device bound to the stand-ins in mode M or H with no jobs anywhere; the server's database. */
    private static String fresh(boolean mysql) {
        // Binds the app to mode M (true) or H (false) before anything else reads the
        // configuration.
        Company.configure(mysql);
        save(new SettingsTable());
        // Deletes only the device's jobs. Server rows are left to `Company.configure`.
        new DBManager(RuntimeEnvironment.getApplication()).sqlite().deleteAllJobs();
        // After a reset, the latest toast reads null, which `waitForToast` depends on.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        // Each test starts on mobile data. Tests that need no network or Wi-Fi switch it
        // themselves.
        AppDriver.network("MOBILE");
        return mysql ? Company.MYSQL : Company.ENGINE;
    }

    /** Vehicle allocation on, with the given vehicle picked out of the device's two (AB12CDE, XY99ZZZ). */
    private static void vehicleAllocation(String vehicle) {
        // Clears the table first so that calls in both loop passes do not add the two vehicles
        // twice.
        LocalDBHandler.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("VEHICLES", null, null);
        local("VEHICLES", "VEHICLEREG", "AB12CDE");
        local("VEHICLES", "VEHICLEREG", "XY99ZZZ");
        SettingsTable settings = settings();
        settings.setVehicle_alloc(true);
        settings.setVehicle(vehicle);
        save(settings);
    }

    /** A job that the driver completed on the device (JobDetail: COMPLETE L, PDASTATUS T, photo folder made). */
    private static void completedJob(int no) {
        // Makes the photo folder as JobDetail would. Some tests delete it again or write photos
        // into it.
        new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "RoadtrakMobile").mkdirs();
        // The vehicle is read from the current settings, so a completed job matches whatever
        // vehicle is allocated.
        localJob(no, "IMEI", Company.DEVICE, "DRIVER", "BOB", "VEHICLE", settings().getVehicle(), "COMPLETE", "L",
                "PDASTATUS", "T", "UNIT", "EACH", "QTY", "1", "PRICE", "10", "WEIGHT", "7.5", "CUSTTICKET", "C" + no,
                "WEIGHTTICKET", "W" + no, "GEN_NOTE", "note", "COLNAME", "Ann", "DELNAME", "Dan",
                "ACTUALSTART", "2024-05-01 08:00:00", "ACTUALFINISH", "2024-05-01 08:30:00",
                "DELSTART", "2024-05-01 09:00:00", "DELFINISH", "2024-05-01 09:20:00",
                "CSIGCOL", new byte[]{1, 2}, "DSIG", new byte[]{3}, "CSIGDEL", new byte[]{4});
    }

    private static void photo(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "RoadtrakMobile");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // A 4×4 bitmap is written as a JPEG at quality 90, giving a small real image under the
            // photo folder. The try block closes the stream.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The connections open on mode M's database. */
    private static int connections() {
        // The schema name is bound as the query's parameter. Each PROCESSLIST row for that schema
        // counts as one open connection.
        return ((Number) Company.row(Company.REGISTRATION, "SELECT COUNT(*) AS N FROM INFORMATION_SCHEMA.PROCESSLIST "
                + "WHERE DB = ?", Company.MYSQL).get("N")).intValue();
    }

    private static void drawer(Activity list, int item) {
        ((NavigationView) list.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppDriver.idle();
    }

    /** Lets the drawer's slide run its frames. */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames, about one second of main-looper time, each followed by
        // `computeScroll` to move the drawer's slide on.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** What the pull-to-refresh gesture ends with: the layout's refresh listener. */
    private static void pull() {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(ResourceManager.getPullRefreshLayout(),
                "mListener")).onRefresh();
    }

    /** A job row in the server's JOB table, for this device's driver BOB, not complete. */
    private static void serverJob(String db, int id, String imei, String pdastatus) {
        // START is one hour before now, so later tests can make a job earlier. RESOURCENAME starts
        // empty for the vehicle tests to set. The bound values are id, name, IMEI and PDASTATUS,
        // in that order.
        Company.sql(db, "INSERT INTO JOB (ID, START, NAME, IMEI, DRIVER, RESOURCENAME, PDASTATUS, COMPLETE, PRODDESC, "
                        + "QTY, UNIT) VALUES (?, NOW() - INTERVAL 1 HOUR, ?, ?, 'BOB', '', ?, 'N', 'Skip', 1, 'EACH')",
                id, "Customer " + id, imei, pdastatus);
    }

    /** A job held on the device: JOBNO and TICKETNO no, the given local columns. */
    private static void localJob(int no, Object... columns) {
        // Four extra slots put JOBNO and TICKETNO first, both set to the job number. For example,
        // `localJob(11, "QTY", "2")` inserts JOBNO 11, TICKETNO 11, QTY "2".
        Object[] all = new Object[columns.length + 4];
        System.arraycopy(new Object[]{"JOBNO", no, "TICKETNO", no}, 0, all, 0, 4);
        System.arraycopy(columns, 0, all, 4, columns.length);
        local("JOB", all);
    }

    /** A row of the device's store: column, value, ... */
    private static void local(String table, Object... columns) {
        ContentValues values = new ContentValues();
        // Takes the arguments as column and value pairs. An odd count would run past the end at
        // `columns[i + 1]`.
        for (int i = 0; i < columns.length; i += 2) {
            Object value = columns[i + 1];
            // Byte arrays are stored as blobs, for the signatures. Every other value goes in as
            // its string, so an int 11 becomes "11".
            if (value instanceof byte[]) {
                values.put((String) columns[i], (byte[]) value);
            } else {
                values.put((String) columns[i], String.valueOf(value));
            }
        }
        LocalDBHandler.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(table, null, values);
    }

    private static JobsTable localJob(int no) {
        // Reads the job back through the app's own database layer, by its number as a string.
        return new DBManager(RuntimeEnvironment.getApplication()).sqlite().getJob(String.valueOf(no));
    }

    private static SettingsTable settings() {
        return new DBManager(RuntimeEnvironment.getApplication()).sqlite().getSettings();
    }

    private static void save(SettingsTable settings) {
        // Settings are written through the same layer that the activity reads when it opens.
        new DBManager(RuntimeEnvironment.getApplication()).sqlite().updateSettings(settings);
    }

    /** Opens the job list with the given extras (or none). */
    private static Activity openList(Intent extras) {
        // Extras are copied onto an explicit intent for Roadtrak, so the test's intent needs no
        // component.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Roadtrak.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return AppDriver.open(intent);
    }

    private static void waitForToast() {
        // Works only after `ShadowToast.reset`, since any earlier toast would end the wait at
        // once.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
    }

    private static List<Integer> shownJobs(Activity list) {
        ListView view = list.findViewById(R.id.jobList);
        List<Integer> jobs = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Reads each adapter item as a `JobsTable`, giving the job numbers in list order.
            jobs.add(((JobsTable) view.getAdapter().getItem(i)).getJobno());
        }
        return jobs;
    }

    private static View row(Activity list, int position) {
        ListView view = list.findViewById(R.id.jobList);
        // A null convert view makes the adapter build a new row on every call, so asserts see
        // exactly what the adapter binds.
        return view.getAdapter().getView(position, null, view);
    }

    private static List<String> rowTexts(Activity list, int position) {
        return AppDriver.texts(row(list, position));
    }

    private static int rowColour(Activity list, int position) {
        // The row's background is expected to be a plain `ColorDrawable`. Its colour is compared
        // with the platform colour resources.
        return ((ColorDrawable) row(list, position).findViewById(R.id.rlRoadtrak).getBackground()).getColor();
    }
}
