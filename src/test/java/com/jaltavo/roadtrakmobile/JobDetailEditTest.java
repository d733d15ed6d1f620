/*
 * Robolectric checks of what a driver edits on the job detail screen and what reaches the local
 * job row: signatures, refusal and camera photos, quantity, weight, weighbridge ticket, driver and
 * vehicle overrides, time on site, notes and the exit prompt. Every scenario starts from open,
 * which clears the FileProvider path cache, writes the settings it is given, inserts job 5001
 * afresh and opens JobDetail the way the list does. Steps then go through drawer for menu items
 * and answer for text dialogs. Results are read back with stored, which queries the database on
 * each call. Views are reached through the static ResourceManager accessors rather than through
 * the activity.
 */
package com.jaltavo.roadtrakmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.LocalDBHandler;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.signature.Signatures;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.function.Consumer;

/** What the driver records on the job detail screen, kept on the device until the sync. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailEditTest {
    /**
     * Used as JOBNO and TICKETNO, as the lookup key in its string form, and as the photo file
     * prefix, giving names such as 5001_1.JPG.
     */
    private static final int JOB = 5001;

    /**
     * Each call builds a new DBManager on the current application, so no handle is carried from
     * one scenario to the next.
     */
    private static LocalDBHandler store() {
        return new DBManager(RuntimeEnvironment.getApplication()).sqlite();
    }

    /** A downloaded job on a configured device, opened from the job list as the list opens it. */
    private static JobDetail open(Consumer<ContentValues> job, Consumer<SettingsTable> settings) {
        Context context = RuntimeEnvironment.getApplication();
        // FileProvider keeps the paths of the first application it served; each test has a new one.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Order matters here: global configuration comes first, then the settings are read,
        // changed by the caller and written back, so a scenario sets only the flags it cares about
        // and the rest keep their stored values.
        Company.configure(false);
        ResourceManager.setProgram(Program.ROADTRAK);
        ResourceManager.setUseFirebird(false);
        AppDriver.network("MOBILE");
        SettingsTable set = store().getSettings();
        settings.accept(set);
        store().updateSettings(set);
        // Starting from JobsTable's default values gives every column a value before the fixed
        // fields are set. The job consumer runs last, so it can override any of them, for example
        // JOB_STATUS or MANTICKET.
        ContentValues row = new JobsTable().getValues();
        row.put("JOBNO", JOB);
        row.put("TICKETNO", JOB);
        row.put("PDASTATUS", "P");
        row.put("INVNAME", "Acme Skips");
        row.put("DRIVER", "Dan Driver");
        row.put("VEHICLE", "AB12 CDE");
        row.put("UNIT", "Tonne");
        row.put("QTY", "2");
        row.put("WEIGHT", "0.0");
        job.accept(row);
        // Deleting first keeps a single row for the job when one scenario calls open twice.
        store().deleteJob(String.valueOf(JOB));
        store().getWritableDatabase().insert("JOB", null, row);
        // The selected job is loaded from the database after the insert, so it holds the same
        // values that the screen will save against.
        ResourceManager.setSelectedJob(store().getJob(String.valueOf(JOB)));
        return (JobDetail) AppDriver.open(new Intent(context, JobDetail.class).putExtra("job", String.valueOf(JOB)));
    }

    private static JobsTable stored() {
        return store().getJob(String.valueOf(JOB));
    }

    private static void drawer(int item) {
        // Asserting visibility before firing makes a scenario fail when its settings hide the
        // item, instead of doing nothing.
        assertTrue(ResourceManager.getNavigationView().getMenu().findItem(item).isVisible());
        ResourceManager.getNavigationView().getMenu().performIdentifierAction(item, 0);
        AppDriver.idle();
    }

    /** Types into the latest dialog's field and presses its positive button. */
    private static void answer(String text) {
        // Only dialogs whose whole custom view is an EditText can be answered this way; for any
        // other dialog the cast throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Answers the camera the app started: writes a small JPEG where it asked, then returns the result. */
    private static void camera(JobDetail screen, int result) throws Exception {
        // The screen must have started an image capture for a result; any other pending request
        // fails the assertion.
        ShadowActivity.IntentForResult cam = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        if (result == Activity.RESULT_OK) {
            // On success a 64 by 48 blue bitmap is written as a JPEG at quality 90 to the uri the
            // app put in EXTRA_OUTPUT, so the screen finds a decodable file there. On cancel
            // nothing is written, and in both cases the result carries no data intent.
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            try (OutputStream out = screen.getContentResolver().openOutputStream(
                    cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        shadowOf(screen).receiveResult(cam.intent, result, null);
        AppDriver.idle();
    }

    /** Signs on the app's signature screen that the given button opens, types the name unless null, presses button. */
    private static void sign(JobDetail screen, View capture, String name, int button) {
        capture.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The request intent is opened as the real Signatures activity, so the pad's own drawing
        // and finishing code runs.
        Signatures pad = (Signatures) AppDriver.open(request.intent);
        View board = ((FrameLayout) pad.findViewById(R.id.myview)).getChildAt(0);
        // A down, move and up sequence from (10,10) to (120,60) draws one stroke on the first
        // child of the pad's container, which gives the capture something to save.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 60, 0));
        if (name != null) {
            ((EditText) pad.findViewById(R.id.item_name)).setText(name);
        }
        pad.findViewById(button).performClick();
        // The chosen button must finish the pad. Its result code and intent are then handed back
        // to the job screen as the activity result.
        assertTrue(pad.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        AppDriver.idle();
    }

    private static boolean photoFile(String name) {
        // Photos are looked for under RoadtrakMobile in the app's external files directory, the
        // same folder the camera and delete scenarios use.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "RoadtrakMobile/" + name).exists();
    }

    @Test
    public void customerSignsCollectionWithPrintedName() {
        // Status 2 on an INWARD job with collection and delivery signatures enabled puts the next
        // action at the collection signature. A finished capture with a printed name must store
        // both the name and the image and move the label on.
        JobDetail screen = open(job -> {
            job.put("JOB_STATUS", 2);
            job.put("JOB_DIRECTION", "INWARD");
        }, set -> set.setColdelsig(true));
        assertEquals("COLLECTION SIGNATURE", text(ResourceManager.getBtnNextAction()));
        drawer(R.id.nav_collection_signature);

        sign(screen, ResourceManager.getBtnCaptureCust(), "Carol Customer", R.id.btnFinish);

        assertEquals("Carol Customer", stored().getColname());
        assertTrue(stored().getCsigcol().length > 0);
        assertTrue(ResourceManager.getIvCustCollSig().getDrawable() != null);
        assertEquals("COLLECTION COMPLETE", text(ResourceManager.getBtnNextAction()));
    }

    @Test
    public void driverSignsWithoutName() {
        JobDetail screen = open(job -> { }, set -> { });
        drawer(R.id.nav_signature);

        // Cancel must show a toast and leave DSIG null. A later Finish with no name typed stores
        // the driver image and an empty COLNAME rather than null.
        sign(screen, ResourceManager.getBtncaptureDriver(), null, R.id.btnCancel);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored().getDsig());

        sign(screen, ResourceManager.getBtncaptureDriver(), null, R.id.btnFinish);

        assertTrue(stored().getDsig().length > 0);
        assertTrue(ResourceManager.getIvDriverCollSig().getDrawable() != null);
        assertEquals("", stored().getColname());
    }

    @Test
    public void clearingSignaturesAfterConfirming() {
        // Four arbitrary bytes, stored as both signatures so that both clear buttons have
        // something to clear.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        open(job -> {
            job.put("COLNAME", "Carol Customer");
            job.put("CSIGCOL", jpeg);
            job.put("DSIG", jpeg);
        }, set -> set.setColdelsig(true));
        drawer(R.id.nav_collection_signature);

        // The customer clear is refused and the driver clear is confirmed. The row is read after
        // switching back to job details, as in the other scenarios that check saved edits.
        ResourceManager.getBtnClearCust().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ResourceManager.getBtnClearDriver().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        drawer(R.id.nav_job_details);

        assertEquals("Carol Customer", stored().getColname());
        assertTrue(stored().getCsigcol() != null);
        assertEquals(null, stored().getDsig());

        drawer(R.id.nav_collection_signature);
        // A confirmed customer clear must empty both the image and the printed name.
        ResourceManager.getBtnClearCust().performClick();
        assertEquals("Are you sure you wish to clear the customer signature?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        drawer(R.id.nav_job_details);

        assertEquals("", stored().getColname());
        assertEquals(null, stored().getCsigcol());
    }

    @Test
    public void refusingTakesAnEvidencePhotoInsteadOfTheSignature() throws Exception {
        JobDetail screen = open(job -> {
            job.put("JOB_STATUS", 2);
            job.put("JOB_DIRECTION", "INWARD");
        }, set -> set.setColdelsig(true));
        drawer(R.id.nav_collection_signature);

        // A cancelled camera after Refuse must leave the next action at the collection signature.
        // Only a returned photo, saved as the job's first JPG, moves it to COLLECTION COMPLETE,
        // with no printed name stored.
        ResourceManager.getBtnRefuse().performClick();
        camera(screen, Activity.RESULT_CANCELED);
        ResourceManager.getBtnGoBackSignature().performClick();
        AppDriver.idle();
        assertEquals("COLLECTION SIGNATURE", text(ResourceManager.getBtnNextAction()));

        drawer(R.id.nav_collection_signature);
        ResourceManager.getBtnRefuse().performClick();
        camera(screen, Activity.RESULT_OK);
        ResourceManager.getBtnGoBackSignature().performClick();
        AppDriver.idle();

        assertTrue(photoFile(JOB + "_1.JPG"));
        assertEquals("COLLECTION COMPLETE", text(ResourceManager.getBtnNextAction()));
        assertEquals("", stored().getColname());
    }

    @Test
    public void photoTakenWithTheCameraIsSaved() throws Exception {
        JobDetail screen = open(job -> { }, set -> { });
        drawer(R.id.nav_photos);

        // The photo list adapter holds maps whose LINE1 entry is the file name. A saved capture
        // must be listed and must decode from disk.
        ResourceManager.getBtnAddPhoto().performClick();
        camera(screen, Activity.RESULT_OK);

        assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
        ListAdapter photos = ResourceManager.getPhotoListView().getAdapter();
        assertEquals(1, photos.getCount());
        assertEquals(JOB + "_1.JPG", ((Map<?, ?>) photos.getItem(0)).get("LINE1"));
        File file = new File(screen.getExternalFilesDir(null), "RoadtrakMobile/" + JOB + "_1.JPG");
        assertTrue(file.length() > 0);
        assertTrue(BitmapFactory.decodeFile(file.getPath()) != null);
    }

    @Test
    public void longPressDeletesAPhoto() throws Exception {
        // Two empty photo files exist before the screen opens, so the list starts with both. A
        // long press on position 0 must remove the first from the list and from disk, leaving the
        // second.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "RoadtrakMobile");
        folder.mkdirs();
        new FileOutputStream(new File(folder, JOB + "_1.JPG")).close();
        new FileOutputStream(new File(folder, JOB + "_2.JPG")).close();
        open(job -> { }, set -> { });
        drawer(R.id.nav_photos);
        ListView list = ResourceManager.getPhotoListView();
        assertEquals(2, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(JOB + "_2.JPG", ((Map<?, ?>) list.getAdapter().getItem(0)).get("LINE1"));
        assertTrue(!photoFile(JOB + "_1.JPG"));
    }

    @Test
    public void changeQtyOrWeight() {
        // With default settings the button edits the quantity, and the answer must reach both the
        // QTY column and the shown value.
        open(job -> { }, set -> { });
        assertEquals("Change Qty", text(ResourceManager.getBtnChangeQty()));
        ResourceManager.getBtnChangeQty().performClick();
        answer("7.5");
        assertEquals("7.5", stored().getQty());
        assertEquals("7.5", text(ResourceManager.getItem_qty()));
    }

    @Test
    public void changeWeightUnlessMidweighTicketed() {
        // With weight editing on, the same button edits WEIGHT and the label reads Weight:.
        open(job -> { }, set -> set.setEdit_weight(true));
        assertEquals("Weight:", text(ResourceManager.getLblqty()));
        ResourceManager.getBtnChangeQty().performClick();
        answer("3.25");
        assertEquals("3.25", stored().getWeight());
        assertEquals("3.25", text(ResourceManager.getItem_qty()));

        // Reopening with a manual ticket set and vehicle allocation on makes the button only show
        // a toast. The latest dialog is compared by identity to prove that no new dialog opened.
        open(job -> job.put("MANTICKET", "MW77"), set -> set.setVehicle_alloc(true));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ResourceManager.getBtnChangeQty().performClick();
        assertEquals("Job Weight retrieved from Midweigh", ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void weighbridgeTicket() {
        open(job -> { }, set -> set.setVehicle_alloc(true));
        assertEquals(View.VISIBLE, ResourceManager.getTrWeighbridge().getVisibility());
        ResourceManager.getBtnChangeWeighbridge().performClick();
        // The weighbridge prompt must accept only decimal numbers: the number class combined with
        // the decimal flag.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getInputType());
        answer("4411");
        assertEquals("4411", stored().getWeightticket());
        assertEquals("4411", text(ResourceManager.getItem_weighbridge()));
    }

    @Test
    public void driverAndVehicleOverrides() {
        // Overrides go to NEWDRIVER and NEWVEHICLE and to the shown fields, while the downloaded
        // DRIVER stays unchanged.
        open(job -> { }, set -> set.setChange_driver_vehicle(true));
        ResourceManager.getBtnChangeDriver().performClick();
        answer("Sam Relief");
        ResourceManager.getBtnChangeVehicle().performClick();
        answer("XY99 ZZZ");

        assertEquals("Sam Relief", stored().getNewdriver());
        assertEquals("XY99 ZZZ", stored().getNewvehicle());
        assertEquals("Sam Relief", text(ResourceManager.getItem_driver()));
        assertEquals("XY99 ZZZ", text(ResourceManager.getItem_vehicle()));
        assertEquals("Dan Driver", stored().getDriver());
    }

    @Test
    public void timeOnSiteAndItsCharges() {
        open(job -> { }, set -> set.setMan_tos(true));
        drawer(R.id.nav_time_on_site);
        assertEquals(View.VISIBLE, ResourceManager.getSvTOS().getVisibility());
        // Time on site 90, unit cost 2, allowed 60 and the unit at index 1 must save as the
        // entered strings, plus a VAT of 12.0 and a total of 72.0.
        ResourceManager.getItem_tos().setText("90");
        ResourceManager.getItem_unit_cost().setText("2");
        ResourceManager.getItem_allowed_time().setText("60");
        ResourceManager.getItem_unit().setSelection(1);
        drawer(R.id.nav_job_details);

        JobsTable job = stored();
        assertEquals("90", job.getPda_tos());
        assertEquals(60, job.getTimeallow());
        assertEquals("2", job.getTimeprice());
        assertEquals(ResourceManager.getItem_unit().getSelectedItem().toString(), job.getTimeunit());
        assertEquals("12.0", job.getTimevat());
        assertEquals("72.0", job.getTimetots());

        drawer(R.id.nav_time_on_site);
        ResourceManager.getItem_tos().setText("100");
        // An allowed time of 1.5 makes the save fail with the error toast, and none of the second
        // edit is kept. Because the earlier save stored the item at index 1 and the unit now reads
        // Hours, that item is Hours.
        ResourceManager.getItem_allowed_time().setText("1.5");
        drawer(R.id.nav_job_details);
        assertEquals("ERROR CODE 0026 - MAIN SAVE", ShadowToast.getTextOfLatestToast());
        assertEquals("90", stored().getPda_tos());
        assertEquals("Hours", stored().getTimeunit());
    }

    @Test
    public void notesOrderNumberAndManualTicketSaved() {
        open(job -> { }, set -> {
            set.setEdit_notes(true);
            set.setCustorderno(true);
            set.setColdelsig(true);
        });
        // With collection and delivery signatures on, the order field is labelled Weighbridge
        // Collect:. Notes, order and manual ticket save to GEN_NOTE, CUSTTICKET and MANTICKET.
        assertEquals("Weighbridge Collect:", text(ResourceManager.getLblCustOrder()));
        ResourceManager.getItem_edit_notes().setText("Gate code 1234");
        ResourceManager.getItem_cust_order().setText("PO-889");
        ResourceManager.getItem_man_ticket().setText("MT-12");
        drawer(R.id.nav_job_details);

        JobsTable job = stored();
        assertEquals("Gate code 1234", job.getGen_note());
        assertEquals("PO-889", job.getCustticket());
        assertEquals("MT-12", job.getManticket());
    }

    @Test
    public void panelsSwitchFromTheDrawerAndGoBack() {
        open(job -> { }, set -> {
            // Multi-item and manual time on site are enabled so that all five panels have drawer
            // items.
            set.setMultiitem(true);
            set.setMan_tos(true);
        });
        View details = ResourceManager.getSvjobDetails(), items = ResourceManager.getSvjobItems(),
                signature = ResourceManager.getSvjobSig(), tos = ResourceManager.getSvTOS(),
                photos = ResourceManager.getLlPhotos();
        View[] panels = {details, items, signature, tos, photos};
        int[] shows = {R.id.nav_job_details, R.id.nav_job_items, R.id.nav_signature, R.id.nav_time_on_site,
                R.id.nav_photos};
        // Each drawer item must show exactly its own panel and hide the other four.
        for (int i = 0; i < panels.length; i++) {
            drawer(shows[i]);
            for (View panel : panels) {
                assertEquals(panel == panels[i] ? View.VISIBLE : View.GONE, panel.getVisibility());
            }
        }
        // The go-back buttons on the photos and signature panels must both return to the details
        // panel.
        ResourceManager.getBtnPhotosGoBack().performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        drawer(R.id.nav_signature);
        ResourceManager.getBtnGoBackSignature().performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.GONE, signature.getVisibility());
    }

    @Test
    public void leavingTheJobSavesItAndOpensTheList() {
        JobDetail screen = open(job -> { }, set -> set.setEdit_notes(true));
        ResourceManager.getItem_edit_notes().setText("Left by the gate");
        drawer(R.id.nav_go_back);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm Exit", shadowOf(confirm).getTitle().toString());
        // No on Confirm Exit must keep the screen open. The back key then raises a prompt whose
        // positive button finishes the screen, starts Roadtrak and keeps the note typed before
        // leaving.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(!screen.isFinishing());

        screen.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        assertTrue(screen.isFinishing());
        assertEquals(Roadtrak.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Left by the gate", stored().getGen_note());
    }
}
