/*
 * Builds the Android message handler that turns numeric codes sent from background work into UI
 * steps for one activity: closing the progress dialog, showing toasts, reloading the job list,
 * starting another activity or starting a download thread. The handler is stored in a static field
 * and passed into InitLayout calls and into a BtnDownloadThread, so later stages report back
 * through the same handler and steps chain together. Shared state such as the program, settings,
 * refresh layout and running threads is read and written through ResourceManager's static
 * accessors. createHandler must run before anything reads the field, and each call replaces it.
 */
package com.jaltavo.roadtrakmobile.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltavo.roadtrakmobile.base.BanksmanUtils;
import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.init.HelperProgressDialog;
import com.jaltavo.roadtrakmobile.init.InitLayout;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.thread.BtnDownloadThread;

import ir.am3n.pullrefreshlayout.PullRefreshLayout;
import ir.am3n.pullrefreshlayout.SmartisanDrawable;

public class HandlerRequest {
    /**
     * Every call to createHandler overwrites this field, and the callbacks read it when a message
     * arrives rather than when they were created, so an older handler's callback passes on the
     * most recently created handler.
     */
    protected static Handler handler;

    /**
     * newClass is the activity started by codes 4 and 7 and handed to InitLayout by code 5; the
     * returned handler is the same object kept in the static field.
     */
    public static Handler createHandler(final Activity activity,
                                        final Class newClass) {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // msg.what selects the step; a code not listed here does nothing, but true is
                // still returned, so the message counts as handled.
                switch (msg.what) {
                    case 2:
                        HelperProgressDialog.close();
                        // msg.obj must be a Boolean here: unboxing a null payload throws
                        // NullPointerException, and any other type throws ClassCastException.
                        if ((boolean) msg.obj) {
                            Toast.makeText(activity, "Complete",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    activity,
                                    "Unable to fetch some or all required files. Check Parameteres",
                                    Toast.LENGTH_LONG).show();
                        }
                        // Runs after either toast, so the options are saved whether or not every
                        // file was fetched, and it receives the shared handler.
                        InitLayout.optionsSaveValues(activity,handler);
                        break;
                    case 3:
                        try {
                            // msg.obj is the company name; if setting it throws, the screenshot is
                            // skipped and the exception is only printed.
                            ResourceManager.setCompany((String) msg.obj);
                            InitLayout.takeScreenshot(activity,handler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        HelperProgressDialog.close();
                        // Starts the target activity, finishes this one, then stops the UI thread
                        // held by ResourceManager, in that order.
                        Intent i = new Intent(activity, newClass);
                        activity.startActivity(i);
                        activity.finish();
                        ResourceManager.getUiThread().quit();
                        break;
                    case 5:
                        HelperProgressDialog.close();
                        // Only this case checks the refresh layout for null; cases 6 and 10 call
                        // it directly.
                        if (ResourceManager.getPullRefreshLayout() != null) {
                            ResourceManager.getPullRefreshLayout().setRefreshDrawable(
                                    new SmartisanDrawable(activity, ResourceManager.getPullRefreshLayout()));

                        }

                        // For BANKSMAN with no payload the app moves to the main class; any other
                        // program, or any payload, reloads the job list instead.
                        if(ResourceManager.getProgram().equals(Program.BANKSMAN)&& msg.obj ==null) {
                            InitLayout.goToMainClass(activity,activity,newClass);
                        }else {
                            InitLayout.getJobsList(activity);
                        }
                        // With vehicle allocation on, a new BtnDownloadThread built on the shared
                        // handler is stored in ResourceManager and started; case 6 later reads its
                        // helper text from that stored thread.
                        if(ResourceManager.getSettings().isVehicle_alloc()){
                            ResourceManager.setBtnDownloadThread(new BtnDownloadThread(handler));
                            ResourceManager.getBtnDownloadThread().start();
                        }

                        break;
                    case 6:
                        HelperProgressDialog.close();
                        InitLayout.getJobsList(activity);
                        ResourceManager.getPullRefreshLayout().setRefreshDrawable(
                                new SmartisanDrawable(activity, ResourceManager.getPullRefreshLayout()));
                        // The thread's helper text is shown only when it is neither null nor
                        // empty.
                        if( ResourceManager.getBtnDownloadThread().getHelper()!= null &&
                                ResourceManager.getBtnDownloadThread().getHelper().equals("") == false) {
                            Toast.makeText(activity, ResourceManager.getBtnDownloadThread().getHelper(), Toast.LENGTH_LONG)
                                    .show();
                        }
                        break;
                    case 7:
                        InitLayout.getJobsList(activity);
                        // Non-empty helper text from the reallocation is shown and the screen
                        // stays; empty text means the step succeeded and the job detail screen
                        // opens.
                        if (!ResourceManager.getJobReallocate().getHelper().equals("")) {
                            Toast.makeText(activity,
                                    ResourceManager.getJobReallocate().getHelper(),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Intent jobDetail = new Intent(activity, newClass);
                            // The "job" extra carries the ticket number for BANKSMAN and the job
                            // number otherwise, converted to a string.
                            if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {
                                jobDetail.putExtra("job",
                                        String.valueOf(ResourceManager.getSelectedJob().getTicketno()));
                            } else {
                                jobDetail.putExtra("job",
                                        String.valueOf(ResourceManager.getSelectedJob().getJobno()));
                            }
                            activity.startActivity(jobDetail);
                            activity.finish();
                            ResourceManager.getUiThread().quit();


                        }
                        break;
                    case 8:
                        HelperProgressDialog.close();
                            BanksmanUtils.updateLists(activity);

                        break;
                    case 9:
                        // msg.obj must be a Double here, or the cast throws.
                        ResourceManager.setUnitprice((Double) msg.obj);
                        break;
                    case 10:
                        InitLayout.getJobsList(activity);
                        ResourceManager.getPullRefreshLayout().setRefreshDrawable(
                                new SmartisanDrawable(activity, ResourceManager.getPullRefreshLayout()));
                        break;
                    case 11:
                        HelperProgressDialog.close();
                        InitLayout.getVehicleDriver(activity,
                                handler);
                        break;
                    case 12:
                        HelperProgressDialog.close();
                        InitLayout.updateWalkaroundLayout(activity);
                        break;
                    case 13:
                        Toast.makeText(
                                activity,
                                "Please Contact Northwind Systems. This will require an update to PDA's & Roadtrak",
                                Toast.LENGTH_LONG).show();
                        break;
                    case 14:
                        InitLayout.optionsSetValues(activity);
                        HelperProgressDialog.close();
                        break;
                    case 15:
                        InitLayout.getJobsList(activity);
                        break;
                    case 16:
                        HelperProgressDialog.close();
                        // forward the payload to the UI handler
                        Message forward = ResourceManager.getUiHandler().obtainMessage(0);
                        forward.obj = msg.obj;
                        ResourceManager.getUiHandler().sendMessage(forward);
                        break;
                }
                return true;
            }
        });
        return handler;
    }

}
