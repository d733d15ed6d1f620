/*
 * Wires an activity's views and shared state into ResourceManager and builds the list adapters,
 * spinners, dialogs and navigation responses that the app's screens use. initLayout sets up the
 * AppCompat delegate, toolbar, drawer, both databases, config, settings, the device id and a
 * background handler thread. The link methods then look up views by resource id and store them in
 * ResourceManager, keyed by string names. Every later method reads those stored views, the
 * selected job and the settings, so the matching link call must run first. Longer work goes to
 * worker threads, which get a Handler to report back on. gotoNavigation geocodes an address on its
 * own thread and opens a navigation intent.
 */
package com.jaltavo.roadtrakmobile.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltavo.roadtrakmobile.R;
import com.jaltavo.roadtrakmobile.adapter.JobListAdapter;
import com.jaltavo.roadtrakmobile.base.BanksmanUtils;
import com.jaltavo.roadtrakmobile.configuration.ConfigDBHandler;
import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.configuration.PermissionRequest;
import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.UIHandler;
import com.jaltavo.roadtrakmobile.tables.CompanyTable;
import com.jaltavo.roadtrakmobile.tables.DriversTable;
import com.jaltavo.roadtrakmobile.tables.JobItemsTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.VehicleTable;
import com.jaltavo.roadtrakmobile.tables.WasteDetailTable;
import com.jaltavo.roadtrakmobile.thread.BtnDownloadThread;
import com.jaltavo.roadtrakmobile.thread.BtnSyncThread;
import com.jaltavo.roadtrakmobile.thread.GenerateWalkaround;
import com.jaltavo.roadtrakmobile.thread.GetCompanyName;
import com.jaltavo.roadtrakmobile.thread.JobReallocate;
import com.jaltavo.roadtrakmobile.thread.SwipeTask;
import com.jaltavo.roadtrakmobile.thread.UpdateNotes;
import com.jaltavo.roadtrakmobile.thread.UploadSettings;

import ir.am3n.pullrefreshlayout.PullRefreshLayout;
import ir.am3n.pullrefreshlayout.SmartisanDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Every member is static and keeps its state through ResourceManager's getters and setters rather
 * than fields of its own, so a view linked for one screen stays reachable from any other method
 * until something replaces it.
 */
public class InitLayout {

    /**
     * The steps must run in this order: the delegate needs onCreate before setContentView, the
     * toolbar, drawer and navigation view can only be found after the layout is inflated, and
     * config and settings are read from databases created a few lines earlier. Any exception is
     * caught, so a failure leaves ResourceManager only partly filled and the caller sees just the
     * toast.
     */
    public static void initLayout(Activity activity, AppCompatCallback callback, Bundle save, int layout, int toolbar, int drawer, int open, int close, int navView) {
        try {

            // The delegate gives a plain Activity AppCompat behaviour, so the support toolbar can
            // act as the action bar even though the activity does not extend AppCompatActivity.
            AppCompatDelegate delegate =
                    AppCompatDelegate.create(activity, callback);
            delegate.onCreate(save);
            delegate.setContentView(layout);

            // findViewById only finds the toolbar because setContentView above has already
            // inflated the layout; before that it would return null.
            Toolbar mainToolbar = activity.findViewById(toolbar);
            delegate.setSupportActionBar(mainToolbar);

            DrawerLayout drawerLayout = activity.findViewById(drawer);
            // The open and close resource ids are the toggle's accessibility descriptions; adding
            // it as a drawer listener lets it follow the drawer's slide, and syncState sets the
            // toolbar icon to match whether the drawer is open or shut right now.
            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                    activity, drawerLayout, mainToolbar, open, close);
            drawerLayout.addDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();

            // The navigation view is stored so optionsOnNavigationItemSelected can later mark a
            // menu item as checked.
            ResourceManager.setNavigationView(activity.findViewById(navView));

            //create new database instance for roadtrakmobile
            ResourceManager.setDb(new DBManager(activity));

            //Initialise the Config database
            ResourceManager.setConfigdb(new ConfigDBHandler(activity));

            //Initialise the Config class
            ResourceManager.setConfig(ResourceManager.getConfigdb().getConfig());

            //Get The Settings
            ResourceManager.setSettings(ResourceManager.getDb().sqlite().getSettings());

            //Get the Device UID
            ResourceManager.setIMEI(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));

            // start() must come before getLooper(), because getLooper() returns null for a thread
            // that has not started. The UIHandler built on this looper runs its messages on this
            // background thread, not on the main thread; goToMainClass quits the thread when
            // leaving the screen.
            ResourceManager.setUiThread(new HandlerThread("UIHandler"));
            ResourceManager.getUiThread().start();
            ResourceManager.setUiHandler(new UIHandler(ResourceManager.getUiThread().getLooper(), activity));

        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0004 - init layout error ", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Links the eight base option views first, then each extra key picks one view slot and its
     * value is the view's resource id. Unlike linkLayouts, an unknown key is only logged, so a
     * layout can pass just the optional views it has. additional is read outside any try, so a
     * null map throws straight to the caller.
     */
    public static void optionsLinkLayouts(Activity activity, int item_serial, int item_host, int item_port, int item_engine, int item_param, int btn_submit, int rlSerialHeader, int item_UID, HashMap<String, Integer> additional) {

        optionsLinkLayouts(activity, item_serial, item_host, item_port, item_engine, item_param, btn_submit, rlSerialHeader, item_UID);
        if (additional.size() > 0) {
            for (String key : additional.keySet()) {
                switch (key) {
                    case "logo_preview":
                        ResourceManager.setLogo_preview(activity.findViewById(additional.get(key)));
                        break;
                    case "item_edit_notes":
                        ResourceManager.setSw_edit_notes(activity.findViewById(additional.get(key)));
                        break;
                    case "item_multiitem":
                        ResourceManager.setItem_multiitem(activity.findViewById(additional.get(key)));
                        break;
                    case "item_no_complete":
                        ResourceManager.setItem_no_complete(activity.findViewById(additional.get(key)));
                        break;
                    case "item_man_TOS":
                        ResourceManager.setItem_man_tos(activity.findViewById(additional.get(key)));
                        break;
                    case "item_custOrderNo":
                        ResourceManager.setItem_cust_order_no(activity.findViewById(additional.get(key)));
                        break;
                    case "item_webfleet":
                        ResourceManager.setItem_webfleet(activity.findViewById(additional.get(key)));
                        break;
                    case "item_printer":
                        ResourceManager.setItem_printer(activity.findViewById(additional.get(key)));
                        break;
                    case "etPrinterWidth":
                        ResourceManager.setItem_printer_width(activity.findViewById(additional.get(key)));
                        break;
                    case "item_coldelsig":
                        ResourceManager.setItem_coldelsig(activity.findViewById(additional.get(key)));
                        break;
                    case "item_vehicle_alloc":
                        ResourceManager.setItem_vehicle_alloc(activity.findViewById(additional.get(key)));
                        break;
                    // The "vehicle" key fills the same spinner slot that linkLayouts fills for
                    // "spVehicleID", so whichever call runs last owns that slot.
                    case "vehicle":
                        ResourceManager.setSpVehicle(activity.findViewById(additional.get(key)));
                        break;
                    case "item_walkaround":
                        ResourceManager.setItem_walkaround(activity.findViewById(additional.get(key)));
                        break;
                    case "item_action":
                        ResourceManager.setItem_action(activity.findViewById(additional.get(key)));
                        break;
                    case "item_weigh_loads":
                        ResourceManager.setItem_weigh_loads(activity.findViewById(additional.get(key)));
                        break;
                    case "item_turnaround":
                        ResourceManager.setItem_turnaround(activity.findViewById(additional.get(key)));
                        break;
                    case "item_capture_all_signatures":
                        ResourceManager.setItem_capture_all_signatures(activity.findViewById(additional.get(key)));
                        break;
                    case "item_edit_weight":
                        ResourceManager.setSw_edit_weight(activity.findViewById(additional.get(key)));
                        break;
                    case "item_change_driver_vehicle":
                        ResourceManager.setItem_change_driver_vehicle(activity.findViewById(additional.get(key)));
                        break;
                    case "item_remove_wb_nos":
                        ResourceManager.setItem_remove_wb_nos(activity.findViewById(additional.get(key)));
                        break;
                    case "item_wcl":
                        ResourceManager.setItem_wcl(activity.findViewById(additional.get(key)));
                        break;
                    case "item_wml":
                        ResourceManager.setItem_wml(activity.findViewById(additional.get(key)));
                        break;
                    case "BanksmanID":
                        ResourceManager.setBanksman_weight(activity.findViewById(additional.get(key)));
                        break;
                    case "CodePrefixID":
                        ResourceManager.setItem_code_prefix(activity.findViewById(additional.get(key)));
                        break;
                    case "settingsheadergrid":
                        // The settings grid starts hidden; optionsOnNavigationItemSelected shows
                        // it only when its settingsHeader item is picked.
                        ResourceManager.setSettingsheadergrid(activity.findViewById(additional.get(key)));
                        ResourceManager.getSettingsheadergrid().setVisibility(View.GONE);
                        break;
                    default:
                        System.err.println(key + " not set or not found");
                }
            }
        }
    }

    /**
     * Stores the eight option views every options layout is expected to have. If rlSerialHeader is
     * not in the layout, findViewById gives null and the setVisibility call throws, which is
     * caught here with toast code 0006.
     */
    public static void optionsLinkLayouts(Activity activity, int item_serial, int item_host, int item_port, int item_engine, int item_param, int btn_submit, int rlSerialHeader, int item_UID) {
        try {
            ResourceManager.setItem_serial(activity.findViewById(item_serial));
            ResourceManager.setItem_host(activity.findViewById(item_host));
            ResourceManager.setItem_port(activity.findViewById(item_port));
            ResourceManager.setItem_engine(activity.findViewById(item_engine));
            ResourceManager.setItem_param(activity.findViewById(item_param));
            ResourceManager.setBtn_submit(activity.findViewById(btn_submit));
            ResourceManager.setRlSerialHeader(activity.findViewById(rlSerialHeader));
            ResourceManager.setItem_UID(activity.findViewById(item_UID));

            // The serial header starts hidden; the interface, export, import and set-up menu items
            // show it again.
            ResourceManager.getRlSerialHeader().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "ERROR CODE 0006 Link Layouts Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each key in types names one view slot and its value is that view's resource id. An unknown
     * key throws, which ends the loop; since HashMap order is unspecified, which of the other keys
     * were linked before the throw cannot be predicted. "jobItemsListID" is accepted and skipped,
     * so one map can be passed to both this method and the job items overload.
     */
    public static void linkLayouts(Activity activity, HashMap<String, Integer> types) throws Exception {
        if (types.size() > 0) {
            for (String key : types.keySet()) {
                switch (key) {
                    case "mainTicketID":
                        ResourceManager.setItem_man_ticket(activity.findViewById(types.get(key)));
                        break;
                    case "orderNoID":
                        ResourceManager.setItem_order_no(activity.findViewById(types.get(key)));
                        break;
                    case "custOrderID": //Customer Order Number
                        ResourceManager.setItem_cust_order(activity.findViewById(types.get(key)));
                        break;
                    case "ewcID":
                        ResourceManager.setItem_ewc(activity.findViewById(types.get(key)));
                        break;
                    case "ewcDescID":
                        ResourceManager.setItem_ewc_desc(activity.findViewById(types.get(key)));
                        break;
                    case "qtyID":
                        ResourceManager.setItem_qty(activity.findViewById(types.get(key)));
                        break;
                    case "tosID":
                        ResourceManager.setItem_tos(activity.findViewById(types.get(key)));
                        break;
                    case "proddescID":
                        ResourceManager.setItem_proddesc(activity.findViewById(types.get(key)));
                        break;
                    case "productID":
                        ResourceManager.setItem_product(activity.findViewById(types.get(key)));
                        break;
                    case "priceID":
                        ResourceManager.setItem_price(activity.findViewById(types.get(key)));
                        break;
                    case "spinnerUnitID":
                        ResourceManager.setItem_unit(activity.findViewById(types.get(key)));
                        break;
                    case "unitCostID":
                        ResourceManager.setItem_unit_cost(activity.findViewById(types.get(key)));
                        break;
                    case "notesID":
                        ResourceManager.setItem_notes(activity.findViewById(types.get(key)));
                        break;
                    case "userID":
                        ResourceManager.setUserID(activity.findViewById(types.get(key)));
                        break;
                    case "btnSubmitID":
                        ResourceManager.setBtn_submit(activity.findViewById(types.get(key)));
                        break;
                    case "rlCustomChecksID":
                        ResourceManager.setRlCustomChecks(activity.findViewById(types.get(key)));
                        break;
                    case "tvLocationID":
                        ResourceManager.setTvLocation(activity.findViewById(types.get(key)));
                        break;
                    case "times":
                        ResourceManager.setTvTimes(activity.findViewById(types.get(key)));
                        break;
                    case "driverID":
                        ResourceManager.setItem_driver(activity.findViewById(types.get(key)));
                        break;
                    case "vehicleID":
                        ResourceManager.setItem_vehicle(activity.findViewById(types.get(key)));
                        break;
                    case "typeID":
                        ResourceManager.setItem_type(activity.findViewById(types.get(key)));
                        break;
                    case "contactID":
                        ResourceManager.setItem_contact(activity.findViewById(types.get(key)));
                        break;
                    case "arrivalTimeID":
                        ResourceManager.setItem_arrival_time(activity.findViewById(types.get(key)));
                        break;
                    case "completeTimeID":
                        ResourceManager.setItem_complete_time(activity.findViewById(types.get(key)));
                        break;
                    case "delAddID":
                        ResourceManager.setItem_deliver_add(activity.findViewById(types.get(key)));
                        // The listener reads the selected job when tapped, not when linked, so it
                        // always navigates to whichever job is selected at that moment. Passing
                        // false for fallback allows gotoNavigation one retry with a shortened
                        // address.
                        ResourceManager.getItem_deliver_add().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                gotoNavigation(activity, ResourceManager.getSelectedJob().getSiteadd(), false);


                            }
                        });
                        break;
                    case "collAddID":
                        ResourceManager.setItem_collect_add(activity.findViewById(types.get(key)));
                        ResourceManager.getItem_collect_add().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Same as the delivery address above, but navigates to the
                                // selected job's collection address.
                                gotoNavigation(activity, ResourceManager.getSelectedJob().getColladd(), false);


                            }
                        });
                        break;
                    case "customerID":
                        ResourceManager.setItem_customer(activity.findViewById(types.get(key)));
                        break;
                    case "delMobID":
                        ResourceManager.setItem_del_mob(activity.findViewById(types.get(key)));
                        break;
                    case "delPhoneID":
                        ResourceManager.setItem_del_phone(activity.findViewById(types.get(key)));
                        break;
                    case "delEmailID":
                        ResourceManager.setItem_del_email(activity.findViewById(types.get(key)));
                        break;
                    case "colMobID":
                        ResourceManager.setItem_coll_mob(activity.findViewById(types.get(key)));
                        break;
                    case "colPhoneID":
                        ResourceManager.setItem_coll_phone(activity.findViewById(types.get(key)));
                        break;
                    case "collEmailID":
                        ResourceManager.setItem_coll_email(activity.findViewById(types.get(key)));
                        break;
                    case "siteAccessID":
                        ResourceManager.setItem_site_access(activity.findViewById(types.get(key)));
                        break;
                    case "directionsID":
                        ResourceManager.setItem_directions(activity.findViewById(types.get(key)));
                        break;
                    case "driverColSigID":
                        ResourceManager.setIvDriverCollSig(activity.findViewById(types.get(key)));
                        break;
                    case "driverDelSigID":
                        ResourceManager.setIvDriverDelSig(activity.findViewById(types.get(key)));
                        break;
                    case "custDelSigID":
                        ResourceManager.setIvCustDelSig(activity.findViewById(types.get(key)));
                        break;
                    case "custCollSigID":
                        ResourceManager.setIvCustCollSig(activity.findViewById(types.get(key)));
                        break;

                    case "btnClearDriverID":
                        ResourceManager.setBtnClearDriver(activity.findViewById(types.get(key)));
                        break;
                    case "btnClearCustID":
                        ResourceManager.setBtnClearCust(activity.findViewById(types.get(key)));
                        break;
                    case "btnCapDriverID":
                        ResourceManager.setBtncaptureDriver(activity.findViewById(types.get(key)));
                        break;
                    case "btnCapCustID":
                        ResourceManager.setBtnCaptureCust(activity.findViewById(types.get(key)));
                        break;
                    case "notesEditID":
                        ResourceManager.setItem_edit_notes(activity.findViewById(types.get(key)));
                        ResourceManager.getItem_edit_notes().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {

                            }
                        });
                        break;
                    case "btnChangeQtyID":
                        ResourceManager.setBtnChangeQty(activity.findViewById(types.get(key)));
                        break;
                    case "btnChangeWeighbridgeID":
                        ResourceManager.setBtnChangeWeighbridge(activity.findViewById(types.get(key)));
                        break;
                    case "btnChangeVehicleID":
                        ResourceManager.setBtnChangeVehicle(activity.findViewById(types.get(key)));
                        break;
                    case "btnChangeDriverID":
                        ResourceManager.setBtnChangeDriver(activity.findViewById(types.get(key)));
                        break;
                    case "btnAddPhotoID":
                        ResourceManager.setBtnAddPhoto(activity.findViewById(types.get(key)));
                        break;
                    case "btnAdvisoryID":
                        ResourceManager.setBtnAdvisory(activity.findViewById(types.get(key)));
                        break;
                    case "btnNextID":
                        ResourceManager.setBtnNext(activity.findViewById(types.get(key)));
                        break;
                    case "btnPreviousID":
                        ResourceManager.setBtnPrevious(activity.findViewById(types.get(key)));
                        break;
                    case "btnRefuseID":
                        ResourceManager.setBtnRefuse(activity.findViewById(types.get(key)));
                        break;
                    case "btnPassID":
                        ResourceManager.setBtnPass(activity.findViewById(types.get(key)));
                        break;
                    case "btnSignatureID":
                        ResourceManager.setBtnSignatures(activity.findViewById(types.get(key)));
                        break;
                    case "btnPhotosID":
                        ResourceManager.setBtnPhotos(activity.findViewById(types.get(key)));
                        break;
                    case "btnFailID":
                        ResourceManager.setBtnFail(activity.findViewById(types.get(key)));
                        break;


                    case "allowedTimeID":
                        ResourceManager.setItem_allowed_time(activity.findViewById(types.get(key)));
                        break;

                    //Signatures Page
                    case "btnGoBackSignatureID":
                        ResourceManager.setBtnGoBackSignature(activity.findViewById(types.get(key)));
                        break;

                    case "llDriverID":
                        ResourceManager.setLlDriver(activity.findViewById(types.get(key)));
                        break;

                    //Trip Tickets Page
                    case "tableRow05":
                        ResourceManager.setTableRow05(activity.findViewById(types.get(key)));
                        break;
                    case "tableRow10":
                        ResourceManager.setTableRow10(activity.findViewById(types.get(key)));
                        break;
                    case "tableRow33":
                        ResourceManager.setTableRow33(activity.findViewById(types.get(key)));
                        break;

                    //Declerations Page
                    case "rlDeclerationID":
                        ResourceManager.setRlDecleration(activity.findViewById(types.get(key)));
                        break;
                    case "btnCloseKBID":
                        ResourceManager.setBtnCloseKB(activity.findViewById(types.get(key)));
                        break;
                    case "btnDecSubmitID":
                        ResourceManager.setBtnDecSubmit(activity.findViewById(types.get(key)));
                        break;

                    case "jobStatusID":
                        ResourceManager.setItem_jobStatus(activity.findViewById(types.get(key)));
                        break;

                    //Peforming Checks Page
                    case "btnStatusBackID":
                        ResourceManager.setBtnBack(activity.findViewById(types.get(key)));
                        break;
                    case "tvCheckItemID":
                        ResourceManager.setTvCheckItem(activity.findViewById(types.get(key)));
                        break;

                    //Next Action's Page
                    case "btnNextActionID":
                        ResourceManager.setBtnNextAction(activity.findViewById(types.get(key)));
                        break;

                    case "rlDefaultsID":
                        ResourceManager.setRlDefaults(activity.findViewById(types.get(key)));
                        break;
                    case "llDriverSelectID":
                        ResourceManager.setLlDriverSelect(activity.findViewById(types.get(key)));
                        break;
                    case "llVehicleID":
                        ResourceManager.setLlVehicle(activity.findViewById(types.get(key)));
                        break;
                    case "spDriverID":
                        ResourceManager.setSpDriver(activity.findViewById(types.get(key)));
                        break;
                    case "spVehicleID":
                        ResourceManager.setSpVehicle(activity.findViewById(types.get(key)));
                        break;
                    case "tvDriverNameID":
                        ResourceManager.setTvDriver(activity.findViewById(types.get(key)));
                        break;
                    case "tvVehicleRegID":
                        ResourceManager.setTvVehicle(activity.findViewById(types.get(key)));
                        break;
                    case "tvOdoID":
                        ResourceManager.setTvOdo(activity.findViewById(types.get(key)));
                        break;
                    case "tvCreatedDateID":
                        ResourceManager.setTvCreatedDate(activity.findViewById(types.get(key)));
                        break;
                    case "lblTermsID":
                        ResourceManager.setLblTerms(activity.findViewById(types.get(key)));
                        break;
                    case "llLocationID":
                        ResourceManager.setLlLocation(activity.findViewById(types.get(key)));
                        break;
                    case "llProgressID":
                        ResourceManager.setLlProgress(activity.findViewById(types.get(key)));
                        break;
                    case "rlHomeID":
                        ResourceManager.setRlHome(activity.findViewById(types.get(key)));
                        break;
                    case "btnGoBackID":
                        ResourceManager.setBtnGoBack(activity.findViewById(types.get(key)));
                        break;
                    case "btnTurnaroundID":
                        ResourceManager.setBtnTurnaround(activity.findViewById(types.get(key)));
                        break;

                    case "btnPhotosGoBackID":
                        ResourceManager.setBtnPhotosGoBack(activity.findViewById(types.get(key)));
                        break;
                    case "tvPhotosTakenID":
                        ResourceManager.setTvPhotosTaken(activity.findViewById(types.get(key)));
                        break;
                    case "rlPhotosID":
                        ResourceManager.setRlPhotos(activity.findViewById(types.get(key)));
                        break;
                    case "llPhotosID":
                        ResourceManager.setLlPhotos(activity.findViewById(types.get(key)));
                        break;
                    case "rlScratchPadID":
                        ResourceManager.setRlScratchPad(activity.findViewById(types.get(key)));
                        break;
                    case "llGoBackID":
                        ResourceManager.setLlGoBack(activity.findViewById(types.get(key)));
                        break;
                    case "lblJobID":
                        ResourceManager.setLblJobId(activity.findViewById(types.get(key)));
                        break;
                    case "lblCustOrderID":
                        ResourceManager.setLblCustOrder(activity.findViewById(types.get(key)));
                        break;
                    case "svJobDetailsID":
                        ResourceManager.setSvjobDetails(activity.findViewById(types.get(key)));
                        break;
                    case "svJobItemsID":
                        ResourceManager.setSvjobItems(activity.findViewById(types.get(key)));
                        break;
                    case "svJobSigID":
                        ResourceManager.setSvjobSig(activity.findViewById(types.get(key)));
                        break;
                    case "lblQtyID":
                        ResourceManager.setLblqty(activity.findViewById(types.get(key)));
                        break;
                    case "trCustOrderID":
                        ResourceManager.setTrCustOrder(activity.findViewById(types.get(key)));
                        break;
                    case "llDeclerationSubmitID":
                        ResourceManager.setLlDeclerationSubmit(activity.findViewById(types.get(key)));
                        break;
                    case "llDeclerationID":
                        ResourceManager.setLlDecleration(activity.findViewById(types.get(key)));
                        break;

                    case "rlChecklistOptionsID":
                        ResourceManager.setRlChecklistOptions(activity.findViewById(types.get(key)));
                        break;
                    case "llChecklistID":
                        ResourceManager.setLlChecklist(activity.findViewById(types.get(key)));
                        break;

                    case "svTOSID":
                        ResourceManager.setSvTOS(activity.findViewById(types.get(key)));
                        break;
                    case "trTOSID":
                        ResourceManager.setTrTos(activity.findViewById(types.get(key)));
                        break;
                    case "trWBDelID":
                        ResourceManager.setRlWBDel(activity.findViewById(types.get(key)));
                        break;
                    case "tableRowWBID":
                        ResourceManager.setTrWeighbridge(activity.findViewById(types.get(key)));
                        break;
                    case "weighbridgeID":
                        ResourceManager.setLblWeighbridge(activity.findViewById(types.get(key)));
                        break;
                    case "item_weighbridgeID":
                        ResourceManager.setItem_weighbridge(activity.findViewById(types.get(key)));
                        break;
                    case "colContactID":
                        ResourceManager.setItem_colContact(activity.findViewById(types.get(key)));
                        break;
                    case "col_w3w":
                        ResourceManager.setItem_colw3w(activity.findViewById(types.get(key)));
                        break;
                    case "del_w3w":
                        ResourceManager.setItem_delw3w(activity.findViewById(types.get(key)));
                        break;
                    case "llCreatedID":
                        ResourceManager.setLlCreated(activity.findViewById(types.get(key)));
                        break;
                    case "llOdoID":
                        ResourceManager.setLlOdo(activity.findViewById(types.get(key)));
                        break;

                    case "btnItemPhotoID":
                        ResourceManager.setBtnItemPhoto(activity.findViewById(types.get(key)));
                        break;
                    case "llItemPhotoID":
                        ResourceManager.setLlItemPhoto(activity.findViewById(types.get(key)));
                        break;
                    case "photosListID":
                        ResourceManager.setPhotoListView(activity.findViewById(types.get(key)));
                        // The row is a map built by generatePhotos, where LINE1 holds the photo's
                        // file name. Returning true consumes the long press, so no ordinary click
                        // follows it. The adapter is rebuilt from the directory afterwards, so if
                        // delete() fails the file simply shows up again in the new list.
                        ResourceManager.getPhotoListView().setOnItemLongClickListener(
                                new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
                                        // long press deletes the photo and refreshes the list
                                        HashMap<String, Object> row = (HashMap<String, Object>) parent.getItemAtPosition(index);
                                        // This must be the same directory that generatePhotos
                                        // lists, or the name taken from LINE1 would point at the
                                        // wrong file.
                                        File directory = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
                                        File myFile = new File(directory, (String) row.get("LINE1"));
                                        myFile.delete();
                                        ResourceManager.getPhotoListView().setAdapter(generatePhotos(activity));
                                        return true;
                                    }


                                });
                        break;
                    case "llCommentsID":
                        ResourceManager.setLlComments(activity.findViewById(types.get(key)));
                        break;
                    case "jobItemsListID":
                        // linked by the job items overload
                        break;
                    default:
                        // The thrown message names the key, so a layout map with a misspelt key
                        // fails at link time rather than leaving a view slot null.
                        throw new Exception("Resource not found - " + key);
                }
            }
        }
    }

    /**
     * Reacts only to "jobItemsListID" and ignores every other key. The layout id and the three
     * text view ids are captured by the click listener so the adapter can be rebuilt with the same
     * row layout after a quantity is changed.
     */
    public static void linkLayouts(Activity activity, HashMap<String, Integer> types, int jobItemslistID, int proc, int prod, int qty) throws Exception {
        if (types.size() > 0) {
            for (String key : types.keySet()) {
                switch (key) {
                    case "jobItemsListID":
                        ResourceManager.setJobItemsListView(activity.findViewById(types.get(key)));
                        ResourceManager.getJobItemsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The row position indexes getJobItems, which generateJobItems
                                // fills in the same order as the rows it shows, so row and item
                                // line up as long as the list has not been reloaded for another
                                // job since the adapter was set.
                                JobItemsTable item = ResourceManager.getJobItems().get(position);
                                AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                                alert.setTitle("Change Product Qty");
                                alert.setMessage("Product Qty For " + item.getProddesc());

                                // Set an EditText view to get user input
                                final EditText input = new EditText(activity);
                                // The dialog shows the quantity as stored, for example 2.75 shows
                                // as "2.75", so accepting without editing keeps it.
                                input.setText(String.valueOf(item.getQty()));
                                // Making the input fill the dialog's content area keeps the
                                // quantity field as wide as the dialog.
                                input.setLayoutParams(
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT));
                                alert.setView(input);

                                // Double.valueOf rejects text such as "abc" or an empty field by
                                // throwing; the toast appears and the return leaves the item and
                                // the database untouched. Text such as "3" gives 3.0, which is
                                // stored on the item, written with updateJobItem, and shown after
                                // the list is rebuilt.
                                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String qtyText = input.getText().toString();
                                        double number = 0.0;
                                        try {
                                            number = Double.valueOf(qtyText);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(activity, "Please enter a vaild product value", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        item.setQty(number);
                                        ResourceManager.getDb().sqlite().updateJobItem(item);
                                        // generateJobItems reads the items back from the database,
                                        // so the row now shows "Qty:   3.0" and ResourceManager's
                                        // item list is replaced with fresh objects in the same
                                        // order.
                                        ResourceManager.getJobItemsListView().setAdapter(generateJobItems(activity, jobItemslistID, proc, prod, qty));

                                    }
                                });

                                // Cancelling the dialog leaves the quantity as it was; nothing is
                                // written.
                                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });

                                alert.show();
                            }
                        });
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * Sets up the banksman edit screen: it refills the category lists from the database, links the
     * weight, notes and list views, adds click listeners, refreshes the lists, then records an
     * edit note on the selected job. A selected job must already be set. There is no try block, so
     * any failure, including a missing view, reaches the caller.
     */
    public static void linkLayouts(final Activity activity, int percent, int edit_notes, int nettWeight, int llWeight, int llAddItems, int photolist, int itemlist, int percentlist, int llBanksman, int llNotes, Handler uiHandler) throws Exception {
        // Clearing first stops repeated calls from doubling the list; each category name is
        // wrapped in a one-key map under "I" so the list holds maps rather than plain strings.
        ResourceManager.getWasteCategory().clear();
        for (String categoryname : ResourceManager.getDb().sqlite().getDistinctWasteCategory()) {
            HashMap<String, String> categoryMap = new HashMap<>();
            categoryMap.put("I", categoryname);
            ResourceManager.getWasteCategory().add(categoryMap);
        }

        ResourceManager.getItemCategory().clear();
        // getItemCodes is called with -1 as it stands, and each code is wrapped in a map under "I"
        // just like the waste categories above.
        for (String codes : ResourceManager.getDb().sqlite().getItemCodes(-1)) {
            HashMap<String, String> categoryname = new HashMap<>();
            categoryname.put("I", codes);
            ResourceManager.getItemCategory().add(categoryname);
        }

        ResourceManager.setTvPercent(activity.findViewById(percent));
        ResourceManager.setTvNettWght(activity.findViewById(nettWeight));

        ResourceManager.setSw_edit_notes(activity.findViewById(edit_notes));

        ResourceManager.setLlWeight(activity.findViewById(llWeight));
        ResourceManager.setLlAddItems(activity.findViewById(llAddItems));
        ResourceManager.setLlBanksman(activity.findViewById(llBanksman));
        ResourceManager.setLlNotes(activity.findViewById(llNotes));


        ResourceManager.setPhotoListView(activity.findViewById(photolist));
        ResourceManager.getPhotoListView().setTextFilterEnabled(true);

        ResourceManager.setItemListView(activity.findViewById(itemlist));
        ResourceManager.getItemListView().setTextFilterEnabled(true);
        ResourceManager.getItemListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row whose ITEM value equals the exact prompt text lifts the percentage
                // restriction; any other row is just printed. This relies on getAdditemsList being
                // in the same order as the rows on screen.
                if (ResourceManager.getAdditemsList().get(position).get("ITEM").equals("Click Here to add item")) {
                    BanksmanUtils.unrestrictPercentage();
                }
                System.out.println(ResourceManager.getAdditemsList().get(position).get("ITEM"));
            }
        });

        ResourceManager.setPercentListView(activity.findViewById(percentlist));
        ResourceManager.getPercentListView().setTextFilterEnabled(true);
        ResourceManager.getPercentListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // JOB and ITEM are parsed as ints, so a row whose values are not numeric throws
                // inside the click handler, where nothing catches it. Waste detail is fetched for
                // the row's job and item, and separately for the selected job's ticket number,
                // which is stored as waste100.
                int job = Integer.parseInt(ResourceManager.getMyList().get(position).get("JOB"));
                int prod = Integer.parseInt(ResourceManager.getMyList().get(position).get("ITEM"));
                WasteDetailTable detail = ResourceManager.getDb().sqlite().getWasteDetail(job, prod);
                ResourceManager.setWaste100(ResourceManager.getDb().sqlite().getWasteDetail(ResourceManager.getSelectedJob().getTicketno(), prod));
                // With banksman weight on, the EWC code list is always rebuilt. Otherwise it is
                // rebuilt only when the row has no waste detail yet; when a detail exists the
                // percentage restriction is lifted instead.
                if (ResourceManager.getSettings().isBanksman_weight()) {
                    // Each rebuilt code is wrapped in a map under "C"; clearing first keeps the
                    // list from growing on every tap.
                    ResourceManager.getEwcCodes().clear();
                    for (String codes : ResourceManager.getDb().sqlite().getAllCodesByCategoryString()) {
                        HashMap<String, String> categoryname = new HashMap<>();
                        System.out.println("CODES: " + codes);
                        categoryname.put("C", codes);
                        ResourceManager.getEwcCodes().add(categoryname);
                    }
                } else {
                    if (detail == null) {
                        ResourceManager.getEwcCodes().clear();
                        for (String codes : ResourceManager.getDb().sqlite().getAllCodesByCategoryString()) {
                            HashMap<String, String> categoryname = new HashMap<>();
                            System.out.println("CODES: " + codes);
                            categoryname.put("C", codes);
                            ResourceManager.getEwcCodes().add(categoryname);
                        }
                    } else {
                        BanksmanUtils.unrestrictPercentage();

                    }
                }
            }
        });

        // The lists are refreshed only after every view above has been linked.
        BanksmanUtils.updateLists(activity);
        // The note records the device's ANDROID_ID and the job's tare and gross weights, for
        // example "Job Edited by <id> Tare: 1200 Gross: 3400". The job row is written before
        // UpdateNotes starts, so that thread works from the updated row.
        ResourceManager.getSelectedJob().setHaulnotes("Job Edited by " + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: " + ResourceManager.getSelectedJob().getTarewght() + " Gross: " + ResourceManager.getSelectedJob().getGrosswght());
        ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
        new UpdateNotes(uiHandler).start();
    }

    /**
     * context is not used. Starting the thread returns at once; anything GetCompanyName produces
     * reaches the app through uiHandler.
     */
    public static void getCompany(Context context, Handler uiHandler) {
        try {
            new GetCompanyName(uiHandler).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the whole window as a JPEG named from the device id and the day, then uploads it with
     * the company name and config. The name has no time part, so a second screenshot on the same
     * day overwrites the first.
     */
    public static void takeScreenshot(Activity activity, Handler uiHandler) {
        try {
            Date now = new Date();

            // Locale.UK fixes the date digits and separators whatever the device's locale, so the
            // name has the form <device id>_<year>-<month>-<day>.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
            String date = dateFormat.format(now);

            String uid = ResourceManager.getIMEI() + "_" + date;

            // fileDir is joined with no separator added on either side, so the path is only well
            // formed when fileDir begins and ends with a slash.
            String fileDir = ResourceManager.getFileDir();

            File directory = new File(activity.getExternalFilesDir(null).getAbsolutePath() + fileDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            String path = activity.getExternalFilesDir(null).getAbsolutePath() + fileDir + uid + ".jpg";

            View rootView = activity.getWindow().getDecorView().getRootView();
            // The bitmap must be copied with createBitmap before the drawing cache is turned off,
            // because turning it off discards the cached bitmap.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bmp = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            File imageFile = new File(path);
            FileOutputStream outputStream = new FileOutputStream(imageFile);

            // Quality 100 keeps the most detail JPEG allows; the stream is flushed and closed
            // before the path is handed to the upload thread.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();



            // A null or empty company becomes "Unknown" and is stored back, so later uploads get
            // the same name.
            if (ResourceManager.getCompany() == null || ResourceManager.getCompany().equals("")) {
                ResourceManager.setCompany("Unknown");
            }
            // The upload runs on its own thread, so the toast below covers only failures up to
            // this point, not failures during the upload.
            UploadSettings uploadSettings = new UploadSettings(path, ResourceManager.getCompany(), activity, ResourceManager.getConfig(), uiHandler, ResourceManager.getProgram());
            uploadSettings.start();
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0005 - Options", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Method used to fetch a list of jobs from the database.
     *
     * @param activity - the activity
     */
    public static void populateJobsList(Activity activity) {
        // When the jobs table is empty the job list becomes an empty list but the list view's
        // adapter is left alone, so the view keeps whatever it showed before.
        try {
            if (ResourceManager.getDb().sqlite().jobsCount() > 0) {
                //populate a view with the available jobs
                getJobsList(activity);
            } else {
                ResourceManager.setJobList(new ArrayList<>());
            }
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0009 - Populate Jobs & Drivers List", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the list of jobs from the database and shows it in the job list view
     *
     * @param activity - the activity to display the layout on
     */
    public static void getJobsList(Activity activity) {
        try {
            // Setting an empty list first means that if getAllJobs throws, the job list is empty
            // rather than left holding the previous jobs.
            ResourceManager.setJobList(new ArrayList<>());
            //GET JOBS FROM JOB TABLE
            ResourceManager.setJobList(ResourceManager.getDb().sqlite().getAllJobs());

            //Create a job list adapter
            JobListAdapter adapter = new JobListAdapter(activity, ResourceManager.getJobList());

            // The adapter is only attached when both the job list and the list view exist; a null
            // list from getAllJobs leads to the toast instead.
            if (ResourceManager.getJobList() != null && ResourceManager.getJobListView() != null) {
                //Set the adapter on the list view
                ResourceManager.getJobListView().setAdapter(adapter);
            } else {
                Toast.makeText(activity, "There was an error ordering jobs. Is the Field Name correct?", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0010- Populate Jobs & Drivers List", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 for report, 2 for transfer and 3 for sync, leaving the caller to act on them;
     * download is handled here and, like an unknown item or an error, returns -1. The drawer is
     * closed before any of this.
     */
    public static int onNavigationItemSelected(Activity activity, MenuItem item, Handler uiHandler, int drawer_layout, int download, int transfer, int report, int sync) {
        try {
            int id = item.getItemId();
            DrawerLayout drawer = activity.findViewById(drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

            if (id == download) {

                // The download starts only when haveNetworkConnection gives a non-zero result. The
                // progress dialog is shown before the thread starts and this method never hides
                // it.
                if (ResourceManager.getConfigdb().haveNetworkConnection(activity) == 0) {
                    Toast.makeText(activity, "No Internet Access detected. Please connect to mobile Data", Toast.LENGTH_LONG).show();
                } else {
                    HelperProgressDialog.show(activity, "Please Wait...", "Please Wait", false);
                    ResourceManager.setBtnDownloadThread(new BtnDownloadThread(uiHandler));
                    ResourceManager.getBtnDownloadThread().start();
                }
            } else if (id == transfer) {
                return 2;
            } else if (id == report) {
                return 1;
            } else if (id == sync) {
                return 3;
            }

        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0011 - MAIN APPLICATION NAVIGATION", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Both panels are hidden first, then the chosen item shows what it needs. Reports returns 1
     * and vehicles returns 2; every other item and any error return -1. Errors are only printed,
     * with no toast.
     */
    public static int onNavigationItemSelectedBanksmanPercent(Activity activity, MenuItem item, Handler uiHandler, int drawer_layout, int reports, int vehicles, int complete, int addItems, int weight, int notes) {
        try {
            int id = item.getItemId();

            ResourceManager.getLlBanksman().setVisibility(View.GONE);
            ResourceManager.getLlNotes().setVisibility(View.GONE);

            System.out.println("Navigation item selected");
            DrawerLayout drawer = activity.findViewById(drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

            if (id == reports) {
                return 1;
            } else if (id == vehicles) {
                ResourceManager.getLlBanksman().setVisibility(View.VISIBLE);
                return 2;
            } else if (id == complete) {
                ResourceManager.getLlBanksman().setVisibility(View.VISIBLE);
                // The notes text is copied onto the job object before the percentage check, but it
                // reaches the database only if the job is completed below.
                ResourceManager.getSelectedJob().setGen_note(ResourceManager.getItem_notes().getEditableText().toString());
                // Every non-digit is stripped before parsing: "85%" gives 85, "100 %" gives 100
                // and "1.5%" gives 15. Text with no digits leaves an empty string, parseInt
                // throws, and the outer catch ends the method with -1.
                int progress = Integer.parseInt(ResourceManager.getTvPercent().getText().toString().replaceAll("[^0-9]", ""));
                // With banksman weight on, the percentage is forced to 100, so completion no
                // longer depends on the percent shown.
                if (ResourceManager.getSettings().isBanksman_weight()) {
                    progress = 100;
                }
                if (progress == 100) {
                    // The note records the device id with tare and gross, and complete is stored
                    // as the string "true". The job is written before the sync thread starts, so
                    // the sync sees the completed row.
                    ResourceManager.getSelectedJob().setHaulnotes("Job Completed By " + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: " + ResourceManager.getSelectedJob().getTarewght() + " Gross: " + ResourceManager.getSelectedJob().getGrosswght());
                    ResourceManager.getSelectedJob().setComplete("true");
                    ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
                    System.out.println(ResourceManager.getSelectedJob().getHaulnotes());
                    HelperProgressDialog.show(activity, "Syncing Job...", "Please Wait", false);
                    BtnSyncThread job = new BtnSyncThread(activity, uiHandler);
                    job.start();
                }
                else {
                    Toast.makeText(activity, "Waste Stream is not at 100%", Toast.LENGTH_LONG).show();
                }
            } else if (id == addItems) {
                ResourceManager.getLlBanksman().setVisibility(View.VISIBLE);
                // Add items is shown, and weight hidden, only if add items is currently hidden;
                // choosing it again while visible changes nothing.
                if (ResourceManager.getLlAddItems().getVisibility() == View.GONE) {
                    ResourceManager.getLlAddItems().setVisibility(View.VISIBLE);
                    ResourceManager.getLlWeight().setVisibility(View.GONE);
                }
            } else if (id == weight) {
                ResourceManager.getLlBanksman().setVisibility(View.VISIBLE);
                // Weight is shown only when it is hidden, and the photo list and add items are
                // hidden with it; choosing it again while visible changes nothing.
                if (ResourceManager.getLlWeight().getVisibility() == View.GONE) {
                    ResourceManager.getPhotoListView().setVisibility(View.GONE);
                    ResourceManager.getLlAddItems().setVisibility(View.GONE);
                    ResourceManager.getLlWeight().setVisibility(View.VISIBLE);
                }
            } else if (id == notes) {
                // Only the notes panel is shown; the banksman panel stays hidden from the start of
                // this method.
                ResourceManager.getLlNotes().setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Both option panels are hidden first, then the chosen item shows one. Returns 1 for
     * interface, 2 for exit, 3 for import and 4 for set-up; export, settings header, unknown items
     * and errors return 0. Each branch sets i as its last step, so a failure inside a branch also
     * leaves 0.
     */
    public static int optionsOnNavigationItemSelected(Activity activity, MenuItem item, int drawer_layout, int interface_, int exit, int export, int import_, int settingsHeader, int setUpSettings) {
        int i = 0;
        try {
            ResourceManager.getRlSerialHeader().setVisibility(View.GONE);
            ResourceManager.getSettingsheadergrid().setVisibility(View.GONE);

            int id = item.getItemId();

            DrawerLayout drawer = activity.findViewById(drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

            if (id == interface_) {
                ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);

                i = 1;

            } else if (id == exit) {
                // Exit closes the config database here; the caller gets 2 to carry out the rest of
                // leaving.
                ResourceManager.getConfigdb().close();

                i = 2;

            } else if (id == export) {

                ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);


            } else if (id == import_) {
                ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);
                // getItem(3) picks the fourth menu item by position, so reordering the navigation
                // menu changes which item gets checked.
                ResourceManager.getNavigationView().getMenu().getItem(3).setChecked(true);

                i = 3;


            } else if (id == settingsHeader) {
                ResourceManager.getSettingsheadergrid().setVisibility(View.VISIBLE);


            } else if (id == setUpSettings) {
                ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);

                i = 4;

            }


        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0007 Navigation select", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return i;

    }

    /**
     * Saves the option values and then fetches the company name.
     */
    public static void optionsSaveValues(Context context, Handler uiHandler) {
        optionsSaveValues(context, uiHandler, true);
    }

    /**
     * Copies the option fields into config, saves and reloads it, copies the program's settings
     * fields, writes settings, closes the config database and refreshes the device id field. A
     * port such as "8080" parses to 8080; an empty or non-numeric port throws before anything is
     * saved, leaving only the new server value in memory. A bad printer width throws after config
     * is saved but before settings are written.
     */
    public static void optionsSaveValues(Context context, Handler uiHandler, boolean getcompany) {
        try {
            //Save all the changed config values from the options menu
            ResourceManager.getConfig().setServer(ResourceManager.getItem_host().getEditableText().toString());
            ResourceManager.getConfig().setPort(Integer.parseInt(ResourceManager.getItem_port().getEditableText().toString()));
            ResourceManager.getConfig().setEngine(ResourceManager.getItem_engine().getEditableText().toString());
            ResourceManager.getConfig().setParam(ResourceManager.getItem_param().getEditableText().toString());

            // Saving and then loading at once reads the stored config back in, so what follows
            // works from what was saved.
            Framework.saveConfig(context, ResourceManager.getConfig());
            Framework.loadConfig(context);

            // BANKSMAN saves two settings and ROADTRAK saves the rest; any other program writes
            // the settings back unchanged.
            if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {
                ResourceManager.getSettings().setBanksman_weight(ResourceManager.getBanksman_weight().isChecked());
                ResourceManager.getSettings().setCode_prefix(ResourceManager.getItem_code_prefix().getEditableText().toString());
            } else if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                ResourceManager.getSettings().setEdit_notes(ResourceManager.getSw_edit_notes().isChecked());
                ResourceManager.getSettings().setEdit_weight(ResourceManager.getSw_edit_weight().isChecked());
                ResourceManager.getSettings().setMultiitem(ResourceManager.getItem_multiitem().isChecked());
                ResourceManager.getSettings().setNo_complete(ResourceManager.getItem_no_complete().isChecked());
                ResourceManager.getSettings().setMan_tos(ResourceManager.getItem_man_tos().isChecked());
                ResourceManager.getSettings().setCustorderno(ResourceManager.getItem_cust_order_no().isChecked());
                ResourceManager.getSettings().setWebfleet(ResourceManager.getItem_webfleet().isChecked());
                ResourceManager.getSettings().setColdelsig(ResourceManager.getItem_coldelsig().isChecked());

                // The printer spinner is filled by optionsSetValues with paired device addresses
                // after a blank first entry, so the setting stores an address or an empty string.
                ResourceManager.getSettings().setPrinter(ResourceManager.getItem_printer().getSelectedItem().toString());
                ResourceManager.getSettings().setPrinter_width(Integer.parseInt(ResourceManager.getItem_printer_width().getText().toString()));

                ResourceManager.getSettings().setVehicle_alloc(ResourceManager.getItem_vehicle_alloc().isChecked());

                // clear the stored codes only when the selected vehicle changes
                if (!ResourceManager.getSettings().getVehicle().equalsIgnoreCase(ResourceManager.getSpVehicle().getSelectedItem().toString())) {
                    ResourceManager.getDb().sqlite().deleteAllCodes();
                    ResourceManager.getSettings().setVehicle(ResourceManager.getSpVehicle().getSelectedItem().toString());
                }
                ResourceManager.getSettings().setWalkaround(ResourceManager.getItem_walkaround().isChecked());
                ResourceManager.getSettings().setAction_button(ResourceManager.getItem_action().isChecked());
                ResourceManager.getSettings().setWeigh_loads(ResourceManager.getItem_weigh_loads().isChecked());
                ResourceManager.getSettings().setTurnaround(ResourceManager.getItem_turnaround().isChecked());
                ResourceManager.getSettings().setCaptures_all_signatures(ResourceManager.getItem_capture_all_signatures().isChecked());
                ResourceManager.getSettings().setChange_driver_vehicle(ResourceManager.getItem_change_driver_vehicle().isChecked());
                ResourceManager.getSettings().setRemove_wb_nos(ResourceManager.getItem_remove_wb_nos().isChecked());

                ResourceManager.getSettings().setWcl(ResourceManager.getItem_wcl().getEditableText().toString());
                ResourceManager.getSettings().setWml(ResourceManager.getItem_wml().getEditableText().toString());
            }
            ResourceManager.getDb().sqlite().updateSettings(ResourceManager.getSettings());
            System.out.println(ResourceManager.getSettings().getValues());

            ResourceManager.getConfigdb().close();
            // The device id field is refreshed so it shows the same id that initLayout read.
            ResourceManager.getItem_UID().setText(ResourceManager.getIMEI());
            if (getcompany) {
                getCompany(context, uiHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "ERROR CODE 0008 Save Values", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the option views from config, settings and the company logo, the reverse of
     * optionsSaveValues; the views must be linked by optionsLinkLayouts first. The logo is handled
     * outside any try, so a failure there reaches the caller, while later failures are only
     * printed.
     */
    public static void optionsSetValues(final Activity activity) {
        ResourceManager.getItem_serial().setText(ResourceManager.getConfig().getSerial());
        ResourceManager.getItem_host().setText(ResourceManager.getConfig().getServer());
        ResourceManager.getItem_port().setText(String.valueOf(ResourceManager.getConfig().getPort()));
        ResourceManager.getItem_engine().setText(ResourceManager.getConfig().getEngine());
        ResourceManager.getItem_param().setText(ResourceManager.getConfig().getParam());
        ResourceManager.getItem_UID().setText(ResourceManager.getIMEI());

        CompanyTable comp;

        comp = ResourceManager.getDb().sqlite().getCompanyDetails();

        // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null) then
        // clears the preview.
        if (comp.getLogo() != null) {
            ResourceManager.getLogo_preview().setImageBitmap(BitmapFactory.decodeByteArray(comp.getLogo(), 0, comp.getLogo().length));
        }
        try {
            // As in optionsSaveValues, only BANKSMAN and ROADTRAK fill any settings views; other
            // programs stop after the config and logo.
            if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {
                ResourceManager.getBanksman_weight().setChecked(ResourceManager.getSettings().isBanksman_weight());
                ResourceManager.getItem_code_prefix().setText(ResourceManager.getSettings().getCode_prefix());
            } else if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                ResourceManager.getSw_edit_notes().setChecked(ResourceManager.getSettings().isEdit_notes());
                ResourceManager.getSw_edit_weight().setChecked(ResourceManager.getSettings().isEdit_weight());

                ResourceManager.getItem_multiitem().setChecked(ResourceManager.getSettings().isMultiitem());
                ResourceManager.getItem_no_complete().setChecked(ResourceManager.getSettings().isNo_complete());
                ResourceManager.getItem_man_tos().setChecked(ResourceManager.getSettings().isMan_tos());
                ResourceManager.getItem_cust_order_no().setChecked(ResourceManager.getSettings().isCustorderno());
                ResourceManager.getItem_webfleet().setChecked(ResourceManager.getSettings().isWebfleet());
                ResourceManager.getItem_coldelsig().setChecked(ResourceManager.getSettings().isColdelsig());

                ResourceManager.getItem_printer_width().setText(String.valueOf(ResourceManager.getSettings().getPrinter_width()));

                ResourceManager.getItem_vehicle_alloc().setChecked(ResourceManager.getSettings().isVehicle_alloc());
                ResourceManager.getItem_walkaround().setChecked(ResourceManager.getSettings().isWalkaround());
                ResourceManager.getItem_action().setChecked(ResourceManager.getSettings().isAction_button());
                ResourceManager.getItem_weigh_loads().setChecked(ResourceManager.getSettings().isWeigh_loads());
                ResourceManager.getItem_turnaround().setChecked(ResourceManager.getSettings().isTurnaround());
                ResourceManager.getItem_capture_all_signatures().setChecked(ResourceManager.getSettings().isCaptures_all_signatures());
                ResourceManager.getItem_change_driver_vehicle().setChecked(ResourceManager.getSettings().isChange_driver_vehicle());
                ResourceManager.getItem_remove_wb_nos().setChecked(ResourceManager.getSettings().isRemove_wb_nos());

                ResourceManager.getItem_wcl().setText(ResourceManager.getSettings().getWcl());
                ResourceManager.getItem_wml().setText(ResourceManager.getSettings().getWml());

                // Builds the printer spinner from the bonded devices: a blank entry at index 0,
                // then each device's address. On a device without Bluetooth the default adapter is
                // null and the exception is caught here, so the vehicle spinner below is still
                // filled.
                try {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                    ArrayList lista = new ArrayList();
                    // index 0 is the empty entry
                    int i = 1;
                    int sel = 0;
                    lista.add("");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("", "");
                    // Both loops walk the same unchanged set, so device order, and with it each
                    // spinner index, is the same in both.
                    for (BluetoothDevice bt : pairedDevices) {
                        map.put(bt.getName(), bt.getAddress());
                        lista.add(bt.getAddress());
                    }
                    ResourceManager.getItem_printer().setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, lista));
                    for (BluetoothDevice bt : pairedDevices) {
                        // The stored printer setting is compared against the device's address,
                        // as the spinner itself lists addresses.
                        if (bt.getAddress().equalsIgnoreCase(ResourceManager.getSettings().getPrinter())) {
                            // If no address matches, the spinner stays on the blank entry at index
                            // 0. If several match, the last one is selected.
                            sel = i;
                            ResourceManager.getItem_printer().setSelection(sel);
                        }
                        i++;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same pattern for vehicles: a blank entry, then each registration, with i
                // starting at 1 so that index k in the loop points at spinner entry k.
                try {
                    // index 0 is the empty entry
                    int i = 1;
                    int sel = 0;
                    ArrayList list = new ArrayList();
                    list.add("");
                    // getAllVehicles is read twice, once to fill the spinner and once to select,
                    // which relies on both reads returning the vehicles in the same order.
                    for (VehicleTable vehicle : ResourceManager.getDb().sqlite().getAllVehicles()) {
                        list.add(vehicle.getVehiclereg());
                    }
                    ResourceManager.getSpVehicle().setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, list));

                    for (VehicleTable vehicle : ResourceManager.getDb().sqlite().getAllVehicles()) {
                        if (vehicle.getVehiclereg().equalsIgnoreCase(ResourceManager.getSettings().getVehicle())) {
                            sel = i;
                            ResourceManager.getSpVehicle().setSelection(sel);
                        }
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the selected job's items into ResourceManager, so the quantity click listener's
     * positions match the rows, and builds one row per item. For example, code "X1", description
     * "Skip" and quantity 2.0 give "Code:  X1", "Desc:  Skip" and "Qty:   2.0". On failure it
     * shows a toast and returns null, which clears the list once set as the adapter.
     */
    public static ListAdapter generateJobItems(Activity activity, int resourceLayout, int proc, int prod, int qty) {
        SimpleAdapter adapter = null;
        List<HashMap<String, String>> list_p = new ArrayList<>();
        try {
            ResourceManager.setJobItems(ResourceManager.getDb().sqlite().getJobItems(ResourceManager.getSelectedJob().getJobno()));
            for (JobItemsTable item : ResourceManager.getJobItems()) {
                System.out.println("Item Found " + item.getProddesc());
                HashMap<String, String> sitem = new HashMap<>();
                sitem.put("PROC", "Code:  " + item.getProdcode());
                sitem.put("PROD", "Desc:  " + item.getProddesc());
                sitem.put("QTY", "Qty:   " + String.valueOf(item.getQty()));
                list_p.add(sitem);
            }
            adapter = new SimpleAdapter(activity, list_p, resourceLayout, new String[]{"PROC", "PROD", "QTY"}, new int[]{proc, prod, qty});
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0027 - MAIN GEN JOB ITEMS", Toast.LENGTH_SHORT).show();
            return adapter;
        }
        return adapter;
    }

    /**
     * Lists the selected job's photos from the app's external RoadtrakMobile directory, creating
     * the directory if needed. If it cannot be created the result is null, which leaves the list
     * empty. Only LINE1, the file name, and an empty LINE2 are bound to the row's views; JOB and
     * WEIGHT ride along in each map.
     */
    public static ListAdapter generatePhotos(Activity activity) {
        SimpleAdapter adapter = null;
        List<HashMap<String, String>> list_p = new ArrayList<>();
        try {
            File directory = null;
            directory = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");
            // Create the photos directory if it doesn't exist
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.d("RoadtrakMobile", "Failed to create directory");
                    return adapter;
                }
            }

            List<String> list = new ArrayList<>();
            for (File file : directory.listFiles()) {
                list.add(file.getName());
            }

            for (String reports : list) {
                HashMap<String, String> item = new HashMap<>();
                // The underscore makes the prefix exact: for job 42, "42_front.jpg" matches but
                // "420_front.jpg" does not.
                if (reports.startsWith(ResourceManager.getSelectedJob().getJobno() + "_")) {
                    item.put("JOB", "" + ResourceManager.getSelectedJob().getJobno());
                    item.put("WEIGHT", "" + ResourceManager.getSelectedJob().getWeight());
                    item.put("LINE1", reports);
                    item.put("LINE2", "");
                    list_p.add(item);
                }
            }
            adapter = new SimpleAdapter(activity, list_p, R.layout.items, new String[]{"LINE1", "LINE2"}, new int[]{R.id.item_line1, R.id.item_line2});

        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0028 - MAIN PHOTOS", Toast.LENGTH_SHORT).show();
            return adapter;
        }
        return adapter;
    }

    /**
     * Fills the driver and vehicle spinners with one-key maps under NAME, each with a blank entry
     * at index 0, selects the driver whose IMEI equals this device's id and the vehicle named in
     * settings, then tries to generate the walkaround. Since the items are HashMaps,
     * getSelectedItem().toString() later gives text such as "{NAME=X}".
     */
    public static void getVehicleDriver(Activity activity, Handler uiHandler) {
        try {
            ArrayList list = new ArrayList();
            for (DriversTable driver : ResourceManager.getDrivers()) {
                HashMap map = new HashMap();
                map.put("NAME", driver.getDrivername());
                list.add(map);
            }
            HashMap map = new HashMap();
            map.put("NAME", "");
            // The blank entry is inserted after the loop, which shifts every driver down one; that
            // is why the selection loop below starts i at 1.
            list.add(0, map);
            ResourceManager.getSpDriver().setAdapter(
                    new SimpleAdapter(activity, list, R.layout.spinner_item,
                            new String[] {"NAME"},
                            new int[] {R.id.text}));

            int i = 1;
            for (DriversTable driver : ResourceManager.getDrivers()) {
                // If more than one driver has this device's IMEI, the last one wins; with none,
                // the blank entry stays selected.
                if(driver.getImei().equalsIgnoreCase(ResourceManager.getIMEI()))
                {
                    ResourceManager.getSpDriver().setSelection(i);
                }
                i++;
            }

            ArrayList vehicleList = new ArrayList();
            for (VehicleTable vehicle : ResourceManager.getVehicles()) {
                HashMap vehicleMap = new HashMap();
                vehicleMap.put("NAME", vehicle.getVehiclereg());
                vehicleList.add(vehicleMap);
            }
            HashMap vehicleMap = new HashMap();
            vehicleMap.put("NAME", "");
            vehicleList.add(0, vehicleMap);
            ResourceManager.getSpVehicle().setAdapter(
                    new SimpleAdapter(activity, vehicleList, R.layout.spinner_item,
                            new String[] {"NAME"},
                            new int[] {R.id.text}));

            i = 1;
            for (VehicleTable vehicle : ResourceManager.getVehicles()) {
                // The stored vehicle is matched ignoring case; with no match the blank entry stays
                // selected.
                if(ResourceManager.getSettings().getVehicle().equalsIgnoreCase(vehicle.getVehiclereg()))
                {
                    ResourceManager.getSpVehicle().setSelection(i);
                }
                i++;
            }

            // This runs after both selections are made, because generateWalkaround reads what the
            // spinners show.
            generateWalkaround(activity, uiHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void generateWalkaround(Activity activity, Handler uiHandler) {
        try {
            System.out.println("Generating Walkaround");
            System.out.println(ResourceManager.getSpDriver().getSelectedItem().toString());
            System.out.println(ResourceManager.getSpVehicle().getSelectedItem().toString());
            // "{NAME=}" is the toString of the blank entry, so the walkaround starts only when
            // both a driver and a vehicle are chosen. Stripping the wrapper turns "{NAME=X}" into
            // "X"; a "}" inside a name is removed as well.
            if(!ResourceManager.getSpDriver().getSelectedItem().toString().equalsIgnoreCase("{NAME=}") && !ResourceManager.getSpVehicle().getSelectedItem().toString().equalsIgnoreCase("{NAME=}")) {

                String driver = ResourceManager.getSpDriver().getSelectedItem().toString();
                String vehicle = ResourceManager.getSpVehicle().getSelectedItem().toString();
                String driverclean = driver.replace("{NAME=", "");
                String vehicleclean = vehicle.replace("{NAME=", "");
                driverclean = driverclean.replace("}", "");
                vehicleclean = vehicleclean.replace("}", "");

                //Generate a walkaround report
                HelperProgressDialog.show(activity, "Please Wait...", "Please Wait", false);

                // The progress dialog is shown first and the thread gets the cleaned names; 12 is
                // passed as it stands.
                GenerateWalkaround gw = new GenerateWalkaround(activity, uiHandler, 12, vehicleclean, driverclean);
                gw.start();
            }
            else
            {
                // Without both choices, the home panel is swapped for the defaults panel so a
                // driver and vehicle can be picked.
                ResourceManager.getRlHome().setVisibility(View.GONE);
                ResourceManager.getRlDefaults().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current walkaround's driver, vehicle, date and odometer, fills in a location if it
     * has none, then stores the spinners' driver and vehicle on it and writes it to the database.
     * An odometer that is null or the text "null" leaves the field unchanged.
     */
    public static void updateWalkaroundLayout(Activity activity) {
        ResourceManager.getTvDriver().setText(ResourceManager.getWalkaround().getDriver_name());
        ResourceManager.getTvVehicle().setText(ResourceManager.getWalkaround().getVehicle_no());
        ResourceManager.getTvCreatedDate().setText(ResourceManager.getWalkaround().getWalkdate());
        if (ResourceManager.getWalkaround().getOdometer() != null
                && !ResourceManager.getWalkaround().getOdometer().equals("null")) {
            ResourceManager.getTvOdo().setText(ResourceManager.getWalkaround().getOdometer());
        }
        // A location is looked up only once; when the walkaround already has one, its stored
        // address is shown instead.
        if (ResourceManager.getWalkaround().getLocation() == null) {
            try {
                LocationManager mlocManager = null;
                LocationListener mlocListener = null;
                mlocManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                boolean enabled = mlocManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                // ask the user to enable GPS if it is disabled
                if (!enabled) {
                    // The dialog does not block, so the lookup below goes ahead while it is
                    // showing.
                    buildAlertMessageNoGps(activity);
                }
                mlocListener = ResourceManager.mLocationListener;
                // With 0 ms and 0 m, updates arrive as often as the provider gives them, to the
                // shared listener. Without location permission this throws SecurityException,
                // which the catch below handles.
                mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, mlocListener);
                // The position used here is the network provider's cached fix, not one of the GPS
                // updates just requested, so it can be read at once when one exists.
                Location loc = mlocManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                double longitude = loc.getLongitude();
                double latitude = loc.getLatitude();
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                String address = addresses.get(0).getAddressLine(0);
                // With longitude 1.5 and latitude 2.5 the location text is "Long :1.5 Lat :2.5".
                // If there is no cached fix or the geocoder finds no address, the exception is
                // caught and the location stays null, so the next call tries again.
                String location = "Long :" + longitude + " Lat :" + latitude;
                ResourceManager.getTvLocation().setText(address);
                ResourceManager.getWalkaround().setLongitude(String.valueOf(longitude));
                ResourceManager.getWalkaround().setLatitude(String.valueOf(latitude));
                ResourceManager.getWalkaround().setLocation(location);
                ResourceManager.getWalkaround().setAddress(address);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ResourceManager.getTvLocation().setText(ResourceManager.getWalkaround().getAddress());
        }
        // The names are cleaned the same way as in generateWalkaround and overwrite the
        // walkaround's own names before it is saved.
        String driver = ResourceManager.getSpDriver().getSelectedItem().toString();
        String vehicle = ResourceManager.getSpVehicle().getSelectedItem().toString();
        String driverclean = driver.replace("{NAME=", "");
        String vehicleclean = vehicle.replace("{NAME=", "");
        driverclean = driverclean.replace("}", "");
        vehicleclean = vehicleclean.replace("}", "");
        ResourceManager.getWalkaround().setDriver_name(driverclean);
        ResourceManager.getWalkaround().setVehicle_no(vehicleclean);
        ResourceManager.getDb().sqlite().updateWalkAround(ResourceManager.getWalkaround());
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; Yes opens the system location
     * settings, and No closes it without changing anything.
     */
    public static void buildAlertMessageNoGps(Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Links the job list and the pull-to-refresh view. Tapping a row selects that job from
     * getJobList, so the list must match the rows getJobsList showed. Each part has its own try,
     * so a failure in the first still lets pull-to-refresh be set up.
     */
    public static void linkLayouts(Activity activity, int jobListView, int swipeRefreshID, int request_code, Handler uiHandler) {
        try {
            ResourceManager.setJobListView(activity.findViewById(jobListView));
            ResourceManager.getJobListView().setTextFilterEnabled(true);

            //job item click listener
            ResourceManager.getJobListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JobsTable job = ResourceManager.getJobList().get(position);
                    ResourceManager.setSelectedJob(job);
                    // The job is selected even when this check returns false, but the reallocation
                    // thread starts only when it returns true.
                    if (PermissionRequest.requestPermissionStorage(activity, request_code)) {
                        try {
                            String job_or_ticketno = "";
                            // BANKSMAN jobs are identified by ticket number; every other program
                            // uses the job number.
                            if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {
                                job_or_ticketno = String.valueOf(job.getTicketno());
                            } else {
                                job_or_ticketno = String.valueOf(job.getJobno());
                            }
                            // The thread is stored in ResourceManager before it starts, so other
                            // code can reach the running instance.
                            ResourceManager.setJobReallocate(new JobReallocate(
                                    uiHandler,
                                    ResourceManager.getIMEI(),
                                    job.getVehicle(),
                                    job,
                                    job_or_ticketno,
                                    ResourceManager.getProgram()));
                            ResourceManager.getJobReallocate().start();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0015", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        //Refresh layout
        try{
            ResourceManager.setPullRefreshLayout(activity.findViewById(swipeRefreshID));
            // Each pull makes a fresh SwipeTask whose doInBackground returns an empty array at
            // once; this override replaces only that step.
            ResourceManager.getPullRefreshLayout().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // start SwipeTask
                    new SwipeTask(activity, uiHandler) {
                        @Override
                        protected String[] doInBackground(Void... params) {
                            return new String[]{};
                        }
                    }.execute();
                }
            });
            ResourceManager.getPullRefreshLayout().setColorSchemeColors(Color.GRAY);
            ResourceManager.getPullRefreshLayout().setRefreshDrawable(new SmartisanDrawable(activity, ResourceManager.getPullRefreshLayout()));
        }catch(Exception e){
            Toast.makeText(activity, "ERROR CODE 0013 - Job Refresh", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Quitting the HandlerThread drops any messages it has not yet handled, so nothing queued for
     * this screen runs after leaving. The intent is built from context, and startActivity still
     * works after finish.
     */
    public static void goToMainClass(Activity activity, Context context, Class cls){
        Intent intent        = new Intent(context, cls);
        ResourceManager.getUiThread().quit();
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Geocodes the address with the TomTom search service on a new thread and opens a navigation
     * intent at the first position found. When nothing is found and fallback is false, it retries
     * once without the part before the first comma; the retry passes fallback as true, so there is
     * never a second retry.
     */
    private static void gotoNavigation(Activity activity, String address, boolean fallback) {
        new Thread(new Runnable() { // new thread as cannot make network calls on main thread
            @Override
            public void run() {
                Looper.prepare(); // the toasts below need a Looper on this thread
                try {
                    String[] sliptAddress = new String[0];

                    if(!fallback)
                    {
                        // Only the first attempt splits the address; in a retry the array stays
                        // empty, so a second miss ends with the toast.
                        sliptAddress = address.split(",");
                    }
                    // The address is percent-encoded as one path segment, spaces as %20.
                    String urlAddress = URLEncoder.encode(address, "UTF-8").replace("+", "%20");
                    // countrySet=GB limits matches to that country.
                    String tomtomurl = "https://api.tomtom.com/search/2/geocode/" + urlAddress + ".xml?countrySet=GB&extendedPostalCodesFor=Addr&key=YOUR_TOMTOM_API_KEY";
                    // try to find the address
                    URL url = new URL(tomtomurl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    // refuse DOCTYPE declarations so external entities are never resolved
                    try {
                        builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // feature not supported by this parser
                    }
                    builderFactory.setExpandEntityReferences(false);
                    DocumentBuilder builder = builderFactory.newDocumentBuilder();
                    // make network call and convert xml response to document
                    Document xmlDocument = builder.parse(connection.getInputStream());
                    if(xmlDocument != null)
                    {
                        String tag = "position";
                        // Only the first map returned for the position tag is used.
                        ArrayList<HashMap<String, String>> list = ResourceManager.getDb().getListWithTag(tag, xmlDocument);
                        // parse the lat and longitude from the response
                        if(list.size() > 0)
                        {
                            // The map's text is split on commas, so "{lon=1.5, lat=2.5}" gives
                            // "{lon=1.5" and " lat=2.5}"; the prefixes and the closing brace are
                            // stripped to leave "1.5" and "2.5".
                            String[] parts = list.get(0).toString().split(",");

                            int count = parts.length;
                            String longitude = "";
                            String latitude = "";
                            for(int n = 0; n < count; n++) {

                                String check = parts[n];
                                System.out.println(check);

                                if (check.startsWith("{lon=")) {
                                    longitude = check.replace("{lon=", "");
                                } else if (check.startsWith(" lat=")) {
                                    String latitudeText = check.replace(" lat=", "");
                                    latitude = latitudeText.replace("}", "");
                                }
                            }
                            final Intent intent;
                            String uri = "google.navigation:q=";
                            // With the isWebfleet setting on, a geo: URI is used instead, so any
                            // app that handles geo: links can take it.
                            if(ResourceManager.getSettings().isWebfleet())
                            {
                                uri = "geo:";
                            }
                            // now we have the lat and longitude pass into the navigation intent
                            if (!longitude.equals("") && !latitude.equals(""))
                            {
                                // Latitude comes first: the example above gives
                                // "google.navigation:q=2.5,1.5". If no installed app handles the
                                // intent, nothing opens and no message is shown.
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri + latitude + "," + longitude));
                                if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                    activity.startActivity(intent);
                                }
                            }
                            else
                            {
                                Toast.makeText(activity, "Unable to determine Long/Lat from address", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // With "A, B, C" the retry address is " B C", since the remaining
                            // parts are appended with no separator. An address with no comma
                            // splits into a single part, so the builder stays empty and nothing
                            // further happens, not even a toast.
                            if(sliptAddress.length > 0)
                            {
                                // retry without the first part of the address
                                StringBuilder sb = new StringBuilder();
                                for(int p = 1; p < sliptAddress.length; p++)
                                {
                                    sb.append(sliptAddress[p]);
                                }
                                if(!sb.toString().equals(""))
                                {
                                    InitLayout.gotoNavigation(activity, sb.toString(), true);
                                }
                            }
                            else
                            {
                                Toast.makeText(activity, "Unable to determine Long/Lat from address", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else
                    {
                        // This toast only appears when parse returns null instead of a document.
                        Toast.makeText(activity, "Unspecified Error, Address to navigation", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
