/*
 * Robolectric tests for the job screen's hand-offs to other apps and to a Bluetooth printer. Each
 * case builds job 501 with job(), stores and selects it through openJob(), and starts JobDetail.
 * It then taps a view or picks the print menu item and checks either the intent the screen started
 * or the toast it showed. Navigation cases register a matching activity with installApp and seed
 * PLACE rows so that an address can be turned into coordinates. Printing cases bond a printer at
 * PRINTER, collect what its socket receives on printerReader, and check both the ticket text and
 * the three signature images.
 */
package com.jaltavo.roadtrakmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.CompanyTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

/** The job screen hands over to dialer and mail, navigation, what3words and the printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobDetailOutsideTest {
    /**
     * Used both as the printer setting and as the bonded device's address, so the app can find the
     * printer only by matching the two.
     */
    private static final String PRINTER = "00:11:22:33:44:55";
    /**
     * Set by printerOutput and joined by the print test to wait until the app has finished
     * writing. JUnit creates a new instance for each case, so no reader carries over between
     * cases.
     */
    private Thread printerReader;

    /** Job 501 as the download leaves it on the device. */
    public static JobsTable job(String colladd, String siteadd, String w3w) {
        // The arguments are positional: only the collection address, site address and what3words
        // fields vary. The fixed values include the customer name, gate note, phone and email that
        // the link and ticket tests assert on.
        return new JobsTable(501, 501, "2024-05-01", "Acme Skips Ltd", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "17 01 01", "Concrete", "", 0f, 0f,
                0f, "", "", "", "CONC", "", "", "", "AB12 CDE", "", "", "P",
                Company.DEVICE, false, false, "Gate code 1234", colladd, siteadd, "Jo Bloggs", "+44 113 496 0000",
                "07700 900123", "jo@acme.example", "Sam Site", "", "",
                "", "", "", "", "", "Tonnes", "", "Dan Driver", "", "", "",
                0, "", "", "", "", "", "", "", "", "", 0f, 0f,
                "2", null, null, null, "", "", 0, "", "", "", "", "",
                "", "", "", "", "", "", false, "", "", w3w, "");
    }

    /** Opens the job as the job list does: the job stored and selected, then JobDetail started. */
    public static JobDetail openJob(boolean mysql, SettingsTable settings, CompanyTable company, JobsTable job) {
        // The mode is configured first, before any database or screen is touched.
        Company.configure(mysql);
        Context context = RuntimeEnvironment.getApplication();
        DBManager db = new DBManager(context);
        // Settings, company details and the job are all stored before AppDriver.open starts the
        // activity, so the screen reads them when it is created.
        db.sqlite().updateSettings(settings);
        if (company != null) {
            db.sqlite().addCompanyDetails(company);
        }
        db.sqlite().addJob(job);
        ResourceManager.setProgram(Program.ROADTRAK);
        ResourceManager.setUseFirebird(false);
        // The job is also set as the selected job, which is how the screen opened from the job
        // list knows which job to show.
        ResourceManager.setSelectedJob(job);
        AppDriver.network("MOBILE");
        return (JobDetail) AppDriver.open(new Intent(context, JobDetail.class));
    }

    private static JobDetail openJob(SettingsTable settings, String colladd, String siteadd) {
        // Uses a fixed what3words address, so only the two street addresses differ between
        // navigation cases.
        return openJob(false, settings, null, job(colladd, siteadd, "filled.count.soap"));
    }

    private static Intent started(JobDetail screen) {
        // Polls for up to 15000 until the screen has started an activity. getNextStartedActivity
        // then removes that intent, so successive calls return the screen's launches one at a time
        // and in order.
        AppDriver.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 15000);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void phoneNumbersAndEmailsAreLinks() {
        JobDetail screen = openJob(new SettingsTable(), "Leeds", "York");

        TextView phone = screen.findViewById(R.id.item_ColPhone);
        TextView email = screen.findViewById(R.id.item_ColEmail);
        // The view shows the number as stored, spaces included.
        assertEquals("+44 113 496 0000", phone.getText().toString());
        assertEquals(1, phone.getUrls().length);
        phone.getUrls()[0].onClick(phone);
        // The dialer URI drops the spaces: "+44 113 496 0000" becomes "tel:+441134960000".
        assertEquals("tel:+441134960000", started(screen).getDataString());
        email.getUrls()[0].onClick(email);
        assertEquals("mailto:jo@acme.example", started(screen).getDataString());
    }

    @Test
    public void addressOpensNavigationAtItsPosition() throws Exception {
        // Without an activity registered for the google.navigation scheme the navigation intent
        // would not resolve.
        installApp("com.google.android.apps.maps", "google.navigation");
        JobDetail screen = openJob(new SettingsTable(), "Unit 4, High Street, Leeds", "Quarry Lane, York");
        // The Leeds row is stored as "High Street Leeds", with no unit and no comma, so the full
        // collection address cannot match it directly.
        Company.sql(Company.TOMTOM, "INSERT INTO PLACE (ADDRESS, LAT, LON) VALUES ('Quarry Lane, York', 53.95, -1.08), "
                + "('High Street Leeds', 53.79, -1.54)");

        screen.findViewById(R.id.item_Address2).performClick();
        Intent navigation = started(screen);
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The site address matches its PLACE row exactly, so its latitude and longitude go
        // straight into the query.
        assertEquals("google.navigation:q=53.95,-1.08", navigation.getDataString());

        // "Unit 4, High Street, Leeds" is unknown: the retry drops "Unit 4"
        screen.findViewById(R.id.item_Address1).performClick();
        assertEquals("google.navigation:q=53.79,-1.54", started(screen).getDataString());
    }

    @Test
    public void webfleetOpensGeoAndAnUnknownAddressSaysSo() throws Exception {
        // With the webfleet setting on, a geo: URI is expected instead of google.navigation.
        installApp("com.webfleet.navigation", "geo");
        SettingsTable webfleet = new SettingsTable();
        webfleet.setWebfleet(true);
        JobDetail screen = openJob(webfleet, "Nowhere Farm, Nowhere", "Quarry Lane, York");
        Company.sql(Company.TOMTOM, "INSERT INTO PLACE (ADDRESS, LAT, LON) VALUES ('Quarry Lane, York', 53.95, -1.08)");

        screen.findViewById(R.id.item_Address2).performClick();
        assertEquals("geo:53.95,-1.08", started(screen).getDataString());

        screen.findViewById(R.id.item_Address1).performClick();
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
        // No PLACE row matches the collection address, so instead of navigating the screen shows
        // this toast.
        assertEquals("Unable to determine Long/Lat from address", ShadowToast.getTextOfLatestToast());
        // Confirms that the failed look-up started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void what3wordsOpensTheAppWhenInstalledElseTheWebsite() {
        JobDetail screen = openJob(new SettingsTable(), "Leeds", "York");

        screen.findViewById(R.id.item_Colw3w).performClick();
        // No what3words package is installed yet, so the tap falls back to the website.
        assertEquals("https://what3words.com/filled.count.soap", started(screen).getDataString());

        PackageInfo what3words = new PackageInfo();
        what3words.packageName = "com.what3words.android";
        // Once the package is installed, the same tap must switch to the app's own URI scheme.
        shadowOf(screen.getPackageManager()).installPackage(what3words);
        screen.findViewById(R.id.item_Colw3w).performClick();
        assertEquals("what3words://?threewords=filled.count.soap", started(screen).getDataString());
    }

    @Test
    public void printJobSendsTheTicketToTheBondedPrinter() throws Exception {
        SettingsTable settings = new SettingsTable();
        settings.setPrinter(PRINTER);
        settings.setWml("WML 123");
        settings.setWcl("CBDU 456");
        JobsTable job = job("Unit 4, High Street, Leeds", "Quarry Lane, York", "");
        // An empty what3words value, because this case tests the ticket, not the link.
        job.setDsig(signature());
        job.setCsigcol(signature());
        job.setCsigdel(signature());
        JobDetail screen = openJob(false, settings, company(), job);
        BluetoothDevice printer = bondPrinter(true);
        ByteArrayOutputStream received = printerOutput(printer);

        // Printing is triggered through the navigation drawer's item, as a user would pick it.
        screen.onNavigationItemSelected(ResourceManager.getNavigationView().getMenu().findItem(R.id.nav_print_job));
        // Waits up to 5000 for the reader to see end of stream, which happens when the app closes
        // the socket.
        printerReader.join(5000);

        // ISO_8859_1 maps each byte to exactly one char, so indexes into the string are also
        // offsets into the received byte array.
        String ticket = new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String line : new String[]{"Roadtrak Haulage\n", "Waste Management Licence: WML 123\n",
                "Waste Carriers Licence: CBDU 456\n", "Vat Reg No: GB 123\n", "Acme Skips Ltd\nUnit 4, High Street, Leeds\n",
                "Quarry Lane, York\n", "Job No: 501\n", "Gate code 1234\n", "Regulations 2011\n"}) {
            assertTrue(line, ticket.contains(line));
        }
        // The image block that follows each signature title starts with these 8 bytes. The 30 and
        // 240 match the block length used below: 7208 is 8 header bytes plus 30 × 240 = 7200 image
        // bytes.
        byte[] header = {0x1d, 0x76, 0x30, 0x00, 30, 0, (byte) 240, 0};
        int raster = 0;
        for (String title : new String[]{"--------DRIVER SIGNATURE--------\n", "--------COLLECTION SIGNATURE--------\n",
                "--------DELIVERY SIGNATURE--------\n"}) {
            // The search starts at the end of the previous image, so the titles must appear in
            // this order. The image starts immediately after the title's newline.
            raster = ticket.indexOf(title, raster) + title.length();
            byte[] image = Arrays.copyOfRange(received.toByteArray(), raster, raster + 7208);
            assertArrayEquals(header, Arrays.copyOf(image, 8));
            int black = 0;
            for (int i = 8; i < image.length; i++) {
                // Counts set bits across the 7200 image bytes, which is 57600 bits, the same as
                // 240 × 240.
                black += Integer.bitCount(image[i] & 0xff);
            }
            // the stroke, not a blank or a black box
            assertTrue(title + black, black > 100 && black < 240 * 240 / 2);
        }
        assertTrue(ticket.indexOf("DELIVERY SIGNATURE") > ticket.indexOf("COLLECTION SIGNATURE"));
    }

    @Test
    public void printJobTellsWhatIsMissing() throws Exception {
        SettingsTable settings = new SettingsTable();
        settings.setPrinter(PRINTER);
        JobDetail screen = openJob(false, settings, null, job("Leeds", "York", ""));
        bondPrinter(true);
        // With no company row stored, printing stops at this check before it reaches Bluetooth.
        assertEquals("Company Details not downloaded please go to setting and get Supp Tables", print(screen));

        new DBManager(screen).sqlite().addCompanyDetails(company());
        // With company details now present, the next failure comes from Bluetooth being
        // unsupported.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("An error has occurred. Are you connected to the Printer?", print(screen));

        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        // An empty bonded set and a disabled adapter give the third message. The screen also asks
        // the user to enable Bluetooth, which is checked below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals("Setup Bluetooth Connection in settings?", print(screen));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
    }

    private static String print(JobDetail screen) {
        // Clearing toasts first means the wait sees only the toast from this print, not one left
        // by an earlier call.
        ShadowToast.reset();
        screen.onNavigationItemSelected(ResourceManager.getNavigationView().getMenu().findItem(R.id.nav_print_job));
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static CompanyTable company() {
        return new CompanyTable("Roadtrak Haulage", "1 Depot Road", "Leeds", "", "", "LS1 1AA", "0113 000 0000",
                "", "GB 123", null, "");
    }

    /** A bonded printer at the address of the printer setting, beside another bonded device. */
    private static BluetoothDevice bondPrinter(boolean enabled) {
        // Grants BLUETOOTH_CONNECT before any Bluetooth call is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(enabled);
        // A second bonded device sits beside the printer, so the app has to pick the printer by
        // its address rather than take the only device.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(
                ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"), printer)));
        return printer;
    }

    /** What the printer's socket receives, read as the printer reads it while the app writes. */
    private ByteArrayOutputStream printerOutput(BluetoothDevice printer) throws Exception {
        // The sink yields the bytes the app writes to the socket for this UUID.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"))).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        printerReader = new Thread(() -> {
            try {
                // Reads one byte at a time until read returns -1, so every byte written before the
                // close is kept in order.
                for (int b = sink.read(); b != -1; b = sink.read()) {
                    received.write(b);
                }
            } catch (Exception ignored) {
                // the app closed the socket
            }
        });
        // As a daemon, a reader still blocked on an unclosed socket does not keep the test JVM
        // alive.
        printerReader.setDaemon(true);
        printerReader.start();
        return received;
    }

    /** A signature as Signatures stores it: a black stroke on white, JPEG. */
    private static byte[] signature() {
        // A 480 × 240 white canvas with one 10-pixel diagonal line from (40,200) to (440,40). This
        // gives each image a stroke to find in the printed raster.
        Bitmap bitmap = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint pen = new Paint();
        pen.setStrokeWidth(10);
        canvas.drawLine(40, 200, 440, 40, pen);
        // Encodes the bitmap through the screen's own method, so the test stores signatures in the
        // same format the app stores them.
        return JobDetail.getBitmapAsByteArray(bitmap);
    }

    private static void installApp(String packageName, String scheme) throws Exception {
        // A made-up activity name in the given package is enough for the package manager to
        // resolve an intent to it.
        ComponentName app = new ComponentName(packageName, packageName + ".Navigate");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        // CATEGORY_DEFAULT is required for an activity to receive an implicit intent sent with
        // startActivity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
