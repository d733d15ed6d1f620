/*
 * Checks the current walkaround checklist and, when every item has a value, sends the walkaround
 * header, its items, the item photos and the driver signature to the "fdb" target, then clears the
 * local copies. The header's DEFECTS count comes from the same pass that checks completeness. On
 * success handler receives what 4. An incomplete checklist sends nothing and posts no message.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.WalkaroundChecklistItems;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BtnSubmitWalkaround extends Thread {

	private Context context;
	private Handler handler;
	/**
	 * Set false when any checklist item still has an empty value.
	 */
	private boolean actioned;
	
	
	public BtnSubmitWalkaround(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	
	@Override
	public void run() {
		actioned = true;
		
		// The completion time is the device clock, formatted with a fixed English-locale pattern.
		DateFormat  dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
		
		//get defect count and check if everything was done correctly
		ResourceManager.getWalkaround().setDefects(0);
		// Counting restarts at 0 and adds one for each item valued "0". The loop stops at the
		// first empty value: values 2, 0, "", 0 leave actioned false with 1 defect counted, and
		// nothing is sent.
		for(int i = 0; i<ResourceManager.getChecklist().size(); i++){
			if(ResourceManager.getChecklist().get(i).getItemValue().equals("")){
				actioned = false;
				break;
			}else if(ResourceManager.getChecklist().get(i).getItemValue().equals("0"))
				ResourceManager.getWalkaround().setDefects(
						ResourceManager.getWalkaround().getDefects()+1);
		}
		
		if(actioned){
			String walkarounds = 
					"INSERT INTO WALKAROUND "
					+ "(WALKID, VEHICLEREG, DRIVER_NAME, ODOMETER, WALKDATE, COMPLETEDATE, PDA_IMEI, DEFECTS, LONDITUDE, LATITUDE, ASSETNO, FULLADDRESS)"
					+ " VALUES"
					+ " ("
					+ ResourceManager.getWalkaround().getWalkid()+", "
					+ "'"+escape(ResourceManager.getWalkaround().getVehicle_no())+"', "
					+ "'"+escape(ResourceManager.getWalkaround().getDriver_name())+"', "
					+ "'"+escape(ResourceManager.getWalkaround().getOdometer())+"', "
					+ "'"+escape(ResourceManager.getWalkaround().getWalkdate())+"', "
					+ "'"+dateFormat.format(new Date())+"', "
					+ "'"+escape(ResourceManager.getWalkaround().getPda_imei())+"', "
					+ ResourceManager.getWalkaround().getDefects()+", "
					+ "'"+escape(ResourceManager.getWalkaround().getLongitude())+"', "
					+ "'"+escape(ResourceManager.getWalkaround().getLatitude())+"', "
					+ "'"+escape(ResourceManager.getWalkaround().getAssetno())+"', "
					+ "'"+escape(ResourceManager.getWalkaround().getAddress())+"'"
					+ ")"
					;		
			//send header
			ResourceManager.getDb().query(walkarounds, "fdb");
			//send items
			
			String walkaroundItems = "";
			// Stored codes go back to words: 0 to FAIL, 1 to ADVISORY, 2 to PASS; others, such as
			// -1 for a blank default, are sent unchanged. Each item's photo is sent during this
			// loop, while all item INSERTs are joined into one semicolon-separated string sent in
			// a single query afterwards.
			for(int i = 0; i<ResourceManager.getChecklist().size(); i++){
				String value = ResourceManager.getChecklist().get(i).getItemValue();
				if(value.equals("0"))
					value = "FAIL";
				else if(value.equals("1"))
					value = "ADVISORY";
				else if(value.equals("2"))
					value = "PASS";
				walkaroundItems+="INSERT INTO WALKITEMS "
		+	"(WALKID, ITEMID, ITEMNAME, ITEMVALUE, ITEMCOMMENT) VALUES ("
		+	ResourceManager.getWalkaround().getWalkid()+", "
		+	ResourceManager.getChecklist().get(i).getItemid()+", "
		+	"'"	+ escape(ResourceManager.getChecklist().get(i).getItemname())+"', "
		+	"'"	+ escape(value)+"', "
		+	"'"	+ escape(ResourceManager.getChecklist().get(i).getItemNote())+"');";
				
				ResourceManager.getDb().sendItemPhoto(ResourceManager.getChecklist().get(i));
			}
			
			
			ResourceManager.getDb().query(walkaroundItems, "fdb");
			//send signature
			ResourceManager.getDb().sendCsigDsig(
					ResourceManager.getWalkaround().getWalkid(), 
					null, 
					ResourceManager.getWalkaround().getDsig(), 
					null, 
					"WALKAROUND");
			
			//shh remove the changes
			ResourceManager.getDb().sqlite().deleteAllWalkAround();
			// Clearing both local tables ends this walkaround; the empty checklist also makes
			// BtnGetSupp fetch the list again on its next run.
			ResourceManager.getDb().sqlite().deleteAllChecklistItems();
			
			Message message = handler.obtainMessage(4);
			handler.sendMessage(message);
		}
	}
	
	//double single quotes so free text stays inside its SQL literal
	private String escape(Object value){
		// String.valueOf turns null into the text "null", so a missing field is stored as 'null'
		// rather than SQL NULL. Doubling quotes turns it's into 'it''s'.
		return String.valueOf(value).replace("'", "''");
	}

}
