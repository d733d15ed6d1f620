/*
 * End-to-end checks of the job detail screen against a company server, either Company.ENGINE or
 * Company.MYSQL depending on the flag each openJob call sets. openJob inserts job 4711 and its two
 * items on the server and resets the local jobs, settings, vehicle and photos. It then drives the
 * list: Get Jobs, wait for the single job, apply the given local progress, tap the row and open
 * the JobDetail intent that the tap starts. Scenarios step the job through the drawer or the next
 * button, then poll the server through serverValue and Company.rows, or the local row through
 * localJob. Most scenarios loop over both server flags, so each pass begins with a fresh openJob.
 */
package com.jaltavo.roadtrakmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.LocalDBHandler;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;
import com.jaltavo.roadtrakmobile.tables.VehicleTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/** The job detail screen moves a job through its statuses and tells the company's server. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailFlowTest {
    /**
     * Leaves the settings and the downloaded job as they are.
     */
    private static final Consumer<SettingsTable> DEFAULTS = s -> { };
    private static final Consumer<JobsTable> AS_DOWNLOADED = j -> { };
    /** Vehicle allocation for the vehicle AB12CDE, with collection and delivery signatures. */
    private static final Consumer<SettingsTable> VEHICLE = s -> {
        // The vehicle matches the one added locally and the server job's RESOURCENAME.
        s.setVehicle_alloc(true);
        s.setVehicle("AB12CDE");
        s.setColdelsig(true);
    };

    /**
     * Set by openJob and read by server, so every server lookup follows the flag that opened the
     * current job.
     */
    private boolean mysql;
    /**
     * Kept so that a scenario can open the same job screen again without going through the list.
     */
    private Intent jobIntent;

    /**
     * The office gives the device job 4711 (direction INWARD, OUTWARD or NONE); the driver gets jobs, the job has
     * the local progress given, and the driver taps it in the list, which opens the job detail screen.
     */
    private JobDetail openJob(boolean mysql, String direction, Consumer<SettingsTable> settings,
                              Consumer<JobsTable> progress) {
        this.mysql = mysql;
        Company.configure(mysql);
        // The server row starts at PDASTATUS R and COMPLETE N and is tied to Company.DEVICE
        // through IMEI. It carries QTY 1, WEIGHT 2.5 and PRICE 120, which the details screen shows
        // as 1.000, 2.5 and 120.00.
        Company.sql(server(), "INSERT INTO JOB (ID, START, NAME, COLLADD, SITEADD, IMEI, PDASTATUS, COMPLETE, "
                + "DIRECTION, DIRECTIONS, EXTRACOMMENTS, RESOURCENAME, EWCCODE, UNIT, QTY, WEIGHT, PRICE, PRODCODE, "
                + "PRODDESC, CUSTORDER, DRIVER, USERID, TURNAROUND) VALUES (4711, NOW(), 'Acme Waste Ltd', "
                + "'1 Mill Lane', '2 Tip Road', ?, 'R', 'N', ?, 'Left at gate', 'Ring first', 'AB12CDE', '170904', "
                + "'Tonnes', 1, 2.5, 120, 'SKIP8', '8 yard skip', 'PO-77', 'Dan Driver', 'office1', 0)",
                Company.DEVICE, direction);
        // Two items of 2.5 and 1.5, which the list row sums to 4.0.
        Company.sql(server(), "INSERT INTO JOBITEMS (JOBNOID, ITEMNO, PRODCODE, PRODDESC, QTY) VALUES "
                + "(4711, 1, 'SKIP8', '8 yard skip', 2.5), (4711, 2, 'BIN', 'Wheelie bin', 1.5)");
        Application app = RuntimeEnvironment.getApplication();
        LocalDBHandler local = new DBManager(app).sqlite();
        // Clearing local jobs makes the download yield exactly one job, which the wait below
        // requires.
        local.deleteAllJobs();
        // A fresh SettingsTable rather than the stored one, so every flag the consumer leaves
        // alone takes its default.
        SettingsTable values = new SettingsTable();
        settings.accept(values);
        local.updateSettings(values);
        local.deleteAllVehicles();
        // After the delete, this is the only local vehicle.
        local.addVehicle(new VehicleTable(1, "", "AB12CDE", "", "AB12CDE", "", "", "", "", "", "", "", "", ""));
        // listFiles gives null when the folder does not exist yet, which is why the loop falls
        // back to an empty array. Clearing the folder leaves photo as the only source of job
        // photos.
        File[] photos = photoDir(app).listFiles();
        for (File photo : photos == null ? new File[0] : photos) {
            photo.delete();
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity list = AppDriver.launch();
        list.findViewById(R.id.btnGetJobs).performClick();
        // Waits until the list holds exactly one job.
        AppDriver.waitFor(() -> ResourceManager.getJobList() != null && ResourceManager.getJobList().size() == 1, 20000);
        JobsTable job = ResourceManager.getJobList().get(0);
        // The progress is written locally before the row is tapped, so the screen opens at that
        // status and with those times.
        progress.accept(job);
        local.updateJob(job);
        // Draining every activity started so far ensures that the next started activity is the one
        // the tap opens.
        while (shadowOf(list).getNextStartedActivity() != null) {
            // the launcher's splash
        }
        ResourceManager.getJobListView().performItemClick(null, 0, 0);
        // Peeking waits without consuming the intent; the following get then takes it.
        AppDriver.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 20000);
        jobIntent = shadowOf(list).getNextStartedActivity();
        return (JobDetail) AppDriver.open(jobIntent);
    }

    private String server() {
        return mysql ? Company.MYSQL : Company.ENGINE;
    }

    private Object serverValue(String column) {
        // The column may be any SQL expression, aliased V, such as the DATE_FORMAT call used for
        // the arrival time.
        return Company.row(server(), "SELECT " + column + " AS V FROM JOB WHERE ID = 4711").get("V");
    }

    private void waitForServer(String column, Object value) {
        // Both sides go through String.valueOf, so 30 matches a numeric column and a missing value
        // compares as "null".
        AppDriver.waitFor(() -> String.valueOf(value).equals(String.valueOf(serverValue(column))), 20000);
    }

    private static JobsTable localJob() {
        return new DBManager(RuntimeEnvironment.getApplication()).sqlite().getJob("4711");
    }

    private static void nav(int item) {
        // Resetting toasts first means waitForToast can match only a toast raised by this action.
        ShadowToast.reset();
        ResourceManager.getNavigationView().getMenu().performIdentifierAction(item, 0);
        AppDriver.idle();
    }

    private static void waitForToast(String text) {
        AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    private static String header(Activity detail) {
        // The second text on the screen is the header: the job line, with the status on the next
        // line.
        return AppDriver.texts(detail).get(1);
    }

    private static File photoDir(Application app) {
        return new File(app.getExternalFilesDir(null), "RoadtrakMobile");
    }

    /** The camera leaves a photo of the job, as JobDetail names it. */
    private static void photo() throws IOException {
        File dir = photoDir(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        // The first photo name the screen gives job 4711, matching the JOBPHOTO row that is
        // checked after a finish.
        jpeg(new File(dir, "4711_1.JPG"));
    }

    private static void jpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 20 by 20 JPEG at quality 100, so any reader that decodes it gets a bitmap.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** On the open signature panel: Capture, the customer signs and prints the name, Finish. */
    private static void sign(JobDetail detail, String name) throws IOException {
        detail.findViewById(R.id.btnCaptureCust).performClick();
        // The signature activity is not run. Instead the image is written as output.jpg in the
        // cache directory, and the screen gets result code 1 with the printed name in PRINT_NAME.
        Intent signatures = shadowOf(detail).getNextStartedActivityForResult().intent;
        jpeg(new File(detail.getCacheDir(), "output.jpg"));
        shadowOf(detail).receiveResult(signatures, 1, new Intent().putExtra("PRINT_NAME", name));
    }

    private static void answer(String title, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is checked first, so pressing a button on the wrong dialog fails.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        AppDriver.idle();
    }

    @Test
    public void detailsShowTheJobWithRowsPerSettings() {
        // With default settings the order, weighbridge, start and turnaround rows stay hidden, and
        // opening the job sets the local PDASTATUS to B. The second open, on MySQL with
        // allocation, weight and notes editing and turnaround, must show those rows and the
        // editable notes field.
        JobDetail detail = openJob(false, "INWARD", DEFAULTS, AS_DOWNLOADED);
        List<String> texts = AppDriver.texts(detail);
        assertEquals("Job Details - 4711\n Status - Job Pending", texts.get(1));
        assertTrue(texts.containsAll(Arrays.asList("office1", "Acme Waste Ltd", "1 Mill Lane", "2 Tip Road", "PO-77",
                "Dan Driver", "AB12CDE", "SKIP8", "8 yard skip", "170904", "120.00", "Qty:", "1.000", "Tonnes",
                "Left at gate", "Ring first", "Change Qty")));
        for (String hidden : new String[]{"Cust Order No:", "Weighbridge:", "START", "Turnaround"}) {
            assertFalse(hidden, texts.contains(hidden));
        }
        assertEquals("B", localJob().getPdastatus());

        detail = openJob(true, "INWARD", s -> {
            VEHICLE.accept(s);
            s.setEdit_weight(true);
            s.setEdit_notes(true);
            s.setTurnaround(true);
        }, AS_DOWNLOADED);
        texts = AppDriver.texts(detail);
        assertTrue(texts.containsAll(Arrays.asList("Weighbridge:", "Weight:", "2.5", "Change Weight", "START", "Turnaround")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_notes).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.item_notes).getVisibility());
    }

    @Test
    public void manualTimeOnSiteKeepsTheDrawerToTheStatus() {
        // With manual time on site and no direction, the drawer holds the time on site and
        // on-route items but no start item, and the grid and next button are hidden.
        JobDetail detail = openJob(false, "NONE", s -> s.setMan_tos(true), AS_DOWNLOADED);
        Menu menu = ResourceManager.getNavigationView().getMenu();
        assertNotNull(menu.findItem(R.id.nav_time_on_site));
        assertNotNull(menu.findItem(R.id.nav_on_route_collection));
        assertNull(menu.findItem(R.id.nav_start_job_collection));
        assertEquals(View.GONE, detail.findViewById(R.id.tosgrid).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnNext).getVisibility());
    }

    /** Presses the next-action button and lets the vehicle-allocation check finish. */
    private static void next(JobDetail detail) {
        detail.findViewById(R.id.btnNext).performClick();
        // Waiting until the JobReallocate thread is no longer alive lets its check finish before
        // the label is read.
        AppDriver.waitFor(() -> !ResourceManager.getJobReallocate().isAlive(), 20000);
    }

    private static String nextLabel(JobDetail detail) {
        return ((android.widget.TextView) detail.findViewById(R.id.btnNext)).getText().toString();
    }

    @Test
    public void nextActionButtonTakesTheJobThroughEveryStatus() throws IOException {
        // The first pass uses the engine and the second MySQL. The label must walk from START to
        // COMPLETE JOB; the delivery signature step opens the signature panel, and No on Is Job
        // Complete? leaves the label at COMPLETE JOB.
        for (boolean mode : new boolean[]{false, true}) {
            JobDetail detail = openJob(mode, "NONE", VEHICLE, AS_DOWNLOADED);
            assertEquals("START", nextLabel(detail));
            next(detail);
            assertEquals("ARRIVE AT COLLECTION", nextLabel(detail));
            next(detail);
            assertEquals("COLLECTION SIGNATURE", nextLabel(detail));
            next(detail);
            assertEquals("ARRIVE AT DELIVERY", nextLabel(detail));
            next(detail);
            assertEquals("DELIVER SIGNATURE", nextLabel(detail));
            next(detail);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.jobsig).getVisibility());
            detail.findViewById(R.id.btnGoBackSignature).performClick();
            assertEquals("DELIVER COMPLETE", nextLabel(detail));
            next(detail);
            answer("Is Job Complete?", DialogInterface.BUTTON_NEGATIVE);
            assertEquals("COMPLETE JOB", nextLabel(detail));
            // The server must reach U before the final press. With a photo taken, completion opens
            // the list with AutoSync set and AutoGet clear.
            waitForServer("PDASTATUS", "U");
            photo();
            next(detail);

            Intent list = shadowOf(detail).getNextStartedActivity();
            assertEquals(Roadtrak.class.getName(), list.getComponent().getClassName());
            assertTrue(list.getBooleanExtra("AutoSync", false));
            assertFalse(list.getBooleanExtra("AutoGet", false));
        }
    }

    @Test
    public void onRouteAndArrivalAtCollectionReachTheServer() {
        for (boolean mode : new boolean[]{false, true}) {
            JobDetail detail = openJob(mode, "INWARD", s -> s.setEdit_weight(true), AS_DOWNLOADED);
            nav(R.id.nav_on_route_collection);
            waitForServer("PDASTATUS", "O");
            assertEquals("Job Details - 4711\n Status - On Route to Collection", header(detail));

            // The server's weight changes to 2500 with ticket WB-9 before arrival. Arrival must
            // copy the ticket into the local MANTICKET, while the local weight stays 2.5 and the
            // local arrival time equals the server's ACTUALSTART.
            Company.sql(server(), "UPDATE JOB SET WEIGHT = 2500, WEIGHTICKET = 'WB-9' WHERE ID = 4711");
            nav(R.id.nav_start_job_collection);
            waitForServer("PDASTATUS", "S");
            AppDriver.waitFor(() -> "WB-9".equals(localJob().getManticket()), 20000);
            assertEquals("2.5", localJob().getWeight());
            assertEquals(serverValue("DATE_FORMAT(ACTUALSTART, '%Y-%m-%d %H:%i:%s')"), localJob().getActualStart());
            List<String> texts = AppDriver.texts(detail);
            assertEquals("Job Details - 4711\n Status - Collection Signature", texts.get(1));
            assertTrue(texts.containsAll(Arrays.asList("2.5", localJob().getActualStart())));
        }
    }

    @Test
    public void finishingCollectionNeedsTheSignatureAndSendsItWithTheTimes() throws IOException {
        for (boolean mode : new boolean[]{false, true}) {
            JobDetail detail = openJob(mode, "INWARD", VEHICLE, j -> j.setJobstatus(2));
            // The server arrival is moved 30 minutes back, which the finish must report as PDA_TOS
            // 30.
            Company.sql(server(), "UPDATE JOB SET ACTUALSTART = NOW() - INTERVAL 30 MINUTE WHERE ID = 4711");
            nav(R.id.nav_finish_job_collection);
            // Without a customer signature the finish only shows a toast, and the status stays at
            // 2.
            waitForToast("you have not captured customers collection signature and print name");
            assertEquals(2, localJob().getJobstatus());

            nav(R.id.nav_collection_signature);
            sign(detail, "Sam Smith");
            photo();
            nav(R.id.nav_finish_job_collection);
            waitForServer("PDA_TOS", 30);
            assertEquals("Job Details - 4711\n Status - On Route to Delivery", header(detail));
            assertEquals(4, localJob().getJobstatus());
            assertNotNull(serverValue("ACTUALFINISH"));
            // finishing (F) and setting off to the delivery (D) race each other
            assertTrue(Arrays.asList("F", "D").contains(serverValue("PDASTATUS")));
            // On MySQL the signature lands in CSIG and CSIG_NAME on the job row. On the engine it
            // lands in one JOBIMAGE row and TPEMAILREQ becomes Y. Both servers must receive the
            // photo in JOBPHOTO.
            if (mode) {
                AppDriver.waitFor(() -> "Sam Smith".equals(serverValue("CSIG_NAME")), 20000);
                assertNotNull(serverValue("CSIG"));
            } else {
                assertEquals("Y", serverValue("TPEMAILREQ"));
                AppDriver.waitFor(() -> Company.rows(Company.ENGINE,
                        "SELECT * FROM JOBIMAGE WHERE ID = 4711 AND SIGPRINT = 'Sam Smith' AND CSIG IS NOT NULL").size() == 1, 20000);
            }
            AppDriver.waitFor(() -> Company.rows(server(),
                    "SELECT * FROM JOBPHOTO WHERE JOBNO = 4711 AND IMAGE_NAME = '4711_1.JPG'").size() == 1, 20000);
        }
    }

    @Test
    public void signerNameWithAQuoteReachesTheServer() throws IOException {
        for (boolean mode : new boolean[]{false, true}) {
            JobDetail detail = openJob(mode, "INWARD", VEHICLE, j -> j.setJobstatus(1));
            nav(R.id.nav_collection_signature);
            // An apostrophe in the name must survive to the server. The engine lookup passes the
            // name as a parameter, so the checking query stays valid.
            sign(detail, "Sam O'Neil");
            // the arrival's results send the signatures with their names
            nav(R.id.nav_start_job_collection);
            if (mode) {
                AppDriver.waitFor(() -> "Sam O'Neil".equals(serverValue("CSIG_NAME")), 20000);
            } else {
                AppDriver.waitFor(() -> Company.rows(Company.ENGINE,
                        "SELECT * FROM JOBIMAGE WHERE ID = 4711 AND SIGPRINT = ?", "Sam O'Neil").size() == 1, 20000);
            }
        }
    }

    @Test
    public void finishingCollectionKeepsItsMinutesOnSite() {
        // The arrival is set 30 minutes back on the device only, in the yyyy-MM-dd HH:mm:ss form
        // that the job stores.
        String arrived = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - 30 * 60000));
        openJob(false, "NONE", VEHICLE, j -> {
            j.setJobstatus(2);
            j.setActualStart(arrived);
        });
        nav(R.id.nav_finish_job_collection);
        // later saves on the delivery leg keep the collection's time on site
        AppDriver.waitFor(() -> {
            nav(R.id.nav_job_details);
            return "30".equals(localJob().getPda_tos());
        }, 20000);
    }

    @Test
    public void deliveryStepsNeedTheSignatureAndReachTheServer() throws IOException {
        for (boolean mode : new boolean[]{false, true}) {
            JobDetail detail = openJob(mode, "OUTWARD", VEHICLE, j -> j.setJobstatus(4));
            nav(R.id.nav_start_job_delivery);
            // Arrival at delivery sets E and DELSTART. Finishing without the delivery signature
            // only shows a toast.
            waitForServer("PDASTATUS", "E");
            assertNotNull(serverValue("DELSTART"));
            assertEquals("Job Details - 4711\n Status - Delivery Signature", header(detail));

            nav(R.id.nav_finish_job_delivery);
            waitForToast("you have not captured customers delivery signature and print name");
            nav(R.id.nav_delivery_signature);
            sign(detail, "Dee Lane");
            nav(R.id.nav_finish_job_delivery);
            waitForServer("PDASTATUS", "U");
            // With the finish straight after the arrival, DEL_TOS must be 0. Status 6 raises the
            // Is Job Complete? dialog.
            waitForServer("DEL_TOS", 0);
            assertNotNull(serverValue("DELFINISH"));
            assertEquals("Job Details - 4711\n Status - Delivery Job Finished", header(detail));
            assertEquals(6, localJob().getJobstatus());
            assertEquals("Is Job Complete?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            // The delivery signature goes to CSIG_NAME_DEL on MySQL, and to DELSIGPRINT and
            // CSIG_DEL in JOBIMAGE on the engine.
            if (mode) {
                AppDriver.waitFor(() -> "Dee Lane".equals(serverValue("CSIG_NAME_DEL")), 20000);
            } else {
                AppDriver.waitFor(() -> Company.rows(Company.ENGINE,
                        "SELECT * FROM JOBIMAGE WHERE ID = 4711 AND DELSIGPRINT = 'Dee Lane' AND CSIG_DEL IS NOT NULL").size() == 1, 20000);
            }
        }
    }

    @Test
    public void revertStatusStepsBackOnTheDeviceOnly() {
        JobDetail detail = openJob(false, "NONE", DEFAULTS, j -> j.setJobstatus(4));
        // Back from status 4 lands on 2, the Collection Photo status, and three drawer reverts
        // then reach 0. The server still holds P, so reverting is not sent to the server.
        detail.findViewById(R.id.btnBack).performClick();
        assertEquals(2, localJob().getJobstatus());
        assertEquals("Job Details - 4711\n Status - Collection Photo", header(detail));
        nav(R.id.nav_revert_status);
        nav(R.id.nav_revert_status);
        nav(R.id.nav_revert_status);
        assertEquals(0, localJob().getJobstatus());
        assertEquals("Job Details - 4711\n Status - Job Pending", header(detail));
        assertEquals("P", serverValue("PDASTATUS"));
    }

    private static void completeFails(JobDetail detail, String message) {
        // A failed completion shows the reason as a toast and starts no activity.
        nav(R.id.nav_Complete);
        waitForToast(message);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void completeNeedsTheTimesASignatureOrAPhoto() throws IOException {
        // At status 5 with no direction, the missing photo is reported before the missing times.
        JobDetail detail = openJob(false, "NONE", VEHICLE, j -> j.setJobstatus(5));
        completeFails(detail, "you have not captured a photo.");
        photo();
        completeFails(detail, "Job times not captured");
        // the times are captured in the same screen, and the completion is tried again
        nav(R.id.nav_finish_job_delivery);
        answer("Is Job Complete?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra("AutoSync", false));
        // a photo stands in for the missing signature, not for the times
        detail = openJob(false, "INWARD", VEHICLE, j -> j.setJobstatus(5));
        photo();
        completeFails(detail, "you have not captured customers collection signature and print name");
        // At status 6 one printed name is not enough. An OUTWARD job with only the collection name
        // still needs the delivery signature, and an INWARD job with only the delivery name still
        // needs the collection signature.
        completeFails(openJob(false, "OUTWARD", VEHICLE, j -> {
            j.setJobstatus(6);
            j.setColname("Sam Smith");
        }), "you have not captured customers delivery signature and print name");
        completeFails(openJob(false, "INWARD", VEHICLE, j -> {
            j.setJobstatus(6);
            j.setDelname("Dee Lane");
        }), "you have not captured customers collection signature and print name");
    }

    @Test
    public void completedJobIsSyncedByTheList() throws IOException {
        for (boolean mode : new boolean[]{false, true}) {
            JobDetail detail = openJob(mode, "NONE", VEHICLE, j -> {
                j.setJobstatus(6);
                // A delivery from 09:00 to 09:45 must reach the server as DEL_TOS 45 once the list
                // syncs.
                j.setActualStart("2024-05-01 08:00:00");
                j.setActualFinish("2024-05-01 08:20:00");
                j.setDelstart("2024-05-01 09:00:00");
                j.setDelfinish("2024-05-01 09:45:00");
            });
            photo();
            nav(R.id.nav_Complete);
            // Completion marks the local row COMPLETE L and PDASTATUS T. Opening the AutoSync
            // intent then brings the server to T with COMPLETE Y.
            assertEquals("L", localJob().getComplete());
            assertEquals("T", localJob().getPdastatus());
            Intent autoSync = shadowOf(detail).getNextStartedActivity();
            assertTrue(autoSync.getBooleanExtra("AutoSync", false));
            AppDriver.open(autoSync);
            waitForServer("PDASTATUS", "T");
            assertEquals("Y", serverValue("COMPLETE"));
            assertEquals(45, serverValue("DEL_TOS"));
        }
    }

    /** Types into the item's quantity dialog and presses YES. */
    private static void itemQty(int position, String qty) {
        // Tapping an item opens its quantity dialog, whose view is the EditText.
        ResourceManager.getJobItemsListView().performItemClick(null, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(qty);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void jobItemsComeWithTheJobAndTheirQuantitiesGoBackWithTheSync() {
        for (boolean mode : new boolean[]{false, true}) {
            JobDetail detail = openJob(mode, "NONE", s -> s.setMultiitem(true), j -> {
                j.setActualStart("2024-05-01 08:00:00");
                j.setDelfinish("2024-05-01 09:45:00");
            });
            // the list row names the items' codes and sums their quantities
            ListView jobs = ResourceManager.getJobListView();
            assertTrue(AppDriver.texts(jobs.getAdapter().getView(0, null, jobs)).containsAll(Arrays.asList("SKIP8, BIN, ", "4.0")));
            nav(R.id.nav_job_items);
            assertEquals(2, ResourceManager.getJobItemsListView().getAdapter().getCount());
            // A non-number is rejected with the toast. Item 1 keeps 2.5 and item 2 becomes 3.5,
            // which must reach the server as 2.500 and 3.500 after Sync Jobs on the list.
            itemQty(0, "lots");
            assertEquals("Please enter a vaild product value", ShadowToast.getTextOfLatestToast());
            // YES on the quantity as shown keeps it
            ResourceManager.getJobItemsListView().performItemClick(null, 0, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            itemQty(1, "3.5");
            nav(R.id.nav_Complete);
            AppDriver.open(shadowOf(detail).getNextStartedActivity()).findViewById(R.id.btnSyncJobs).performClick();
            AppDriver.waitFor(() -> "3.500".equals(String.valueOf(Company.row(server(),
                    "SELECT QTY FROM JOBITEMS WHERE JOBNOID = 4711 AND ITEMNO = 2").get("QTY"))), 20000);
            assertEquals("2.500", String.valueOf(Company.row(server(),
                    "SELECT QTY FROM JOBITEMS WHERE JOBNOID = 4711 AND ITEMNO = 1").get("QTY")));
        }
    }

    @Test
    public void turnaroundIsRequestedOnceFromTheServer() {
        // Runs on MySQL only, at status 6. Turnaround with Yes records a TURNAROUND row for this
        // device, opens the list with the Turnaround extra and sets the local PDASTATUS to T.
        JobDetail detail = openJob(true, "NONE", s -> s.setTurnaround(true), j -> j.setJobstatus(6));
        detail.findViewById(R.id.btnTurnaround).performClick();
        answer("Is Job Complete?", DialogInterface.BUTTON_POSITIVE);
        waitForToast("Turnaround request send. Please click Get Jobs to retrieve duplicated Job");
        assertEquals(Company.DEVICE, Company.row(Company.MYSQL, "SELECT IMEI FROM TURNAROUND WHERE ID = 4711").get("IMEI"));
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertTrue(list.getBooleanExtra("Turnaround", false));
        assertEquals("T", localJob().getPdastatus());

        // Reopening the same job and asking again must be refused with Request already send.
        detail = (JobDetail) AppDriver.open(jobIntent);
        detail.findViewById(R.id.btnTurnaround).performClick();
        answer("Is Job Complete?", DialogInterface.BUTTON_POSITIVE);
        waitForToast("Request already send");
    }
}
