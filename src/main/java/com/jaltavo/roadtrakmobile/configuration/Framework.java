/*
 * Holds connection settings in static fields shared across the process. loadConfig fills them from
 * the local PARAMS table, and getQueryEngine joins them into the query endpoint URL. Until
 * loadConfig succeeds the fields are empty strings, so getQueryEngine returns just ":/".
 * saveConfig writes a ParamsTable through ConfigDBHandler but does not refresh these fields, so a
 * later loadConfig is needed to pick up the change.
 */
package com.jaltavo.roadtrakmobile.configuration;

import android.content.Context;

import com.jaltavo.roadtrakmobile.tables.ParamsTable;

public class Framework {

    // Databases
    public static final String PARAMS_DATABASE = "parameters";
    /**
     * Raising this number makes ConfigDBHandler.onUpgrade drop and recreate PARAMS, which loses
     * the saved settings.
     */
    public static final int PARAMS_VERSION = 4;

    public static final String DATABASE_NAME = "localhost";
    public static final int DATABASE_VERSION = 21;

    // Engine
    private static String QUERY_SERIAL = "";
    private static String QUERY_PATH = "";
    private static String QUERY_SERVER = "";
    private static String QUERY_PORT = "";
    private static String QUERY_ENGINE = "";
    private static String QUERY_PARAM = "";

    private static String MYSQL_IP = "";
    private static String MYSQL_PORT = "";
    private static String MYSQL_USERNAME = "";
    private static String MYSQL_PASSWORD = "";
    private static String MYSQL_DBNAME = "";

    public static String getQueryEngine() {
        return QUERY_SERVER + ":" + QUERY_PORT + "/" + QUERY_ENGINE + QUERY_PARAM;
    }

    public static String getJaltavoEngine() {
        return "http://reg.vendor.example:88/wwwroot/android/pda/query.php";
    }

    public static String getJaltavoRegistration() {
        String writeEngine = "http://reg.vendor.example:88/wwwroot/android/pda/querySerial.php?query=";
        return writeEngine;
    }

    /**
     * Returns true only when a row was read. If getConfig returns null or throws, the exception is
     * swallowed, false is returned and the fields keep their earlier values.
     */
    public static boolean loadConfig(Context context) {
        try {
            ConfigDBHandler configDB = new ConfigDBHandler(context);
            ParamsTable config = configDB.getConfig();
            if (config != null) {

                QUERY_PATH = config.getPath();
                QUERY_SERIAL = config.getSerial();
                QUERY_SERVER = config.getServer();
                // The port is stored as an int and turned into text here for building the URL.
                QUERY_PORT = String.valueOf(config.getPort());
                QUERY_ENGINE = config.getEngine();
                QUERY_PARAM = config.getParam();

                MYSQL_IP = config.getMysql_ip();
                MYSQL_PORT = config.getMysql_port();
                MYSQL_USERNAME = config.getMysql_username();
                MYSQL_PASSWORD = config.getMysql_password();
                MYSQL_DBNAME = config.getMysql_dbname();

                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static void saveConfig(Context context, ParamsTable config) {
        ConfigDBHandler configDB = new ConfigDBHandler(context);
        // The row count returned by updateConfig is not used here.
        configDB.updateConfig(config);
    }
}
