/*
 * Shows one transport job and moves it through a seven-step status, from pending to delivery
 * finished, saving every change to the local SQLite store through ResourceManager. Views, settings
 * and the selected job all live in ResourceManager, so each method reads and writes that shared
 * state rather than fields of its own. Drawer items do the real work: buttons and dialogs mostly
 * fire them through performIdentifierAction. saveJob copies the form into the job and calls
 * updateFields, which redraws labels, buttons and the drawer for the new status. Photos and
 * signatures return through onActivityResult, and background threads report through localHandler.
 */
package com.jaltavo.roadtrakmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.HandlerRequest;
import com.jaltavo.roadtrakmobile.init.InitLayout;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.signature.Signatures;
import com.jaltavo.roadtrakmobile.tables.CompanyTable;
import com.jaltavo.roadtrakmobile.thread.BtnTurnaroundThread;
import com.jaltavo.roadtrakmobile.thread.DriverOnRoute;
import com.jaltavo.roadtrakmobile.thread.GetResults;
import com.jaltavo.roadtrakmobile.thread.JobReallocate;
import com.jaltavo.roadtrakmobile.thread.StartTimer;
import com.jaltavo.roadtrakmobile.thread.StopTimer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * One instance is registered as the drawer, long-click, spinner and click listener on many views.
 * It tells the views apart by comparing each one with the ResourceManager getters.
 */
public class JobDetail extends Activity implements NavigationView.OnNavigationItemSelectedListener, AppCompatCallback, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

    // <editor-fold defaultstate="collapsed" desc="VARS">

    private boolean isDriver = false;
    /**
     * FileProvider Uri of the photo file being taken. The camera writes to it, and
     * onActivityResult reads the full image back from it.
     */
    public Uri fileUri;
    private Context context;
    /**
     * Request code for the camera intent. onActivityResult only reaches the camera branch when the
     * result code is neither 1 nor 2.
     */
    private static final int CAMERA_REQUEST = 1888;
    private Activity activity;
    private MenuItem finishJob;
    private MenuItem onRoute;
    private MenuItem startJob;
    private Menu navMenu;
    /**
     * Static and overwritten by each getOutputMediaFile call, so it names the newest numbered
     * photo file. onActivityResult rewrites this file, which relies on no other call picking a
     * file while the camera is open.
     */
    private static File mediaFile;
    /**
     * Built by HandlerRequest and given to the DriverOnRoute threads. localHandler is a separate
     * handler that takes the messages handled in onCreate.
     */
    private Handler handler;
    /**
     * Outcome of the last completion check in saveJob(true). Callers read it right after that call
     * to decide whether to leave the screen.
     */
    private boolean canComplete = true;
    /**
     * Set by the next-action button at collection for a job with no direction. Cleared when the
     * status is reverted to 2 or below, when the last photo is deleted, and when collection starts
     * from status 1.
     */
    private boolean collPhoto = false;
    /**
     * Delivery twin of collPhoto. Set by the next-action button at status 5 for a job with no
     * direction. Cleared on a revert to 5 or below, when the last photo is deleted, and when
     * delivery starts from status 4.
     */
    private boolean delPhoto = false;
    private Handler localHandler;
    /**
     * Status text shown after the job number. It is kept between updateFields calls, and at job
     * status 6 its previous value decides whether the button label is reset.
     */
    private String status = "";
    /**
     * Set to the status number chosen by each step, and copied from the job status at the end of
     * each drawer rebuild in updateFields.
     */
    private int currentResult;
    /**
     * One of COLLECT, DELIVERY or NORMAL, set by the drawer signature items. It picks which
     * customer fields a capture or a clear writes and which stored image updateFields shows. It
     * stays null until a signature item is chosen.
     */
    private String signature_type;
    private static final String COLLECT = "COLLECT";
    private static final String NORMAL = "NORMAL";
    private static final String DELIVERY = "DELIVERY";
    /**
     * While true, the customer print-name checks are skipped in the status steps and in
     * saveJob(true). The refuse button sets it. It is cleared by a stored customer signature, by
     * clearing one, by a cancelled camera after a refusal, and by starting a step on a job with no
     * direction.
     */
    private boolean refusedSign = false;
    /**
     * Request code for both signature captures. It is never assigned here, so it stays 0, which
     * keeps it apart from CAMERA_REQUEST and the Bluetooth request code 5.
     */
    private int requestCode;

// </editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds localHandler first, then lays out the screen, links the view ids, wires the photo
        // list, moves a P job to B and draws the fields. Any exception is only printed, so a
        // failure part way leaves the screen half set up.
        super.onCreate(savedInstanceState);
        try {

            // Created here on the main thread, so the callback runs there. The worker threads that
            // are given this handler post codes 7, 15 and 16. Each code is handled below and
            // returns true to mark the message consumed.
            localHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // Leaves for the Roadtrak activity with AutoGet set and the job number as
                        // the message extra. The UI thread held by ResourceManager is quit before
                        // the new activity starts.
                        case 7:
                            Intent i = new Intent(context, Roadtrak.class);
                            i.putExtra("AutoGet", true);
                            i.putExtra("message", ResourceManager.getSelectedJob().getJobno());
                            ResourceManager.getUiThread().quit();
                            startActivity(i);
                            finish();
                            break;
                        // saveJob copies item_qty into the job's weight when weight is editable.
                        // Refreshing the box from the job first keeps the weight now on the job
                        // instead of the old text.
                        case 15:
                            if (ResourceManager.getSettings().isEdit_weight()) {
                                ResourceManager.getItem_qty().setText(ResourceManager.getSelectedJob().getWeight());
                                ResourceManager.getItem_man_ticket().setText(ResourceManager.getSelectedJob().getManticket());
                            }
                            saveJob();
                            break;
                        case 16:
                            // Any text in msg.obj is forwarded to the UI handler as message 0, the
                            // same code this class uses for all its warnings.
                            if (msg.obj != null) {
                                Message newMsg = ResourceManager.getUiHandler().obtainMessage(0);
                                newMsg.obj = msg.obj;
                                ResourceManager.getUiHandler().sendMessage(newMsg);
                            }
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);

                            // Runs the completion check. Only a pass leaves with the Turnaround
                            // extra. On a fail, saveJob(true) has already sent the reason to the
                            // UI handler and the screen stays.
                            saveJob(true);

                            if (canComplete) {
                                Intent intent = new Intent(context, Roadtrak.class);
                                intent.putExtra("Turnaround", true);
                                ResourceManager.getUiThread().quit();
                                startActivity(intent);
                                finish();
                            }
                            break;
                    }
                    return true;
                }
            });

            System.out.println("Direction : " + ResourceManager.getSelectedJob().getJob_direction());


            // context and activity are filled before any thread that reports to localHandler is
            // started, because the handler callbacks build intents from context.
            activity = this;
            context = this;
            // Passes the layout, toolbar, drawer and navigation view ids to InitLayout before any
            // of the view lookups below.
            InitLayout.initLayout(this, this, savedInstanceState, R.layout.job_display, R.id.toolbar, R.id.drawer_layout, R.string.navigation_drawer_open, R.string.navigation_drawer_close, R.id.nav_view);
            handler = HandlerRequest.createHandler(this, Roadtrak.class);

            // Maps key names to view ids for InitLayout.linkLayouts. The keys are plain strings,
            // so a mistyped key is not caught at compile time.
            HashMap<String, Integer> imap = new HashMap<>();
            imap.put("customerID", R.id.item_Customer);

            imap.put("collAddID", R.id.item_Address1);
            imap.put("collEmailID", R.id.item_ColEmail);
            imap.put("colPhoneID", R.id.item_ColPhone);
            imap.put("colMobID", R.id.item_ColMobile);

            imap.put("delAddID", R.id.item_Address2);
            imap.put("delEmailID", R.id.item_DelEmail);
            imap.put("delPhoneID", R.id.item_DelPhone);
            imap.put("delMobID", R.id.item_DelMobile);

            imap.put("orderNoID", R.id.item_orderNo);
            imap.put("custOrderID", R.id.item_edit_custOrderNo);
            imap.put("mainTicketID", R.id.item_manticket);
            imap.put("priceID", R.id.item_price);
            imap.put("productID", R.id.item_Product);
            imap.put("proddescID", R.id.item_proddesc);
            imap.put("ewcID", R.id.item_wasteCode);
            imap.put("ewcDescID", R.id.item_wasteDesc);
            imap.put("qtyID", R.id.item_Qty);
            imap.put("lblQtyID", R.id.lblQty);
            imap.put("typeID", R.id.item_Type);
            imap.put("notesID", R.id.item_notes);
            imap.put("notesEditID", R.id.edit_notes);
            imap.put("directionsID", R.id.item_directions);
            imap.put("siteAccessID", R.id.item_siteAccess);
            imap.put("colContactID", R.id.item_ColContact);
            imap.put("contactID", R.id.item_Contact);
            imap.put("arrivalTimeID", R.id.item_arrived);
            imap.put("completeTimeID", R.id.item_complete);
            imap.put("jobItemsListID", R.id.item_job_items);
            imap.put("photosListID", R.id.item_photos);
            imap.put("btnAddPhotoID", R.id.btnAddPhoto);

            // Both customer keys map to item_custSig and both driver keys map to item_driverSig,
            // so collection and delivery share one image view each.
            imap.put("custCollSigID", R.id.item_custSig);
            imap.put("custDelSigID", R.id.item_custSig);
            imap.put("driverColSigID", R.id.item_driverSig);
            imap.put("driverDelSigID", R.id.item_driverSig);

            imap.put("btnCapCustID", R.id.btnCaptureCust);
            imap.put("btnClearCustID", R.id.btnClearCust);
            imap.put("btnCapDriverID", R.id.btnCaptureDriver);
            imap.put("btnClearDriverID", R.id.btnClearDriver);


            imap.put("tosID", R.id.item_time_on_site);
            imap.put("trTOSID", R.id.tosgrid);
            imap.put("spinnerUnitID", R.id.sTUnit);
            imap.put("unitCostID", R.id.item_cost_per_unit);
            imap.put("allowedTimeID", R.id.item_allowed_time);
            imap.put("trCustOrderID", R.id.trCustOrder);
            imap.put("lblCustOrderID", R.id.lblCustOrder);
            imap.put("lblJobID", R.id.lblJobId);
            imap.put("svJobDetailsID", R.id.jobheader);
            imap.put("svJobItemsID", R.id.jobitems);
            imap.put("svJobSigID", R.id.jobsig);
            imap.put("svTOSID", R.id.TOS);
            imap.put("llPhotosID", R.id.photos);
            imap.put("times", R.id.times);

            imap.put("btnNextActionID", R.id.btnNext);
            imap.put("trWBDelID", R.id.tableRow33);
            imap.put("btnPhotosID", R.id.btnPhotos);
            imap.put("btnSignatureID", R.id.btnSignatures);
            imap.put("btnPhotosGoBackID", R.id.btnPhotoGoBack);
            imap.put("btnGoBackSignatureID", R.id.btnGoBackSignature);

            imap.put("btnChangeQtyID", R.id.btnChangeQty);
            imap.put("btnStatusBackID", R.id.btnBack);
            imap.put("btnRefuseID", R.id.btnRefuse);
            imap.put("tableRowWBID", R.id.tableRowWB);
            imap.put("weighbridgeID", R.id.lblWeighbridge);
            imap.put("item_weighbridgeID", R.id.item_weighbridge);
            imap.put("btnChangeWeighbridgeID", R.id.btnChangeWeighbridge);
            imap.put("userID", R.id.item_userid);

            imap.put("btnTurnaroundID", R.id.btnTurnaround);
            imap.put("driverID", R.id.item_driver);
            imap.put("vehicleID", R.id.item_vehicle);
            imap.put("btnChangeDriverID", R.id.btnChangeDriver);
            imap.put("btnChangeVehicleID", R.id.btnChangeVehicle);

            // Some ids appear under two keys: tableRow33 sits under both trWBDelID and tableRow33.
            imap.put("tableRow33", R.id.tableRow33);
            imap.put("tableRow05", R.id.tableRow05);
            imap.put("tableRow10", R.id.tableRow10);

            imap.put("col_w3w", R.id.item_Colw3w);
            imap.put("del_w3w", R.id.item_Delw3w);

            // linkLayouts is called twice. The first call also passes the job-item row layout and
            // its three column ids.
            InitLayout.linkLayouts(this, imap, R.layout.jobitems, R.id.proc, R.id.prod, R.id.qty);
            InitLayout.linkLayouts(this, imap);





            // A long press on a photo deletes its file from the app's external files folder, using
            // the row's LINE1 value as the file name, then rebuilds the list. When the last photo
            // is gone, both photo flags reset.
            ResourceManager.getPhotoListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(
                        AdapterView<?> parent, View view, int position, long id) {

                    HashMap<String, String> o = (HashMap<String, String>) parent.getItemAtPosition(position);
                    // requireNonNull turns a missing external files folder into an exception at
                    // this point.
                    File photosPath = new File(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/RoadtrakMobile/");
                    File photo = new File(photosPath, Objects.requireNonNull(o.get("LINE1")));
                    photo.delete();

                    ResourceManager.getPhotoListView().setAdapter(InitLayout.generatePhotos(activity));

                    if (ResourceManager.getPhotoListView().getAdapter().getCount() == 0) {
                        delPhoto = false;
                        collPhoto = false;
                    }
                    return true;
                }
            });

            ResourceManager.getJobItemsListView().setOnItemLongClickListener(this);
            ResourceManager.getNavigationView().setNavigationItemSelectedListener(this);

            // A job whose pdastatus is P gets B in both pdastatus and complete and is stored at
            // once, unless the program is BANKSMAN.
            if (ResourceManager.getSelectedJob().getPdastatus().equals("P") && !ResourceManager.getProgram().equals(Program.BANKSMAN)) {
                ResourceManager.getSelectedJob().setPdastatus("B");
                ResourceManager.getSelectedJob().setComplete("B");
                ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
            }

            navMenu = ResourceManager.getNavigationView().getMenu();
            onRoute = navMenu.findItem(R.id.nav_on_route_collection);
            startJob = navMenu.findItem(R.id.nav_start_job_collection);
            finishJob = navMenu.findItem(R.id.nav_finish_job_collection);

            // Fills the ticket boxes from the job. updateFields sets them again from the same
            // values.
            ResourceManager.getItem_man_ticket().setText(ResourceManager.getSelectedJob().getManticket());
            ResourceManager.getItem_cust_order().setText(ResourceManager.getSelectedJob().getCustticket());

            System.out.println(ResourceManager.getSelectedJob().getValues());


            // The turnaround button starts hidden and is shown only when the configuration uses
            // MySQL and the turnaround setting is on.
            ResourceManager.getBtnTurnaround().setVisibility(View.GONE);

            if (ResourceManager.getConfig().isMysql()) {
                if (ResourceManager.getSettings().isTurnaround()) {
                    ResourceManager.getBtnTurnaround().setVisibility(View.VISIBLE);
                } else {
                    ResourceManager.getBtnTurnaround().setVisibility(View.GONE);
                }
            }

            updateFields();

            // The screen width in pixels becomes the width of the editable notes box, and only
            // when notes are editable.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;

            if (ResourceManager.getSettings().isEdit_notes()) {
                System.out.println(width);
                ResourceManager.getItem_edit_notes().setWidth(width);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handles every drawer item and most buttons. All five panels are hidden first and each
        // branch shows one again. Step items store the new status in SQLite at once, start their
        // background threads, and call saveJob to redraw the screen and drawer.
        try {
            // Handle navigation view item clicks here.
            int id = item.getItemId();

            ResourceManager.getSvjobDetails().setVisibility(View.GONE);
            ResourceManager.getSvjobItems().setVisibility(View.GONE);
            ResourceManager.getSvjobSig().setVisibility(View.GONE);
            ResourceManager.getSvTOS().setVisibility(View.GONE);
            ResourceManager.getLlPhotos().setVisibility(View.GONE);

            // Steps back one status, and steps back again if that lands on 3, because finishing
            // collection goes from 2 straight to 4. Example: 4 becomes 3 then 2, 6 becomes 5, and
            // 0 stays 0. The collection photo flag clears at 2 or below and the delivery flag at 5
            // or below.
            if (id == R.id.nav_revert_status) {
                if (ResourceManager.getSelectedJob().getJobstatus() > 0) {
                    ResourceManager.getSelectedJob().setJobstatus(ResourceManager.getSelectedJob().getJobstatus() - 1);
                }

                if (ResourceManager.getSelectedJob().getJobstatus() == 3) {
                    ResourceManager.getSelectedJob().setJobstatus(ResourceManager.getSelectedJob().getJobstatus() - 1);
                }

                if (ResourceManager.getSelectedJob().getJobstatus() <= 2) {
                    collPhoto = false;
                }

                if (ResourceManager.getSelectedJob().getJobstatus() <= 5) {
                    delPhoto = false;

                }

                saveJob();
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);

            } else if (id == R.id.nav_on_route_collection) {
                // Status 1. The DriverOnRoute thread gets the ticket number and reports through
                // handler.
                currentResult = 1;
                ResourceManager.getSelectedJob().setJobstatus(1);
                ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                new DriverOnRoute(context, ResourceManager.getSelectedJob().getTicketno(), handler).start();
                saveJob();
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
            } else if (id == R.id.nav_start_job_collection) {
                // Status 2 starts the timer thread and a GetResults thread that reports to both
                // the UI handler and localHandler. The arrival box shows getActualStart as it is
                // now, while those threads run separately.
                currentResult = 2;
                ResourceManager.getSelectedJob().setJobstatus(2);
                ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                new StartTimer(this).start();
                new GetResults(this, ResourceManager.getSelectedJob(), ResourceManager.getUiHandler(), localHandler).start();
                ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getActualStart());
                saveJob();
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
            } else if (id == R.id.nav_finish_job_collection) {
                // Sets status 3, stops the timer and shows the finish time and time on site. In
                // the same call it moves on to status 4 and starts the on-route thread, so status
                // 3 is held only briefly. The time boxes are emptied at the end, ready for
                // delivery.
                currentResult = 3;
                // An INWARD job needs a collection print name before it can finish collection,
                // unless the signature was refused. An OUTWARD job has the same rule for delivery.
                if (ResourceManager.getSelectedJob().getColname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && !refusedSign) {
                    // The warning goes to the UI handler as message 0 with the text in obj, and
                    // the status is left unchanged.
                    Message msg = ResourceManager.getUiHandler().obtainMessage(0);
                    msg.obj = "you have not captured customers collection signature and print name";
                    ResourceManager.getUiHandler().sendMessage(msg);
                } else {
                    ResourceManager.getSelectedJob().setJobstatus(3);
                    ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                    new StopTimer(this).start();
                    new GetResults(this, ResourceManager.getSelectedJob(), ResourceManager.getUiHandler(), localHandler).start();
                    ResourceManager.getItem_complete_time().setText(ResourceManager.getSelectedJob().getActualFinish());
                    ResourceManager.getItem_tos().setText(String.valueOf(ResourceManager.getSelectedJob().getPda_tos()));
                    currentResult = 4;
                    ResourceManager.getSelectedJob().setJobstatus(4);
                    ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                    new DriverOnRoute(context, ResourceManager.getSelectedJob().getTicketno(), handler).start();
                    ResourceManager.getItem_arrival_time().setText("");
                    ResourceManager.getItem_complete_time().setText("");
                    ResourceManager.getItem_tos().setText("");
                    saveJob();

                }
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
            } else if (id == R.id.nav_on_route_delivery) {
                // Same as the second half of finishing collection, for a job already at status 3.
                currentResult = 4;
                ResourceManager.getSelectedJob().setJobstatus(4);
                ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                new DriverOnRoute(context, ResourceManager.getSelectedJob().getTicketno(), handler).start();
                ResourceManager.getItem_arrival_time().setText("");
                ResourceManager.getItem_complete_time().setText("");
                ResourceManager.getItem_tos().setText("");
                saveJob();

                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);

            } else if (id == R.id.nav_start_job_delivery) {
                // Status 5 mirrors status 2 for delivery and shows the delivery start instead of
                // the collection start.
                currentResult = 5;
                ResourceManager.getSelectedJob().setJobstatus(5);
                ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                new StartTimer(this).start();
                new GetResults(this, ResourceManager.getSelectedJob(), ResourceManager.getUiHandler(), localHandler).start();
                ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getDelstart());
                saveJob();
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);

            } else if (id == R.id.nav_finish_job_delivery) {
                // Status 6 stops the timer and shows the delivery finish and time on site. A
                // turnaround job asks whether to load again: Yes clicks the turnaround button, and
                // No saves and asks whether the job is complete. Other jobs go straight to the
                // complete prompt.
                currentResult = 6;

                if (ResourceManager.getSelectedJob().getDelname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !refusedSign) {
                    Message msg = ResourceManager.getUiHandler().obtainMessage(0);
                    msg.obj = "you have not captured customers delivery signature and print name";
                    ResourceManager.getUiHandler().sendMessage(msg);
                } else {
                    ResourceManager.getSelectedJob().setJobstatus(6);
                    ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                    new StopTimer(this).start();
                    new GetResults(this, ResourceManager.getSelectedJob(), ResourceManager.getUiHandler(), localHandler).start();
                    ResourceManager.getItem_complete_time().setText(ResourceManager.getSelectedJob().getDelfinish());
                    ResourceManager.getItem_tos().setText(String.valueOf(ResourceManager.getSelectedJob().getDel_tos()));
                    if (ResourceManager.getSelectedJob().isTurnaround()) {
                        new AlertDialog.Builder(this)
                                .setTitle("Another Load")
                                .setMessage("Would you like to duplicate the job again?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        System.out.println("TURNAROUND JOB");
                                        ResourceManager.getBtnTurnaround().performClick();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveJob();
                                        promptForComplete();
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        saveJob();
                        promptForComplete();
                    }

                }
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
            } else if (id == R.id.nav_job_details || id == R.id.nav_save) {
                // These panel items only switch the panel and save. The signature items below also
                // record which signature the panel is for.
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
                saveJob();
            } else if (id == R.id.nav_job_items) {
                ResourceManager.getSvjobItems().setVisibility(View.VISIBLE);
                saveJob();
            } else if (id == R.id.nav_photos) {
                ResourceManager.getLlPhotos().setVisibility(View.VISIBLE);
                saveJob();
            } else if (id == R.id.nav_collection_signature) {
                // signature_type is set before saveJob so that updateFields, which saveJob calls,
                // shows the matching stored customer signature.
                signature_type = "COLLECT";
                ResourceManager.getSvjobSig().setVisibility(View.VISIBLE);

                saveJob();
            } else if (id == R.id.nav_delivery_signature) {
                signature_type = "DELIVERY";
                ResourceManager.getSvjobSig().setVisibility(View.VISIBLE);
                saveJob();
            } else if (id == R.id.nav_signature) {
                signature_type = "NORMAL";
                ResourceManager.getSvjobSig().setVisibility(View.VISIBLE);
                saveJob();
            } else if (id == R.id.nav_time_on_site) {
                ResourceManager.getSvTOS().setVisibility(View.VISIBLE);
                saveJob();
            } else if (id == R.id.nav_Complete) {
                // Runs the completion check. On a pass the job is marked done in SQLite and the
                // screen leaves with AutoSync set. On a fail it stays, and the reason has already
                // been sent to the UI handler.
                System.out.println("job complete");
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
                saveJob(true);
                if (canComplete) {
                    Intent i = new Intent(context, Roadtrak.class);
                    i.putExtra("AutoSync", true);
                    ResourceManager.getUiThread().quit();
                    startActivity(i);
                    finish();
                }
            } else if (id == R.id.nav_go_back) {
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
                goBackMessage();
            } else if (id == R.id.nav_print_job) {
                ResourceManager.getSvjobDetails().setVisibility(View.VISIBLE);
                // Printing needs company details in SQLite and a Bluetooth adapter. If Bluetooth
                // is off, the enable request starts with code 5 and the code goes on into the
                // printer handler in the same call. Each stored signature is decoded from its
                // bytes, or passed as null when absent.
                CompanyTable comp = ResourceManager.getDb().sqlite().getCompanyDetails();
                System.out.println(comp.getValues());
                if (comp.getCompany() != null && !comp.getCompany().equals("")) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null) {
                        if (!bluetoothAdapter.isEnabled()) {
                            Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBT, 5);
                        }
                        SeewooHandler sH = new SeewooHandler(this, bluetoothAdapter);

                        Bitmap collectionSignature = ResourceManager.getSelectedJob().getCsigcol() != null ? BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigcol(), 0, ResourceManager.getSelectedJob().getCsigcol().length) : null;
                        Bitmap deliverySignature = ResourceManager.getSelectedJob().getCsigdel() != null ? BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigdel(), 0, ResourceManager.getSelectedJob().getCsigdel().length) : null;
                        Bitmap driverSignature = ResourceManager.getSelectedJob().getDsig() != null ? BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getDsig(), 0, ResourceManager.getSelectedJob().getDsig().length) : null;

                        // Printing happens only when the printer handler reports a connection;
                        // otherwise nothing is shown.
                        if (sH.isConnected()) {
                            sH.printJob(ResourceManager.getSelectedJob(), collectionSignature, deliverySignature, driverSignature);
                            sH.closePrinter();
                            sH.closePrinter();
                        }
                    } else {
                        Message msg = ResourceManager.getUiHandler().obtainMessage(0);
                        msg.obj = "An error has occurred. Are you connected to the Printer?";
                        ResourceManager.getUiHandler().sendMessage(msg);

                    }
                } else {
                    Message msg = ResourceManager.getUiHandler().obtainMessage(0);
                    msg.obj = "Company Details not downloaded please go to setting and get Supp Tables";
                    ResourceManager.getUiHandler().sendMessage(msg);
                }
            }

            // The drawer is closed after every item, including items fired by
            // performIdentifierAction from buttons.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "ERROR CODE 0022 - MAIN NAV", Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the chosen item unmarked as selected in the navigation view.
        return false;
    }

    /**
     * This saves first, then, if asked, checks whether the job may be marked complete. Each check
     * starts from canComplete = true, so a refused completion can be tried again.
     */
    private void saveJob(boolean promptForComplete) {
        saveJob();
        if (promptForComplete) {
            Message msg = ResourceManager.getUiHandler().obtainMessage(0);
            canComplete = true;


            // All checks below run only with vehicle allocation on; without it every call passes
            // and marks the job complete. Each failing check overwrites msg.obj, so only the last
            // reason found is sent.
            if (ResourceManager.getSettings().isVehicle_alloc()) {
                // A status below 6 means the delivery has not finished yet.
                if (ResourceManager.getSelectedJob().getJobstatus() < 6) {
                    msg.obj = "Job times not captured";
                    canComplete = false;
                }

                // hasIColl and hasIDel record whether the required print name is present, for the
                // photo rule further down.
                boolean hasIColl = true;
                boolean hasIDel = true;

                if (ResourceManager.getSelectedJob().getColname().isEmpty() && (ResourceManager.getSelectedJob().getJob_direction().equals("INWARD")) && !refusedSign) {
                    hasIColl = false;
                    msg.obj = "you have not captured customers collection signature and print name";
                    canComplete = false;

                }

                if (ResourceManager.getSelectedJob().getDelname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !refusedSign) {
                    hasIDel = false;
                    msg.obj = "you have not captured customers delivery signature and print name";
                    canComplete = false;

                }



                // The photo count is the highest N among files named jobno_N.JPG, not the number
                // of files. Example: job 123 with 123_1.JPG and 123_3.JPG gives 3. A matching name
                // whose middle part is not a number makes parseInt throw out of this method.
                File photosPath = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
                int photos = 0;

                if (!photosPath.exists()) {
                    if (!photosPath.mkdirs()) {
                        Log.d("RoadtrakMobile", "failed to create directory");
                    }
                } else {
                    List<String> files = new ArrayList<>();
                    File f = new File(String.valueOf(photosPath));
                    File[] allFiles = f.listFiles();

                    files.clear();
                    for (File allFile : allFiles) {
                        files.add(allFile.getName());
                    }

                    for (String file : files) {
                        if (file.startsWith(ResourceManager.getSelectedJob().getJobno() + "_")) {
                            String photoNo = file.replace(ResourceManager.getSelectedJob().getJobno() + "_", "").replace(".JPG", "");
                            if (Integer.parseInt(photoNo) > photos) {
                                photos = Integer.parseInt(photoNo);
                            }
                        }
                    }
                }

                // With no photo, a job whose required print name is present passes. Otherwise it
                // fails only when both print names are empty. Example: a job with direction NONE
                // and neither name fails with the photo message.
                if (photos == 0) {
                    if (!(ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && hasIColl)) {
                        if (!(ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && hasIDel)) {
                            if (ResourceManager.getSelectedJob().getDelname().isEmpty() && ResourceManager.getSelectedJob().getColname().isEmpty()) {
                                msg.obj = "you have not captured a photo.";
                                canComplete = false;
                            }
                        }

                    }
                } else if (ResourceManager.getSelectedJob().getJobstatus() >= 6) {
                    if (ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && !hasIColl) {
                        canComplete = true;
                    } else if (ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !hasIDel) {
                        canComplete = true;
                    }


                }
            }

            // A pass marks the job with complete L and pdastatus T and stores it. A fail sends the
            // last reason as message 0 and leaves the job as just saved.
            if (canComplete) {

                ResourceManager.getSelectedJob().setComplete("L");
                ResourceManager.getSelectedJob().setPdastatus("T");
                ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
            } else {
                ResourceManager.getUiHandler().sendMessage(msg);
            }
        }


    }

    /**
     * Yes fires nav_Complete, which runs the completion check and may leave the screen. No keeps
     * the job at its current status. The dialog can't be cancelled without an answer.
     */
    private void promptForComplete() {
        try {
            new AlertDialog.Builder(this)
                    .setTitle("Is Job Complete?")
                    .setMessage("")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_Complete, 0);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();


        } catch (Exception e) {
            Toast.makeText(this, "ERROR CODE 0024 - MAIN BACK MSG", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Copies the form into the selected job, works out the time charge, stores the job and redraws
     * with updateFields. Any exception becomes a toast, so a failure part way leaves the job
     * partly copied and not stored.
     */
    private void saveJob() {
        try {
            ResourceManager.getSelectedJob().setGen_note(ResourceManager.getItem_edit_notes().getText().toString());
            // Without manual time on site the timers keep the job's time on site, not this field.
            if (ResourceManager.getSettings().isMan_tos()) {
                ResourceManager.getSelectedJob().setPda_tos(ResourceManager.getItem_tos().getText().toString());
            }
            // The time unit is read from the spinner at save time. updateFields selects the job's
            // stored unit when it draws the form.
            ResourceManager.getSelectedJob().setTimeunit(ResourceManager.getItem_unit().getSelectedItem().toString());
            ResourceManager.getSelectedJob().setTimeprice(ResourceManager.getItem_unit_cost().getText().toString());

            // An empty allowed-time box stores 0. Text that isn't a whole number makes
            // Integer.valueOf throw, which ends the save.
            if (ResourceManager.getItem_allowed_time().getText().toString().equals("")) {
                ResourceManager.getSelectedJob().setTimeallow(0);
            } else {
                ResourceManager.getSelectedJob().setTimeallow(Integer.valueOf(ResourceManager.getItem_allowed_time().getText().toString()));
            }
            ResourceManager.getSelectedJob().setCustticket(ResourceManager.getItem_cust_order().getText().toString());
            ResourceManager.getSelectedJob().setWeightticket(ResourceManager.getItem_weighbridge().getText().toString());
            System.out.println(ResourceManager.getSelectedJob().getWeightticket());

            // Removes every character except digits and dots, so "12.5 kg" becomes "12.5". The
            // value goes to weight when weight editing is on and to quantity otherwise.
            if (ResourceManager.getSettings().isEdit_weight()) {
                ResourceManager.getSelectedJob().setWeight(ResourceManager.getItem_qty().getText().toString().replaceAll("[^\\d.]", ""));
            } else {
                ResourceManager.getSelectedJob().setQty(ResourceManager.getItem_qty().getText().toString().replaceAll("[^\\d.]", ""));
            }

            // <editor-fold defaultstate="collapsed" desc="TOS CALCULATE">
            if (!ResourceManager.getItem_tos().getText().toString().equals("")) {
                // The charge is worked out only when time on site has text. Each number is parsed
                // on its own, and one that isn't a whole number, such as "2.5", stays 0 and prints
                // its stack trace.
                int timeallowed = 0;
                int timeOnSite = 0;
                int unitCost = 0;


                double totalcost = 0.00;
                double vat;

                String allowed = ResourceManager.getItem_allowed_time().getText().toString();
                String cost = ResourceManager.getItem_unit_cost().getText().toString();
                String tos = ResourceManager.getItem_tos().getText().toString();

                if (!allowed.equals("")) {
                    try {
                        timeallowed = Integer.valueOf(allowed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!cost.equals("")) {
                    try {
                        unitCost = Integer.valueOf(cost);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!tos.equals("")) {
                    try {
                        timeOnSite = Integer.valueOf(tos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Time beyond the allowance is charged per unit, and VAT at 20 percent is added on
                // top. Example: 90 on site, 60 allowed and a cost of 2 give 30 times 2 = 60, VAT
                // 12.0, total 72.0. Time within the allowance gives 0.0.
                if (timeOnSite > 0) {
                    if (timeallowed > 0) {
                        timeOnSite -= timeallowed;
                        if (timeOnSite > 0) {
                            totalcost = timeOnSite * unitCost;
                        }
                    } else {
                        totalcost = timeOnSite * unitCost;
                    }
                }

                vat = totalcost * 0.2;

                ResourceManager.getSelectedJob().setTimevat(String.valueOf(vat));


                ResourceManager.getSelectedJob().setTimetots(String.valueOf(vat + totalcost));
            }
            // </editor-fold>


            ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());

            updateFields();

        } catch (Exception e) {
            Toast.makeText(this, "ERROR CODE 0026 - MAIN SAVE", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }

    /**
     * Redraws the screen from the selected job and the settings: visibility, the next-action label
     * and status text, every field, the spinner, the listeners, a fresh drawer menu and the
     * signature images. The form and menu follow the job only when this runs, so call it after
     * each change.
     */
    private void updateFields() {
        try {
            // Only one notes view is shown: the edit box when notes are editable, and the
            // read-only text otherwise.
            if (ResourceManager.getSettings().isEdit_notes()) {
                ResourceManager.getItem_notes().setVisibility(View.GONE);

            } else {
                ResourceManager.getItem_edit_notes().setVisibility(View.GONE);

            }
            if (!ResourceManager.getSettings().isChange_driver_vehicle()) {
                ResourceManager.getBtnChangeDriver().setVisibility(View.GONE);
                ResourceManager.getBtnChangeVehicle().setVisibility(View.GONE);
            }

            if (ResourceManager.getSettings().isEdit_weight()) {

                // A job counted in Loads hides the change button unless loads are weighed.
                // Otherwise the label and the button switch to weight wording.
                if (ResourceManager.getSelectedJob().getUnit().equals("Load") && !ResourceManager.getSettings().isWeigh_loads()) {
                    ResourceManager.getBtnChangeQty().setVisibility(View.GONE);
                } else {
                    ResourceManager.getBtnChangeQty().setVisibility(View.VISIBLE);
                    ResourceManager.getLblqty().setText("Weight:");
                    ResourceManager.getBtnChangeQty().setText("Change Weight");
                    ResourceManager.getItem_type().setText(ResourceManager.getSelectedJob().getUnit());
                }

            } else {
                ResourceManager.getLblqty().setText("Qty:");
                ResourceManager.getBtnChangeQty().setText("Change Qty");
            }

            if (!ResourceManager.getSettings().isCustorderno()) {
                ResourceManager.getTrCustOrder().setVisibility(View.GONE);
            }

            // The manual ticket box is hidden first and shown again only for collection and
            // delivery signatures without vehicle allocation.
            ResourceManager.getItem_man_ticket().setVisibility(View.GONE);

            // With both settings on, the customer order row, its box, the ticket box and the
            // weighbridge delivery row are all hidden, which overrides the VISIBLE set on the line
            // before.
            if (ResourceManager.getSettings().isColdelsig() && ResourceManager.getSettings().isVehicle_alloc()) {
                ResourceManager.getItem_cust_order().setVisibility(View.VISIBLE);
                ResourceManager.getTrCustOrder().setVisibility(View.GONE);
                ResourceManager.getItem_cust_order().setVisibility(View.GONE);
                ResourceManager.getItem_man_ticket().setVisibility(View.GONE);
                ResourceManager.getRlWBDel().setVisibility(View.GONE);
            } else if (ResourceManager.getSettings().isColdelsig()) {
                ResourceManager.getItem_cust_order().setVisibility(View.VISIBLE);
                ResourceManager.getLblCustOrder().setText("Weighbridge Collect:");
                ResourceManager.getTrCustOrder().setVisibility(View.VISIBLE);
                ResourceManager.getItem_cust_order().setVisibility(View.VISIBLE);
                ResourceManager.getItem_man_ticket().setVisibility(View.VISIBLE);
            }

            // In this mode the two ticket boxes are copied into the job and stored before they are
            // refilled further down, so text typed into them survives the redraw.
            if (ResourceManager.getSettings().isColdelsig() && !ResourceManager.getSettings().isVehicle_alloc()) {
                ResourceManager.getSelectedJob().setManticket(ResourceManager.getItem_man_ticket().getEditableText().toString());
                ResourceManager.getSelectedJob().setCustticket(ResourceManager.getItem_cust_order().getEditableText().toString());
                ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
            }

            // The weighbridge row is shown only with vehicle allocation, filled from the job's
            // weight ticket.
            ResourceManager.getTrWeighbridge().setVisibility(View.GONE);


            if (ResourceManager.getSettings().isVehicle_alloc()) {
                ResourceManager.getTrWeighbridge().setVisibility(View.VISIBLE);
                ResourceManager.getItem_weighbridge().setText(ResourceManager.getSelectedJob().getWeightticket());
            }

            // Status ladder: 0 pending, 1 on route to collection, 2 at collection, 3 collection
            // finished, 4 on route to delivery, 5 at delivery, 6 delivery finished. Each branch
            // labels the next-action button with the step its next press takes.
            if (ResourceManager.getSelectedJob().getJobstatus() == 0) {
                ResourceManager.getTvTimes().setText("Collection Job Times");
                ResourceManager.getBtnNextAction().setText("START");
                ResourceManager.getBtnBack().setVisibility(View.GONE);
                ResourceManager.getBtnPhotos().setVisibility(View.GONE);
                ResourceManager.getBtnSignatures().setVisibility(View.GONE);
                status = "Job Pending";
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 1) {
                ResourceManager.getTvTimes().setText("Collection Job Times");
                ResourceManager.getBtnNextAction().setText("ARRIVE AT COLLECTION");
                ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
                ResourceManager.getBtnPhotos().setVisibility(View.GONE);
                ResourceManager.getBtnSignatures().setVisibility(View.GONE);
                status = "On Route to Collection";

            } else if (ResourceManager.getSelectedJob().getJobstatus() == 2) {
                ResourceManager.getTvTimes().setText("Collection Job Times");


                // An INWARD job without a print name asks for the collection signature. A job with
                // no direction and collPhoto false reads Collection Photo, yet a press in that
                // state still finishes collection and sets collPhoto. Other jobs read COLLECTION
                // COMPLETE.
                if (ResourceManager.getSelectedJob().getColname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && !refusedSign) {
                    ResourceManager.getBtnNextAction().setText("COLLECTION SIGNATURE");
                    status = "Collection Signature";
                } else {
                    if (!collPhoto && !refusedSign && (ResourceManager.getSelectedJob().getJob_direction().equals("") || ResourceManager.getSelectedJob().getJob_direction().equals("NONE"))) {
                        ResourceManager.getBtnNextAction().setText("COLLECTION SIGNATURE");
                        status = "Collection Photo";
                    } else {
                        ResourceManager.getBtnNextAction().setText("COLLECTION COMPLETE");
                        ResourceManager.getBtnPhotos().setVisibility(View.GONE);
                        ResourceManager.getBtnSignatures().setVisibility(View.GONE);
                        status = "Collection Job Started";
                    }
                }
                ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 3) {
                ResourceManager.getTvTimes().setText("Collection Job Times");
                ResourceManager.getBtnNextAction().setText("DELIVERY ON ROUTE");
                ResourceManager.getBtnPhotos().setVisibility(View.GONE);

                ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
                ResourceManager.getBtnSignatures().setVisibility(View.GONE);
                status = "Collection Job Finished";
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 4) {
                ResourceManager.getTvTimes().setText("Delivery Job Times");
                ResourceManager.getBtnNextAction().setText("ARRIVE AT DELIVERY");
                ResourceManager.getBtnPhotos().setVisibility(View.GONE);
                ResourceManager.getBtnSignatures().setVisibility(View.GONE);
                ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
                status = "On Route to Delivery";

            }else if (ResourceManager.getSelectedJob().getJobstatus() == 5) {

                // An OUTWARD job without a print name asks for the delivery signature. A job with
                // no direction reads Delivery Photo until delPhoto is set: its first press opens
                // the delivery signature panel, and the next press finishes delivery.
                if (ResourceManager.getSelectedJob().getDelname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !refusedSign) {
                    ResourceManager.getBtnNextAction().setText("DELIVER SIGNATURE");
                    status = "Delivery Signature";
                } else {
                    if (!delPhoto && !refusedSign && (ResourceManager.getSelectedJob().getJob_direction().equals("") || ResourceManager.getSelectedJob().getJob_direction().equals("NONE"))) {
                        ResourceManager.getBtnNextAction().setText("DELIVER SIGNATURE");
                        status = "Delivery Photo";
                    } else {
                        ResourceManager.getTvTimes().setText("Delivery Job Times");
                        ResourceManager.getBtnNextAction().setText("DELIVER COMPLETE");
                        ResourceManager.getBtnPhotos().setVisibility(View.GONE);
                        ResourceManager.getBtnSignatures().setVisibility(View.GONE);
                        status = "Delivery Job Started";
                    }
                }
                ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 6) {
                // The first redraw at status 6 sets the label to COMPLETE JOB. Later redraws find
                // status already at Delivery Job Finished and leave the label as it is.
                if (status.equals("Delivery Job Finished")) {
                    ResourceManager.getTvTimes().setText("Delivery Job Times");
                    ResourceManager.getBtnPhotos().setVisibility(View.GONE);
                    ResourceManager.getBtnSignatures().setVisibility(View.GONE);
                } else {
                    ResourceManager.getTvTimes().setText("Delivery Job Times");
                    ResourceManager.getBtnNextAction().setText("COMPLETE JOB");
                    ResourceManager.getBtnPhotos().setVisibility(View.GONE);
                    ResourceManager.getBtnSignatures().setVisibility(View.GONE);
                    status = "Delivery Job Finished";
                }
                ResourceManager.getBtnBack().setVisibility(View.VISIBLE);
            }

            // The header shows the job number and the status text chosen above.
            ResourceManager.getLblJobId().setText("Job Details - " + ResourceManager.getSelectedJob().getJobno() + "\n Status - " + status);
            ResourceManager.getUserID().setText(ResourceManager.getSelectedJob().getUserid());
            ResourceManager.getItem_customer().setText(ResourceManager.getSelectedJob().getInvname());
            ResourceManager.getItem_collect_add().setText(ResourceManager.getSelectedJob().getColladd());
            ResourceManager.getItem_coll_email().setText(ResourceManager.getSelectedJob().getD_email());
            ResourceManager.getItem_coll_phone().setText(ResourceManager.getSelectedJob().getD_phone());
            // Each mobile line shows the mobile number, then the phone number, joined by " : ".
            String mob = ResourceManager.getSelectedJob().getD_mobile() + " : " + ResourceManager.getSelectedJob().getD_phone();
            ResourceManager.getItem_coll_mob().setText(mob);
            ResourceManager.getItem_deliver_add().setText(ResourceManager.getSelectedJob().getSiteadd());
            ResourceManager.getItem_del_email().setText(ResourceManager.getSelectedJob().getS_email());
            ResourceManager.getItem_del_phone().setText(ResourceManager.getSelectedJob().getS_phone());
            String s_mob = ResourceManager.getSelectedJob().getS_mobile() + " : " + ResourceManager.getSelectedJob().getS_phone();
            ResourceManager.getItem_del_mob().setText(s_mob);
            ResourceManager.getItem_order_no().setText(ResourceManager.getSelectedJob().getCustorder());
            // A replacement driver or vehicle is shown only when changes are allowed and one has
            // been entered. Otherwise the original driver or vehicle is shown.
            if (!ResourceManager.getSelectedJob().getNewdriver().equals("") && ResourceManager.getSettings().isChange_driver_vehicle()) {
                ResourceManager.getItem_driver().setText(ResourceManager.getSelectedJob().getNewdriver());
            } else {
                ResourceManager.getItem_driver().setText(ResourceManager.getSelectedJob().getDriver());
            }
            if (!ResourceManager.getSelectedJob().getNewvehicle().equals("") && ResourceManager.getSettings().isChange_driver_vehicle()) {
                ResourceManager.getItem_vehicle().setText(ResourceManager.getSelectedJob().getNewvehicle());
            } else {
                ResourceManager.getItem_vehicle().setText(ResourceManager.getSelectedJob().getVehicle());
            }
            ResourceManager.getItem_cust_order().setText(ResourceManager.getSelectedJob().getCustticket());
            ResourceManager.getItem_man_ticket().setText(ResourceManager.getSelectedJob().getManticket());
            ResourceManager.getItem_price().setText(ResourceManager.getSelectedJob().getPrice());
            ResourceManager.getItem_product().setText(ResourceManager.getSelectedJob().getProdcode());
            ResourceManager.getItem_proddesc().setText(ResourceManager.getSelectedJob().getProddesc());
            System.out.println(ResourceManager.getSelectedJob().getWeight() + " HERE!");
            if (ResourceManager.getSettings().isEdit_weight()) {
                // With weight editing, a stored weight of exactly "0.0" shows the quantity
                // instead. The next saveJob then copies that quantity into weight.
                if (ResourceManager.getSelectedJob().getWeight().equalsIgnoreCase("0.0")) {
                    ResourceManager.getItem_qty().setText(ResourceManager.getSelectedJob().getQty());
                } else {
                    ResourceManager.getItem_qty().setText(ResourceManager.getSelectedJob().getWeight());
                }
                ResourceManager.getItem_type().setText(ResourceManager.getSelectedJob().getUnit());
            } else {
                ResourceManager.getItem_qty().setText(ResourceManager.getSelectedJob().getQty());
                ResourceManager.getItem_type().setText(ResourceManager.getSelectedJob().getUnit());

                if (ResourceManager.getSelectedJob().getUnit().equals("Load")) {

                }
            }
            ResourceManager.getItem_notes().setText(ResourceManager.getSelectedJob().getGen_note());
            ResourceManager.getItem_edit_notes().setText(ResourceManager.getSelectedJob().getGen_note());
            ResourceManager.getItem_directions().setText(ResourceManager.getSelectedJob().getDirection());
            ResourceManager.getItem_site_access().setText(ResourceManager.getSelectedJob().getSiteaccess());
            ResourceManager.getItem_contact().setText(ResourceManager.getSelectedJob().getS_contact());
            ResourceManager.getItem_colContact().setText(ResourceManager.getSelectedJob().getD_contact());
            // The arrival and completion boxes show collection times at status 2 and 3 and
            // delivery times at status 5 and 6. At other statuses they keep whatever text they
            // had.
            if (ResourceManager.getSelectedJob().getJobstatus() == 2) {
                ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getActualStart());
            }
            if (ResourceManager.getSelectedJob().getJobstatus() == 2 || ResourceManager.getSelectedJob().getJobstatus() == 3) {
                ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getActualStart());
                ResourceManager.getItem_complete_time().setText(ResourceManager.getSelectedJob().getActualFinish());
            }
            if (ResourceManager.getSelectedJob().getJobstatus() == 5) {
                ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getDelstart());
            }
            if (ResourceManager.getSelectedJob().getJobstatus() == 5 || ResourceManager.getSelectedJob().getJobstatus() == 6) {
                ResourceManager.getItem_arrival_time().setText(ResourceManager.getSelectedJob().getDelstart());
                ResourceManager.getItem_complete_time().setText(ResourceManager.getSelectedJob().getDelfinish());
            }
            ResourceManager.getItem_ewc_desc().setText(ResourceManager.getSelectedJob().getEwcdesc());
            ResourceManager.getItem_ewc().setText(ResourceManager.getSelectedJob().getEwccode());

            ResourceManager.getItem_colw3w().setText(ResourceManager.getSelectedJob().getD_w3w());
            ResourceManager.getItem_delw3w().setText(ResourceManager.getSelectedJob().getS_w3w());

            // The photo and job-item lists are rebuilt from scratch on every redraw.
            ResourceManager.getPhotoListView().setAdapter(InitLayout.generatePhotos(this));
            ResourceManager.getJobItemsListView().setAdapter(InitLayout.generateJobItems(this, R.layout.jobitems, R.id.proc, R.id.prod, R.id.qty));

            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.item_time_unit, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ResourceManager.getItem_unit().setAdapter(adapter);
            // getPosition returns -1 for a unit not in the array, and Math.max turns that into 0.
            // So a stored unit missing from the list shows the first unit, and the next save
            // stores that first unit.
            ResourceManager.getItem_unit().setSelection(Math.max(0, adapter.getPosition(ResourceManager.getSelectedJob().getTimeunit())));
            // Listeners are set again on every redraw. Setting a listener replaces the previous
            // one, so none pile up.
            ResourceManager.getItem_unit().setOnItemSelectedListener(this);
            ResourceManager.getBtnAddPhoto().setOnClickListener(this);
            ResourceManager.getBtnCaptureCust().setOnClickListener(this);
            ResourceManager.getBtnClearCust().setOnClickListener(this);
            ResourceManager.getBtncaptureDriver().setOnClickListener(this);
            ResourceManager.getBtnClearDriver().setOnClickListener(this);
            ResourceManager.getBtnNextAction().setOnClickListener(this);
            ResourceManager.getBtnPhotos().setOnClickListener(this);
            ResourceManager.getBtnSignatures().setOnClickListener(this);
            ResourceManager.getBtnPhotosGoBack().setOnClickListener(this);
            ResourceManager.getBtnGoBackSignature().setOnClickListener(this);
            ResourceManager.getBtnChangeQty().setOnClickListener(this);
            ResourceManager.getBtnChangeWeighbridge().setOnClickListener(this);
            ResourceManager.getBtnBack().setOnClickListener(this);
            ResourceManager.getBtnRefuse().setOnClickListener(this);
            ResourceManager.getBtnTurnaround().setOnClickListener(this);
            ResourceManager.getBtnChangeDriver().setOnClickListener(this);
            ResourceManager.getBtnChangeVehicle().setOnClickListener(this);
            ResourceManager.getItem_colw3w().setOnClickListener(this);
            ResourceManager.getItem_delw3w().setOnClickListener(this);

            // Auto-link masks make the phone numbers and email addresses tappable.
            ResourceManager.getItem_coll_phone().setAutoLinkMask(Linkify.PHONE_NUMBERS);
            ResourceManager.getItem_coll_mob().setAutoLinkMask(Linkify.PHONE_NUMBERS);
            ResourceManager.getItem_del_phone().setAutoLinkMask(Linkify.PHONE_NUMBERS);
            ResourceManager.getItem_del_mob().setAutoLinkMask(Linkify.PHONE_NUMBERS);
            ResourceManager.getItem_del_email().setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
            ResourceManager.getItem_coll_email().setAutoLinkMask(Linkify.EMAIL_ADDRESSES);

            try {
                // The drawer is rebuilt from the full menu each time and then trimmed by settings
                // and status. Items removed on an earlier redraw come back when the status
                // changes.
                ResourceManager.getNavigationView().getMenu().clear(); //clear old inflated items.
                ResourceManager.getNavigationView().inflateMenu(R.menu.roadtrak_mobile_drawer_job_display); //inflate new items.
                navMenu = ResourceManager.getNavigationView().getMenu();

                if (!ResourceManager.getSettings().isMultiitem()) {
                    navMenu.removeItem(R.id.nav_job_items);
                }
                // With manual time on site the drawer item stays and the inline row is hidden.
                // Without it the drawer item is removed.
                if (!ResourceManager.getSettings().isMan_tos()) {
                    navMenu.removeItem(R.id.nav_time_on_site);
                } else {
                    ResourceManager.getTrTos().setVisibility(View.GONE);
                }
                if (ResourceManager.getSettings().isColdelsig()) {
                    navMenu.removeItem(R.id.nav_signature);
                } else {
                    navMenu.removeItem(R.id.nav_collection_signature);
                    navMenu.removeItem(R.id.nav_delivery_signature);
                }
                // action_button hides the Complete drawer item. Without action_button and without
                // vehicle allocation, the next-action button is hidden instead.
                if (ResourceManager.getSettings().isAction_button()) {
                    navMenu.findItem(R.id.nav_Complete).setVisible(false);
                } else if (!ResourceManager.getSettings().isVehicle_alloc()) {
                    ResourceManager.getBtnNextAction().setVisibility(View.GONE);
                }


                // Each status from 0 to 5 keeps exactly one step item, the one that moves forward
                // from it. Example: status 2 keeps only finish collection, and status 6 removes
                // all six. With collection and delivery signatures on, statuses 0 to 2 drop the
                // delivery signature item and 3 to 5 drop the collection one.
                switch (ResourceManager.getSelectedJob().getJobstatus()) {
                    case 0:
                        navMenu.removeItem(R.id.nav_start_job_collection);
                        navMenu.removeItem(R.id.nav_finish_job_collection);
                        navMenu.removeItem(R.id.nav_on_route_delivery);
                        navMenu.removeItem(R.id.nav_start_job_delivery);
                        navMenu.removeItem(R.id.nav_finish_job_delivery);
                        if (ResourceManager.getSettings().isColdelsig()) {
                            navMenu.removeItem(R.id.nav_delivery_signature);
                        }
                        break;
                    case 1:
                        navMenu.removeItem(R.id.nav_on_route_collection);
                        navMenu.removeItem(R.id.nav_finish_job_collection);
                        navMenu.removeItem(R.id.nav_on_route_delivery);
                        navMenu.removeItem(R.id.nav_start_job_delivery);
                        navMenu.removeItem(R.id.nav_finish_job_delivery);
                        if (ResourceManager.getSettings().isColdelsig()) {
                            navMenu.removeItem(R.id.nav_delivery_signature);
                        }
                        break;
                    case 2:
                        navMenu.removeItem(R.id.nav_on_route_collection);
                        navMenu.removeItem(R.id.nav_start_job_collection);
                        navMenu.removeItem(R.id.nav_on_route_delivery);
                        navMenu.removeItem(R.id.nav_start_job_delivery);
                        navMenu.removeItem(R.id.nav_finish_job_delivery);
                        if (ResourceManager.getSettings().isColdelsig()) {
                            navMenu.removeItem(R.id.nav_delivery_signature);
                        }
                        break;
                    case 3:
                        navMenu.removeItem(R.id.nav_on_route_collection);
                        navMenu.removeItem(R.id.nav_start_job_collection);
                        navMenu.removeItem(R.id.nav_finish_job_collection);
                        navMenu.removeItem(R.id.nav_start_job_delivery);
                        navMenu.removeItem(R.id.nav_finish_job_delivery);
                        if (ResourceManager.getSettings().isColdelsig()) {
                            navMenu.removeItem(R.id.nav_collection_signature);
                        }
                        break;
                    case 4:
                        navMenu.removeItem(R.id.nav_on_route_collection);
                        navMenu.removeItem(R.id.nav_start_job_collection);
                        navMenu.removeItem(R.id.nav_on_route_delivery);
                        navMenu.removeItem(R.id.nav_finish_job_collection);
                        navMenu.removeItem(R.id.nav_finish_job_delivery);
                        if (ResourceManager.getSettings().isColdelsig()) {
                            navMenu.removeItem(R.id.nav_collection_signature);
                        }
                        break;
                    case 5:
                        navMenu.removeItem(R.id.nav_on_route_collection);
                        navMenu.removeItem(R.id.nav_start_job_collection);
                        navMenu.removeItem(R.id.nav_on_route_delivery);
                        navMenu.removeItem(R.id.nav_start_job_delivery);
                        navMenu.removeItem(R.id.nav_finish_job_collection);
                        if (ResourceManager.getSettings().isColdelsig()) {
                            navMenu.removeItem(R.id.nav_collection_signature);
                        }
                        break;
                    case 6:
                        navMenu.removeItem(R.id.nav_on_route_collection);
                        navMenu.removeItem(R.id.nav_start_job_collection);
                        navMenu.removeItem(R.id.nav_on_route_delivery);
                        navMenu.removeItem(R.id.nav_start_job_delivery);
                        navMenu.removeItem(R.id.nav_finish_job_collection);
                        navMenu.removeItem(R.id.nav_finish_job_delivery);
                        break;
                }

                currentResult = ResourceManager.getSelectedJob().getJobstatus();


            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // The driver signature bytes are decoded, re-encoded as PNG at quality 100 and
                // decoded again, and the second bitmap stays in the view. Bytes that don't decode
                // leave the first result, null, in place.
                if (ResourceManager.getSelectedJob().getDsig() != null) {
                    ResourceManager.getIvDriverCollSig().setImageBitmap(BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getDsig(), 0, ResourceManager.getSelectedJob().getDsig().length));
                    Bitmap bmp = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getDsig(), 0, ResourceManager.getSelectedJob().getDsig().length);
                    if (bmp != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(byteArray);
                        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                        Bitmap bmpForThumbnail = BitmapFactory.decodeStream(byteStream, null, bmpFactoryOptions);
                        ResourceManager.getIvDriverCollSig().setImageBitmap(bmpForThumbnail);
                    }
                } else {
                    ResourceManager.getIvDriverCollSig().setImageBitmap(null);
                }
                // The customer image follows signature_type: COLLECT shows the collection
                // signature and DELIVERY the delivery one. Anything else, including null, shows
                // the collection signature and leaves the view unchanged when there is none.
                if (signature_type != null && signature_type.equals(COLLECT)) {
                    if (ResourceManager.getSelectedJob().getCsigcol() != null) {
                        ResourceManager.getIvCustCollSig().setImageBitmap(BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigcol(), 0, ResourceManager.getSelectedJob().getCsigcol().length));
                        Bitmap bmp = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigcol(), 0, ResourceManager.getSelectedJob().getCsigcol().length);
                        if (bmp != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            ByteArrayInputStream byteStream = new ByteArrayInputStream(byteArray);
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            Bitmap bmpForThumbnail = BitmapFactory.decodeStream(byteStream, null, bmpFactoryOptions);
                            ResourceManager.getIvCustCollSig().setImageBitmap(bmpForThumbnail);
                        }
                    } else {
                        ResourceManager.getIvCustCollSig().setImageBitmap(null);
                    }
                } else if (signature_type != null && signature_type.equals(DELIVERY)) {
                    if (ResourceManager.getSelectedJob().getCsigdel() != null) {
                        ResourceManager.getIvCustDelSig().setImageBitmap(BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigdel(), 0, ResourceManager.getSelectedJob().getCsigdel().length));
                        Bitmap bmp = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigdel(), 0, ResourceManager.getSelectedJob().getCsigdel().length);
                        if (bmp != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            ByteArrayInputStream byteStream = new ByteArrayInputStream(byteArray);
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            Bitmap bmpForThumbnail = BitmapFactory.decodeStream(byteStream, null, bmpFactoryOptions);
                            ResourceManager.getIvCustDelSig().setImageBitmap(bmpForThumbnail);
                        }
                    } else {
                        ResourceManager.getIvCustDelSig().setImageBitmap(null);
                    }
                } else {
                    if (ResourceManager.getSelectedJob().getCsigcol() != null) {
                        ResourceManager.getIvCustDelSig().setImageBitmap(BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigcol(), 0, ResourceManager.getSelectedJob().getCsigcol().length));
                        Bitmap bmp = BitmapFactory.decodeByteArray(ResourceManager.getSelectedJob().getCsigcol(), 0, ResourceManager.getSelectedJob().getCsigcol().length);
                        if (bmp != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            ByteArrayInputStream byteStream = new ByteArrayInputStream(byteArray);
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            Bitmap bmpForThumbnail = BitmapFactory.decodeStream(byteStream, null, bmpFactoryOptions);
                            ResourceManager.getIvCustCollSig().setImageBitmap(bmpForThumbnail);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Runs last, so hiding these weighbridge rows overrides every earlier visibility
            // choice.
            if (ResourceManager.getSettings().isRemove_wb_nos()) {
                ResourceManager.getTableRow33().setVisibility(View.GONE);
                ResourceManager.getTrCustOrder().setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "ERROR CODE 0020 - MAIN UPDATE", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // Back asks for confirmation instead of calling super, so the screen closes only
            // through the dialog's Yes.
            goBackMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes saves the form, quits the UI thread held by ResourceManager and returns to the Roadtrak
     * activity. No keeps the screen open.
     */
    private void goBackMessage() {
        try {
            new AlertDialog.Builder(this)
                    .setTitle("Confirm Exit")
                    .setMessage("Are you sure you want to close this screen and go back?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveJob();
                            Intent i = new Intent(context, Roadtrak.class);
                            ResourceManager.getUiThread().quit();
                            startActivity(i);
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "ERROR CODE 0024 - MAIN BACK MSG", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClick(View v) {
        // Picks the next numbered photo file and wraps it in a FileProvider Uri whose authority is
        // the package name plus ".provider". Grants read and write on it to every app that answers
        // the camera intent, then starts the camera with CAMERA_REQUEST.
        if (v.equals(ResourceManager.getBtnAddPhoto())) {
            Intent cam = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            fileUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".provider",
                    getOutputMediaFile(context));

            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cam, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resInfo : resInfoList) {
                String packageName = resInfo.activityInfo.packageName;
                grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            cam.putExtra(MediaStore.EXTRA_OUTPUT,
                    fileUri);
            cam.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cam, CAMERA_REQUEST);
        } else if (v.equals(ResourceManager.getBtnChangeWeighbridge())) {
            // The weighbridge entry accepts decimal numbers and is stored as the job's weight
            // ticket at once, without going through saveJob.
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            new AlertDialog.Builder(this)
                    .setTitle("Enter Weighbridge")
                    .setMessage("")
                    .setView(input)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String weight = input.getText().toString();
                            ResourceManager.getSelectedJob().setWeightticket(weight);
                            ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                            updateFields();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (v.equals(ResourceManager.getBtnChangeQty())) {


            // With vehicle allocation, a job that already has a manual ticket keeps its weight: a
            // toast shows and no dialog opens.
            if (ResourceManager.getSettings().isVehicle_alloc()) {
                if (ResourceManager.getSelectedJob().getManticket() != null && !ResourceManager.getSelectedJob().getManticket().equals("")) {
                    Toast.makeText(context, "Job Weight retrieved from Midweigh", Toast.LENGTH_SHORT).show();
                    return;
                }


            }


            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            String title;
            if (ResourceManager.getSettings().isEdit_weight()) {
                title = "                Enter Weight                ";
            } else {
                title = "                Enter Qty                   ";
            }

            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage("")
                    .setView(input)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String value = input.getText().toString();
                            System.out.println(value);
                            // The entry is stored exactly as typed. saveJob strips non-numeric
                            // characters later, when it copies the box back into the job.
                            if (ResourceManager.getSettings().isEdit_weight()) {
                                ResourceManager.getSelectedJob().setWeight(value);
                            } else {
                                ResourceManager.getSelectedJob().setQty(value);
                            }
                            ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                            updateFields();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (v.equals(ResourceManager.getBtnRefuse())) {
            // Refusing sets the flag first and then opens the camera, so a photo stands in for the
            // signature. If the camera is cancelled, onActivityResult clears the flag again.
            refusedSign = true;
            ResourceManager.getBtnAddPhoto().performClick();
        } else if (v.equals(ResourceManager.getBtnBack())) {
            ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_revert_status, 0);
        } else if (v.equals(ResourceManager.getBtnGoBackSignature())) {
            ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_job_details, 0);
        } else if (v.equals(ResourceManager.getBtnPhotosGoBack())) {
            ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_job_details, 0);
        } else if (v.equals(ResourceManager.getBtnSignatures())) {
            if (ResourceManager.getSelectedJob().getJobstatus() <= 2) {
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_collection_signature, 0);
            } else {
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_delivery_signature, 0);
            }
        } else if (v.equals(ResourceManager.getBtnPhotos())) {
            ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_photos, 0);
        } else if (v.equals(ResourceManager.getBtnNextAction())) {

            // With vehicle allocation, every press also starts a JobReallocate thread, stored in
            // ResourceManager and reporting to localHandler. The status step below runs without
            // waiting for it.
            if (ResourceManager.getSettings().isVehicle_alloc()) {
                ResourceManager.setJobReallocate(new JobReallocate(localHandler, ResourceManager.getIMEI(), ResourceManager.getSelectedJob().getVehicle(), ResourceManager.getSelectedJob(), String.valueOf(ResourceManager.getSelectedJob().getJobno()), ResourceManager.getProgram(), true));
                ResourceManager.getJobReallocate().start();
            }
            // Each status fires the drawer item for its next step, so the button and the drawer
            // share one code path.
            if (ResourceManager.getSelectedJob().getJobstatus() == 0) {
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_on_route_collection, 0);
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 1) {
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_start_job_collection, 0);
                collPhoto = false;
                // refusedSign is reset here only when the job's direction is NONE or empty.
                if (ResourceManager.getSelectedJob().getJob_direction() != null && (ResourceManager.getSelectedJob().getJob_direction().equals("NONE") || ResourceManager.getSelectedJob().getJob_direction().equals(""))) {
                    refusedSign = false;
                }
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 2) {
                // With captures_all_signatures on, status 2 always opens the collection signature
                // panel, and the button never finishes collection itself.
                if (ResourceManager.getSettings().isCaptures_all_signatures()) {
                    ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_collection_signature, 0);
                } else {
                    // Both inner branches finish collection. The first also sets collPhoto, for a
                    // job with no direction.
                    if (ResourceManager.getSelectedJob().getColname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && !refusedSign) {
                        ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_collection_signature, 0);
                    } else {
                        if (!collPhoto && !refusedSign && (ResourceManager.getSelectedJob().getJob_direction().equals("") || ResourceManager.getSelectedJob().getJob_direction().equals("NONE"))) {
                            ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_finish_job_collection, 0);
                            collPhoto = true;
                        } else {
                            ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_finish_job_collection, 0);
                        }
                    }
                }
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 3) {
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_on_route_delivery, 0);
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 4) {
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_start_job_delivery, 0);
                delPhoto = false;
                if (ResourceManager.getSelectedJob().getJob_direction() != null && (ResourceManager.getSelectedJob().getJob_direction().equals("NONE") || ResourceManager.getSelectedJob().getJob_direction().equals(""))) {
                    refusedSign = false;
                }
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 5) {
                if (ResourceManager.getSelectedJob().getDelname().isEmpty() && ResourceManager.getSelectedJob().getJob_direction().equals("OUTWARD") && !refusedSign) {
                    ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_delivery_signature, 0);
                } else {
                    if (!delPhoto && !refusedSign && (ResourceManager.getSelectedJob().getJob_direction().equals("") || ResourceManager.getSelectedJob().getJob_direction().equals("NONE"))) {
                        ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_delivery_signature, 0);
                        delPhoto = true;
                    } else {
                        ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_finish_job_delivery, 0);
                    }
                }
            } else if (ResourceManager.getSelectedJob().getJobstatus() == 6) {
                // At status 6 a turnaround job offers another load. Other jobs, or a No answer, go
                // through nav_Complete.
                if (ResourceManager.getSelectedJob().isTurnaround()) {
                    new AlertDialog.Builder(this)
                            .setTitle("Another Load")
                            .setMessage("Would you like to duplicate the job again?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    System.out.println("TURNAROUND JOB");
                                    ResourceManager.getBtnTurnaround().performClick();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_Complete, 0);
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_Complete, 0);
                }
            }
        } else if (v.equals(ResourceManager.getBtncaptureDriver())) {
            // isDriver is recorded before the signature activity starts, so onActivityResult
            // stores the returned image as the driver signature.
            isDriver = true;
            final Intent i = new Intent(this, Signatures.class);
            i.putExtra("isDriver", isDriver);
            startActivityForResult(i, requestCode);

        } else if (v.equals(ResourceManager.getBtnClearDriver())) {
            // Clearing drops the driver signature from the job in memory and from the view. It
            // reaches SQLite only with the next updateJob.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ResourceManager.getSelectedJob().setDsig(null);
                            ResourceManager.getIvDriverCollSig().setImageDrawable(null);
                            updateFields();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you wish to clear the drivers signature?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        } else if (v.equals(ResourceManager.getBtnCaptureCust())) {
            isDriver = false;
            final Intent i = new Intent(this, Signatures.class);
            i.putExtra("isDriver", isDriver);
            startActivityForResult(i, requestCode);
        } else if (v.equals(ResourceManager.getBtnClearCust())) {
            // Clears the customer print name and image for collection when signature_type is
            // COLLECT, and for delivery otherwise. It also clears refusedSign, so the print-name
            // checks apply again.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (signature_type.equals(COLLECT)) {
                                ResourceManager.getSelectedJob().setColname("");
                                ResourceManager.getSelectedJob().setCsigcol(null);
                                refusedSign = false;
                            } else {
                                ResourceManager.getSelectedJob().setDelname("");
                                ResourceManager.getSelectedJob().setCsigdel(null);
                                refusedSign = false;
                            }
                            ResourceManager.getIvCustDelSig().setImageDrawable(null);
                            updateFields();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you wish to clear the customer signature?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else if (v.equals(ResourceManager.getBtnTurnaround())) {

            // Yes runs saveJob(true) and then starts BtnTurnaroundThread with localHandler.
            new AlertDialog.Builder(this)
                    .setTitle("Is Job Complete?")
                    .setMessage("")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveJob(true);
                            new BtnTurnaroundThread(localHandler).start();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();

        } else if (v.equals(ResourceManager.getBtnChangeDriver())) {
            // New driver and vehicle names are stored as entered. updateFields shows them only
            // when changes are allowed and the text is not empty.
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            new AlertDialog.Builder(this)
                    .setTitle("Enter Driver Name")
                    .setMessage("")
                    .setView(input)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String driver = input.getText().toString();
                            ResourceManager.getSelectedJob().setNewdriver(driver);
                            ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                            updateFields();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (v.equals(ResourceManager.getBtnChangeVehicle())) {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            new AlertDialog.Builder(this)
                    .setTitle("Enter Vehicle Reg")
                    .setMessage("")
                    .setView(input)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String vehicle = input.getText().toString();
                            ResourceManager.getSelectedJob().setNewvehicle(vehicle);
                            ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                            updateFields();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (v.equals(ResourceManager.getItem_colw3w())) {
            // Tapping a w3w address opens the what3words app when its package is installed, and
            // the what3words website otherwise, passing the box text as the address.
            if (isWhat3wordsInstalled()) {
                openWhat3wordsApp(ResourceManager.getItem_colw3w().getText().toString());
            } else {
                openWhat3wordsWebsite(ResourceManager.getItem_colw3w().getText().toString());
            }
        } else if (v.equals(ResourceManager.getItem_delw3w())) {
            if (isWhat3wordsInstalled()) {
                openWhat3wordsApp(ResourceManager.getItem_delw3w().getText().toString());
            } else {
                openWhat3wordsWebsite(ResourceManager.getItem_delw3w().getText().toString());
            }
        }
    }

    /**
     * Returns a file Uri for the next photo file, setting mediaFile the same way
     * getOutputMediaFile does.
     */
    public static Uri getOutputMediaFileUri(Context context) {
        return Uri.fromFile(getOutputMediaFile(context));
    }

    /**
     * Picks the next photo file for the selected job: jobno_N.JPG in the app's external files
     * folder, with N one above the highest number there. Example: 123_1.JPG and 123_4.JPG give
     * 123_5.JPG, so a deleted middle number is not reused. The file is named and kept in
     * mediaFile, but not created.
     */
    public static File getOutputMediaFile(Context context) {
        try {
            File mediaStorageDir = new File(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/RoadtrakMobile/");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // If the folder can't be created, the method returns null and leaves mediaFile as
                // it was.
                if (!mediaStorageDir.mkdirs()) {
                    Log.d("RoadtrakMobile", "failed to create directory");
                    return null;
                }
            }

            List<String> files = new ArrayList<>();
            File f = new File(String.valueOf(mediaStorageDir));
            File[] allFiles = f.listFiles();
            files.clear();
            for (File allFile : allFiles) {
                files.add(allFile.getName());
            }

            int photos = 0;


            // Only names that start with the job number and an underscore count, so job 12 ignores
            // 123_1.JPG. A name such as 123_a.JPG or 123_2.jpg makes parseInt throw, and the
            // method returns null.
            for (String file : files) {
                if (file.startsWith(ResourceManager.getSelectedJob().getJobno() + "_")) {
                    String photoNo = file.replace(ResourceManager.getSelectedJob().getJobno() + "_", "").replace(".JPG", "");
                    if (Integer.parseInt(photoNo) > photos) {
                        photos = Integer.parseInt(photoNo);
                    }
                }
            }


            String nextPhotoNo = String.valueOf(photos + 1);


            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + ResourceManager.getSelectedJob().getJobno() + "_" + nextPhotoNo + ".JPG");


            return mediaFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        System.out.println("RequestCode: " + requestCode + " :: ResultCode: " + resultCode);
        try {
            //Signature Activity
            if (resultCode == 1) {
                // The signature image is read from output.jpg in the cache folder and the print
                // name from the PRINT_NAME extra. Nothing is stored when the returned intent has
                // no extras.
                Bitmap sig = BitmapFactory.decodeFile(this.getCacheDir() + "/output.jpg");
                if (imageReturnedIntent.getExtras() != null) {
                    // A driver image always goes to the single driver signature. A customer image
                    // goes to the delivery fields for DELIVERY and to the collection fields
                    // otherwise, and storing it clears refusedSign.
                    if (signature_type != null && signature_type.equals(COLLECT)) {
                        if (isDriver) {
                            ResourceManager.getSelectedJob().setDsig(getBitmapAsByteArray(sig));
                        } else {
                            refusedSign = false;
                            ResourceManager.getSelectedJob().setCsigcol(getBitmapAsByteArray(sig));
                            ResourceManager.getSelectedJob().setColname(imageReturnedIntent.getExtras().getString("PRINT_NAME"));
                        }
                    } else if (signature_type != null && signature_type.equals(DELIVERY)) {
                        if (isDriver) {
                            ResourceManager.getSelectedJob().setDsig(getBitmapAsByteArray(sig));
                        } else {
                            refusedSign = false;
                            ResourceManager.getSelectedJob().setCsigdel(getBitmapAsByteArray(sig));
                            ResourceManager.getSelectedJob().setDelname(imageReturnedIntent.getExtras().getString("PRINT_NAME"));
                        }
                    } else {
                        if (isDriver) {
                            ResourceManager.getSelectedJob().setDsig(getBitmapAsByteArray(sig));
                        } else {
                            refusedSign = false;
                            ResourceManager.getSelectedJob().setCsigcol(getBitmapAsByteArray(sig));
                            ResourceManager.getSelectedJob().setColname(imageReturnedIntent.getExtras().getString("PRINT_NAME"));
                        }
                    }
                    // The job is stored at once and the screen redrawn, which may change the
                    // next-action label.
                    ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                    updateFields();

                }
            } else if (resultCode == 2) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            } else if (requestCode == CAMERA_REQUEST) {
                // The full image is read back from fileUri, recompressed as JPEG at quality 40 and
                // written over mediaFile, which must still be the file picked before the camera
                // started. A failure here only prints its stack trace, and the photo list is
                // refreshed either way.
                if (resultCode == RESULT_OK) {
                    System.out.println("CAMERA REQUEST OK");
                    try {
                        Bitmap mPhoto = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                        Bitmap image = Bitmap.createScaledBitmap(mPhoto, 100, 100, false);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        mPhoto.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                        mediaFile.delete();
                        mediaFile.createNewFile();
                        FileOutputStream fo = new FileOutputStream(mediaFile);
                        fo.write(baos.toByteArray());
                        fo.close();
                        Toast.makeText(context, "Photo Saved", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ResourceManager.getPhotoListView().setAdapter(InitLayout.generatePhotos(this));
                } else if (refusedSign) {
                    refusedSign = false;
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "ERROR CODE 0023 - MAIN RESULT", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Encodes the bitmap as JPEG at quality 0, the smallest and lowest-quality setting. These
     * bytes are what the job stores as signatures.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Looks the package up by name. NameNotFoundException means it is not installed.
     */
    private boolean isWhat3wordsInstalled() {
        try {
            getPackageManager().getPackageInfo("com.what3words.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a what3words scheme Uri that carries the address as the threewords parameter.
     */
    private void openWhat3wordsApp(String w3w) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("what3words://?threewords=" + w3w));
        startActivity(intent);
    }


    /**
     * Opens the what3words website with the address appended to the path.
     */
    private void openWhat3wordsWebsite(String w3w) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://what3words.com/" + w3w));
        startActivity(intent);
    }

    /**
     * Spinner changes need no handling here, because saveJob reads the selected unit directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Returning false leaves long clicks on job-item rows unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }

    /**
     * Returning null from this AppCompatCallback method lets the default action mode be used.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(@NonNull ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode actionMode) {

    }

    @Override
    public void onSupportActionModeFinished(@NonNull ActionMode actionMode) {

    }
}
