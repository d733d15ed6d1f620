/*
 * Runs the Walkaround screen under Robolectric as a driver would. The data comes from three
 * places: Company seeds the company's tables, LocalDBHandler reads the device's local SQLite
 * store, and the LocationManager shadow together with PlaceGeocoder supplies the device position.
 * Each test calls start, which seeds data, writes settings and launches the app until its progress
 * dialog closes. The tests then tap views found through ResourceManager's static accessors and
 * answer dialogs, idling the main looper after every action. Results are checked in screen texts,
 * toasts and dialogs, in the local tables, and in the server tables once a signed walkaround is
 * submitted.
 */
package com.jaltavo.roadtrakmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.LocalDBHandler;
import com.jaltavo.roadtrakmobile.init.HelperProgressDialog;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;
import com.jaltavo.roadtrakmobile.tables.WalkaroundChecklistItems;
import com.jaltavo.roadtrakmobile.tables.WalkaroundTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The vehicle walkaround check, as a driver does it on the Walkaround screen, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WalkaroundTest.PlaceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG bytes for the photos and the signature
public class WalkaroundTest {

    /** Robolectric's own geocoder shadow knows no place; this one names every position {@link #place}. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * The position helper sets this before each launch or location tap, and the shadow reads
         * it on every lookup; being static it outlives a test, which is why start always sets it
         * again.
         */
        static String place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, place);
            List<Address> list = new ArrayList<>();
            list.add(address);
            return list;
        }
    }

    /**
     * Each test instance gets Robolectric's application for that test, and local reads the same
     * SQLite store the app writes, so assertions see the app's saved rows directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalDBHandler local = new DBManager(app).sqlite();
    /** The walkaround id that the server's WALKID sequence gives next. */
    private int nextWalkid;

    /**
     * Starts the app on a device in mode M or H whose company has two drivers (the device's is Dan Driver), two
     * vehicles and a three-item checklist; the settings name the vehicle given and turn the walkaround on (in mode M
     * the server's SETTINGS row does); the device's last fix is 52.4/-1.5. No job has been opened.
     */
    private Walkaround start(boolean mysql, String vehicle) {
        // Sets the mode before any table is written or the app is launched.
        Company.configure(mysql);
        // FileProvider keeps the paths of the first test's application for the whole run
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Driver and vehicle rows go to Company.MYSQL in mode M and to Company.ENGINE in mode H,
        // while checklist and walkaround rows are on Company.FDB in both modes.
        String supp = mysql ? Company.MYSQL : Company.ENGINE;
        // Dan Driver carries Company.DEVICE as his IMEI, which is how the header ends up showing
        // him rather than Ann Other.
        Company.sql(supp, "INSERT INTO DRIVER (DRIVERNAME, IMEI) VALUES ('Ann Other', 'ffff'), ('Dan Driver', ?)",
                Company.DEVICE);
        Company.sql(supp, "INSERT INTO VEHICLE (RESOURCEID, VEHICLEREG) VALUES (1, 'AB12 CDE'), (2, 'XY34 ZZZ')");
        // Only Brakes has a preset, PASS, and the tests rely on it as the one item already
        // answered, so completing needs only Tyres and Lights.
        Company.sql(Company.FDB, "INSERT INTO CHECKLIST VALUES (1, 'Tyres', ''), (2, 'Lights', ''), (3, 'Brakes', 'PASS')");
        // Reading the sequence uses up one value, so the app's own request gets the next one: if
        // this query returns 41, the header is expected to carry 42.
        nextWalkid = ((Number) Company.row(Company.FDB, "SELECT NEXT VALUE FOR WALKID AS ID").get("ID")).intValue() + 1;
        SettingsTable settings = local.getSettings();
        settings.setVehicle(vehicle);
        settings.setWalkaround(!mysql);
        // The settings are saved before the launch so the app starts with this vehicle; an empty
        // vehicle leaves the driver and vehicle choice open, as
        // choosingDriverAndVehicleMakesTheWalkaround uses.
        local.updateSettings(settings);
        if (mysql) {
            Company.sql(Company.MYSQL, "INSERT INTO SETTINGS (IMEI, WALKAROUND) VALUES (?, 1)", Company.DEVICE);
        }
        // GPS is on here; only the location test turns it off to reach the enable-GPS question,
        // and 1 Depot Road is what the header and the server's FULLADDRESS are checked against.
        fix(true, 52.4, -1.5, "1 Depot Road");
        return open();
    }

    private void fix(boolean gps, double latitude, double longitude, String place) {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The GPS flag only decides whether the screen asks to enable GPS; the position itself is
        // the network provider's last known location set below, so it is captured either way.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // The geocoder shadow answers every lookup with this place until the helper is called
        // again.
        PlaceGeocoder.place = place;
    }

    /** Launches the app, which opens the walkaround screen, and waits until its supporting tables and header are done. */
    private Walkaround open() {
        // The launcher activity is expected to open straight onto Walkaround; the cast fails the
        // test if any other screen is reached.
        Walkaround screen = (Walkaround) AppDriver.launch();
        // Tests read the local store right after this returns, so it must not return while the
        // loading dialog is still showing.
        AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 20000);
        return screen;
    }

    /** The first start fetches the checklist into the local store, the list shows it from the next one. */
    private Walkaround startWithChecklist(boolean mysql) {
        start(mysql, "XY34 ZZZ");
        // The second launch re-enters the screen with the first launch's data still in the local
        // store, and the screen it returns is the one the tests then drive.
        return open();
    }

    /** The checklist rows in order; -1 is the closing "Complete" row. */
    private static View row(int index) {
        int children = ResourceManager.getRlCustomChecks().getChildCount();
        // Items sit at the odd children 1, 3 and 5 of the container, so row(0) is child 1 and
        // row(2) is child 5; any negative index picks the last child whatever the item count.
        return ResourceManager.getRlCustomChecks().getChildAt(index < 0 ? children - 1 : 1 + 2 * index);
    }

    private static void click(View view) {
        // performClick runs the view's listener directly, and AppDriver.idle then runs what it
        // posted, so dialogs, toasts and store writes are in place before the next assertion.
        view.performClick();
        AppDriver.idle();
    }

    private static void answer(int which) {
        // Always takes the newest dialog, so it must be called right after the click that raised
        // the intended one; which is one of the DialogInterface.BUTTON_ constants.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        AppDriver.idle();
    }

    private static boolean shown(View panel) {
        return panel.getVisibility() == View.VISIBLE;
    }

    private static void choose(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Spinner items print as a map with a single NAME key, so the match is on that text;
            // the loop does not stop at a match, so a repeated name selects the last copy and an
            // absent name leaves the selection unchanged.
            if (spinner.getItemAtPosition(i).toString().equals("{NAME=" + name + "}")) {
                spinner.setSelection(i);
            }
        }
    }

    /** Answers the camera that the screen started with a 40x30 photo written where it asked. */
    private void takePhoto(Activity screen) throws Exception {
        // Takes the camera intent the screen started and removes it from the shadow's queue, so
        // every photo needs its own tap to start the camera.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app names where the picture must go, and the test writes the JPEG bytes there itself
        // through the content resolver.
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The result carries no data intent, so the app has to read the picture back from the Uri
        // it supplied.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppDriver.idle();
    }

    private static void sign(Walkaround screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out the declaration's pad
        View pad = screen.myView;
        // Draws one stroke from (10,10) to (80,60), with down, move and up at times 0, 10 and 20,
        // which leaves marks on the pad so submit accepts it.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 60, 0));
    }

    private static void drawer(int item) {
        // Fires the menu item's handler as a selection would, without opening the drawer.
        ResourceManager.getNavigationView().getMenu().performIdentifierAction(item, 0);
        AppDriver.idle();
    }

    // start: checklist, driver and vehicle from the supplementary tables, header with the server's id, location

    private void startFillsTheHeader(boolean mysql) {
        Walkaround screen = start(mysql, "XY34 ZZZ");

        // The header shows the device's driver, the vehicle from settings and the geocoded place.
        List<String> texts = AppDriver.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("Dan Driver", "XY34 ZZZ", "1 Depot Road")));
        WalkaroundTable walk = local.getAllWalkaround().get(0);
        assertEquals(nextWalkid, walk.getWalkid());
        assertEquals(Company.DEVICE, walk.getPda_imei());
        // Longitude comes first in the stored text, -1.5 then 52.4, taken from the position set in
        // start.
        assertEquals("Long :-1.5 Lat :52.4", walk.getLocation());
        // Compares the displayed date with the stored one, whatever its format.
        assertTrue(texts.contains(walk.getWalkdate()));
    }

    @Test
    public void startH() {
        startFillsTheHeader(false);
        // In mode H the three CHECKLIST rows are in the local store, in order, by the time the
        // launch ends.
        List<WalkaroundChecklistItems> checklist = local.getAllChecklistItems();
        assertEquals(3, checklist.size());
        assertEquals("Brakes", checklist.get(2).getItemname());
        // The preset PASS of Brakes arrives locally as item value "2".
        assertEquals("2", checklist.get(2).getItemValue());
    }

    @Test
    public void startM() {
        // Only the header is checked here; the mode M checklist is covered by
        // signedWalkaroundReachesTheServerM.
        startFillsTheHeader(true);
    }

    // choosing driver and vehicle

    @Test
    public void choosingDriverAndVehicleMakesTheWalkaround() {
        Walkaround screen = start(false, "");
        assertTrue(shown(ResourceManager.getRlDefaults()));
        // No walkaround row exists until a driver and vehicle are submitted.
        assertTrue(local.getAllWalkaround().isEmpty());

        choose(ResourceManager.getSpDriver(), "Ann Other");
        choose(ResourceManager.getSpVehicle(), "AB12 CDE");
        // Submitting the choice creates the header, which takes nextWalkid just as the normal
        // start does.
        click(ResourceManager.getBtn_submit());
        AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 20000);

        assertTrue(shown(ResourceManager.getRlHome()));
        assertTrue(AppDriver.texts(screen).containsAll(List.of("Ann Other", "AB12 CDE")));
        // The row carries the chosen driver rather than the device's Dan Driver.
        WalkaroundTable walk = local.getAllWalkaround().get(0);
        assertEquals(nextWalkid, walk.getWalkid());
        assertEquals("Ann Other", walk.getDriver_name());
        assertEquals("AB12 CDE", walk.getVehicle_no());
    }

    // odometer

    @Test
    public void odometerIsEnteredAndKept() {
        Walkaround screen = start(false, "XY34 ZZZ");
        click(ResourceManager.getLlOdo());
        // The dialog's custom view is a single EditText that takes the reading.
        assertEquals("Enter Odometer Value", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("123456");
        answer(DialogInterface.BUTTON_POSITIVE);

        // The value shows on screen and is saved as text on the local walkaround row.
        assertTrue(AppDriver.texts(screen).contains("123456"));
        assertEquals("123456", local.getAllWalkaround().get(0).getOdometer());
    }

    // location, with the GPS-off question on the way

    @Test
    public void locationIsCapturedAndGpsOffAsksToEnableIt() {
        Walkaround screen = start(false, "XY34 ZZZ");
        // Moves the position to 51.5/-0.1 and turns GPS off before the tap, so the capture uses
        // the network position while the screen still asks about GPS.
        fix(false, 51.5, -0.1, "2 Yard Lane");
        click(ResourceManager.getLlLocation());

        assertTrue(AppDriver.texts(screen).contains("2 Yard Lane"));
        // The coordinates are kept as strings on ResourceManager's walkaround object.
        assertEquals("51.5", ResourceManager.getWalkaround().getLatitude());
        assertEquals("-0.1", ResourceManager.getWalkaround().getLongitude());
        assertEquals("Your GPS seems to be disabled, do you want to enable it?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The positive answer opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    // vehicle photo: a file of the walkaround's own, with no job opened

    @Test
    public void vehiclePhotoIsSavedFromTheCamera() throws Exception {
        Walkaround screen = start(false, "XY34 ZZZ");
        // Two rounds check that the counter climbs from 1 to 2.
        for (int taken = 1; taken <= 2; taken++) {
            click(ResourceManager.getLlPhotos());
            takePhoto(screen);
            assertEquals(String.valueOf(taken), ResourceManager.getTvPhotosTaken().getText().toString());
        }
        assertEquals(100, savedPhotoWidth());
    }

    /**
     * The width of the walkaround's newest photo file: 100 when the app stored it again from what it read back
     * (Robolectric's MediaStore reads every picture as 100x100), the camera's 40 when the app left it alone.
     */
    private int savedPhotoWidth() {
        // Photos are matched by the prefix WALKAROUND_ plus the header id, so files of other
        // walkarounds are not counted.
        File[] saved = new File(app.getExternalFilesDir(null), "RoadtrakMobile").listFiles(
                (dir, name) -> name.startsWith("WALKAROUND_" + nextWalkid + "_"));
        // Sorting by path puts the highest-named file last; with no matching file the array is
        // empty and the index below throws, failing the test.
        Arrays.sort(saved);
        return BitmapFactory.decodeFile(saved[saved.length - 1].getPath()).getWidth();
    }

    // the checklist, answers, notes and navigation

    @Test
    public void checklistShowsTheItemsAndTheirValues() {
        Walkaround screen = startWithChecklist(false);
        click(ResourceManager.getLlChecklist());

        assertTrue(shown(ResourceManager.getRlCustomChecks()));
        assertFalse(shown(ResourceManager.getRlHome()));
        // The list must match exactly: the title, the three items in order, Pass shown for the
        // preset Brakes only, and the Complete row, so unanswered items show no value.
        assertEquals(List.of("Roadtrak Mobile", "Tyres", "Lights", "Brakes", "Pass", "Complete"), AppDriver.texts(screen));
    }

    @Test
    public void itemsArePassedAdvisedAndFailed() {
        Walkaround screen = startWithChecklist(false);
        click(ResourceManager.getLlChecklist());
        click(row(0));
        // The item title counts its position out of the total, (1/3) for the first of three.
        assertTrue(AppDriver.texts(screen).contains("(1/3) Tyres"));
        click(ResourceManager.getBtnPass());
        // Each answer marks its own button with (SELECTED).
        assertEquals("Pass (SELECTED)", ResourceManager.getBtnPass().getText().toString());
        click(ResourceManager.getBtnAdvisory());
        assertEquals("Advisory (SELECTED)", ResourceManager.getBtnAdvisory().getText().toString());
        click(ResourceManager.getBtnFail());
        // Fail first asks whether the defect can be rectified.
        assertEquals("Can this be rectified", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Fail (SELECTED)", ResourceManager.getBtnFail().getText().toString());
        // A not-rectifiable Fail stores item value "0" at once.
        assertEquals("0", local.getAllChecklistItems().get(0).getItemValue());

        click(ResourceManager.getBtnFail());
        // A rectifiable Fail asks for comments and, once the item is left, stores value "3" with
        // the defect repair flag.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter comments", ShadowToast.getTextOfLatestToast());
        click(ResourceManager.getBtnGoBack());
        assertTrue(AppDriver.texts(screen).containsAll(List.of("Tyres", "Pass")));
        WalkaroundChecklistItems tyres = local.getAllChecklistItems().get(0);
        assertEquals("3", tyres.getItemValue());
        assertTrue(tyres.isDefect_repair());

        click(row(0)); // a Pass after all needs no repair notes
        click(ResourceManager.getBtnPass());
        // Next saves the item and moves on, which clears the repair flag set by the earlier Fail.
        click(ResourceManager.getBtnNext());
        assertTrue(AppDriver.texts(screen).contains("(2/3) Lights"));
        assertFalse(local.getAllChecklistItems().get(0).isDefect_repair());
    }

    @Test
    public void notesAreKeptAndARepairNeedsThem() {
        Walkaround screen = startWithChecklist(false);
        click(ResourceManager.getLlChecklist());
        click(row(0));
        click(ResourceManager.getBtnFail());
        answer(DialogInterface.BUTTON_POSITIVE);
        // A rectified Fail with empty notes blocks Next and keeps the item open.
        click(ResourceManager.getBtnNext());
        assertEquals("Please Enter Notes for this defect repair", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.texts(screen).contains("(1/3) Tyres"));

        // The text is set without a click because the notes are read from the field when Next is
        // pressed.
        ResourceManager.getItem_edit_notes().setText("valve replaced");
        click(ResourceManager.getBtnNext());
        assertTrue(AppDriver.texts(screen).contains("(2/3) Lights"));
        click(ResourceManager.getBtnNext());
        // On the last item the Next button reads Complete.
        assertEquals("Complete", ResourceManager.getBtnNext().getText().toString());
        // Two steps back from item 3 reach item 1, whose saved note is loaded again.
        click(ResourceManager.getBtnPrevious());
        click(ResourceManager.getBtnPrevious());
        assertTrue(AppDriver.texts(screen).containsAll(List.of("(1/3) Tyres", "valve replaced")));
        assertEquals("valve replaced", local.getAllChecklistItems().get(0).getItemNote());
    }

    // item photo

    @Test
    public void itemPhotoIsKeptOnTheItem() throws Exception {
        Walkaround screen = startWithChecklist(false);
        click(ResourceManager.getLlChecklist());
        // row(1) is Lights, the second item.
        click(row(1));
        click(ResourceManager.getBtnItemPhoto());
        takePhoto(screen);

        // The item photo is stored as JPEG bytes on its own item only; Tyres stays without one.
        byte[] image = local.getAllChecklistItems().get(1).getItemImage();
        assertNotNull(image);
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
        assertNull(local.getAllChecklistItems().get(0).getItemImage());

        // Returns to the list, then goes home through the drawer to take a vehicle photo.
        click(ResourceManager.getBtnGoBack());
        drawer(R.id.nav_home);
        click(ResourceManager.getLlPhotos());
        takePhoto(screen);
        // The vehicle photo goes to a file and leaves the item's bytes untouched.
        assertArrayEquals(image, local.getAllChecklistItems().get(1).getItemImage());
        assertEquals(100, savedPhotoWidth());
    }

    // complete

    @Test
    public void completeNeedsEveryItemAnswered() {
        Walkaround screen = startWithChecklist(false);
        click(ResourceManager.getLlChecklist());
        // With Tyres and Lights unanswered, the Complete row refuses to complete.
        click(row(-1));
        assertEquals("Checklist Not complete", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(ResourceManager.getRlDecleration()));

        click(row(0));
        click(ResourceManager.getBtnPass());
        click(ResourceManager.getBtnNext());
        // Advisory on Lights is accepted without notes, unlike a rectified Fail.
        click(ResourceManager.getBtnAdvisory());
        click(ResourceManager.getBtnNext());
        // Brakes is the third item and keeps its preset; notes typed here are saved when Complete
        // is pressed.
        ResourceManager.getItem_edit_notes().setText("fluid topped up");
        click(ResourceManager.getBtnNext()); // "Complete" on the last item
        assertTrue(shown(ResourceManager.getRlDecleration()));
        assertEquals("fluid topped up", local.getAllChecklistItems().get(2).getItemNote());
        // The declaration replaces the item options panel and offers Submit.
        assertFalse(shown(ResourceManager.getRlChecklistOptions()));
        assertTrue(AppDriver.texts(screen).contains("Submit"));
    }

    @Test
    public void completeStopsAtARepairWithoutNotes() {
        Walkaround screen = startWithChecklist(false);
        click(ResourceManager.getLlChecklist());
        click(row(1));
        click(ResourceManager.getBtnFail());
        // Lights is failed as rectified but left without notes.
        answer(DialogInterface.BUTTON_POSITIVE); // rectified
        click(ResourceManager.getBtnGoBack());
        click(row(0));
        click(ResourceManager.getBtnPass());
        click(ResourceManager.getBtnGoBack());
        // Every item now has a value, so the refusal comes from the missing repair notes.
        click(row(-1));
        assertEquals("Please Enter Notes for this defect repair", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(ResourceManager.getRlDecleration()));

        click(row(2));
        click(ResourceManager.getBtnNext()); // "Complete" on the last item opens the repair
        // The screen jumps back to the repair item, Lights (2/3), instead of opening the
        // declaration.
        assertTrue(AppDriver.texts(screen).contains("(2/3) Lights"));
        ResourceManager.getItem_edit_notes().setText("bulb replaced");
        // The first Next saves the note and moves to Brakes; the second completes the checklist.
        click(ResourceManager.getBtnNext());
        click(ResourceManager.getBtnNext());
        assertTrue(shown(ResourceManager.getRlDecleration()));
        assertEquals("bulb replaced", local.getAllChecklistItems().get(1).getItemNote());
    }

    // sign and submit

    @Test
    public void signedWalkaroundReachesTheServerH() throws Exception {
        Walkaround screen = startWithChecklist(false);
        click(ResourceManager.getLlChecklist());
        click(row(0));
        click(ResourceManager.getBtnPass());
        click(ResourceManager.getBtnNext());
        // Lights is failed as not rectifiable, with a note and a photo, while Brakes keeps its
        // preset so every item has an answer.
        click(ResourceManager.getBtnFail());
        answer(DialogInterface.BUTTON_NEGATIVE);
        ResourceManager.getItem_edit_notes().setText("lens cracked");
        click(ResourceManager.getBtnItemPhoto());
        takePhoto(screen);
        click(ResourceManager.getBtnGoBack());
        click(row(-1));

        submit(screen);
        // Server items are ordered by ITEMID, which follows the checklist order, so index 1 is
        // Lights.
        List<Map<String, Object>> items = Company.rows(Company.FDB,
                "SELECT ITEMID, ITEMNAME, ITEMVALUE, ITEMCOMMENT FROM WALKITEMS WHERE WALKID = ? ORDER BY ITEMID", nextWalkid);
        assertEquals(3, items.size());
        assertEquals(List.of("PASS", "FAIL", "PASS"), List.of(items.get(0).get("ITEMVALUE"),
                items.get(1).get("ITEMVALUE"), items.get(2).get("ITEMVALUE")));
        assertEquals("lens cracked", items.get(1).get("ITEMCOMMENT"));
        // The one failed item makes DEFECTS 1 on the header.
        assertEquals(1, ((Number) Company.row(Company.FDB, "SELECT DEFECTS FROM WALKAROUND").get("DEFECTS")).intValue());
        Map<String, Object> photo = Company.row(Company.FDB, "SELECT WALKID, ITEMID, IMAGE FROM WALKPHOTO");
        assertEquals(nextWalkid, ((Number) photo.get("WALKID")).intValue());
        // The photo row carries ITEMID 2, the CHECKLIST id of Lights, and the header's walkid.
        assertEquals(2, ((Number) photo.get("ITEMID")).intValue());
        assertNotNull(BitmapFactory.decodeByteArray((byte[]) photo.get("IMAGE"), 0, ((byte[]) photo.get("IMAGE")).length));
    }

    /** Mode M fetches the checklist from the engine's "fdb" target too, and the answers go up with the walkaround. */
    @Test
    public void signedWalkaroundReachesTheServerM() {
        Walkaround screen = startWithChecklist(true);
        click(ResourceManager.getLlChecklist());
        // Tyres and Lights are passed here, and the Brakes preset makes the third PASS.
        for (int i = 0; i < 2; i++) {
            click(row(i));
            click(ResourceManager.getBtnPass());
            click(ResourceManager.getBtnGoBack());
        }
        click(row(-1));

        submit(screen);
        // All three answers arrive as PASS rows for this walkaround.
        assertEquals(3, Company.rows(Company.FDB, "SELECT * FROM WALKITEMS WHERE WALKID = ? AND ITEMVALUE = 'PASS'",
                nextWalkid).size());
    }

    /** Signs the declaration (refused unsigned first) and submits: header and signature on the server, job list. */
    private void submit(Walkaround screen) {
        assertTrue(shown(ResourceManager.getRlDecleration()));
        // An unsigned submit is refused with a toast and leaves the screen open.
        click(ResourceManager.getBtnDecSubmit());
        assertEquals("Please enter a signature to complete", ShadowToast.getTextOfLatestToast());
        sign(screen);
        click(ResourceManager.getBtnDecSubmit());
        // The upload is done once the screen finishes itself.
        AppDriver.waitFor(screen::isFinishing, 20000);

        // After submitting, the app moves on to the Roadtrak activity.
        assertEquals(Roadtrak.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> walk = Company.row(Company.FDB, "SELECT * FROM WALKAROUND");
        assertEquals(nextWalkid, ((Number) walk.get("WALKID")).intValue());
        assertEquals("Dan Driver", walk.get("DRIVER_NAME"));
        assertEquals("XY34 ZZZ", walk.get("VEHICLEREG"));
        assertEquals(Company.DEVICE, walk.get("PDA_IMEI"));
        // FULLADDRESS holds the place geocoded in start.
        assertEquals("1 Depot Road", walk.get("FULLADDRESS"));
        byte[] dsig = (byte[]) walk.get("DSIG");
        assertNotNull(BitmapFactory.decodeByteArray(dsig, 0, dsig.length));
        // Both local tables are emptied after a successful submit.
        assertTrue(local.getAllWalkaround().isEmpty());
        assertTrue(local.getAllChecklistItems().isEmpty());
    }

    // abandon

    private void abandonStartsAfresh(boolean mysql) {
        Walkaround screen = start(mysql, "XY34 ZZZ");
        // Abandon is reached only through the drawer.
        drawer(R.id.nav_abandon);
        AppDriver.waitFor(screen::isFinishing, 20000);

        assertEquals(Roadtrak.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(local.getAllWalkaround().isEmpty());
        // The abandoned header never reached the server, and the local one is gone as well.
        assertTrue(Company.rows(Company.FDB, "SELECT * FROM WALKAROUND").isEmpty());
    }

    @Test
    public void abandonH() {
        abandonStartsAfresh(false);
        assertEquals(3, local.getAllChecklistItems().size()); // fetched again, unanswered
    }

    @Test
    public void abandonM() {
        // Mode M checks only the shared abandon steps.
        abandonStartsAfresh(true);
    }

    // drawer Home, Photo and Options

    @Test
    public void drawerGoesHomeTakesAPhotoAndGoesToOptions() throws Exception {
        Walkaround screen = start(false, "XY34 ZZZ");
        // The checklist entry replaces the home panel.
        drawer(R.id.nav_checklist);
        assertFalse(shown(ResourceManager.getRlHome()));
        drawer(R.id.nav_home);
        assertTrue(shown(ResourceManager.getRlHome()));
        assertFalse(shown(ResourceManager.getRlCustomChecks()));

        // The photo entry stays on home and starts the camera, which takePhoto then answers.
        drawer(R.id.nav_photo);
        assertTrue(shown(ResourceManager.getRlHome()));
        takePhoto(screen);
        assertEquals(100, savedPhotoWidth());

        drawer(R.id.nav_options);
        // Options is a separate activity, and Walkaround finishes as it starts it.
        assertTrue(screen.isFinishing());
        assertEquals(Options.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // Back

    @Test
    public void backStepsOutOfItemAndDeclarationButStaysOnScreen() {
        Walkaround screen = startWithChecklist(false);
        click(ResourceManager.getLlChecklist());
        click(row(0));
        // Back on an open item returns to the list and hides the answer buttons instead of leaving
        // the screen.
        screen.onBackPressed();
        assertTrue(shown(ResourceManager.getRlCustomChecks()));
        assertFalse(shown(ResourceManager.getRlChecklistOptions()));

        // Tyres and Lights are passed so that the Complete row opens the declaration.
        for (int i = 0; i < 2; i++) {
            click(row(i));
            click(ResourceManager.getBtnPass());
            click(ResourceManager.getBtnGoBack());
        }
        click(row(-1));
        // Back from the declaration goes home.
        screen.onBackPressed();
        assertTrue(shown(ResourceManager.getRlHome()));
        assertFalse(shown(ResourceManager.getRlDecleration()));
        // Back on the home panel does not finish the activity.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
