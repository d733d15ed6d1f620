/*
 * Activity base for the signature screen whose two overrides only call through to Activity, so
 * subclasses get the standard lifecycle and content-view behaviour.
 */
package com.jaltavo.roadtrakmobile.signature;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class GraphicsActivity extends Activity {

    private static final boolean TEST_PICTURE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setContentView(View v) {
        super.setContentView(v);

    }
}
