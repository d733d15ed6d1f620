/*
 * Runs the options screen: onCreate binds the layout through InitLayout and ResourceManager, then
 * syncs remote settings on a worker thread whose result returns to _Local_Handler. Submitting a
 * serial starts a lookup thread. When that lookup succeeds, the config is reloaded, the fields are
 * refilled and a "GLOBAL" settings sync starts, which may in turn start a supplementary-table
 * fetch. Drawer items are turned into an integer state that selects save, return, fetch or export.
 * Worker threads report back as Message objects keyed by what, and shared state lives behind
 * static ResourceManager accessors.
 */
package com.jaltavo.roadtrakmobile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.navigation.NavigationView;
import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.configuration.PermissionRequest;
import com.jaltavo.roadtrakmobile.handlers.HandlerRequest;
import com.jaltavo.roadtrakmobile.init.HelperProgressDialog;
import com.jaltavo.roadtrakmobile.init.InitLayout;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.thread.BtnFindSerial;
import com.jaltavo.roadtrakmobile.thread.BtnGetSupp;
import com.jaltavo.roadtrakmobile.thread.ExportJobs;
import com.jaltavo.roadtrakmobile.thread.GetRemoteSettings;

import java.util.HashMap;

public class Options extends Activity implements NavigationView.OnNavigationItemSelectedListener, AppCompatCallback {
    /**
     * Both are set to this in onCreate before any worker thread starts, so handler callbacks can
     * use them.
     */
    private Context _Context;
    private Activity _Activity;
    /**
     * Built by HandlerRequest for Roadtrak.class. It receives message 13 from the walkaround check
     * and is handed to BtnGetSupp, ExportJobs and optionsSaveValues.
     */
    private Handler _UI_Handler;
    // 1: serial lookup finished, 2: remote settings synced
    private Handler _Local_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Both the serial submit and onCreate open a progress dialog before their thread
            // starts, so either reply closes it.
            if (HelperProgressDialog.isShowing()) HelperProgressDialog.close();
            switch (message.what) {
                case 1:
                    // Re-enables the button and field that the submit click disabled, whatever the
                    // lookup result.
                    ResourceManager.getBtn_submit().setEnabled(true);
                    ResourceManager.getItem_serial().setEnabled(true);
                    System.out.println(message.obj);
                    // A non-null obj is forwarded as message 0 to the shared UI handler, and the
                    // button shows the library's error progress (-1). Null means the serial was
                    // found.
                    if (message.obj != null) {
                        Message msg = ResourceManager.getUiHandler().obtainMessage(0);
                        ResourceManager.getBtn_submit().setProgress(-1);
                        msg.obj = message.obj;
                        ResourceManager.getUiHandler().sendMessage(msg);
                    } else {
                        // Success path, in order: reload config, copy the config DB row into
                        // ResourceManager, refill the fields, mark the button complete (100), then
                        // start a GLOBAL settings sync that reports back to this handler.
                        Framework.loadConfig(_Context);
                        ResourceManager.setConfig(ResourceManager.getConfigdb().getConfig());
                        InitLayout.optionsSetValues(_Activity);
                        ResourceManager.getBtn_submit().setProgress(100);
                        new GetRemoteSettings(_Context, _Local_Handler, ResourceManager.getUiHandler(), "GLOBAL", true).start();
                    }

                    break;
                case 2:
                    // Only for a MySQL config are settings reread from the local sqlite copy and
                    // the fields refreshed.
                    if (ResourceManager.getConfig().isMysql()) {
                        ResourceManager.setSettings(ResourceManager.getDb().sqlite().getSettings());
                        InitLayout.optionsSetValues(_Activity);
                    }
                    // obj must be a non-null Boolean, since unboxing null would throw. When true,
                    // BtnGetSupp starts with code 14 on the UI handler.
                    if ((Boolean) message.obj) {
                        new BtnGetSupp(_Context, _UI_Handler, 14).start();
                    }
                    break;
            }
            return true;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _Context = this;
        _Activity = this;
        _UI_Handler = HandlerRequest.createHandler(this, Roadtrak.class);

        // Asks for storage-write and fine-location permissions without waiting for the user's
        // answer.
        PermissionRequest.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION });
        InitLayout.initLayout(this, this, savedInstanceState, R.layout.options, R.id.toolbar, R.id.drawer_layout, R.string.navigation_drawer_open, R.string.navigation_drawer_close, R.id.nav_view);
        // Maps setting keys to view ids for optionsLinkLayouts. Keys do not always match id names:
        // "vehicle" maps to item_vehicle and "item_edit_weight" to sw_edit_weight.
        HashMap<String, Integer> options = new HashMap<String, Integer>();
        options.put("item_edit_notes", R.id.item_edit_notes);
        options.put("item_edit_weight", R.id.sw_edit_weight);
        options.put("item_multiitem", R.id.item_multiitem);
        options.put("item_no_complete", R.id.item_no_complete);
        options.put("item_man_TOS", R.id.item_man_TOS);
        options.put("item_custOrderNo", R.id.item_custOrderNo);
        options.put("item_webfleet", R.id.item_webfleet);
        options.put("item_coldelsig", R.id.item_coldelsig);
        options.put("item_printer", R.id.item_printer);
        options.put("etPrinterWidth", R.id.etPrinterWidth);
        options.put("item_vehicle_alloc", R.id.item_vehicle_alloc);
        options.put("settingsheadergrid", R.id.settingsheadergrid);
        options.put("item_walkaround", R.id.item_walkaround);
        options.put("item_action", R.id.item_action);
        options.put("vehicle", R.id.item_vehicle);
        options.put("item_weigh_loads", R.id.item_weigh_load);
        options.put("item_turnaround", R.id.item_turnaround);
        options.put("item_capture_all_signatures", R.id.item_capture_all_signatures);
        options.put("item_change_driver_vehicle", R.id.item_change_driver_vehicle);
        options.put("item_remove_wb_nos", R.id.item_remove_wb_nos);
        options.put("item_wcl", R.id.item_WCL);
        options.put("item_wml", R.id.item_WML);
        options.put("logo_preview", R.id.logo_preview);
        InitLayout.optionsLinkLayouts(this, R.id.item_serial, R.id.item_host, R.id.item_port, R.id.item_engine, R.id.item_param, R.id.btnSubmit, R.id.paramsheadergrid,
                R.id.item_imei, options);
        // Runs after optionsLinkLayouts, the call that received these view ids.
        InitLayout.optionsSetValues(this);
        ResourceManager.getNavigationView().setNavigationItemSelectedListener(this);
        System.out.println(ResourceManager.getSettings().getValues());
        ResourceManager.getRlSerialHeader().setVisibility(View.VISIBLE);
        // Marks the drawer item at index 2 as the current screen.
        ResourceManager.getNavigationView().getMenu().getItem(2).setChecked(true);

        // ENDLESS mode gives the submit button an indeterminate animation while the lookup runs.
        ResourceManager.getBtn_submit().setMode(ActionProcessButton.Mode.ENDLESS);
        ResourceManager.getBtn_submit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty serial only shows a toast. Otherwise the keyboard is hidden, a dialog
                // opens, BtnFindSerial starts with the text, and the button and field stay
                // disabled until message 1 arrives.
                if (!ResourceManager.getItem_serial().getText().toString().equals("")) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    HelperProgressDialog.show(_Context, "Please Wait...", "Please Wait", false);
                    new BtnFindSerial(_Context, _Local_Handler, ResourceManager.getUiHandler(), ResourceManager.getItem_serial().getText().toString()).start();
                    ResourceManager.getBtn_submit().setEnabled(false);
                    ResourceManager.getItem_serial().setEnabled(false);
                } else {
                    Toast.makeText(_Context, "Please enter Serial", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ResourceManager.getItem_walkaround().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only switching on triggers the compatibility check. It runs on a new thread
                // because it queries the database.
                if (isChecked)
                {
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            System.out.println("On Check Changed?");
                            // Prepares a Looper on this worker thread before the database call.
                            Looper.prepare();
                            String testResult = ResourceManager.getDb().checkWalkaroundCompatable();
                            // A "failed" result, in any case, sends message 13 and unchecks the
                            // switch on the UI thread, where views must change. Unchecking calls
                            // this listener with false, which does nothing.
                            if (testResult.equalsIgnoreCase("failed"))
                            {
                                _UI_Handler.sendMessage(_UI_Handler.obtainMessage(13));
                                runOnUiThread(() -> ResourceManager.getItem_walkaround().setChecked(false));
                            }
                        }
                    }).start();
                }
            }
        });
        // The switch is hidden, but its listener still fires when its checked state is set in
        // code.
        ResourceManager.getItem_walkaround().setVisibility(View.GONE);

        // Startup sync keyed by the device IMEI with flag false. The dialog is closed when
        // _Local_Handler receives the reply.
        HelperProgressDialog.show(this, "Syncing Settings...", "Please Wait", false);
        new GetRemoteSettings(_Context, _Local_Handler, ResourceManager.getUiHandler(), ResourceManager.getIMEI(), false).start();
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try
        {
            // State 1 saves, 2 returns to Roadtrak, 3 saves (with false) then fetches
            // supplementary tables, and 4 exports jobs. Other values do nothing. An exception is
            // printed and false is returned, so the item is not shown as selected.
            int state = InitLayout.optionsOnNavigationItemSelected(this, item, R.id.drawer_layout, R.id.nav_save, R.id.nav_cancel, R.id.nav_Serial, R.id.nav_get_supp_tables, R.id.nav_Options, R.id.nav_export_jobs);
            switch (state)
            {
                case 1:
                    InitLayout.optionsSaveValues(this, _UI_Handler);
                    break;
                case 2:
                    InitLayout.goToMainClass(this, this, Roadtrak.class);
                    break;
                case 3:
                    HelperProgressDialog.show(_Context, "Please Wait...", "Please Wait", false);
                    InitLayout.optionsSaveValues(this, _UI_Handler, false);
                    new BtnGetSupp(this, _UI_Handler).start();
                    break;
                case 4:
                    HelperProgressDialog.show(_Context, "Please Wait...", "Please Wait", false);
                    new ExportJobs(this, _UI_Handler).start();
                    break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        try
        {
            // Back closes an open drawer first. Only with the drawer shut does it go to Roadtrak
            // through goToMainClass.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START))
			{
                drawer.closeDrawer(GravityCompat.START);
            } else
			{
				InitLayout.goToMainClass(this, _Context, Roadtrak.class);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null lets the standard action mode start.
        return null;
    }

    /**
     * Action mode start and finish events need no handling on this screen.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }
}
