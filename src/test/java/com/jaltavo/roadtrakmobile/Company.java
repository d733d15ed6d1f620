package com.jaltavo.roadtrakmobile;

import android.content.Context;
import android.provider.Settings;

import com.jaltavo.roadtrakmobile.configuration.ConfigDBHandler;
import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.ParamsTable;

import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The company's side in tests: binds the device to the stand-ins of stubs/start.sh (mode M: MySQL, mode H: the
 * query engine) and reads and writes their databases.
 */
public final class Company {
    /** Mode M's database, mode H's database, its "fdb" target, the registration server's and the geocoder's. */
    public static final String MYSQL = "roadtrak", ENGINE = "engine", FDB = "fdb", REGISTRATION = "registration",
            TOMTOM = "tomtom";
    /** The device id (ANDROID_ID) that tests give the device. */
    public static final String DEVICE = "0a1b2c3d4e5f6071";

    private Company() {
    }

    /** A device already configured for the company's server, in mode M (mysql) or mode H, with no server rows. */
    public static ParamsTable configure(boolean mysql) {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        ParamsTable config = new ConfigDBHandler(context).getConfig();
        config.setServer("http://localhost");
        config.setPort(88);
        config.setMysql(mysql);
        config.setMysql_ip("localhost");
        config.setMysql_port("3307");
        config.setMysql_username("roadtrak");
        config.setMysql_password("roadtrak");
        config.setMysql_dbname(MYSQL);
        Framework.saveConfig(context, config);
        Framework.loadConfig(context);
        ConfigDBHandler.freshInstall = false;
        ResourceManager.setConfig(config);
        clear();
        return config;
    }

    /** Empties every table of the stand-in databases. */
    public static void clear() {
        for (String database : new String[]{MYSQL, ENGINE, FDB, REGISTRATION, TOMTOM}) {
            for (Map<String, Object> table : rows(database, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES "
                    + "WHERE TABLE_SCHEMA = ? AND TABLE_TYPE = 'BASE TABLE'", database)) {
                sql(database, "DELETE FROM " + table.get("TABLE_NAME"));
            }
        }
    }

    public static int sql(String database, String sql, Object... params) {
        try (Connection con = connect(database); PreparedStatement st = prepare(con, sql, params)) {
            return st.executeUpdate();
        } catch (SQLException e) {
            throw new AssertionError(sql, e);
        }
    }

    /** The rows of a SELECT, each keyed by upper-case column label. */
    public static List<Map<String, Object>> rows(String database, String sql, Object... params) {
        try (Connection con = connect(database); PreparedStatement st = prepare(con, sql, params);
             ResultSet rs = st.executeQuery()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new AssertionError(sql, e);
        }
    }

    /** The one row of a SELECT. */
    public static Map<String, Object> row(String database, String sql, Object... params) {
        List<Map<String, Object>> rows = rows(database, sql, params);
        if (rows.size() != 1) {
            throw new AssertionError(rows.size() + " rows for " + sql);
        }
        return rows.get(0);
    }

    private static Connection connect(String database) throws SQLException {
        try {
            // each Robolectric sandbox loads its own copy of the driver, which registers itself when loaded
            Class.forName("com.mysql.cj.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return DriverManager.getConnection("jdbc:mysql://localhost:3307/" + database, "roadtrak", "roadtrak");
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
        try (Statement mode = con.createStatement()) {
            mode.execute("SET SESSION sql_mode = 'ANSI_QUOTES'");
        }
        PreparedStatement st = con.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
        return st;
    }
}
