/*
 * Keeps one JDBC connection to a MySQL database whose host, port, database name and credentials
 * come from a ParamsTable. The constructor builds the URL and connects at once; update, query and
 * both insertImage variants then use that connection through prepared statements, binding values
 * to ? marks with the bind helper. Failures are printed rather than thrown: if connecting fails
 * the connection stays null, and the statement methods return false or null instead of running.
 */
package com.jaltavo.roadtrakmobile.handlers;

import com.jaltavo.roadtrakmobile.tables.ParamsTable;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MysqlManager {
    private Connection con;
    private String url;


    public MysqlManager(ParamsTable p) {
        System.out.println(url);
        // The URL must be assigned before connect, which reads it; the options ask the driver to
        // turn all-zero dates into null, use TLS 1.2 and reconnect automatically.
        this.url= "jdbc:mysql://"+ p.getMysql_ip() +":" + p.getMysql_port() +"/"+p.getMysql_dbname()+"?zeroDateTimeBehavior=convertToNull&enabledTLSProtocols=TLSv1.2&autoReconnect=true";
        connect(p);
    }

    /**
     * The field is updated only when getConnection succeeds, so a failed reconnect returns null
     * and leaves the earlier connection in place.
     */
    public Connection connect(ParamsTable p) {
        // Declare the JDBC objects.
        Connection con = null;

        try {
            // Loading the driver class by name makes it known to DriverManager before the
            // connection is requested.
            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection(url, p.getMysql_username(),p.getMysql_password());
            this.con = con;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return con;
    }

    /**
     * Also returns false when there is no connection or the check throws, so false does not prove
     * the connection is open.
     */
    public boolean isClosed() {
        try {
            return con.isClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean insertImage(String query, byte[] imageData, ParamsTable p) {
        System.out.println(query);
        if (con != null) {
            try (PreparedStatement pstmt = con.prepareStatement(query)) {
                ByteArrayInputStream is = new ByteArrayInputStream(imageData);
                pstmt.setBinaryStream(1, is);
                // Success means at least one row changed; the image is bound to the query's first
                // placeholder.
                return pstmt.executeUpdate() > 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * The query needs three placeholders, bound to the three images in argument order, then one
     * for each of the params.
     */
    public boolean insertImage(String query, byte[] imageData, byte[] imageData2,byte[] imageData3, ParamsTable p, Object... params) {
        System.out.println(query);
        if (con != null) {
            try (PreparedStatement pstmt = con.prepareStatement(query)) {
                ByteArrayInputStream is, is2,is3;
                // a missing image is replaced by a single empty byte
                try{
                    is = new ByteArrayInputStream(imageData);
                }catch(Exception e){
                    is = new ByteArrayInputStream(new byte[1]);
                }
                try{
                    is2 = new ByteArrayInputStream(imageData2);
                }catch(Exception e){
                    is2 = new ByteArrayInputStream(new byte[1]);
                }
                try{
                    is3 = new ByteArrayInputStream(imageData3);
                }catch(Exception e){
                    is3 = new ByteArrayInputStream(new byte[1]);
                }

                // Images take positions 1 to 3, so the params start at 4; with two params they
                // fill positions 4 and 5.
                pstmt.setBinaryStream(1, is);
                pstmt.setBinaryStream(2, is2);
                pstmt.setBinaryStream(3, is3);
                bind(pstmt, 4, params);
                return pstmt.executeUpdate() > 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The params are bound to the query's ? marks in order.
     */
    public boolean update(String query, Object... params) {
        System.out.println(query);
        if (con != null) {
            try (PreparedStatement stmt = con.prepareStatement(query)) {
                bind(stmt, 1, params);
                // Only exactly one changed row counts as success, so an update touching zero or
                // several rows returns false.
                return stmt.executeUpdate() == 1 ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.err.println("Connection is null");
        }
        return false;
    }

    /**
     * Returns null when there is no connection or the query fails, so callers must check before
     * reading. The params are bound to the query's ? marks in order.
     */
    public ResultSet query(String query, Object... params) {
        System.out.println(query);
        ResultSet rs = null;
        if (con != null) {
            try {
                // The result set is scrollable and read-only, and the statement is left open
                // because closing it in JDBC would close the result set the caller reads.
                PreparedStatement stmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                bind(stmt, 1, params);
                rs = stmt.executeQuery();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rs;
    }

    // binds the params to the statement's ? marks in order, from the given position on
    private static void bind(PreparedStatement stmt, int first, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            // JDBC positions count from 1, so with first 1 the params (a, b) go to marks 1 and 2.
            stmt.setObject(first + i, params[i]);
        }
    }

    public void close() {
        try {
            con.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
