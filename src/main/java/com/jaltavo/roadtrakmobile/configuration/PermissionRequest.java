/*
 * Wraps Android runtime permission checks. Each method checks whether a permission is already
 * granted and, if not, starts the system request dialog. The answer arrives later in the
 * activity's onRequestPermissionsResult with the matching request code. The two single-permission
 * methods return true only when the permission is already granted, so false means either a request
 * was started or an exception was caught.
 */
package com.jaltavo.roadtrakmobile.configuration;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    public static boolean requestPermissionStorage(Activity mainActivity, int STORAGE_PERMISSIONS)
    {
        try {
            if(ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }else {
                // The caller's request code is passed on so the result callback can tell this
                // request apart from others.
                ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mainActivity, "ERROR CODE 0003 - STORAGE PERMISSION REQUEST", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static boolean requestPermissionLocation(Activity mainActivity, int LOCATION_PERMISSIONS)
    {
        try {
            if(ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }else {
                ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSIONS);
            }
        } catch (Exception ex) {
            // Unlike the storage method, an exception here is only logged and no toast is shown.
            ex.printStackTrace();
        }
        return false;
    }

  public static void requestPermissions(Activity mainActivity, String permissions[]) {
        try {
            List<String> listPermissionsNeeded = new ArrayList<>();

            // Only permissions not yet granted are collected, so an array where all are granted
            // starts no request.
            for(String permission: permissions)
                if(ContextCompat.checkSelfPermission(mainActivity, permission) != PackageManager.PERMISSION_GRANTED)
                    listPermissionsNeeded.add(permission);
            if(!listPermissionsNeeded.isEmpty())
                ActivityCompat.requestPermissions(mainActivity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1240);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mainActivity, "ERROR CODE 0008 - Manifest Request", Toast.LENGTH_SHORT).show();
        }
  }
}
