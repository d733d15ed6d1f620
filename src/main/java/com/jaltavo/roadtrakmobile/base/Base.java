package com.jaltavo.roadtrakmobile.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltavo.roadtrakmobile.Options;
import com.jaltavo.roadtrakmobile.Roadtrak;
import com.jaltavo.roadtrakmobile.Walkaround;
import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;

/**
 * Launcher entry. It runs JaltavoBaseActivity for a result, then opens Options or the main screen
 * and finishes itself.
 */
public class Base extends Activity {

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before JaltavoBaseActivity is started, so the values are in place when it runs.
        ResourceManager.setProgram(Program.ROADTRAK);
        ResourceManager.setUseFirebird(false);
        context = this;
        Intent login_intent = new Intent(Base.this, JaltavoBaseActivity.class);
        startActivityForResult(login_intent,0);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Result 1 opens Options and result 2 opens the main screen. Any other result, such as
        // backing out, leaves this activity open with nothing started.
        if(requestCode==0){
            if(resultCode==1){
                Intent i = new Intent(context, Options.class);
                startActivity(i);
                finish();
            }else if(resultCode==2){

                // Settings are ready, open the main screen
                ResourceManager.setDb(new DBManager(this));
                // Settings are read through the DBManager created just above.
                Intent i;
                if(ResourceManager.getDb().sqlite().getSettings().isWalkaround()){
                    i = new Intent(context, Walkaround.class);
                }else{
                    i= new Intent(context, Roadtrak.class);
                }

                startActivity(i);
                finish();
            }
        }
    }
}
