/*
 * Keeps one app-wide progress dialog in static fields: show replaces the stored dialog with a new
 * one and sets the flag, while close dismisses the latest one if any and clears the flag.
 */
package com.jaltavo.roadtrakmobile.init;

import android.app.ProgressDialog;
import android.content.Context;

public class HelperProgressDialog {
	protected static ProgressDialog pd;
	protected static boolean showing;
	
	
	public static void show(Context context, String title, String text,
			boolean indeterminate) {
		pd = ProgressDialog.show(context, title, text, indeterminate);
		showing = true;
	}
	
	public static void close(){
		if (pd!=null) {
			pd.dismiss();	
		}
		showing=false;
	}

	public static boolean isShowing(){
		return showing;
	}
	}
