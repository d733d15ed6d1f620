/*
 * Startup screen that Base runs for a result. It loads the parameters config and shows the network
 * state, then after a five-second delay finishes with result 1 when the app is not configured yet,
 * or result 2 once settings are ready. Result 2 is set immediately when the config does not use
 * MySQL; otherwise localHandler sets it when the GetRemoteSettings thread sends message 1. Base
 * reads these codes to open the options screen or the main screen.
 */
package com.jaltavo.roadtrakmobile.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavo.roadtrakmobile.R;
import com.jaltavo.roadtrakmobile.configuration.ConfigDBHandler;
import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.ParamsTable;
import com.jaltavo.roadtrakmobile.thread.GetRemoteSettings;

public class JaltavoBaseActivity extends Activity {
    protected Context context;
    protected DBManager db;
    protected TextView tvInternet;
    /**
     * The handler is created as a field, so it binds to the main thread's looper during
     * construction. Only messages with what == 1, the id also passed to GetRemoteSettings, finish
     * the activity, and every message is reported as handled.
     */
    private Handler localHandler = new Handler(message -> {
        if (message.what == 1){
            goToMainClass(2);
        }
        return true;
    });
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltavo_base_activity);
        setImageGraphic();

        // Hold the context
        context = this;

        // Instantiate the dbManager.
        db = new DBManager(context);

        //Load or create Parameters Table if not done already
        ConfigDBHandler configDBHandler = new ConfigDBHandler(this);
        try {

            // When loading fails, pressing OK finishes without setting a result, so the caller
            // receives RESULT_CANCELED, which matches neither code Base handles.
            boolean configLoaded = Framework.loadConfig(this);
            if (!configLoaded) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("There was an error loading the Parameters Table!")
                        .setCancelable(false);
                alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "ERROR CODE 0001 - Parameters Load", Toast.LENGTH_LONG).show();
        }

        tvInternet = findViewById(R.id.tvInternet);
        // Only 0 and 1 change the message; -1 and 2 leave the text as the layout defines it.
        switch (configDBHandler.haveNetworkConnection(this)) {
            case -1:
                break;
            case 0:
                tvInternet.setText("No Internet Connection Detected Please connect to mobile data.");
                break;
            case 1:
                tvInternet.setText("\n Wifi Connection Detected. \n This may not work you may need to be connected to mobile data.");
                break;
            case 2:
                break;
        }
        // Start an intent to go to the main activity after an interval
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ConfigDBHandler.freshInstall) {
                        // Not configured yet, go to the options screen
                        goToMainClass(1);

                    } else {
                        // We have already configured
                        // Set the ResourceManager config
                        ParamsTable configObj = new ConfigDBHandler(context).getConfig();
                        // Config and database handle are stored in ResourceManager before any
                        // result is set, so the screen opened next can use them.
                        ResourceManager.setConfig(configObj);
                        ResourceManager.setDb(new DBManager(context));

                        // Get the Android ID
                        @SuppressLint("HardwareIds") String IMEI = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        // Run the thread only if using MySQL.
                        if (configObj.isMysql()){

                            // On this path the result is set only from localHandler, when a
                            // message with what == 1 arrives.
                            GetRemoteSettings getRemoteSettings = new GetRemoteSettings(context, IMEI, localHandler, 1);
                            getRemoteSettings.start();
                        } else {
                            // Go to Main Class with message 2
                            goToMainClass(2);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this branch shows the toast and sets no result, so the screen
                    // stays open.
                    Toast.makeText(context, "Error Code 0002 - Base Activity Intent not found", Toast.LENGTH_LONG).show();
                }
            }
        }, 5000);
    }

    private void setImageGraphic() {
        ImageView i = findViewById(R.id.companyImage);
    }

    /**
     * The request value becomes the result code read by Base.onActivityResult: 1 opens the options
     * screen and 2 opens the main screen.
     */
    private void goToMainClass(int request) {
        setResult(request, new Intent());
        finish();
    }

}
