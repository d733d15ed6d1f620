/*
 * Looks up the unit price that the selected job's customer account pays for an item's product
 * code. The price is sent to the handler as a Double under message code 9.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.AddItemTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class GetCustomerItemPrice extends Thread {
	private Activity activity;
	private Handler handler;
	AddItemTable item;
	
	public GetCustomerItemPrice(Activity activity, Handler handler, AddItemTable item) {

		this.activity = activity;
		this.handler = handler;
		this.item = item;
	}
	
	@Override
	public void run() {
		String sql = "SELECT UNITPRICE FROM PRICEMATRIX WHERE SALES_NO = '" +
				ResourceManager.getSelectedJob().getAccount() + "' AND PRODCODE = '" +
				item.getCode() + "'";

		// Stays 0.0 when the query returns no Document or no rows. If several PRICEMATRIX rows
		// match, the last one read sets the price.
		double price = 0.0;
		
		Document doc = ResourceManager.getDb().query(sql);
		
		if (doc != null) {
			ArrayList<HashMap<String, String>> list = ResourceManager.getDb().getList(doc);
			
			if (list.size() > 0)
				for (HashMap<String, String> map : list)
					price = ResourceManager.getDb().parseDouble(map.get("UNITPRICE"));
		}
		
		System.out.println(price);
		
		Message msg = handler.obtainMessage(9);
		msg.obj = price;
		handler.sendMessage(msg);
	}
}
