/*
 * Runs the main job-list screen. On create it asks for storage permission, builds the drawer
 * layout through InitLayout and stores the list, vehicle spinner and settings in the shared
 * ResourceManager state. Buttons and drawer items start background threads (download, sync,
 * delete, upload) that report back through a handler built by HandlerRequest for JobDetail. When
 * vehicle allocation is enabled, choosing a different vehicle saves the setting, clears the jobs,
 * reloads the list and uploads the settings. Intent extras can also trigger a sync, a job download
 * or a reallocation toast when the screen opens.
 */
package com.jaltavo.roadtrakmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.roadtrakmobile.configuration.PermissionRequest;
import com.jaltavo.roadtrakmobile.handlers.HandlerRequest;
import com.jaltavo.roadtrakmobile.init.HelperProgressDialog;
import com.jaltavo.roadtrakmobile.init.InitLayout;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.VehicleTable;
import com.jaltavo.roadtrakmobile.thread.BtnDownloadThread;
import com.jaltavo.roadtrakmobile.thread.BtnSyncThread;
import com.jaltavo.roadtrakmobile.thread.DeleteJob;
import com.jaltavo.roadtrakmobile.thread.UploadSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class Roadtrak extends Activity implements NavigationView.OnNavigationItemSelectedListener, AppCompatCallback,
        AdapterView.OnItemLongClickListener, View.OnClickListener {


    /**
     * Request code passed to PermissionRequest so the storage permission result can be matched to
     * this request.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;
    private Handler handler;
    private Context context;
    private Activity activity;
    private Button btnGet;
    private Button btnSync;

    /**
     * The callback returns false for every message, so the Handler falls back to its own
     * handleMessage. This gives UploadSettings a handler to post to without this screen reacting
     * to what it sends.
     */
    private android.os.Handler localHandler =new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         PermissionRequest.requestPermissionStorage(this, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
        // Runs before the view lookups and ResourceManager calls below, which depend on the layout
        // and drawer it sets up.
        InitLayout.initLayout(this,this, savedInstanceState,R.layout.roadtrak,R.id.toolbar, R.id.drawer_layout, R.string.navigation_drawer_open, R.string.navigation_drawer_close, R.id.nav_view);
        //declare handler
        handler =HandlerRequest.createHandler(this,JobDetail.class);
        //declare context
        context=this;
        activity=this;
        // Must come before the next line, which reads the job list view from ResourceManager and
        // attaches the long-click listener.
        InitLayout.linkLayouts(this,R.id.jobList,R.id.main_swipe,1,handler);
        ResourceManager.getJobListView().setOnItemLongClickListener(this);
        ResourceManager.setSpVehicle_select(findViewById(R.id.item_vehicle_select));
        ResourceManager.setLlVehicleSelect(findViewById(R.id.llVehicle_select));

        //Button to Get Jobs
        btnGet = findViewById(R.id.btnGetJobs);

        //Button to Sync Jobs
        btnSync = findViewById(R.id.btnSyncJobs);
        btnGet.setOnClickListener(this);
        btnSync.setOnClickListener(this);

        // With vehicle allocation off, the selector row is hidden and the spinner gets no adapter
        // or listener.
        if(!ResourceManager.getSettings().isVehicle_alloc()){
            ResourceManager.getLlVehicleSelect().setVisibility(View.GONE);
        } else {
            // Each row is a map with the single key "NAME", matching the from-key given to the
            // SimpleAdapter below.
            ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
            for(VehicleTable v :ResourceManager.getDb().sqlite().getAllVehicles()){
                HashMap<String,String> map=new HashMap<>();
                map.put("NAME", v.getVehiclereg());
                data.add(map);
            }
            // Puts a blank entry at position 0, which shifts every vehicle one place down in the
            // spinner.
            HashMap<String,String> map = new HashMap<>();
            map.put("NAME","");
            data.add(0,map);

            ResourceManager.getSpVehicle_select().setAdapter(new SimpleAdapter(activity,data,R.layout.spinner_item,new String[]{"NAME"},new int[]{R.id.text}));
            // spinner index 0 is the empty entry, vehicles start at 1
            int i = 1;
            // Walks the vehicles again in list order so that i matches spinner positions. For
            // example, with vehicles A and B and B saved in settings, position 2 is selected. If
            // nothing matches, the blank entry at position 0 stays selected.
            for(VehicleTable v :ResourceManager.getDb().sqlite().getAllVehicles()) {
                if (ResourceManager.getSettings().getVehicle().equals(v.getVehiclereg())) {
                    ResourceManager.getSpVehicle_select().setSelection(i);
                }
                i++;
            }
            // The equality check inside stops a selection event for the vehicle already saved from
            // clearing the jobs, which matters because a selection is set just above.
            ResourceManager.getSpVehicle_select().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // The selected item is a HashMap, so its toString gives "{NAME=X1}" and
                    // stripping the wrapper leaves "X1". The blank entry becomes "{NAME=}", then
                    // "".
                    String selected = ResourceManager.getSpVehicle_select().getSelectedItem().toString().replace("{NAME=","").replace("}","");
                    System.out.println("Settings Vehicle="+ResourceManager.getSettings().getVehicle());
                    System.out.println("Spinner: "+selected);
                    if(!ResourceManager.getSettings().getVehicle().equals(selected)) {
                        System.out.println("Settings Vehicle & Spinner Vehicle not match");
                        // The new vehicle is persisted first, the old jobs are deleted and the
                        // list is refreshed. Settings are then re-read from the database before
                        // the upload thread sends them.
                        ResourceManager.getSettings().setVehicle(selected);
                        ResourceManager.getDb().sqlite().updateSettings(ResourceManager.getSettings());
                        ResourceManager.getDb().sqlite().deleteAllJobs();
                        InitLayout.getJobsList(activity);
                        ResourceManager.setSettings(ResourceManager.getDb().sqlite().getSettings());
                        new UploadSettings(null,ResourceManager.getCompany(),activity,ResourceManager.getConfig(),localHandler,ResourceManager.getProgram()).start();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // do nothing
                }
            });
        }

        // Drops the Walkaround drawer entry when the feature is off, so result 3 cannot be
        // produced from the menu.
        if(!ResourceManager.getSettings().isWalkaround()){
            ResourceManager.getNavigationView().getMenu().removeItem(R.id.nav_Walkaround);
        }
        InitLayout.populateJobsList(this);
        // Set before the performIdentifierAction calls below, which route through this listener
        // into onNavigationItemSelected.
        ResourceManager.getNavigationView().setNavigationItemSelectedListener(this);
        Bundle extras = getIntent().getExtras();
        // Auto sync, auto get and the reallocation toast apply only when vehicle allocation is on.
        // Otherwise only the Turnaround extra is acted on.
        if (extras != null && ResourceManager.getSettings().isVehicle_alloc()) {
            System.out.println("AUTO SYNC "+extras.getBoolean("AutoSync"));
            if (extras.getBoolean("AutoSync")) {
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_Complete, 0);
            }
            if(extras.getBoolean("AutoGet")){
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_getJobs, 0);
            }
            // getInt returns 0 when the key is absent, so the toast appears only for a positive
            // count.
            if(extras.getInt("message")>0){
                   Toast.makeText(context, extras.getInt("message")+" has been reallocated", Toast.LENGTH_LONG).show();
            }
        } else {
            if(extras != null && extras.getBoolean("Turnaround")){
                ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_Complete, 0);
            }
        }
    }
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        int result = 0;
        try {
            // Any other result code starts nothing here.
            result = InitLayout.onNavigationItemSelected(this, menuItem, handler, R.id.drawer_layout, R.id.nav_getJobs, R.id.nav_Complete, R.id.nav_Settings, R.id.nav_Walkaround);
            //options -> 1  sync -> 2  walkaround -> 3
            if(result==1){
                Intent intent = new Intent(this, Options.class);
                startActivity(intent);
                // Quits the shared UI thread from ResourceManager after starting Options.
                ResourceManager.getUiThread().quit();
            } else {
                if(result==2){
                    HelperProgressDialog.show(this,"Syncing Job...","Please Wait",false);
                    new BtnSyncThread(this, handler, true).start();
                } else {
                    if(result==3){
                        //Launch Walkaround App
                        if(ResourceManager.getConfig().isMysql()){
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.jaltavo.walkaround");
                            if(intent != null){
                                startActivity(intent);
                            } else {
                                Toast.makeText(context, "Walkaround App not found, Please contact jaltavo", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Intent intent = new Intent(this, Walkaround.class);
                            startActivity(intent);
                            ResourceManager.getUiThread().quit();
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer= findViewById(R.id.drawer_layout);
            // Back first closes an open drawer. Only when the drawer is closed does it ask to
            // exit.
            if(drawer.isDrawerOpen(GravityCompat.START)){
                drawer.closeDrawer(GravityCompat.START);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Confirm Exit")
                        .setMessage("")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The task is removed and System.exit(1) then ends the whole
                                // process, including any running threads.
                                Roadtrak.this.finishAndRemoveTask();
                                System.exit(1);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Action mode callbacks from AppCompatCallback are accepted but do nothing.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null means this screen supplies no action mode of its own.
        return null;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The clicked position is used directly as an index into the shared job list. This relies
        // on the list view showing jobs in the same order.
        final JobsTable job = ResourceManager.getJobList().get(position);
        System.out.println(job.getValues());
        // The dialog cannot be cancelled, so the user must answer Yes or No. The deletion runs on
        // a DeleteJob thread that reports to the handler.
        new AlertDialog.Builder(this)
                .setTitle("Remove Job")
                .setMessage("")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new DeleteJob(job,handler).start();
                        dialog.dismiss();
                    }})
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }})
                .setCancelable(false)
                .show();
        // show() does not block, so this refresh runs as soon as the dialog opens, before the user
        // has chosen.
        InitLayout.getJobsList(this);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
    @Override
    public void onClick(View v) {
        // The clicked view is matched against the two stored button fields.
        if(v.equals(btnGet)){
            // A result of 0 from haveNetworkConnection is treated as no connection, and no
            // download starts.
            if(ResourceManager.getConfigdb().haveNetworkConnection(activity)==0){
                Toast.makeText(activity, "No Internet Access detected. Please connect to mobile Data", Toast.LENGTH_LONG).show();
            } else {
                HelperProgressDialog.show(activity, "Please Wait...", "Please Wait",false);
                // The thread is kept in ResourceManager so other code can reach the running
                // download.
                ResourceManager.setBtnDownloadThread(new BtnDownloadThread(handler));
                ResourceManager.getBtnDownloadThread().start();
            }
        } else if(v.equals(btnSync)){
            // Does the same as drawer result 2, showing a progress dialog and starting a sync
            // thread that reports to the handler.
            HelperProgressDialog.show(this,"Syncing Job...","Please Wait",false);
            new BtnSyncThread(this, handler, true).start();
        }
    }
}
