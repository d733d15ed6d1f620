/*
 * Looks up an upper-cased serial on the registration server and stores the connection details it
 * maps to in the shared configuration. run reads the PDAURL rows for the serial. A value starting
 * with "IP" is read as comma-separated MySQL settings, and any other value is parsed as a URL into
 * server, port and engine. Each accepted row is saved through Framework and then reloaded, so with
 * several rows the last valid one wins. Failures are reported to uiHandler as what 0 with a text,
 * while handler gets what 1 at the end in every case.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.handlers.UIHandler;
import com.jaltavo.roadtrakmobile.init.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class BtnFindSerial extends Thread {

	private UIHandler uiHandler;
	private String serial;
	private Handler handler;
	private Context context;
	
	/**
	 * Verify that the serial entered is found on the
	 * registration server. If this is the case then
	 * connection details are stored.
	 * @param context
	 * @param handler
	 * @param uiHandler
	 * @param ser
	 */
	public BtnFindSerial(Context context, Handler handler, UIHandler uiHandler, String ser){
		this.handler = handler;
		this.uiHandler = uiHandler;
		// The serial is compared and stored in upper case only; a null ser throws here, before the
		// thread starts.
		this.serial = ser.toUpperCase();
		this.context = context;
		
	}
	
	@Override
	public void run() {
		
		// Obtained before the lookup and sent on every path. obj stays null unless parsing a row
		// throws, so a null obj means no parse error.
		Message msgObj = handler.obtainMessage(1);
		// Doubling single quotes keeps the serial inside the SQL string literal, e.g. it's becomes
		// 'it''s'.
		String findSerialQuery = "SELECT PDAURL FROM SERIALNUM WHERE SERIALNUM = '"+serial.replace("'", "''")+"'";
		Document doc = ResourceManager.getDb().getSerialNo(findSerialQuery,Framework.getJaltavoRegistration());
		
		if(doc!=null){
			ArrayList<HashMap<String, String>> serials = ResourceManager.getDb().getList(doc);
			
			if(serials.size()>0){
				
				
				for(HashMap<String, String> map: serials){
					String url = map.get("PDAURL");
					if(url!=null&&!url.equals("")){
						try{
							if(url.startsWith("IP")){
								String[] mysql = url.split(",");
								for(String info: mysql){
									// A limit of 2 splits only at the first "=", so a value
									// containing "=" stays whole: PASSWORD=a=b gives "PASSWORD"
									// and "a=b". Keys not listed in the switch are ignored.
									String[] data = info.split("=",2);
									switch(data[0]){
										case "IP":
											ResourceManager.getConfig().setMysql_ip(data[1]);
											break;
										case "PORT":
											ResourceManager.getConfig().setMysql_port(data[1]);
											break;
										case "USERNAME":
											ResourceManager.getConfig().setMysql_username(data[1]);
											break;
										case "PASSWORD":
											ResourceManager.getConfig().setMysql_password(data[1]);
											break;
										case "DBNAME":
											ResourceManager.getConfig().setMysql_dbname(data[1]);
											break;
									}
									System.out.println(data[0]);
								}
								ResourceManager.getConfig().setMysql(true);
								ResourceManager.getConfig().setSerial(serial);

								Framework.saveConfig(context, ResourceManager.getConfig());
								Framework.loadConfig(context);
								
							}else{
								String[] r = url.split(":");
								String[] data = r[2].split("/",2);//"10004/devapp/api.mm?a=b"
								String[] uri = (data.length>1 ? data[1] : "").split("\\?"); //devapp/api.mm?a=b
								
								ResourceManager.getConfig().setSerial(serial);
								ResourceManager.getConfig().setServer(r[0]+":"+r[1]);
								ResourceManager.getConfig().setPort(Integer.parseInt(data[0])); //  10004
								ResourceManager.getConfig().setEngine(uri[0]); //  /devapp/api.mm
								// The full URL is kept as the path alongside its parsed parts.
								ResourceManager.getConfig().setPath(url);
								ResourceManager.getConfig().setMysql(false);
								
								System.out.println(r[0]+" - "+r[1]+" - "+data[0]+" - "+data[data.length-1]);
								
								Framework.saveConfig(context, ResourceManager.getConfig());
								Framework.loadConfig(context);
								
							}
							
						}catch(Exception e){
							e.printStackTrace();
							// The failure text travels on the what 1 message sent at the end, not
							// on uiHandler.
							msgObj.obj = "Details not set please contact Jaltavo to establish this.";
						}
						
					}else{
						// A row with an empty or missing PDAURL is reported through uiHandler for
						// that row and leaves the configuration untouched.
						Message info = uiHandler.obtainMessage(0);
						info.obj = "Details not set please contact Jaltavo to establish this.";
						uiHandler.sendMessage(info);
					}
				}
				
			}else{
				Message info = uiHandler.obtainMessage(0);
				info.obj = "Serial Not found.";
				uiHandler.sendMessage(info);
			}
			
		}else{
			Message info = uiHandler.obtainMessage(0);
			info.obj = "Error connecting to registration server.";
			uiHandler.sendMessage(info);
		}
		
		handler.sendMessage(msgObj);
		
	}
	
	
}
