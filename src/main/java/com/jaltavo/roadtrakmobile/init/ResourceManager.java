/*
 * Holds the app's shared runtime state in static fields, so any class can reach it without passing
 * references around. That state covers database and configuration handles, the device identifier,
 * the active program, the UI handler thread, the loaded jobs, drivers, vehicles and walkaround
 * data, and many on-screen widgets. Each field is written through a static setter and read through
 * a matching getter. Widget setters take a plain View and cast it to the field's widget type, so
 * the caller must pass a view of that type. Only the seven lists and the location listener are
 * created here, so every other field reads as null, false or zero until its setter runs.
 * getFileDir maps the program stored by setProgram to a folder name, so setProgram must have been
 * called first.
 */
package com.jaltavo.roadtrakmobile.init;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.navigation.NavigationView;
import com.jaltavo.roadtrakmobile.configuration.ConfigDBHandler;
import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.UIHandler;
import com.jaltavo.roadtrakmobile.tables.DriversTable;
import com.jaltavo.roadtrakmobile.tables.JobItemsTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.ParamsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;
import com.jaltavo.roadtrakmobile.tables.VehicleTable;
import com.jaltavo.roadtrakmobile.tables.WalkaroundChecklistItems;
import com.jaltavo.roadtrakmobile.tables.WalkaroundTable;
import com.jaltavo.roadtrakmobile.tables.WasteDetailTable;
import com.jaltavo.roadtrakmobile.thread.BtnDownloadThread;
import com.jaltavo.roadtrakmobile.thread.JobReallocate;

import ir.am3n.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so one copy of each value is shared by all callers and nothing depends
 * on an instance. Fields are protected rather than private, so subclasses and classes in this
 * package can assign them directly and skip the casting done in the setters. No field is volatile
 * and no method synchronizes, so a value written on one thread is not guaranteed to be visible on
 * another without ordering supplied by the caller.
 */
public class ResourceManager {
    /**
     * Database manager shared by all callers. setDb just overwrites this field, so any caller
     * still holding the previous DBManager keeps using that object.
     */
    protected static DBManager db;
    /**
     * Configuration database handler. It stays null until setConfigdb runs, and getConfigdb does
     * no lazy creation.
     */
    protected static ConfigDBHandler configdb;
    /**
     * Parameter row kept under the name config. Callers that read it before setConfig has run
     * receive null.
     */
    protected static ParamsTable config;
    /**
     * Settings row shared across the app. It is stored as a reference, so edits made to the object
     * by any holder are seen by every other reader.
     */
    protected static SettingsTable settings;
    /**
     * Device identifier string exactly as passed to setIMEI. It is not checked, trimmed or
     * formatted here.
     */
    protected static String IMEI;
    /**
     * Active program value. getFileDir switches on it, so it must be set before that method is
     * called.
     */
    protected static Program program;
    /**
     * Primitive flag, so it reads as false until setUseFirebird stores true.
     */
    protected static boolean useFirebird;
    /**
     * Company string as supplied by the caller. Null until setCompany runs.
     */
    protected static String company;
    /**
     * HandlerThread kept for other classes to look up. This class only stores it and never starts,
     * quits or checks it.
     */
    protected static HandlerThread uiThread;
    /**
     * UIHandler instance shared with other classes. Like the thread above, it is only stored and
     * returned, never created here.
     */
    protected static UIHandler uiHandler;

    //list of jobs to show in the interface
    protected static ListView jobListView;
    /**
     * Job rows behind the job list. Null until setJobList runs, unlike the item lists further
     * down, which start out empty.
     */
    protected static List<JobsTable> jobList;
    /**
     * Job currently chosen by the user. Null both before any selection and whenever setSelectedJob
     * is passed null.
     */
    protected static JobsTable selectedJob;
    /**
     * JobReallocate worker kept for later lookup. This class neither starts nor stops it.
     */
    protected static JobReallocate jobReallocate;
    /**
     * BtnDownloadThread worker held the same way. Only the reference is stored here.
     */
    protected static BtnDownloadThread btnDownloadThread;
    /**
     * Pull-to-refresh container from the pullrefreshlayout library. setPullRefreshLayout casts to
     * that exact class.
     */
    protected static PullRefreshLayout pullRefreshLayout;
    /**
     * Switch widget stored under the name banksman_weight. Its checked state is not read anywhere
     * in this class.
     */
    protected static Switch banksman_weight;
    /**
     * Created as an empty list, so getItems never returns null unless setItems is given null. The
     * getter hands out this same list, so entries added by one caller are visible to all.
     */
    private static ArrayList<HashMap<String, String>> items =
            new ArrayList<>();
    /**
     * Also created empty. setWasteCategory replaces the whole list object instead of copying
     * entries into the current one.
     */
    private static ArrayList<HashMap<String, String>> wasteCategory =
            new ArrayList<>();
    /**
     * Empty at class load. Other classes can mutate it in place through getItemCategory or swap it
     * out with setItemCategory.
     */
    private static ArrayList<HashMap<String, String>> itemCategory =
            new ArrayList<>();
    /**
     * Empty list of string maps at start. Each element is a HashMap, so the keys each caller uses
     * must agree across all users of the list.
     */
    private static ArrayList<HashMap<String, String>> ewcCodes =
            new ArrayList<>();
    /**
     * Starts empty. The same live reference is exposed through getAdditemsList.
     */
    private static ArrayList<HashMap<String, String>> additemsList =
            new ArrayList<>();
    /**
     * Starts empty like the other map lists. setMyList can replace it with null, after which
     * getMyList returns null.
     */
    private static ArrayList<HashMap<String, String>> myList =
            new ArrayList<>();
    /**
     * List of strings, created empty so getPhotoList is safe to iterate before anything is added.
     */
    private static List<String> photoList = new ArrayList<>();
    /**
     * LinearLayout reached through getLlWeight. Null until setLlWeight has been called with a
     * LinearLayout.
     */
    protected static LinearLayout llWeight;
    protected static LinearLayout llAddItems;
    /**
     * Single field behind two accessor pairs: getPhotoListView/setPhotoListView and
     * getPhotosListView/setPhotosListView both read and write it.
     */
    protected static ListView photoListView;
    protected static ListView itemListView;
    protected static ListView percentListView;
    /**
     * Primitive double that defaults to 0.0. No rounding or validation is applied on set or get.
     */
    protected static double unitprice;
    /**
     * WasteDetailTable row held under the name waste100. It is stored and returned only, never
     * built here.
     */
    protected static WasteDetailTable waste100;
    protected static TextView tvPercent;
    protected static TextView tvNettWght;
    protected static LinearLayout llBanksman;
    protected static LinearLayout llNotes;
    /**
     * EditText holding the code prefix setting. Read by getItem_code_prefix; the text is not
     * parsed here.
     */
    protected static EditText item_code_prefix;
    /**
     * EditText for the printer width. Any numeric parsing of its text happens in the callers, not
     * in this class.
     */
    protected static EditText item_printer_width;
    protected static Switch sw_edit_notes;
    protected static Switch sw_edit_weight;
    protected static Switch item_multiitem;
    protected static Switch item_no_complete;
    protected static Switch item_man_tos;
    protected static Switch item_cust_order_no;
    protected static Switch item_webfleet;
    /**
     * Spinner for the printer choice. Its adapter and selection are managed elsewhere.
     */
    protected static Spinner item_printer;
    protected static Switch item_vehicle_alloc;
    /**
     * RelativeLayout whose getter comes before its setter in the file. setSettingsheadergrid is
     * placed further down, after getSw_edit_notes.
     */
    protected static RelativeLayout settingsheadergrid;
    protected static EditText item_cust_order;
    protected static EditText item_man_ticket;
    protected static EditText item_edit_weight;
    /**
     * Declared as TextView even though several neighbouring entry fields are EditText. setItem_qty
     * therefore accepts any TextView subclass, including an EditText.
     */
    protected static TextView item_qty;
    protected static EditText item_tos;
    protected static EditText item_unit_cost;
    protected static EditText item_allowed_time;
    protected static TextView item_customer;
    protected static TextView item_collect_add;
    protected static TextView item_coll_email;
    protected static TextView item_coll_phone;
    protected static TextView item_coll_mob;
    protected static TextView item_deliver_add;
    protected static TextView item_del_email;
    protected static TextView item_del_phone;
    protected static TextView item_del_mob;
    protected static TextView item_order_no;
    protected static TextView item_weight;
    protected static TextView item_price;
    protected static TextView item_product;
    protected static TextView item_proddesc;
    protected static TextView item_ewc;
    protected static TextView item_ewc_desc;
    protected static TextView item_type;
    protected static TextView item_notes;
    protected static TextView item_directions;
    protected static TextView item_site_access;
    protected static TextView item_contact;
    protected static TextView item_colContact;
    /**
     * A Switch placed among the text fields of the job view. setItem_coldelsig casts to Switch, so
     * a TextView passed there would fail.
     */
    protected static Switch item_coldelsig;
    protected static TextView item_arrival_time;
    protected static TextView item_complete_time;
    protected static ListView jobItemsListView;
    protected static Button btnAddPhoto;
    protected static Button btnCaptureCust;
    protected static Button btnClearCust;
    protected static Button btncaptureDriver;
    protected static Button btnClearDriver;
    protected static Spinner item_jobStatus;
    protected static Spinner item_unit;
    protected static ImageView logo_preview;
    protected static ImageView ivCustCollSig;
    protected static ImageView ivCustDelSig;
    protected static ImageView ivDriverCollSig;
    protected static ImageView ivDriverDelSig;
    protected static EditText item_engine;
    protected static EditText item_param;
    protected static TableRow trTos;
    protected static TableRow trQuantity;
    protected static TableRow trCustOrder;
    protected static TextView lblCustOrder;
    protected static TextView lblJobId;
    protected static TextView item_UID;
    /**
     * Item rows belonging to the selected job. Null until setJobItems runs, and the list is stored
     * without copying.
     */
    protected static List<JobItemsTable> jobItems;
    /**
     * Declared as FrameLayout, so setRlScratchPad needs a FrameLayout or a subclass of it.
     */
    protected static FrameLayout rlScratchPad;
    protected static LinearLayout llComments;
    protected static LinearLayout llGoBack;
    protected static LinearLayout llDecleration;
    protected static LinearLayout llProgress;
    protected static LinearLayout llItemPhoto;
    protected static ScrollView svjobDetails;
    protected static ScrollView svjobItems;
    protected static ScrollView svjobSig;
    protected static ScrollView svTOS;
    protected static LinearLayout llPhotos;
    protected static Spinner spVehicle;
    protected static RelativeLayout rlDefaults;
    protected static RelativeLayout rlChecklistOptions;
    /**
     * Declared as LinearLayout, so setRlPhotos casts to LinearLayout rather than RelativeLayout.
     */
    protected static LinearLayout rlPhotos;
    /**
     * Also a LinearLayout. setRlCustomChecks therefore rejects a RelativeLayout.
     */
    protected static LinearLayout rlCustomChecks;
    protected static RelativeLayout rlDecleration;
    protected static RelativeLayout rlHome;
    /**
     * The only field declared final, created once when the class loads and never replaced. Every
     * callback below has an empty body, so wherever this listener is registered, location fixes
     * and provider changes are received and then dropped.
     */
    public static final LocationListener mLocationListener = new LocationListener() {
        // Receives each new fix; the body is empty, so the Location passed in is neither stored
        // nor forwarded.
        @Override
        public void onLocationChanged(Location location) {

        }

        // Empty body: the provider name, status code and extras Bundle are all ignored.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Nothing runs when a provider is switched on.
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Nothing runs when a provider is switched off, so the listener keeps no record of which
        // providers are available.
        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    protected static LinearLayout llDeclerationSubmit;
    protected static Button btnDecSubmit;
    protected static LinearLayout llDriverSelect;
    protected static LinearLayout llDriver;
    protected static LinearLayout llVehicle;
    protected static LinearLayout llOdo;
    protected static LinearLayout llLocation;
    protected static LinearLayout llCreated;
    protected static LinearLayout llChecklist;
    protected static Spinner spDriver;
    protected static TextView lblTerms;
    protected static TextView tvDriver;
    protected static TextView tvVehicle;
    protected static TextView tvOdo;
    protected static TextView tvLocation;
    protected static TextView tvCreatedDate;
    protected static TextView tvPhotosTaken;
    protected static Button btnPass;
    protected static Button btnAdvisory;
    protected static Button btnFail;
    protected static Button btnCloseKB;
    protected static Button btnItemPhoto;
    protected static Button btnPrevious;
    protected static Button btnNext;
    protected static Button btnGoBack;
    protected static Button btnRefuse;
    protected static Button btnBack;
    protected static Button btnChangeQty;
    protected static Button btnGoBackSignature;
    protected static Button btnPhotosGoBack;
    protected static Button btnPhotos;
    protected static Button btnSignatures;
    protected static TableRow rlWBDel;
    /**
     * Driver rows, null until setDrivers runs. getDrivers returns this same list, not a copy.
     */
    protected static List<DriversTable> drivers;
    /**
     * Vehicle rows, handled like drivers: stored and returned by reference.
     */
    protected static List<VehicleTable> vehicles;
    /**
     * Current walkaround record. Null until setWalkaround runs.
     */
    protected static WalkaroundTable walkaround;
    /**
     * Checklist entries for the walkaround. The list is replaced wholesale by setChecklist.
     */
    protected static List<WalkaroundChecklistItems> checklist;
    protected static TextView tvCheckItem;
    protected static Switch item_walkaround;
    protected static Switch item_action;
    protected static Button btnNextAction;
    protected static Switch item_weigh_loads;
    protected static Switch item_turnaround;
    protected static Switch item_capture_all_signatures;
    protected static Switch item_change_driver_vehicle;
    protected static Switch item_remove_wb_nos;
    protected static Spinner spVehicle_select;
    protected static LinearLayout llVehicleSelect;
    protected static TextView tvTimes;
    protected static TableRow trWeighbridge;
    protected static RelativeLayout rlSerialHeader;
    protected static EditText item_serial;
    protected static EditText item_host;
    protected static EditText item_port;
    protected static EditText item_edit_notes;
    protected static TableRow tableRow10;
    /**
     * Button type from the processbutton library. setBtn_submit casts to ActionProcessButton, so a
     * plain Button is rejected.
     */
    protected static ActionProcessButton btn_submit;
    protected static TableRow tableRow05;
    protected static TableRow tableRow33;
    /**
     * Material NavigationView. Unlike most widget fields, its getter sits at the top of the
     * accessor list and its setter comes after setBtnNextAction.
     */
    protected static NavigationView navigationView;
    protected static TextView lblWeighbridge;
    protected static TextView item_weighbridge;
    protected static Button btnChangeWeighbridge;
    protected static Button btnTurnaround;
    protected static TextView item_driver;
    protected static TextView item_vehicle;
    protected static Button btnChangeDriver;
    protected static Button btnChangeVehicle;
    protected static EditText item_wcl;
    protected static EditText item_wml;
    protected static TextView item_colw3w;
    protected static TextView item_delw3w;
    /**
     * TextView exposed through getUserID. Its setter takes a View and casts it.
     */
    protected static TextView userID;

    /**
     * Returns the stored reference as is; null if setNavigationView has not run.
     */
    public static NavigationView getNavigationView() {
        return navigationView;
    }

    public static TextView getUserID() {
        return userID;
    }

    /**
     * Casts to TextView. A view of another type throws ClassCastException at this point, while
     * null is stored as null because casting null always succeeds.
     */
    public static void setUserID(View userID) {
        ResourceManager.userID = (TextView) userID;
    }

    /**
     * Reads lblqty, which is declared further down. Static fields can be used from methods
     * regardless of where they are declared.
     */
    public static TextView getLblqty() {
        return lblqty;
    }

    /**
     * Same cast as the other widget setters. The argument is typed View so callers can pass a
     * findViewById result without casting it themselves.
     */
    public static void setLblqty(View lblqty) {
        ResourceManager.lblqty = (TextView) lblqty;
    }

    public static Button getBtnRefuse() {
        return btnRefuse;
    }

    /**
     * Cast to Button. The cast also succeeds for subclasses such as CompoundButton, because any
     * Button subtype passes.
     */
    public static void setBtnRefuse(View btnRefuse) {
        ResourceManager.btnRefuse = (Button) btnRefuse;
    }

    /**
     * Declared between accessor methods rather than with the other fields. Where it sits does not
     * change when it is initialised, which is null at class load.
     */
    protected static TextView lblqty;

    public static Button getBtnBack() {
        return btnBack;
    }

    /**
     * Overwrites any earlier Button. No listener is moved from the old view to the new one.
     */
    public static void setBtnBack(View btnBack) {
        ResourceManager.btnBack = (Button) btnBack;
    }

    public static Button getBtnChangeQty() {
        return btnChangeQty;
    }

    /**
     * Stores the view reference only; its click handling is set up by the caller.
     */
    public static void setBtnChangeQty(View btnChangeQty) {
        ResourceManager.btnChangeQty = (Button) btnChangeQty;
    }

    public static Button getBtnGoBackSignature() {
        return btnGoBackSignature;
    }

    /**
     * Casting setter for the signature screen's go-back button.
     */
    public static void setBtnGoBackSignature(View btnGoBackSignature) {
        ResourceManager.btnGoBackSignature = (Button) btnGoBackSignature;
    }

    public static Button getBtnPhotosGoBack() {
        return btnPhotosGoBack;
    }

    /**
     * Casting setter for the photos screen's go-back button.
     */
    public static void setBtnPhotosGoBack(View btnPhotosGoBack) {
        ResourceManager.btnPhotosGoBack = (Button) btnPhotosGoBack;
    }

    public static Button getBtnPhotos() {
        return btnPhotos;
    }

    public static void setBtnPhotos(View btnPhotos) {
        ResourceManager.btnPhotos = (Button) btnPhotos;
    }

    public static Button getBtnSignatures() {
        return btnSignatures;
    }

    public static void setBtnSignatures(View btnSignatures) {
        ResourceManager.btnSignatures = (Button) btnSignatures;
    }

    public static TableRow getRlWBDel() {
        return rlWBDel;
    }

    /**
     * Casts to TableRow, so the view passed in must be a TableRow in the inflated layout.
     */
    public static void setRlWBDel(View rlWBDel) {
        ResourceManager.rlWBDel = (TableRow) rlWBDel;
    }

    public static Button getBtnNextAction() {
        return btnNextAction;
    }

    public static void setBtnNextAction(View btnNextAction) {
        ResourceManager.btnNextAction = (Button) btnNextAction;
    }

    /**
     * Casts to com.google.android.material.navigation.NavigationView. Any other view type fails
     * here, at set time, rather than later when the getter is used.
     */
    public static void setNavigationView(View navigationView) {
        ResourceManager.navigationView = (NavigationView) navigationView;
    }

    public static DBManager getDb() {
        return db;
    }

    /**
     * Replaces the shared manager for every later getDb caller, including threads already running.
     */
    public static void setDb(DBManager db) {
        ResourceManager.db = db;
    }

    public static ConfigDBHandler getConfigdb() {
        return configdb;
    }

    public static void setConfigdb(ConfigDBHandler configdb) {
        ResourceManager.configdb = configdb;
    }

    public static ParamsTable getConfig() {
        return config;
    }

    /**
     * Stores the ParamsTable reference as given. Null is accepted.
     */
    public static void setConfig(ParamsTable config) {
        ResourceManager.config = config;
    }

    public static SettingsTable getSettings() {
        return settings;
    }

    public static void setSettings(SettingsTable settings) {
        ResourceManager.settings = settings;
    }

    public static String getIMEI() {
        return IMEI;
    }

    /**
     * No format check: an empty string is stored and returned unchanged.
     */
    public static void setIMEI(String IMEI) {
        ResourceManager.IMEI = IMEI;
    }

    public static HandlerThread getUiThread() {
        return uiThread;
    }

    /**
     * Only records the thread. Starting it, if needed, is up to the caller, either before or after
     * this call.
     */
    public static void setUiThread(HandlerThread uiThread) {
        ResourceManager.uiThread = uiThread;
    }

    public static UIHandler getUiHandler() {
        return uiHandler;
    }

    public static void setUiHandler(UIHandler uiHandler) {
        ResourceManager.uiHandler = uiHandler;
    }

    public static RelativeLayout getRlSerialHeader() {
        return rlSerialHeader;
    }

    /**
     * Casts to RelativeLayout.
     */
    public static void setRlSerialHeader(View rlSerialHeader) {
        ResourceManager.rlSerialHeader = (RelativeLayout) rlSerialHeader;
    }

    public static EditText getItem_serial() {
        return item_serial;
    }

    /**
     * The serial, host, port, engine and parameter setters below all cast to EditText, so the
     * layout must use EditText for each of these fields.
     */
    public static void setItem_serial(View item_serial) {
        ResourceManager.item_serial = (EditText) item_serial;
    }

    public static EditText getItem_host() {
        return item_host;
    }

    public static void setItem_host(View item_host) {
        ResourceManager.item_host = (EditText) item_host;
    }

    public static EditText getItem_port() {
        return item_port;
    }

    /**
     * Port text is kept as an EditText. Converting it to a number happens outside this class.
     */
    public static void setItem_port(View item_port) {
        ResourceManager.item_port = (EditText) item_port;
    }

    public static EditText getItem_engine() {
        return item_engine;
    }

    public static void setItem_engine(View item_engine) {
        ResourceManager.item_engine = (EditText) item_engine;
    }

    public static EditText getItem_param() {
        return item_param;
    }

    public static void setItem_param(View item_param) {
        ResourceManager.item_param = (EditText) item_param;
    }

    public static TextView getItem_UID() {
        return item_UID;
    }

    public static void setItem_UID(View item_UID) {
        ResourceManager.item_UID = (TextView) item_UID;
    }

    public static ActionProcessButton getBtn_submit() {
        return btn_submit;
    }

    /**
     * Casts to ActionProcessButton. Passing a standard Button throws ClassCastException even
     * though the two look alike on screen.
     */
    public static void setBtn_submit(View btn_submit) {
        ResourceManager.btn_submit = (ActionProcessButton) btn_submit;
    }

    public static Program getProgram() {
        return program;
    }

    /**
     * Must be called before getFileDir, which switches on this value.
     */
    public static void setProgram(Program program) {
        ResourceManager.program = program;
    }

    /**
     * Boolean getter named with "is", returning the primitive flag, which is false by default.
     */
    public static boolean isUseFirebird() {
        return useFirebird;
    }

    public static void setUseFirebird(boolean useFirebird) {
        ResourceManager.useFirebird = useFirebird;
    }

    public static String getCompany() {
        return company;
    }

    public static void setCompany(String company) {
        ResourceManager.company = company;
    }

    public static ListView getJobListView() {
        return jobListView;
    }

    /**
     * Casts to ListView. A RecyclerView or another AdapterView subclass would fail the cast.
     */
    public static void setJobListView(View jobListView) {
        ResourceManager.jobListView = (ListView) jobListView;
    }

    public static List<JobsTable> getJobList() {
        return jobList;
    }

    /**
     * Keeps the caller's list object. Later changes to that list show through getJobList without
     * another call to this setter.
     */
    public static void setJobList(List<JobsTable> jobList) {
        ResourceManager.jobList = jobList;
    }

    public static JobsTable getSelectedJob() {
        return selectedJob;
    }

    /**
     * Stores the reference, not a copy, so edits to that JobsTable made through any holder are
     * seen through getSelectedJob.
     */
    public static void setSelectedJob(JobsTable selectedJob) {
        ResourceManager.selectedJob = selectedJob;
    }


    public static JobReallocate getJobReallocate() {
        return jobReallocate;
    }

    public static void setJobReallocate(JobReallocate jobReallocate) {
        ResourceManager.jobReallocate = jobReallocate;
    }

    public static BtnDownloadThread getBtnDownloadThread() {
        return btnDownloadThread;
    }

    public static void setBtnDownloadThread(BtnDownloadThread btnDownloadThread) {
        ResourceManager.btnDownloadThread = btnDownloadThread;
    }

    public static PullRefreshLayout getPullRefreshLayout() {
        return pullRefreshLayout;
    }

    /**
     * Casts to the pullrefreshlayout library class, so the layout must declare that widget rather
     * than a platform refresh layout.
     */
    public static void setPullRefreshLayout(View pullRefreshLayout) {
        ResourceManager.pullRefreshLayout = (PullRefreshLayout) pullRefreshLayout;
    }

    public static Switch getBanksman_weight() {
        return banksman_weight;
    }

    /**
     * Casts to Switch.
     */
    public static void setBanksman_weight(View banksman_weight) {
        ResourceManager.banksman_weight = (Switch) banksman_weight;
    }

    /**
     * Returns the live list. Clearing it here clears it for every other reader too.
     */
    public static ArrayList<HashMap<String, String>> getItems() {
        return items;
    }

    /**
     * Replaces the shared list object. Callers that fetched the old list earlier keep working on
     * that old list.
     */
    public static void setItems(ArrayList<HashMap<String, String>> items) {
        ResourceManager.items = items;
    }

    public static ArrayList<HashMap<String, String>> getWasteCategory() {
        return wasteCategory;
    }

    /**
     * Same replace-by-reference behaviour as setItems.
     */
    public static void setWasteCategory(ArrayList<HashMap<String, String>> wasteCategory) {
        ResourceManager.wasteCategory = wasteCategory;
    }

    public static ArrayList<HashMap<String, String>> getItemCategory() {
        return itemCategory;
    }

    public static void setItemCategory(ArrayList<HashMap<String, String>> itemCategory) {
        ResourceManager.itemCategory = itemCategory;
    }

    public static ArrayList<HashMap<String, String>> getEwcCodes() {
        return ewcCodes;
    }

    /**
     * Swaps in a new list of maps. Null is allowed, and getEwcCodes then returns null.
     */
    public static void setEwcCodes(ArrayList<HashMap<String, String>> ewcCodes) {
        ResourceManager.ewcCodes = ewcCodes;
    }

    public static LinearLayout getLlWeight() {
        return llWeight;
    }

    public static void setLlWeight(View llWeight) {
        ResourceManager.llWeight = (LinearLayout) llWeight;
    }

    public static LinearLayout getLlAddItems() {
        return llAddItems;
    }

    public static void setLlAddItems(View llAddItems) {
        ResourceManager.llAddItems = (LinearLayout) llAddItems;
    }

    public static ListView getPhotoListView() {
        return photoListView;
    }

    /**
     * Writes photoListView, the same field as setPhotosListView, so whichever of the two runs last
     * decides what both getters return.
     */
    public static void setPhotoListView(View photoListView) {
        ResourceManager.photoListView = (ListView) photoListView;
    }

    public static ListView getItemListView() {
        return itemListView;
    }

    public static void setItemListView(View itemListView) {
        ResourceManager.itemListView = (ListView) itemListView;
    }

    public static ListView getPercentListView() {
        return percentListView;
    }

    public static void setPercentListView(View percentListView) {
        ResourceManager.percentListView = (ListView) percentListView;
    }

    public static ArrayList<HashMap<String, String>> getAdditemsList() {
        return additemsList;
    }

    /**
     * Replaces the list reference without copying the caller's list.
     */
    public static void setAdditemsList(ArrayList<HashMap<String, String>> additemsList) {
        ResourceManager.additemsList = additemsList;
    }

    /**
     * Returns 0.0 until a price is set. A real zero price cannot be told apart from the unset
     * state.
     */
    public static double getUnitprice() {
        return unitprice;
    }

    /**
     * Stores the double exactly as given, so negative values or NaN pass through unchanged.
     */
    public static void setUnitprice(double unitprice) {
        ResourceManager.unitprice = unitprice;
    }

    public static ArrayList<HashMap<String, String>> getMyList() {
        return myList;
    }

    /**
     * Replaces the shared list. The old list object is left as it was.
     */
    public static void setMyList(ArrayList<HashMap<String, String>> myList) {
        ResourceManager.myList = myList;
    }

    public static WasteDetailTable getWaste100() {
        return waste100;
    }

    public static void setWaste100(WasteDetailTable waste100) {
        ResourceManager.waste100 = waste100;
    }

    public static TextView getTvPercent() {
        return tvPercent;
    }

    public static void setTvPercent(View tvPercent) {
        ResourceManager.tvPercent = (TextView) tvPercent;
    }

    /**
     * Returns the live list. Items added through it are visible wherever the list was fetched.
     */
    public static List<String> getPhotoList() {
        return photoList;
    }

    /**
     * Replaces the list reference. Passing null makes getPhotoList return null from then on.
     */
    public static void setPhotoList(List<String> photoList) {
        ResourceManager.photoList = photoList;
    }

    public static TextView getTvNettWght() {
        return tvNettWght;
    }

    public static void setTvNettWght(View tvNettWght) {
        ResourceManager.tvNettWght = (TextView) tvNettWght;
    }

    public static LinearLayout getLlBanksman() {
        return llBanksman;
    }

    public static void setLlBanksman(View llBanksman) {
        ResourceManager.llBanksman = (LinearLayout) llBanksman;
    }

    public static LinearLayout getLlNotes() {
        return llNotes;
    }

    public static void setLlNotes(View llNotes) {
        ResourceManager.llNotes = (LinearLayout) llNotes;
    }

    public static EditText getItem_code_prefix() {
        return item_code_prefix;
    }

    public static void setItem_code_prefix(View item_code_prefix) {
        ResourceManager.item_code_prefix = (EditText) item_code_prefix;
    }

    public static EditText getItem_printer_width() {
        return item_printer_width;
    }

    public static void setItem_printer_width(View item_printer_width) {
        ResourceManager.item_printer_width = (EditText) item_printer_width;
    }

    /**
     * Setter for sw_edit_notes. Its getter is placed later in the file, next to getItem_notes.
     */
    public static void setSw_edit_notes(View sw_edit_notes) {
        ResourceManager.sw_edit_notes = (Switch) sw_edit_notes;
    }

    public static Switch getSw_edit_weight() {
        return sw_edit_weight;
    }

    /**
     * Casts to Switch. Switch widgets in this class are kept as Switch, not the wider
     * CompoundButton.
     */
    public static void setSw_edit_weight(View sw_edit_weight) {
        ResourceManager.sw_edit_weight = (Switch) sw_edit_weight;
    }

    public static Switch getItem_multiitem() {
        return item_multiitem;
    }

    public static void setItem_multiitem(View item_multiitem) {
        ResourceManager.item_multiitem = (Switch) item_multiitem;
    }

    public static Switch getItem_no_complete() {
        return item_no_complete;
    }

    public static void setItem_no_complete(View item_no_complete) {
        ResourceManager.item_no_complete = (Switch) item_no_complete;
    }

    public static Switch getItem_man_tos() {
        return item_man_tos;
    }

    public static void setItem_man_tos(View item_man_tos) {
        ResourceManager.item_man_tos = (Switch) item_man_tos;
    }

    public static Switch getItem_cust_order_no() {
        return item_cust_order_no;
    }

    /**
     * The field is a Switch, whereas item_cust_order below is an EditText. The two setters are not
     * interchangeable.
     */
    public static void setItem_cust_order_no(View item_cust_order_no) {
        ResourceManager.item_cust_order_no = (Switch) item_cust_order_no;
    }

    public static Switch getItem_webfleet() {
        return item_webfleet;
    }

    public static void setItem_webfleet(View item_webfleet) {
        ResourceManager.item_webfleet = (Switch) item_webfleet;
    }

    public static Switch getItem_coldelsig() {
        return item_coldelsig;
    }

    public static void setItem_coldelsig(View item_coldelsig) {
        ResourceManager.item_coldelsig = (Switch) item_coldelsig;
    }

    public static Spinner getItem_printer() {
        return item_printer;
    }

    /**
     * Casts to Spinner, so a view meant for another Spinner field could be passed here without
     * error.
     */
    public static void setItem_printer(View item_printer) {
        ResourceManager.item_printer = (Spinner) item_printer;
    }

    public static Switch getItem_vehicle_alloc() {
        return item_vehicle_alloc;
    }

    public static void setItem_vehicle_alloc(View item_vehicle_alloc) {
        ResourceManager.item_vehicle_alloc = (Switch) item_vehicle_alloc;
    }

    /**
     * Getter for settingsheadergrid. The matching setter appears further down, after
     * getSw_edit_notes.
     */
    public static RelativeLayout getSettingsheadergrid() {
        return settingsheadergrid;
    }

    public static EditText getItem_cust_order() {
        return item_cust_order;
    }

    public static void setItem_cust_order(View item_cust_order) {
        ResourceManager.item_cust_order = (EditText) item_cust_order;
    }

    public static EditText getItem_man_ticket() {
        return item_man_ticket;
    }

    public static void setItem_man_ticket(View item_man_ticket) {
        ResourceManager.item_man_ticket = (EditText) item_man_ticket;
    }

    public static EditText getItem_edit_weight() {
        return item_edit_weight;
    }

    public static void setItem_edit_weight(View item_edit_weight) {
        ResourceManager.item_edit_weight = (EditText) item_edit_weight;
    }

    /**
     * For this field the setter comes before its getter. Both act on item_edit_notes.
     */
    public static void setItem_edit_notes(View item_edit_notes) {
        ResourceManager.item_edit_notes = (EditText) item_edit_notes;
    }

    public static EditText getItem_edit_notes() {
        return item_edit_notes;
    }

    public static TextView getItem_qty() {
        return item_qty;
    }

    /**
     * Casts to TextView, so an EditText is accepted as well, being a TextView subclass.
     */
    public static void setItem_qty(View item_qty) {
        ResourceManager.item_qty = (TextView) item_qty;
    }

    public static EditText getItem_tos() {
        return item_tos;
    }

    /**
     * Casts to EditText. A read-only TextView passed here throws ClassCastException.
     */
    public static void setItem_tos(View item_tos) {
        ResourceManager.item_tos = (EditText) item_tos;
    }

    public static EditText getItem_unit_cost() {
        return item_unit_cost;
    }

    public static void setItem_unit_cost(View item_unit_cost) {
        ResourceManager.item_unit_cost = (EditText) item_unit_cost;
    }

    public static EditText getItem_allowed_time() {
        return item_allowed_time;
    }

    public static void setItem_allowed_time(View item_allowed_time) {
        ResourceManager.item_allowed_time = (EditText) item_allowed_time;
    }

    public static TextView getItem_customer() {
        return item_customer;
    }

    public static void setItem_customer(View item_customer) {
        ResourceManager.item_customer = (TextView) item_customer;
    }

    public static TextView getItem_collect_add() {
        return item_collect_add;
    }

    public static void setItem_collect_add(View item_collect_add) {
        ResourceManager.item_collect_add = (TextView) item_collect_add;
    }

    public static TextView getItem_coll_email() {
        return item_coll_email;
    }

    public static void setItem_coll_email(View item_coll_email) {
        ResourceManager.item_coll_email = (TextView) item_coll_email;
    }

    public static TextView getItem_coll_phone() {
        return item_coll_phone;
    }

    public static void setItem_coll_phone(View item_coll_phone) {
        ResourceManager.item_coll_phone = (TextView) item_coll_phone;
    }

    public static TextView getItem_coll_mob() {
        return item_coll_mob;
    }

    public static void setItem_coll_mob(View item_coll_mob) {
        ResourceManager.item_coll_mob = (TextView) item_coll_mob;
    }

    public static TextView getItem_deliver_add() {
        return item_deliver_add;
    }

    public static void setItem_deliver_add(View item_deliver_add) {
        ResourceManager.item_deliver_add = (TextView) item_deliver_add;
    }

    public static TextView getItem_del_email() {
        return item_del_email;
    }

    public static void setItem_del_email(View item_del_email) {
        ResourceManager.item_del_email = (TextView) item_del_email;
    }

    public static TextView getItem_del_phone() {
        return item_del_phone;
    }

    public static void setItem_del_phone(View item_del_phone) {
        ResourceManager.item_del_phone = (TextView) item_del_phone;
    }

    public static TextView getItem_del_mob() {
        return item_del_mob;
    }

    public static void setItem_del_mob(View item_del_mob) {
        ResourceManager.item_del_mob = (TextView) item_del_mob;
    }

    public static TextView getItem_order_no() {
        return item_order_no;
    }

    public static void setItem_order_no(View item_order_no) {
        ResourceManager.item_order_no = (TextView) item_order_no;
    }

    public static TextView getItem_weight() {
        return item_weight;
    }

    public static void setItem_weight(View item_weight) {
        ResourceManager.item_weight = (TextView) item_weight;
    }

    public static TextView getItem_price() {
        return item_price;
    }

    public static void setItem_price(View item_price) {
        ResourceManager.item_price = (TextView) item_price;
    }

    public static TextView getItem_product() {
        return item_product;
    }

    public static void setItem_product(View item_product) {
        ResourceManager.item_product = (TextView) item_product;
    }

    public static TextView getItem_proddesc() {
        return item_proddesc;
    }

    public static void setItem_proddesc(View item_proddesc) {
        ResourceManager.item_proddesc = (TextView) item_proddesc;
    }

    public static TextView getItem_ewc() {
        return item_ewc;
    }

    public static void setItem_ewc(View item_ewc) {
        ResourceManager.item_ewc = (TextView) item_ewc;
    }

    public static TextView getItem_ewc_desc() {
        return item_ewc_desc;
    }

    public static void setItem_ewc_desc(View item_ewc_desc) {
        ResourceManager.item_ewc_desc = (TextView) item_ewc_desc;
    }

    public static TextView getItem_type() {
        return item_type;
    }

    public static void setItem_type(View item_type) {
        ResourceManager.item_type = (TextView) item_type;
    }

    /**
     * Setter for item_notes. The getter sits further down, after the signature image accessors.
     */
    public static void setItem_notes(View item_notes) {
        ResourceManager.item_notes = (TextView) item_notes;
    }

    public static TextView getItem_directions() {
        return item_directions;
    }

    public static void setItem_directions(View item_directions) {
        ResourceManager.item_directions = (TextView) item_directions;
    }

    public static TextView getItem_site_access() {
        return item_site_access;
    }

    public static void setItem_site_access(View item_site_access) {
        ResourceManager.item_site_access = (TextView) item_site_access;
    }

    public static TextView getItem_contact() {
        return item_contact;
    }

    public static void setItem_contact(View item_contact) {
        ResourceManager.item_contact = (TextView) item_contact;
    }

    public static TextView getItem_colContact() {
        return item_colContact;
    }

    public static void setItem_colContact(View item_colContact) {
        ResourceManager.item_colContact = (TextView) item_colContact;
    }

    public static TextView getItem_arrival_time() {
        return item_arrival_time;
    }

    public static void setItem_arrival_time(View item_arrival_time) {
        ResourceManager.item_arrival_time = (TextView) item_arrival_time;
    }

    public static TextView getItem_complete_time() {
        return item_complete_time;
    }

    public static void setItem_complete_time(View item_complete_time) {
        ResourceManager.item_complete_time = (TextView) item_complete_time;
    }

    public static ListView getJobItemsListView() {
        return jobItemsListView;
    }

    public static void setJobItemsListView(View jobItemsListView) {
        ResourceManager.jobItemsListView = (ListView) jobItemsListView;
    }

    /**
     * Alias of getPhotoListView: it reads the same photoListView field.
     */
    public static ListView getPhotosListView() {
        return photoListView;
    }

    /**
     * Alias of setPhotoListView, writing photoListView. There is no separate photosListView field.
     */
    public static void setPhotosListView(View photosListView) {
        ResourceManager.photoListView = (ListView) photosListView;
    }

    public static Button getBtnAddPhoto() {
        return btnAddPhoto;
    }

    public static void setBtnAddPhoto(View btnAddPhoto) {
        ResourceManager.btnAddPhoto = (Button) btnAddPhoto;
    }

    public static Button getBtnCaptureCust() {
        return btnCaptureCust;
    }

    public static void setBtnCaptureCust(View btnCaptureCust) {
        ResourceManager.btnCaptureCust = (Button) btnCaptureCust;
    }

    public static Button getBtnClearCust() {
        return btnClearCust;
    }

    public static void setBtnClearCust(View btnClearCust) {
        ResourceManager.btnClearCust = (Button) btnClearCust;
    }

    public static Button getBtncaptureDriver() {
        return btncaptureDriver;
    }

    public static void setBtncaptureDriver(View btncaptureDriver) {
        ResourceManager.btncaptureDriver = (Button) btncaptureDriver;
    }

    public static Button getBtnClearDriver() {
        return btnClearDriver;
    }

    public static void setBtnClearDriver(View btnClearDriver) {
        ResourceManager.btnClearDriver = (Button) btnClearDriver;
    }

    public static Spinner getItem_jobStatus() {
        return item_jobStatus;
    }

    /**
     * Casts to Spinner. The job status choices come from whatever adapter the caller sets on it.
     */
    public static void setItem_jobStatus(View item_jobStatus) {
        ResourceManager.item_jobStatus = (Spinner) item_jobStatus;
    }

    public static Spinner getItem_unit() {
        return item_unit;
    }

    public static void setItem_unit(View item_unit) {
        ResourceManager.item_unit = (Spinner) item_unit;
    }

    public static ImageView getLogo_preview() {
        return logo_preview;
    }

    /**
     * Casts to ImageView. The image itself is loaded elsewhere.
     */
    public static void setLogo_preview(View logo_preview) {
        ResourceManager.logo_preview = (ImageView) logo_preview;
    }

    public static ImageView getIvCustCollSig() {
        return ivCustCollSig;
    }

    /**
     * The four signature setters each cast to ImageView and keep the reference, not any bitmap
     * shown in it.
     */
    public static void setIvCustCollSig(View ivCustCollSig) {
        ResourceManager.ivCustCollSig = (ImageView) ivCustCollSig;
    }

    public static ImageView getIvCustDelSig() {
        return ivCustDelSig;
    }

    public static void setIvCustDelSig(View ivCustDelSig) {
        ResourceManager.ivCustDelSig = (ImageView) ivCustDelSig;
    }

    public static ImageView getIvDriverCollSig() {
        return ivDriverCollSig;
    }

    public static void setIvDriverCollSig(View ivDriverCollSig) {
        ResourceManager.ivDriverCollSig = (ImageView) ivDriverCollSig;
    }

    public static ImageView getIvDriverDelSig() {
        return ivDriverDelSig;
    }

    public static void setIvDriverDelSig(View ivDriverDelSig) {
        ResourceManager.ivDriverDelSig = (ImageView) ivDriverDelSig;
    }

    /**
     * Getter for item_notes, set by setItem_notes further up.
     */
    public static TextView getItem_notes() {
        return item_notes;
    }

    /**
     * Getter for sw_edit_notes, set by setSw_edit_notes earlier in the file.
     */
    public static Switch getSw_edit_notes() {
        return sw_edit_notes;
    }

    /**
     * Setter for settingsheadergrid, cast to RelativeLayout; its getter is further up.
     */
    public static void setSettingsheadergrid(View settingsheadergrid) {
        ResourceManager.settingsheadergrid = (RelativeLayout) settingsheadergrid;
    }

    public static TableRow getTrTos() {
        return trTos;
    }

    public static void setTrTos(View trTos) {
        ResourceManager.trTos = (TableRow) trTos;
    }

    public static TableRow getTrQuantity() {
        return trQuantity;
    }

    public static void setTrQuantity(View trQuantity) {
        ResourceManager.trQuantity = (TableRow) trQuantity;
    }

    public static TableRow getTrCustOrder() {
        return trCustOrder;
    }

    public static void setTrCustOrder(View trCustOrder) {
        ResourceManager.trCustOrder = (TableRow) trCustOrder;
    }

    public static TextView getLblCustOrder() {
        return lblCustOrder;
    }

    public static void setLblCustOrder(View lblCustOrder) {
        ResourceManager.lblCustOrder = (TextView) lblCustOrder;
    }

    public static TextView getLblJobId() {
        return lblJobId;
    }

    public static void setLblJobId(View lblJobId) {
        ResourceManager.lblJobId = (TextView) lblJobId;
    }

    public static List<JobItemsTable> getJobItems() {
        return jobItems;
    }

    /**
     * Stores the job's item rows by reference, so the list can be updated in place through
     * getJobItems.
     */
    public static void setJobItems(List<JobItemsTable> jobItems) {
        ResourceManager.jobItems = jobItems;
    }

    public static ScrollView getSvjobDetails() {
        return svjobDetails;
    }

    public static void setSvjobDetails(View svjobDetails) {
        ResourceManager.svjobDetails = (ScrollView) svjobDetails;
    }

    public static ScrollView getSvjobItems() {
        return svjobItems;
    }

    public static void setSvjobItems(View svjobItems) {
        ResourceManager.svjobItems = (ScrollView) svjobItems;
    }

    public static ScrollView getSvjobSig() {
        return svjobSig;
    }

    public static void setSvjobSig(View svjobSig) {
        ResourceManager.svjobSig = (ScrollView) svjobSig;
    }

    public static ScrollView getSvTOS() {
        return svTOS;
    }

    public static void setSvTOS(View svTOS) {
        ResourceManager.svTOS = (ScrollView) svTOS;
    }

    public static LinearLayout getLlPhotos() {
        return llPhotos;
    }

    public static void setLlPhotos(View llPhotos) {
        ResourceManager.llPhotos = (LinearLayout) llPhotos;
    }

    public static Spinner getSpVehicle() {
        return spVehicle;
    }

    public static void setSpVehicle(View spVehicle) {
        ResourceManager.spVehicle = (Spinner) spVehicle;
    }

    public static RelativeLayout getRlDefaults() {
        return rlDefaults;
    }

    public static void setRlDefaults(View rlDefaults) {
        ResourceManager.rlDefaults = (RelativeLayout) rlDefaults;
    }

    public static RelativeLayout getRlChecklistOptions() {
        return rlChecklistOptions;
    }

    public static void setRlChecklistOptions(View rlChecklistOptions) {
        ResourceManager.rlChecklistOptions = (RelativeLayout) rlChecklistOptions;
    }

    public static LinearLayout getRlPhotos() {
        return rlPhotos;
    }

    /**
     * Casts to LinearLayout, so a RelativeLayout here fails even though the field name starts with
     * rl.
     */
    public static void setRlPhotos(View rlPhotos) {
        ResourceManager.rlPhotos = (LinearLayout) rlPhotos;
    }

    public static LinearLayout getRlCustomChecks() {
        return rlCustomChecks;
    }

    /**
     * Also casts to LinearLayout.
     */
    public static void setRlCustomChecks(View rlCustomChecks) {
        ResourceManager.rlCustomChecks = (LinearLayout) rlCustomChecks;
    }

    public static RelativeLayout getRlDecleration() {
        return rlDecleration;
    }

    public static void setRlDecleration(View rlDecleration) {
        ResourceManager.rlDecleration = (RelativeLayout) rlDecleration;
    }

    public static RelativeLayout getRlHome() {
        return rlHome;
    }

    public static void setRlHome(View rlHome) {
        ResourceManager.rlHome = (RelativeLayout) rlHome;
    }

    public static FrameLayout getRlScratchPad() {
        return rlScratchPad;
    }

    /**
     * Casts to FrameLayout.
     */
    public static void setRlScratchPad(View rlScratchPad) {
        ResourceManager.rlScratchPad = (FrameLayout) rlScratchPad;
    }

    public static LinearLayout getLlComments() {
        return llComments;
    }

    public static void setLlComments(View llComments) {
        ResourceManager.llComments = (LinearLayout) llComments;
    }

    public static LinearLayout getLlItemPhoto() {
        return llItemPhoto;
    }

    public static void setLlItemPhoto(View llItemPhoto) {
        ResourceManager.llItemPhoto = (LinearLayout) llItemPhoto;
    }

    public static LinearLayout getLlProgress() {
        return llProgress;
    }

    public static void setLlProgress(View llProgress) {
        ResourceManager.llProgress = (LinearLayout) llProgress;
    }

    public static LinearLayout getLlGoBack() {
        return llGoBack;
    }

    public static void setLlGoBack(View llGoBack) {
        ResourceManager.llGoBack = (LinearLayout) llGoBack;
    }

    public static LinearLayout getLlDecleration() {
        return llDecleration;
    }

    public static void setLlDecleration(View llDecleration) {
        ResourceManager.llDecleration = (LinearLayout) llDecleration;
    }

    public static LinearLayout getLlDeclerationSubmit() {
        return llDeclerationSubmit;
    }

    public static void setLlDeclerationSubmit(View llDeclerationSubmit) {
        ResourceManager.llDeclerationSubmit = (LinearLayout) llDeclerationSubmit;
    }

    public static LinearLayout getLlDriver() {
        return llDriver;
    }

    public static void setLlDriver(View llDriver) {
        ResourceManager.llDriver = (LinearLayout) llDriver;
    }

    public static LinearLayout getLlVehicle() {
        return llVehicle;
    }

    public static void setLlVehicle(View llVehicle) {
        ResourceManager.llVehicle = (LinearLayout) llVehicle;
    }

    public static LinearLayout getLlOdo() {
        return llOdo;
    }

    public static void setLlOdo(View llOdo) {
        ResourceManager.llOdo = (LinearLayout) llOdo;
    }

    public static LinearLayout getLlLocation() {
        return llLocation;
    }

    public static void setLlLocation(View llLocation) {
        ResourceManager.llLocation = (LinearLayout) llLocation;
    }

    public static LinearLayout getLlCreated() {
        return llCreated;
    }

    public static void setLlCreated(View llCreated) {
        ResourceManager.llCreated = (LinearLayout) llCreated;
    }

    public static LinearLayout getLlChecklist() {
        return llChecklist;
    }

    public static void setLlChecklist(View llChecklist) {
        ResourceManager.llChecklist = (LinearLayout) llChecklist;
    }

    public static Spinner getSpDriver() {
        return spDriver;
    }

    public static void setSpDriver(View spDriver) {
        ResourceManager.spDriver = (Spinner) spDriver;
    }

    public static TextView getLblTerms() {
        return lblTerms;
    }

    public static void setLblTerms(View lblTerms) {
        ResourceManager.lblTerms = (TextView) lblTerms;
    }

    public static TextView getTvDriver() {
        return tvDriver;
    }

    public static void setTvDriver(View tvDriver) {
        ResourceManager.tvDriver = (TextView) tvDriver;
    }

    public static TextView getTvVehicle() {
        return tvVehicle;
    }

    public static void setTvVehicle(View tvVehicle) {
        ResourceManager.tvVehicle = (TextView) tvVehicle;
    }

    public static TextView getTvOdo() {
        return tvOdo;
    }

    public static void setTvOdo(View tvOdo) {
        ResourceManager.tvOdo = (TextView) tvOdo;
    }

    public static TextView getTvLocation() {
        return tvLocation;
    }

    public static void setTvLocation(View tvLocation) {
        ResourceManager.tvLocation = (TextView) tvLocation;
    }

    public static TextView getTvCreatedDate() {
        return tvCreatedDate;
    }

    public static void setTvCreatedDate(View tvCreatedDate) {
        ResourceManager.tvCreatedDate = (TextView) tvCreatedDate;
    }

    public static TextView getTvPhotosTaken() {
        return tvPhotosTaken;
    }

    public static void setTvPhotosTaken(View tvPhotosTaken) {
        ResourceManager.tvPhotosTaken = (TextView) tvPhotosTaken;
    }

    public static Button getBtnPass() {
        return btnPass;
    }

    public static void setBtnPass(View btnPass) {
        ResourceManager.btnPass = (Button) btnPass;
    }

    public static Button getBtnAdvisory() {
        return btnAdvisory;
    }

    public static void setBtnAdvisory(View btnAdvisory) {
        ResourceManager.btnAdvisory = (Button) btnAdvisory;
    }

    public static Button getBtnFail() {
        return btnFail;
    }

    public static void setBtnFail(View btnFail) {
        ResourceManager.btnFail = (Button) btnFail;
    }

    public static Button getBtnCloseKB() {
        return btnCloseKB;
    }

    public static void setBtnCloseKB(View btnCloseKB) {
        ResourceManager.btnCloseKB = (Button) btnCloseKB;
    }

    public static Button getBtnItemPhoto() {
        return btnItemPhoto;
    }

    public static void setBtnItemPhoto(View btnItemPhoto) {
        ResourceManager.btnItemPhoto = (Button) btnItemPhoto;
    }

    public static Button getBtnPrevious() {
        return btnPrevious;
    }

    public static void setBtnPrevious(View btnPrevious) {
        ResourceManager.btnPrevious = (Button) btnPrevious;
    }

    public static Button getBtnNext() {
        return btnNext;
    }

    public static void setBtnNext(View btnNext) {
        ResourceManager.btnNext = (Button) btnNext;
    }

    public static Button getBtnGoBack() {
        return btnGoBack;
    }

    public static void setBtnGoBack(View btnGoBack) {
        ResourceManager.btnGoBack = (Button) btnGoBack;
    }

    public static Button getBtnDecSubmit() {
        return btnDecSubmit;
    }

    public static void setBtnDecSubmit(View btnDecSubmit) {
        ResourceManager.btnDecSubmit = (Button) btnDecSubmit;
    }

    /**
     * Returns the shared driver list, or null if setDrivers has not run.
     */
    public static List<DriversTable> getDrivers() {
        return drivers;
    }

    public static List<VehicleTable> getVehicles() {
        return vehicles;
    }

    /**
     * Replaces the driver list. Any adapter already built on the old list is not updated here.
     */
    public static void setDrivers(List<DriversTable> drivers) {
        ResourceManager.drivers = drivers;
    }

    /**
     * Replaces the vehicle list in the same way as setDrivers.
     */
    public static void setVehicles(List<VehicleTable> vehicles) {
        ResourceManager.vehicles = vehicles;
    }

    public static LinearLayout getLlDriverSelect() {
        return llDriverSelect;
    }

    public static void setLlDriverSelect(View llDriverSelect) {
        ResourceManager.llDriverSelect = (LinearLayout) llDriverSelect;
    }

    public static WalkaroundTable getWalkaround() {
        return walkaround;
    }

    public static void setWalkaround(WalkaroundTable walkaround) {
        ResourceManager.walkaround = walkaround;
    }

    public static List<WalkaroundChecklistItems> getChecklist() {
        return checklist;
    }

    /**
     * Stores the checklist items as a new list reference. Null is accepted.
     */
    public static void setChecklist(List<WalkaroundChecklistItems> checklist) {
        ResourceManager.checklist = checklist;
    }

    public static TextView getTvCheckItem() {
        return tvCheckItem;
    }

    public static void setTvCheckItem(View tvCheckItem) {
        ResourceManager.tvCheckItem = (TextView) tvCheckItem;
    }

    public static Switch getItem_walkaround() {
        return item_walkaround;
    }

    public static void setItem_walkaround(View item_walkaround) {
        ResourceManager.item_walkaround = (Switch) item_walkaround;
    }

    public static Switch getItem_action() {
        return item_action;
    }

    public static void setItem_action(View item_action) {
        ResourceManager.item_action = (Switch) item_action;
    }

    public static Switch getItem_weigh_loads() {
        return item_weigh_loads;
    }

    public static void setItem_weigh_loads(View item_weigh_loads) {
        ResourceManager.item_weigh_loads = (Switch) item_weigh_loads;
    }

    public static Switch getItem_turnaround() {
        return item_turnaround;
    }

    public static void setItem_turnaround(View item_turnaround) {
        ResourceManager.item_turnaround = (Switch) item_turnaround;
    }

    public static Switch getItem_capture_all_signatures() {
        return item_capture_all_signatures;
    }

    public static void setItem_capture_all_signatures(View item_capture_all_signatures) {
        ResourceManager.item_capture_all_signatures = (Switch) item_capture_all_signatures;
    }

    public static Switch getItem_change_driver_vehicle() {
        return item_change_driver_vehicle;
    }

    public static void setItem_change_driver_vehicle(View item_change_driver_vehicle) {
        ResourceManager.item_change_driver_vehicle = (Switch) item_change_driver_vehicle;
    }

    public static Switch getItem_remove_wb_nos() {
        return item_remove_wb_nos;
    }

    public static void setItem_remove_wb_nos(View item_remove_wb_nos) {
        ResourceManager.item_remove_wb_nos = (Switch) item_remove_wb_nos;
    }

    public static Spinner getSpVehicle_select() {
        return spVehicle_select;
    }

    public static void setSpVehicle_select(View spVehicle_select) {
        ResourceManager.spVehicle_select = (Spinner) spVehicle_select;
    }

    public static LinearLayout getLlVehicleSelect() {
        return llVehicleSelect;
    }

    public static void setLlVehicleSelect(View llVehicleSelect) {
        ResourceManager.llVehicleSelect = (LinearLayout) llVehicleSelect;
    }

    public static TextView getTvTimes() {
        return tvTimes;
    }

    public static void setTvTimes(View tvTimes) {
        ResourceManager.tvTimes = (TextView) tvTimes;
    }

    public static TableRow getTrWeighbridge() {
        return trWeighbridge;
    }

    public static void setTrWeighbridge(View trWeighbridge) {
        ResourceManager.trWeighbridge = (TableRow) trWeighbridge;
    }

    public static TableRow getTableRow10() {
        return tableRow10;
    }

    /**
     * The three numbered table-row setters all cast to TableRow.
     */
    public static void setTableRow10(View tableRow10) {
        ResourceManager.tableRow10 = (TableRow) tableRow10;
    }

    public static TableRow getTableRow05() {
        return tableRow05;
    }

    public static void setTableRow05(View tableRow05) {
        ResourceManager.tableRow05 = (TableRow) tableRow05;
    }

    public static TableRow getTableRow33() {
        return tableRow33;
    }

    public static void setTableRow33(View tableRow33) {
        ResourceManager.tableRow33 = (TableRow) tableRow33;
    }

    public static TextView getLblWeighbridge() {
        return lblWeighbridge;
    }

    public static void setLblWeighbridge(View lblWeighbridge) {
        ResourceManager.lblWeighbridge = (TextView) lblWeighbridge;
    }

    public static TextView getItem_weighbridge() {
        return item_weighbridge;
    }

    public static void setItem_weighbridge(View item_weighbridge) {
        ResourceManager.item_weighbridge = (TextView) item_weighbridge;
    }

    public static Button getBtnChangeWeighbridge() {
        return btnChangeWeighbridge;
    }

    public static void setBtnChangeWeighbridge(View btnChangeWeighbridge) {
        ResourceManager.btnChangeWeighbridge = (Button) btnChangeWeighbridge;
    }

    public static Button getBtnTurnaround() {
        return btnTurnaround;
    }

    public static void setBtnTurnaround(View btnTurnaround) {
        ResourceManager.btnTurnaround = (Button) btnTurnaround;
    }

    public static TextView getItem_driver() {
        return item_driver;
    }

    public static void setItem_driver(View item_driver) {
        ResourceManager.item_driver = (TextView) item_driver;
    }

    public static TextView getItem_vehicle() {
        return item_vehicle;
    }

    public static void setItem_vehicle(View item_vehicle) {
        ResourceManager.item_vehicle = (TextView) item_vehicle;
    }

    public static Button getBtnChangeDriver() {
        return btnChangeDriver;
    }

    public static void setBtnChangeDriver(View btnChangeDriver) {
        ResourceManager.btnChangeDriver = (Button) btnChangeDriver;
    }

    public static Button getBtnChangeVehicle() {
        return btnChangeVehicle;
    }

    public static void setBtnChangeVehicle(View btnChangeVehicle) {
        ResourceManager.btnChangeVehicle = (Button) btnChangeVehicle;
    }

    public static EditText getItem_wcl() {
        return item_wcl;
    }

    public static void setItem_wcl(View item_wcl) {
        ResourceManager.item_wcl = (EditText) item_wcl;
    }

    public static EditText getItem_wml() {
        return item_wml;
    }

    public static void setItem_wml(View item_wml) {
        ResourceManager.item_wml = (EditText) item_wml;
    }

    public static TextView getItem_colw3w() {
        return item_colw3w;
    }

    public static void setItem_colw3w(View item_colw3w) {
        ResourceManager.item_colw3w = (TextView) item_colw3w;
    }

    public static TextView getItem_delw3w() {
        return item_delw3w;
    }

    public static void setItem_delw3w(View item_delw3w) {
        ResourceManager.item_delw3w = (TextView) item_delw3w;
    }

    /**
     * Returns the storage folder name for the current program, with a leading and trailing slash
     * so callers can put it between a base path and a file name. For example, with ROADTRAK set
     * the result is "/RoadtrakMobile/". Only three program values are mapped; any other one
     * throws, and the caller must handle the checked Exception.
     */
    public static String getFileDir() throws Exception {
        // This starting value is never returned, because every case either assigns a folder or
        // throws.
        String directory = "";

        // Switching on an enum calls ordinal() on it, so if setProgram was never called or was
        // given null, this line throws NullPointerException before any case is checked.
        switch (ResourceManager.getProgram()) {
            // Folder for the SERVTRAK program.
            case SERVTRAK:
                directory = "/ServtrakMobile/";
                break;
            // Folder for the ROADTRAK program.
            case ROADTRAK:
                directory = "/RoadtrakMobile/";
                break;
            // The BANKSMAN program maps to a folder whose name does not contain the enum name.
            case BANKSMAN:
                directory = "/MidweighMobile/";
                break;
            // Any Program value not listed above ends up here, including values added to the enum
            // later, and the call fails instead of returning a blank path.
            default:
                throw new Exception("File directory not set");
        }

        // Always one of the three literals above, since the empty starting value cannot reach this
        // line.
        return directory;
    }


}
