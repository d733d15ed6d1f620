/*
 * Runnable that marks a wait as done: run sets both flags, and another thread polls isFinished and
 * getDialog, which the volatile fields keep visible across threads.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;

public class WaitingDialog implements Runnable
{

	private volatile boolean finished;

	private volatile boolean dialog;

	private String message;

	private String button1;

	private String button2;

	@SuppressWarnings("unused")
	private Context context;

	public WaitingDialog(String message, String button1, String button2, Context context)
	{
		this.button1 = button1;

		this.button2 = button2;

		this.message = message;

		this.finished = false;

		this.dialog = false;

		this.context = context;

	}

	public void run()
	{
		// Both flags start false in the constructor and only ever become true here.
		dialog = true;

		finished = true;

	}

	public boolean isFinished()
	{
		return finished;
	}

	public boolean getDialog()
	{
		return dialog;
	}


}
