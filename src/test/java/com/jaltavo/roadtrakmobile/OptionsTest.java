/*
 * Robolectric tests for the settings screen Options, covering the serial look-up, save,
 * supplementary-table download, job export, cancel and back. Each case seeds server rows through
 * Company.sql and local rows through db(), opens the screen with open(), acts through widgets or
 * drawer items, and checks toasts, widgets, started activities and stored rows. Cases that reach
 * the server run in mode M (mysql true), mode H, or both; lookUp and supplementaryTables hold the
 * shared steps for the per-mode cases. Worker threads and the main looper are drained after every
 * case, so a late reply cannot land on the next case's screen. Closed server sockets and an unused
 * proxy provide unreachable endpoints for the failure paths.
 */
package com.jaltavo.roadtrakmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltavo.roadtrakmobile.configuration.ConfigDBHandler;
import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.init.HelperProgressDialog;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.CodesTable;
import com.jaltavo.roadtrakmobile.tables.CompanyTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.ParamsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;
import com.jaltavo.roadtrakmobile.tables.VehicleTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The settings screen, against the stand-ins, in both server modes where the screen reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    @Before
    public void setUp() {
        ResourceManager.setProgram(Program.ROADTRAK);
        ResourceManager.setUseFirebird(false);
        AppDriver.network("MOBILE");
    }

    /** Lets the worker threads that a case started run out, so that none reports into the next case's screen. */
    @After
    public void tearDown() {
        // Waits up to 30000 for an idle main looper and for no live thread whose class is in the
        // app's thread package.
        AppDriver.waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().startsWith("com.jaltavo.roadtrakmobile.thread.")), 30000);
    }

    private static DBManager db() {
        // A new DBManager on each call, so every read goes through the stored database rather than
        // a cached object.
        return new DBManager(RuntimeEnvironment.getApplication());
    }

    /** Opens the settings screen as the drawer does and waits for the settings sync of onCreate. */
    private static Options open() {
        Options options = (Options) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), Options.class));
        // onCreate starts a settings sync behind a progress dialog; waiting up to 20000 for the
        // dialog to close makes the widgets hold synced values before any assertion.
        AppDriver.waitFor(() -> !HelperProgressDialog.isShowing(), 20000);
        return options;
    }

    private static String text(Options options, int id) {
        return ((TextView) options.findViewById(id)).getText().toString();
    }

    private static boolean checked(Options options, int id) {
        return ((CompoundButton) options.findViewById(id)).isChecked();
    }

    @Test
    public void opensWithStoredValuesAndTheDeviceRowOfModeM() {
        Company.configure(true);
        // The ? is bound to Company.DEVICE, so this SETTINGS row is this device's own row and its
        // EDIT_NOTES and WEBFLEET flags must reach the switches.
        Company.sql(Company.MYSQL, "INSERT INTO SETTINGS (IMEI, EDIT_NOTES, WEBFLEET) VALUES (?, 1, 1)", Company.DEVICE);
        SettingsTable settings = db().sqlite().getSettings();
        // The stored vehicle is the second of two, so selecting it proves the spinner matches by
        // registration, not by position.
        settings.setVehicle("VAN 2");
        settings.setPrinter("00:11:22:33:44:55");
        db().sqlite().updateSettings(settings);
        for (String reg : new String[]{"VAN 1", "VAN 2"}) {
            db().sqlite().addVehicle(new VehicleTable(1, "", "", "", reg, "", "", "", "", "", "", "", "", ""));
        }
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        // An 8 × 4 PNG; the width of 8 is checked in the preview below.
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, logo);
        db().sqlite().addCompanyDetails(new CompanyTable("Acme Waste", "", "", "", "", "", "", "", "", logo.toByteArray(), ""));
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The printer's address is bonded so that it appears in the printer spinner and can be
        // selected.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

        Options options = open();

        assertEquals("http://localhost", text(options, R.id.item_host));
        assertEquals("88", text(options, R.id.item_port));
        assertEquals(Company.DEVICE, text(options, R.id.item_imei));
        assertTrue(checked(options, R.id.item_edit_notes));
        assertTrue(checked(options, R.id.item_webfleet));
        assertEquals("00:11:22:33:44:55", ((Spinner) options.findViewById(R.id.item_printer)).getSelectedItem());
        assertEquals("VAN 2", ((Spinner) options.findViewById(R.id.item_vehicle)).getSelectedItem());
        // A width of 8 shows the preview decoded the stored PNG rather than showing a default
        // image.
        assertEquals(8, ((BitmapDrawable) ((ImageView) options.findViewById(R.id.logo_preview)).getDrawable()).getBitmap().getWidth());
    }

    /** Types the serial and taps Submit as the user does. */
    private static void submit(Options options, String serial) {
        ((TextView) options.findViewById(R.id.item_serial)).setText(serial);
        options.findViewById(R.id.btnSubmit).performClick();
    }

    private static int count(Spinner spinner) {
        // A spinner with no adapter counts as empty, so the wait in lookUp can poll before the
        // list is filled.
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }

    /** The serial look-up in one mode: the serial's PDAURL binds the device, then GLOBAL settings and the supplementary tables follow. */
    private static Options lookUp(boolean mysql, String company, String pdaurl) {
        Company.configure(!mysql);
        Company.sql(Company.REGISTRATION, "INSERT INTO SERIALNUM (SERIALNUM, PDAURL) VALUES ('RT-100', ?)", pdaurl);
        Company.sql(company, "INSERT INTO VEHICLE (RESOURCEID, VEHICLEREG) VALUES (7, 'LORRY 7')");
        Company.sql(Company.MYSQL, "INSERT INTO SETTINGS (IMEI, EDIT_NOTES) VALUES ('GLOBAL', 1)");
        Options options = open();

        // The serial is typed in lower case; the stored row and the displayed value are upper
        // case.
        submit(options, "rt-100");
        Spinner vehicles = options.findViewById(R.id.item_vehicle);
        // Waits up to 30000 for two spinner entries, with LORRY 7 second, and for the progress
        // dialog to close, so the tables have been loaded.
        AppDriver.waitFor(() -> count(vehicles) == 2 && !HelperProgressDialog.isShowing(), 30000);

        assertEquals("RT-100", text(options, R.id.item_serial));
        assertEquals(mysql, ResourceManager.getConfig().isMysql());
        assertEquals("LORRY 7", vehicles.getAdapter().getItem(1));
        return options;
    }

    @Test
    public void serialSwitchesToModeMAndReadsGlobalSettings() {
        // The PDAURL here is a comma-separated list of KEY=VALUE pairs, and the assertions check
        // PORT and DBNAME in the stored config.
        Options options = lookUp(true, Company.MYSQL, "IP=localhost,PORT=3307,USERNAME=roadtrak,PASSWORD=roadtrak,DBNAME=roadtrak");

        ParamsTable stored = new ConfigDBHandler(options).getConfig();
        assertTrue(stored.isMysql());
        assertEquals("3307", stored.getMysql_port());
        assertEquals("roadtrak", stored.getMysql_dbname());
        assertTrue(checked(options, R.id.item_edit_notes));
    }

    @Test
    public void serialSwitchesToModeH() {
        // The query URL is split into host, port and engine path, and getQueryEngine rebuilds the
        // same full URL from them.
        Options options = lookUp(false, Company.ENGINE, "http://127.0.0.1:88/wwwroot/android/roadtrak/query.php?query=");

        assertEquals("http://127.0.0.1", text(options, R.id.item_host));
        assertEquals("88", text(options, R.id.item_port));
        assertEquals("wwwroot/android/roadtrak/query.php", text(options, R.id.item_engine));
        assertEquals("http://127.0.0.1:88/wwwroot/android/roadtrak/query.php?query=", Framework.getQueryEngine());
    }

    @Test
    public void serialErrors() throws Exception {
        Company.configure(false);
        Company.sql(Company.REGISTRATION, "INSERT INTO SERIALNUM (SERIALNUM, PDAURL) VALUES ('RT-200', '')");
        Options options = open();

        submit(options, "");
        // An empty serial is rejected straight away, so no wait is needed before reading the
        // toast.
        assertEquals("Please enter Serial", ShadowToast.getTextOfLatestToast());
        expectToast(options, "RT-999", "Serial Not found.");
        // RT-999 has no SERIALNUM row, and RT-200 has one with an empty PDAURL; each gives its own
        // message.
        expectToast(options, "RT-200", "Details not set please contact Jaltavo to establish this.");
        // no reply from the registration server: its requests go through a proxy that is not there
        ProxySelector saved = ProxySelector.getDefault();
        int port;
        // The port belongs to a socket that has already been closed, so a connection there
        // normally fails at once rather than waiting.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Only the registration host is sent through the dead proxy; every other URI goes direct,
        // so other connections are not affected.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getHost().equals("reg.vendor.example")
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            expectToast(options, "RT-100", "Error connecting to registration server.");
        } finally {
            // The default ProxySelector is global to the JVM, so it is restored even if the wait
            // fails.
            ProxySelector.setDefault(saved);
        }
        // After every failed look-up the config stays in mode H with no serial.
        assertFalse(ResourceManager.getConfig().isMysql());
        assertEquals("", ResourceManager.getConfig().getSerial());
    }

    private static void expectToast(Options options, String serial, String message) {
        // Waits for Submit to be enabled again before the next serial, because a look-up still
        // running would otherwise overlap.
        AppDriver.waitFor(() -> options.findViewById(R.id.btnSubmit).isEnabled(), 30000);
        submit(options, serial);
        AppDriver.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    @Test
    public void saveStoresUploadsAndOpensJobListInModeH() {
        save(false, Company.ENGINE);
    }

    @Test
    public void saveWritesTheDeviceRowInModeM() {
        save(true, Company.MYSQL);
        // In mode M the save must also write MULTIITEM to this device's SETTINGS row on the
        // server.
        Map<String, Object> row = Company.row(Company.MYSQL, "SELECT MULTIITEM FROM SETTINGS WHERE IMEI = ?", Company.DEVICE);
        assertEquals(true, row.get("MULTIITEM"));
    }

    private static void save(boolean mysql, String company) {
        Company.configure(mysql);
        Company.sql(company, "INSERT INTO SETUP (COMPANY) VALUES ('Acme Waste')");
        Options options = open();
        ((CompoundButton) options.findViewById(R.id.item_multiitem)).setChecked(true);

        // Save is picked from the drawer menu; the screen finishes only after its save chain has
        // completed.
        ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_save, 0);
        AppDriver.waitFor(options::isFinishing, 30000);

        assertEquals(Roadtrak.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        assertTrue(db().sqlite().getSettings().isMultiitem());
        // Two files are expected in SETTINGSFILE: one named after the device with non-empty data,
        // and a text file holding the query server setting.
        List<Map<String, Object>> files = Company.rows(Company.REGISTRATION, "SELECT COMPANY, FILENAME, FILEDATA FROM SETTINGSFILE ORDER BY FILENAME");
        assertEquals(2, files.size());
        assertEquals("Acme Waste", files.get(0).get("COMPANY"));
        assertTrue(files.get(0).get("FILENAME").toString().startsWith(Company.DEVICE + "_"));
        assertTrue(((byte[]) files.get(0).get("FILEDATA")).length > 0);
        assertEquals("RoadtrakMobile_" + Company.DEVICE + ".txt", files.get(1).get("FILENAME"));
        assertTrue(new String((byte[]) files.get(1).get("FILEDATA")).contains("QUERYSERVER=http://localhost"));
    }

    @Test
    public void nonNumericPortSavesNothing() {
        Company.configure(false);
        Options options = open();
        ((TextView) options.findViewById(R.id.item_port)).setText("8o");
        ((CompoundButton) options.findViewById(R.id.item_multiitem)).setChecked(true);

        ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_save, 0);
        AppDriver.idle();

        // The save fails with an error toast, leaves multiitem unsaved, and keeps the screen open.
        assertEquals("ERROR CODE 0008 Save Values", ShadowToast.getTextOfLatestToast());
        assertFalse(db().sqlite().getSettings().isMultiitem());
        assertFalse(options.isFinishing());
    }

    private static void drawer(int item) {
        ResourceManager.getNavigationView().getMenu().performIdentifierAction(item, 0);
        // AppDriver.idle is called after the drawer action so its effects are visible before the
        // assertions.
        AppDriver.idle();
    }

    @Test
    public void drawerShowsEitherPanel() {
        Company.configure(false);
        Options options = open();
        // The server panel and the switches panel; each drawer item shows one and hides the other.
        View server = options.findViewById(R.id.paramsheadergrid), switches = options.findViewById(R.id.settingsheadergrid);

        drawer(R.id.nav_Options);
        assertEquals(View.GONE, server.getVisibility());
        assertEquals(View.VISIBLE, switches.getVisibility());
        drawer(R.id.nav_Serial);
        assertEquals(View.VISIBLE, server.getVisibility());
        assertEquals(View.GONE, switches.getVisibility());
    }

    /** The supplementary tables in one mode: the server's reference tables replace the local copies, then the save chain opens the job list. */
    private static void supplementaryTables(boolean mysql, String company) {
        Company.configure(mysql);
        Company.sql(company, "INSERT INTO SETUP (COMPANY, TERMS) VALUES ('Acme Waste', 'Paid in 30 days')");
        Company.sql(company, "INSERT INTO DRIVER (DRIVERNAME, RESOURCEID) VALUES ('Jo Bloggs', 7)");
        Company.sql(company, "INSERT INTO VEHICLE (RESOURCEID, VEHICLEREG) VALUES (7, 'LORRY 7')");
        Company.sql(company, "INSERT INTO EWCCODES (CODE, DESCRIPTION) VALUES ('170504', 'Soil and stones')");
        Company.sql(company, "INSERT INTO PRODUCT (PRODCODE, DESCRIPTION, SALEPRICE, NOMINALCODE, UNITSALE) VALUES ('S8', '8 yard skip', 120, '', '')");
        // Checklist rows come from Company.FDB in both modes.
        Company.sql(Company.FDB, "INSERT INTO CHECKLIST (ITEMID, ITEMNAME, DEFAULTVALUE) VALUES (1, 'Tyres', 'PASS')");
        // A stale local vehicle and code that the download must replace, checked by the counts
        // below.
        db().sqlite().addVehicle(new VehicleTable(1, "", "", "", "OLD 1", "", "", "", "", "", "", "", "", ""));
        db().sqlite().addCode(new CodesTable("999999", "Old code", "", 0, 0.0));
        Options options = open();

        drawer(R.id.nav_get_supp_tables);
        AppDriver.waitFor(options::isFinishing, 30000);

        // showedToast matches any toast since the last reset, not only the latest one, since more
        // toasts may follow.
        assertTrue(ShadowToast.showedToast("Complete"));
        assertEquals(Roadtrak.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Acme Waste", db().sqlite().getCompanyDetails().getCompany());
        assertEquals("Jo Bloggs", ResourceManager.getDrivers().get(0).getDrivername());
        assertEquals(Collections.singletonList("LORRY 7"), ResourceManager.getVehicles().stream().map(VehicleTable::getVehiclereg).collect(Collectors.toList()));
        // Only LORRY 7 remains, so OLD 1 was replaced and not kept beside the new vehicle.
        assertEquals(1, db().sqlite().getAllVehicles().size());
        assertEquals(Collections.singletonList("170504"), db().sqlite().getAllCodesByCategoryString());
        assertEquals(Collections.singletonList("8 yard skip"), db().sqlite().getItemCodes(-1));
        assertEquals(1, db().sqlite().getAllChecklistItems().size());
        // Terms are filled only in mode H; in mode M they stay empty.
        assertEquals(mysql ? "" : "Paid in 30 days", db().sqlite().getSettings().getTerms());
    }

    @Test
    public void supplementaryTablesInModeM() {
        supplementaryTables(true, Company.MYSQL);
    }

    @Test
    public void supplementaryTablesChecklistAndTermsInModeH() {
        supplementaryTables(false, Company.ENGINE);
    }

    /** With the server gone after an earlier fetch: the copies stay and the screen says so. */
    @Test
    public void unreachableServerKeepsTheTablesInBothModes() throws Exception {
        for (boolean mysql : new boolean[]{true, false}) {
            // Each pass first fetches the tables successfully, so there are local copies that the
            // failed fetch must keep.
            supplementaryTables(mysql, mysql ? Company.MYSQL : Company.ENGINE);
            ParamsTable config = ResourceManager.getConfig();
            try (ServerSocket closed = new ServerSocket(0)) {
                // Mode M points the MySQL port at a closed port; mode H keeps 3307 and closes the
                // HTTP port instead, so each pass breaks only the path its own mode uses.
                config.setMysql_port(mysql ? String.valueOf(closed.getLocalPort()) : "3307");
                config.setPort(mysql ? 88 : closed.getLocalPort());
            }
            // Saving and reloading the config makes the screen opened next read the broken ports.
            Framework.saveConfig(RuntimeEnvironment.getApplication(), config);
            Framework.loadConfig(RuntimeEnvironment.getApplication());
            // Clears the earlier "Complete" toast so only this fetch's toasts count.
            ShadowToast.reset();
            open();

            drawer(R.id.nav_get_supp_tables);
            AppDriver.waitFor(() -> ShadowToast.showedToast("Unable to fetch some or all required files. Check Parameteres"), 30000);

            assertEquals("Acme Waste", db().sqlite().getCompanyDetails().getCompany());
            assertEquals("Jo Bloggs", ResourceManager.getDrivers().get(0).getDrivername());
            assertEquals(1, db().sqlite().getAllVehicles().size());
            assertEquals(Collections.singletonList("170504"), db().sqlite().getAllCodesByCategoryString());
            assertEquals(Collections.singletonList("8 yard skip"), db().sqlite().getItemCodes(-1));
            assertEquals(mysql ? "" : "Paid in 30 days", ResourceManager.getSettings().getTerms());
        }
    }

    @Test
    public void exportCopiesTheJobListToMysqlInBothModes() {
        for (boolean mysql : new boolean[]{true, false}) {
            Company.configure(mysql);
            Company.sql(Company.MYSQL, "INSERT INTO PDA_JOB (JOBNO) VALUES (1)");
            Company.sql(Company.MYSQL, "INSERT INTO JOB (ID) VALUES (4711)");
            // Job 4711 matches the JOB row seeded above, so the export has an existing row in
            // which to store the signature and names.
            JobsTable job = new JobsTable(4711, "", "", "", "", "", "", "", "", "", "", "", "", "");
            // Apostrophes in the note and both names check that quoting in the export keeps them
            // intact.
            job.setGen_note("Gate's code 1234");
            job.setColname("Ann O'Col");
            job.setDelname("Dan O'Del");
            job.setCsigcol(new byte[]{1, 2, 3});
            // the job list that the job list screen left behind
            ResourceManager.setJobList(Collections.singletonList(job));
            Options options = open();

            drawer(R.id.nav_export_jobs);
            AppDriver.waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 30000);

            Map<String, Object> exported = Company.row(Company.MYSQL, "SELECT JOBNO, GEN_NOTE FROM PDA_JOB");
            assertEquals(4711, ((Number) exported.get("JOBNO")).intValue());
            assertEquals("Gate's code 1234", exported.get("GEN_NOTE"));
            Map<String, Object> row = Company.row(Company.MYSQL, "SELECT CSIG, CSIG_NAME, CSIG_NAME_DEL FROM JOB WHERE ID = 4711");
            assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) row.get("CSIG"));
            assertEquals("Ann O'Col", row.get("CSIG_NAME"));
            assertEquals("Dan O'Del", row.get("CSIG_NAME_DEL"));
            // Clearing the toast and finishing the screen stops the next pass from matching this
            // pass's "Success".
            ShadowToast.reset();
            options.finish();
        }
    }

    @Test
    public void cancelAndBackLeaveForTheJobListUnsaved() {
        Company.configure(false);
        Options options = open();
        ((TextView) options.findViewById(R.id.item_host)).setText("http://elsewhere");
        drawer(R.id.nav_cancel);
        assertTrue(options.isFinishing());
        assertEquals(Roadtrak.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        // The edited host was never stored, so the stored config still holds the original server.
        assertEquals("http://localhost", new ConfigDBHandler(options).getConfig().getServer());

        options = open();
        DrawerLayout drawer = options.findViewById(R.id.drawer_layout);
        // false opens the drawer at once, with no animation.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first Back only closes the drawer.
        options.onBackPressed();
        // the drawer slides shut as frames are drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            options.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(options.isFinishing());
        // With the drawer closed, the second Back leaves for the job list.
        options.onBackPressed();
        assertTrue(options.isFinishing());
        assertEquals(Roadtrak.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    /** Only mode M turns the hidden switch on (remote settings on opening); the engine here is unreachable. */
    @Test
    public void walkaroundTurnedOnRemotelyIsCheckedAgainstTheServer() throws Exception {
        // Mode M is configured and its config is edited directly; only the HTTP port is pointed at
        // a closed socket.
        ParamsTable config = Company.configure(true);
        try (ServerSocket closed = new ServerSocket(0)) {
            config.setPort(closed.getLocalPort());
        }
        Framework.saveConfig(RuntimeEnvironment.getApplication(), config);
        Framework.loadConfig(RuntimeEnvironment.getApplication());
        // The device's SETTINGS row turns WALKAROUND on from the server side.
        Company.sql(Company.MYSQL, "INSERT INTO SETTINGS (IMEI, WALKAROUND) VALUES (?, 1)", Company.DEVICE);
        Options options = open();

        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30000);
        // The check against the unreachable engine fails, so the screen shows this message.
        assertEquals("Please Contact Northwind Systems. This will require an update to PDA's & Roadtrak", ShadowToast.getTextOfLatestToast());
        // The switch stays unchecked even though the server row turned it on.
        assertFalse(checked(options, R.id.item_walkaround));
    }
}
