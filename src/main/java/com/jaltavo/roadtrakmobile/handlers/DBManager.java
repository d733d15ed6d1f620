package com.jaltavo.roadtrakmobile.handlers;

import android.content.Context;

import com.jaltavo.roadtrakmobile.tables.WalkaroundChecklistItems;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Talks to the company's query engine over HTTP (SQL in, XML out) and hands out the local
 * SQLite store that every screen shares.
 */
public class DBManager {
    private final Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public LocalDBHandler sqlite() {
        return LocalDBHandler.getInstance(context);
    }

    // ---- server side (issue 4) ----

    public Document query(String sql) {
        return null;
    }

    public Document query(String sql, String target) {
        return null;
    }

    public Document getSerialNo(String sql, String url) {
        return null;
    }

    public ArrayList<HashMap<String, String>> getList(Document doc) {
        return new ArrayList<>();
    }

    public ArrayList<HashMap<String, String>> getListWithTag(String tag, Document doc) {
        return new ArrayList<>();
    }

    public boolean queryStatus(Document doc) {
        return false;
    }

    public int getNextID(String name) {
        return 0;
    }

    public String getTerms() {
        return "";
    }

    public String checkWalkaroundCompatable() {
        return "failed";
    }

    public void sendCsigDsig(int id, byte[] csig, byte[] dsig, byte[] csigDel) {
    }

    public void sendCsigDsig(int id, byte[] csig, byte[] dsig, byte[] csigDel, String table) {
    }

    public void sendItemPhoto(WalkaroundChecklistItems item) {
    }

    public void uploadFile(String absolutePath, String id) {
    }

    public void uploadSettings(String filePath, String company) {
    }

    // ---- lenient number parsing: blank or bad text gives 0 ----

    public int parseInt(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0.0;
        }
    }
}
