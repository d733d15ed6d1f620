/*
 * Base for the pull-to-refresh task. Subclasses supply the background work; once it finishes, the
 * UI-thread step ignores the result and starts a job download if the network is up.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.jaltavo.roadtrakmobile.init.ResourceManager;

import ir.am3n.pullrefreshlayout.SmartisanDrawable;

public abstract class SwipeTask extends AsyncTask<Void, Void, String[]> {

	private Activity activity;
	private Handler handler;
	
	public SwipeTask(Activity activity, Handler handler){
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	protected void onPostExecute(String[] result) {
		try{
			int isNetwork = ResourceManager.getConfigdb().haveNetworkConnection(activity);
				
			// A check result of 0 shows a toast and replaces the pull-refresh drawable instead of
			// downloading.
			if(isNetwork == 0){
				Toast.makeText(activity, "No Internet Access detected. Please connect to mobile Data", Toast.LENGTH_LONG).show();
				
				ResourceManager.getPullRefreshLayout().setRefreshDrawable(new SmartisanDrawable(activity, ResourceManager.getPullRefreshLayout()));	
			}
			else{			
				// The new download thread is stored in ResourceManager before it starts, so other
				// code can reach the running one.
				ResourceManager.setBtnDownloadThread(new BtnDownloadThread(handler));
		        ResourceManager.getBtnDownloadThread().start();  	
			}				
			super.onPostExecute(result);	
		}
		catch(Exception e){
			Toast.makeText(activity, "ERROR CODE 0014 - Btn Get Jobs", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
