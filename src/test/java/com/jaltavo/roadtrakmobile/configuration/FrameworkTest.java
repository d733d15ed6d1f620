/*
 * Tests both paths of Framework.loadConfig against the config kept by ConfigDBHandler. A first
 * load seeds defaults, sets the static freshInstall flag and gives the default query engine URL. A
 * later load keeps the saved server and port and builds the URL from them.
 */
package com.jaltavo.roadtrakmobile.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltavo.roadtrakmobile.tables.ParamsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void firstRunSeedsDefaultsAndSavedServerIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigDBHandler.freshInstall = false;

        assertTrue(Framework.loadConfig(context));
        assertTrue(ConfigDBHandler.freshInstall);
        assertEquals("http://dev.vendor.example:88/wwwroot/android/roadtrak/query.php?query=", Framework.getQueryEngine());

        ParamsTable config = new ConfigDBHandler(context).getConfig();
        assertFalse(config.isMysql());
        config.setServer("http://127.0.0.1");
        config.setPort(8088);
        Framework.saveConfig(context, config);

        ConfigDBHandler.freshInstall = false;
        assertTrue(Framework.loadConfig(context));
        assertFalse(ConfigDBHandler.freshInstall);
        assertEquals("http://127.0.0.1:8088/wwwroot/android/roadtrak/query.php?query=", Framework.getQueryEngine());
    }
}
