/*
 * Reads the company name from the SETUP table off the UI thread and sends it to the handler as the
 * object of message code 3. The data source is chosen in order: Firebird over JDBC when
 * ResourceManager says to use it, else MySQL when the config selects it, else the DBManager query
 * that returns an XML Document. In each path the value from the last row read wins, and with no
 * rows the message goes out with a null object.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class GetCompanyName extends Thread {
	private Handler handler;
	
	private Connection con;
	/**
	 * Filled only in the Firebird path, holding each row as a map from column label to value; here
	 * it is only printed.
	 */
	ArrayList<HashMap<String, String>> result;
	
	public GetCompanyName(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		
		try {
			// The column is COMPANY for the ROADTRAK program and COMPNAME for any other program.
			String comp = "COMPNAME";
			if (ResourceManager.getProgram().equals(Program.ROADTRAK))
				comp = "COMPANY";
			
			String sql = "SELECT " + comp +" FROM SETUP";
			
			if (sql.equals(""))
				throw (new Exception("SQL Not initialised"));
			
			Message msg = handler.obtainMessage(3);
			
			if (ResourceManager.isUseFirebird()) {
				System.setProperty("FBAdbLog", "true");
				
	            Class.forName("org.firebirdsql.jdbc.FBDriver");
	            con = DriverManager.getConnection(ResourceManager.getConfig().getFb_path(), "android", "android");
	               
	            Statement st = con.createStatement();
	            
	            ResultSet rs = null;
	            // A failed query leaves rs null, so no rows are read and the connection is still
	            // closed below.
	            try {
	            	rs = st.executeQuery(sql);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            	rs = null;
	            }

	    		if (rs != null) {
	    			ResultSetMetaData md = rs.getMetaData();
	    			int columns = md.getColumnCount();
	    			result = new ArrayList<HashMap<String, String>>(columns);
	    			
	    			while (rs.next()){
	    				HashMap<String, String> row = new HashMap<String, String>();
	    				for(int i=1; i<=columns; ++i){           
	    					row.put(md.getColumnLabel(i),rs.getString(i));
	    				}
	    				result.add(row);
	    				msg.obj = rs.getString(comp);
	    			}
	    		}
	    		System.out.println("Result: " + result);
	    		con.close();
	    	} else if (ResourceManager.getConfig().isMysql()) {
	    		MysqlManager man = new MysqlManager(ResourceManager.getConfig());
	    		
	    		ResultSet rs = man.query(sql);
	    		while (rs.next()) {
	    			msg.obj = rs.getString(comp);
	    		}
	    		man.close();
	    		
	    	} else {
				Document doc = ResourceManager.getDb().query(sql);

				if (doc != null) {
					ArrayList<HashMap<String, String>> list = ResourceManager
							.getDb().getList(doc);
					if (list.size() > 0)
						for (HashMap<String, String> map : list) {
							
							msg.obj = map.get(comp);
						}
				}
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(3));
		}
	}		

}
