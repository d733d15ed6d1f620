/*
 * Tests MysqlManager directly against MariaDB on port 3307, database roadtrak. update reports true
 * only when exactly one row changes, and insertImage binds byte arrays to the ? marks in order.
 */
package com.jaltavo.roadtrakmobile.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltavo.roadtrakmobile.configuration.ConfigDBHandler;
import com.jaltavo.roadtrakmobile.tables.ParamsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.ResultSet;

/** MysqlManager against mode M's database on the MariaDB of stubs/start.sh (port 3307). */
@RunWith(RobolectricTestRunner.class)
public class MysqlManagerTest {

    @Test
    public void updateCountsOneRowAndImagesAreBound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ParamsTable config = new ConfigDBHandler(context).getConfig();
        config.setMysql(true);
        config.setMysql_ip("localhost");
        config.setMysql_port("3307");
        config.setMysql_username("roadtrak");
        config.setMysql_password("roadtrak");
        config.setMysql_dbname("roadtrak");
        MysqlManager manager = new MysqlManager(config);

        // Clears leftovers first; the result is not checked.
        manager.update("DELETE FROM JOB WHERE ID IN (902, 903)");
        // Two rows inserted give false, since update is true only for a count of one.
        assertFalse(manager.update("INSERT INTO JOB (ID, PDASTATUS) VALUES (902, 'R'), (903, 'R')"));
        assertTrue(manager.update("UPDATE JOB SET PDASTATUS = 'P', UPDATED = 1 WHERE ID = 902"));
        // No row with ID 904, so a count of zero also gives false.
        assertFalse(manager.update("UPDATE JOB SET PDASTATUS = 'P' WHERE ID = 904"));

        byte[] csig = {1, 0, 39, 92};
        byte[] dsig = {5};
        assertTrue(manager.insertImage("UPDATE JOB SET CSIG = ?, CSIG_DEL = ?, DSIG = ? WHERE ID=902", csig, null, dsig, config));

        ResultSet rs = manager.query("SELECT PDASTATUS, CSIG, CSIG_DEL, DSIG FROM JOB WHERE ID = 902");
        assertTrue(rs.next());
        assertEquals("P", rs.getString("PDASTATUS"));
        assertArrayEquals(csig, rs.getBytes("CSIG"));
        assertArrayEquals(new byte[1], rs.getBytes("CSIG_DEL"));
        assertArrayEquals(dsig, rs.getBytes("DSIG"));
        manager.update("DELETE FROM JOB WHERE ID IN (902, 903)");
        manager.close();
    }
}
