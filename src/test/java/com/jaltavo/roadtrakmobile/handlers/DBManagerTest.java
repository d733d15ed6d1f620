/*
 * Integration tests of DBManager's HTTP query path against a local server on port 88 backed by
 * MariaDB. Setup stores a config for localhost:88 and reloads it so Framework hands that URL to a
 * new DBManager. Teardown deletes the rows with ID 901 and the checklist item 0. The tests cover
 * rows keyed by column label, statement status, an unreachable engine, the "fdb" target and binary
 * uploads. The uploads are read back straight from MariaDB through MysqlManager.
 */
package com.jaltavo.roadtrakmobile.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltavo.roadtrakmobile.configuration.ConfigDBHandler;
import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.tables.ParamsTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/** DBManager against the query-engine stand-in of stubs/start.sh (port 88, MariaDB on 3307). */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private Context context;
    private ParamsTable config;
    private DBManager db;

    @Before
    public void pointAtStandIn() {
        context = RuntimeEnvironment.getApplication();
        config = new ConfigDBHandler(context).getConfig();
        config.setServer("http://localhost");
        config.setPort(88);
        Framework.saveConfig(context, config);
        // saveConfig must come before loadConfig: the load reads the stored config, so without the
        // save the URL would keep its earlier server and port.
        Framework.loadConfig(context);
        db = new DBManager(context);
    }

    @After
    public void removeTestRows() {
        // Runs after every test, passed or failed, so rows with ID 901 never carry into the next
        // test; several statements share one request.
        db.query("DELETE FROM JOB WHERE ID = 901; DELETE FROM JOBIMAGE WHERE ID = 901; DELETE FROM JOBPHOTO WHERE JOBNO = 901");
        // The second argument sends the query to the "fdb" target, the only place CHECKLIST is
        // read in these tests.
        db.query("DELETE FROM CHECKLIST WHERE ITEMID = 0", "fdb");
    }

    @Test
    public void selectGivesRowsByLabelAndStatementsAStatus() {
        // two statements in one request, the second with a ; inside its text
        assertTrue(db.queryStatus(db.query("DELETE FROM JOB WHERE ID = 901; "
                + "INSERT INTO JOB (ID, IMEI, DRIVER) VALUES (901, 'DEV;1', NULL)")));

        // ID is aliased as JOBNO and rows are keyed by that label, so get("JOBNO") finds it.
        ArrayList<HashMap<String, String>> rows = db.getList(db.query("SELECT ID AS JOBNO, IMEI, DRIVER FROM job WHERE ID = 901"));
        assertEquals(1, rows.size());
        assertEquals("901", rows.get(0).get("JOBNO"));
        assertEquals("DEV;1", rows.get(0).get("IMEI"));
        // A NULL column comes back as "", not null.
        assertEquals("", rows.get(0).get("DRIVER"));

        assertTrue(db.queryStatus(db.query("UPDATE JOB SET PDASTATUS = 'P' WHERE ID = 901")));
        // A statement on an unknown table gives an error response, and queryStatus reports false.
        assertFalse(db.queryStatus(db.query("UPDATE NOJOB SET PDASTATUS = 'P' WHERE ID = 901")));
        // No matching rows give an empty list, not null.
        assertEquals(0, db.getList(db.query("SELECT ID FROM JOB WHERE ID = -1")).size());
    }

    @Test
    public void unreachableEngineGivesNull() {
        // Port 1 is not the engine's port, so the request fails. query then returns null,
        // queryStatus(null) is false and the walkaround check returns "failed".
        config.setPort(1);
        Framework.saveConfig(context, config);
        Framework.loadConfig(context);

        assertNull(db.query("SELECT ID FROM JOB"));
        assertFalse(db.queryStatus(null));
        assertEquals("failed", db.checkWalkaroundCompatable());
    }

    @Test
    public void fdbTargetHoldsTheWalkaroundTables() {
        db.query("DELETE FROM CHECKLIST WHERE ITEMID = 0; INSERT INTO CHECKLIST VALUES (0, 'Tyres', 'PASS')", "fdb");

        ArrayList<HashMap<String, String>> items = db.getList(db.query("SELECT * FROM CHECKLIST WHERE ITEMID = 0", "fdb"));
        assertEquals("Tyres", items.get(0).get("ITEMNAME"));
        assertEquals("PASS", items.get(0).get("DEFAULTVALUE"));
        assertNotEquals("failed", db.checkWalkaroundCompatable());
        // Two calls in a row differ by one, for example 41 then 42, so each call advances the
        // counter.
        int id = db.getNextID("WALKID");
        assertEquals(id + 1, db.getNextID("WALKID"));
    }

    @Test
    public void signaturesAndPhotosReachTheServer() throws Exception {
        // The 256 bytes hold every value from 0 to 255 once, so the round trip checks that each
        // byte value arrives unchanged.
        byte[] image = new byte[256];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        db.sendCsigDsig(901, image, null, new byte[]{7});
        assertTrue(db.queryStatus(db.query("UPDATE JOBIMAGE SET SIGPRINT='Ann', DELSIGPRINT = 'Bob' WHERE ID=901")));

        File photo = new File(context.getCacheDir(), "901_1.JPG");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(image);
        }
        db.uploadFile(photo.getAbsolutePath(), "901");
        db.uploadFile(photo.getAbsolutePath(), "901");

        // Reads the engine database directly on 3307, so the byte checks do not depend on
        // DBManager's own parsing.
        config.setMysql_ip("localhost");
        config.setMysql_port("3307");
        config.setMysql_username("roadtrak");
        config.setMysql_password("roadtrak");
        config.setMysql_dbname("engine");
        MysqlManager server = new MysqlManager(config);
        ResultSet sig = server.query("SELECT CSIG, DSIG, CSIG_DEL, SIGPRINT FROM JOBIMAGE WHERE ID = 901");
        assertTrue(sig.next());
        assertArrayEquals(image, sig.getBytes("CSIG"));
        assertNull(sig.getBytes("DSIG"));
        assertArrayEquals(new byte[]{7}, sig.getBytes("CSIG_DEL"));
        assertEquals("Ann", sig.getString("SIGPRINT"));
        ResultSet photos = server.query("SELECT IMAGE FROM JOBPHOTO WHERE JOBNO = 901 AND IMAGE_NAME = '901_1.JPG'");
        assertTrue(photos.next());
        assertArrayEquals(image, photos.getBytes("IMAGE"));
        assertFalse(photos.next());
        server.close();
    }
}
