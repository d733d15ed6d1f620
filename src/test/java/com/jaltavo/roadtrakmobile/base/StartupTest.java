/*
 * Launches the app through AppDriver in three device states and asserts which activity the startup
 * ends on. The states are no company set up, a company set up without MySQL, and MySQL mode with a
 * SETTINGS row for this device on the remote database.
 */
package com.jaltavo.roadtrakmobile.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltavo.roadtrakmobile.AppDriver;
import com.jaltavo.roadtrakmobile.Company;
import com.jaltavo.roadtrakmobile.Options;
import com.jaltavo.roadtrakmobile.Roadtrak;
import com.jaltavo.roadtrakmobile.Walkaround;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash opens the settings screen, the job list or the walkaround check. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void freshInstallOpensSettings() {
        // With no Company.configure call, the launch lands on Options.
        Activity screen = AppDriver.launch();
        assertEquals(Options.class, screen.getClass());
    }

    @Test
    public void configuredDeviceOpensJobList() {
        // Unlike the MySQL test, this passes false, and startup goes straight to the job list.
        Company.configure(false);
        Activity screen = AppDriver.launch();
        assertEquals(Roadtrak.class, screen.getClass());
    }

    @Test
    public void mysqlModeReadsRemoteSettingsFirstThenOpensWalkaround() {
        Company.configure(true);
        // Seeds the remote row for this device with WALKAROUND and EDIT_NOTES on, and the launch
        // must read it before choosing a screen.
        Company.sql(Company.MYSQL, "INSERT INTO SETTINGS (IMEI, WALKAROUND, EDIT_NOTES) VALUES (?, 1, 1)", Company.DEVICE);

        Activity screen = AppDriver.launch();

        assertEquals(Walkaround.class, screen.getClass());
        // Reads the local SQLite settings after launch, which proves the remote EDIT_NOTES flag
        // was copied to the device.
        SettingsTable settings = new DBManager(RuntimeEnvironment.getApplication()).sqlite().getSettings();
        assertTrue(settings.isEdit_notes());
        // LAST_INTERACT is expected to be written back to the remote row during startup.
        assertNotNull(Company.row(Company.MYSQL, "SELECT LAST_INTERACT FROM SETTINGS").get("LAST_INTERACT"));
    }
}
