package com.jaltavo.roadtrakmobile.handlers;

import android.content.Context;
import android.util.Base64;

import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.tables.WalkaroundChecklistItems;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Talks to the company's query engine over HTTP (SQL in, XML out) and hands out the local
 * SQLite store that every screen shares.
 */
public class DBManager {
    private static final int TIMEOUT = 30000;

    private final Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public LocalDBHandler sqlite() {
        return LocalDBHandler.getInstance(context);
    }

    // ---- server side ----
    // The engine takes SQL as the value of the settings' query parameter and answers in XML: one
    // <row> element per result row with one child per column (NULL empty), and for a statement a
    // row whose <response> is OK or the error. Values to bind to ? marks go in a POST body.

    public Document query(String sql, Object... values) {
        return request(Framework.getQueryEngine(), sql, "", values);
    }

    // the engine's "fdb" database holds the walkaround tables
    public Document query(String sql, String target) {
        return request(Framework.getQueryEngine(), sql, "&target=" + target);
    }

    public Document getSerialNo(String sql, String url) {
        return request(url, sql, "");
    }

    public ArrayList<HashMap<String, String>> getList(Document doc) {
        return getListWithTag("row", doc);
    }

    public ArrayList<HashMap<String, String>> getListWithTag(String tag, Document doc) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        NodeList elements = doc.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            HashMap<String, String> map = new HashMap<>();
            NodeList children = elements.item(i).getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node child = children.item(j);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    map.put(child.getNodeName(), child.getTextContent().trim());
                }
            }
            list.add(map);
        }
        return list;
    }

    public boolean queryStatus(Document doc) {
        if (doc == null) {
            return false;
        }
        NodeList responses = doc.getElementsByTagName("response");
        for (int i = 0; i < responses.getLength(); i++) {
            if (!responses.item(i).getTextContent().equals("OK")) {
                return false;
            }
        }
        return responses.getLength() > 0;
    }

    // name is the server's generator (sequence) for that id
    public int getNextID(String name) {
        Document doc = query("SELECT NEXT VALUE FOR " + name + " AS ID", "fdb");
        if (doc == null) {
            return 0;
        }
        ArrayList<HashMap<String, String>> rows = getList(doc);
        return rows.size() > 0 ? parseInt(rows.get(0).get("ID")) : 0;
    }

    public String getTerms() {
        String terms = "";
        Document doc = query("SELECT TERMS FROM SETUP");
        if (doc != null) {
            for (HashMap<String, String> row : getList(doc)) {
                if (row.containsKey("TERMS")) {
                    terms = row.get("TERMS");
                }
            }
        }
        return terms;
    }

    // "failed" when the server lacks the walkaround tables
    public String checkWalkaroundCompatable() {
        Document doc = query("SELECT COUNT(*) AS ITEMS FROM CHECKLIST; SELECT COUNT(*) AS ITEMS FROM WALKAROUND; "
                + "SELECT COUNT(*) AS ITEMS FROM WALKITEMS", "fdb");
        if (doc == null || doc.getElementsByTagName("response").getLength() > 0) {
            return "failed";
        }
        return "ok";
    }

    // one JOBIMAGE row per job; the callers then set its print names
    public void sendCsigDsig(int id, byte[] csig, byte[] dsig, byte[] csigDel) {
        request(Framework.getQueryEngine(), "DELETE FROM JOBIMAGE WHERE ID = ?; "
                + "INSERT INTO JOBIMAGE (ID, CSIG, DSIG, CSIG_DEL) VALUES (?, ?, ?, ?)", "", id, id, csig, dsig, csigDel);
    }

    // the walkaround's row, sent just before, takes its signatures
    public void sendCsigDsig(int id, byte[] csig, byte[] dsig, byte[] csigDel, String table) {
        request(Framework.getQueryEngine(), "UPDATE " + table + " SET CSIG = ?, DSIG = ?, CSIG_DEL = ? WHERE WALKID = ?",
                "&target=fdb", csig, dsig, csigDel, id);
    }

    public void sendItemPhoto(WalkaroundChecklistItems item) {
        if (item.getItemImage() != null) {
            request(Framework.getQueryEngine(), "INSERT INTO WALKPHOTO (WALKID, ITEMID, IMAGE) VALUES (?, ?, ?)",
                    "&target=fdb", item.getWalkid(), item.getItemid(), item.getItemImage());
        }
    }

    public void uploadFile(String absolutePath, String id) {
        File file = new File(absolutePath);
        request(Framework.getQueryEngine(), "DELETE FROM JOBPHOTO WHERE JOBNO = ? AND IMAGE_NAME = ?; "
                + "INSERT INTO JOBPHOTO (JOBNO, IMAGE, IMAGE_NAME) VALUES (?, ?, ?)", "", id, file.getName(), id, file, file.getName());
    }

    // to the vendor's own engine, filed under the company
    public void uploadSettings(String filePath, String company) {
        File file = new File(filePath);
        request(Framework.getJaltavoEngine() + "?query=", "INSERT INTO SETTINGSFILE (COMPANY, FILENAME, FILEDATA) VALUES (?, ?, ?)",
                "", company, file.getName(), file);
    }

    // null when the server can't be reached or its reply can't be read. Values for the ? marks
    // are posted in order: text as t=, bytes and files base64 as b=, null as an empty b=.
    private Document request(String url, String sql, String target, Object... values) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + URLEncoder.encode(sql, "UTF-8") + target).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (values.length > 0) {
                StringBuilder body = new StringBuilder();
                for (Object value : values) {
                    body.append(body.length() == 0 ? "" : "&");
                    if (value instanceof File) {
                        value = readFile((File) value);
                    }
                    if (value == null) {
                        body.append("b=");
                    } else if (value instanceof byte[]) {
                        body.append("b=").append(URLEncoder.encode(Base64.encodeToString((byte[]) value, Base64.NO_WRAP), "UTF-8"));
                    } else {
                        body.append("t=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                    }
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // refuse DOCTYPE declarations so external entities are never resolved
            try {
                builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            builderFactory.setExpandEntityReferences(false);
            InputStream in = connection.getInputStream();
            Document doc = builderFactory.newDocumentBuilder().parse(in);
            in.close();
            return doc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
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
