/*
 * Runs a walkaround check screen: it loads checklist items from the local database into
 * ResourceManager, builds one tappable row per item, and lets the user step through the items
 * marking each as Pass, Advisory, Fail or rectifiable fail, with notes and optional photos. Each
 * change to an item is written back through ResourceManager.getDb().sqlite().updateChecklistItem,
 * and the shared ResourceManager walkaround record collects the odometer, location, driver,
 * vehicle and signature. Four panels (home, checklist list, item options, declaration) are swapped
 * by setting their visibility, and checklistIndex tracks which item the options panel shows.
 * onCreate must run first so the views are linked and the listeners attached. Submission passes a
 * complete-checklist check and a drawn signature on MyView, then starts BtnSubmitWalkaround with
 * start() and hands it the handler.
 */
package com.jaltavo.roadtrakmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.roadtrakmobile.handlers.HandlerRequest;
import com.jaltavo.roadtrakmobile.init.HelperProgressDialog;
import com.jaltavo.roadtrakmobile.init.InitLayout;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.WalkaroundChecklistItems;
import com.jaltavo.roadtrakmobile.thread.BtnGetSupp;
import com.jaltavo.roadtrakmobile.thread.BtnSubmitWalkaround;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for every button and summary row, and also for navigation,
 * spinner selections and long clicks. onClick tells sources apart by comparing the view with each
 * ResourceManager getter in turn, so a new clickable view needs its own branch there.
 */
public class Walkaround extends Activity implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemLongClickListener, AppCompatCallback, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Built in onCreate by HandlerRequest with Roadtrak.class and passed to each background thread
     * started here.
     */
    private Handler handler;
    /**
     * Holds this activity so that anonymous listeners and dialogs can use it as their Context.
     */
    private Activity activity;

    /**
     * Request code that ties the camera result in onActivityResult to the intent sent from the
     * photos row; results with any other code are ignored there.
     */
    private static final int CAMERA_REQUEST = 1888;

    /**
     * Static, so it outlives this instance. It is set as each photo is requested and read again in
     * onActivityResult, which overwrites the file with the recompressed image.
     */
    private static File mediaFile;
    /**
     * Content URI of mediaFile from the FileProvider; the camera writes the full image here and
     * onActivityResult reads it back.
     */
    public Uri fileUri;

    /**
     * Turned true by the first touch on the signature canvas and never reset, so the declaration
     * submit only checks that the pad was touched once.
     */
    private boolean hasSignature = false;

    /**
     * Counts camera results, vehicle and item photos alike, and is shown in the photos-taken
     * label.
     */
    public int photoCount = 0;
    /**
     * Index into ResourceManager.getChecklist() of the item shown on the options panel; Pass,
     * Advisory, Fail, Go Back, Next, Previous and the item photo all act on this index.
     */
    private int checklistIndex;
    /**
     * True only between a tap on the item photo button and the camera's return; it decides whether
     * the picture is stored on the checklist item or kept as a file.
     */
    private boolean itemPhoto = false;

    /**
     * Stroke style for the signature, shared with MyView, which draws both the live path and the
     * committed strokes with it.
     */
    private Paint mPaint;
    protected MyView myView;
    /**
     * The signature image decoded back from the cache file just before submission.
     */
    private Bitmap bitmap;

    /**
     * Links the layout, loads the checklist, builds its rows, attaches listeners, starts
     * BtnGetSupp and adds the signature pad, in that order; the rows need the loaded checklist and
     * the listeners need the linked views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up the content view, toolbar and navigation drawer from the given resource ids
        // before any view is looked up.
        InitLayout.initLayout(this, this, savedInstanceState, R.layout.walkaround, R.id.toolbar, R.id.drawer_layout
                , R.string.navigation_drawer_open, R.string.navigation_drawer_close, R.id.nav_view);

        handler = HandlerRequest.createHandler(this, Roadtrak.class);

        activity = this;

        // Pairs a key with each view id. The map is given to InitLayout.linkLayouts, and every
        // ResourceManager view getter below is used only after that call, so a view added to the
        // layout needs an entry here.
        HashMap<String, Integer> ids = new HashMap<String, Integer>();

        //CATEGORIES
        ids.put("rlDefaultsID", R.id.rlDefauls);
        ids.put("rlChecklistOptionsID", R.id.rlChecklistOption);
        ids.put("rlPhotosID", R.id.rlPhotos);
        ids.put("rlCustomChecksID", R.id.rlCustomChecks);
        ids.put("rlDeclerationID", R.id.rlDecleration);
        ids.put("rlHomeID", R.id.rlHome);
        ids.put("rlScratchPadID", R.id.scratchPad);

        ids.put("llCommentsID", R.id.llComments);
        ids.put("llItemPhotoID", R.id.llItemPhoto);
        ids.put("llProgressID", R.id.llProgress);
        ids.put("llGoBackID", R.id.llGoBack);

        ids.put("llDeclerationID", R.id.llDecleration);
        ids.put("llDeclerationSubmitID", R.id.llDeclerationSubmit);
        ids.put("llDriverID", R.id.llDriver);
        ids.put("llVehicleID", R.id.llVehicle);
        ids.put("llOdoID", R.id.llOdo);
        ids.put("llLocationID", R.id.llLocation);
        ids.put("llCreatedID", R.id.llCreated);
        ids.put("llPhotosID", R.id.llPhotos);
        ids.put("llChecklistID", R.id.llChecklist);
        ids.put("llDriverSelectID", R.id.llDriverSelect);

        //BUTTONS
        ids.put("btnSubmitID", R.id.btnSubmit);
        ids.put("btnPassID", R.id.btnPass);
        ids.put("btnAdvisoryID", R.id.btnAdvisory);
        ids.put("btnFailID", R.id.btnFail);
        ids.put("btnCloseKBID", R.id.btnClearKB);
        ids.put("btnItemPhotoID", R.id.btnItemPhoto);
        ids.put("btnPreviousID", R.id.btnPrevious);
        ids.put("btnNextID", R.id.btnNext);
        ids.put("btnGoBackID", R.id.btnGoBack);
        ids.put("btnDecSubmitID", R.id.btnDecSubmit);

        //SPINNERS
        ids.put("spDriverID", R.id.sDriver);
        ids.put("spVehicleID", R.id.sVehicle);

        //EDIT TEXT
        ids.put("notesEditID", R.id.etComments);

        //LABELS
        ids.put("lblTermsID", R.id.lblTerms);
        ids.put("tvDriverNameID", R.id.tvDriverName);
        ids.put("tvVehicleRegID", R.id.tvVehicleReg);
        ids.put("tvOdoID", R.id.tvOdoVal);
        ids.put("tvLocationID", R.id.tvLocationCheck);
        ids.put("tvCreatedDateID", R.id.tvCreatedDate);
        ids.put("tvPhotosTakenID", R.id.tvPhotosTaken);
        ids.put("tvCheckItemID", R.id.tvCheckItem);

        // A failure while linking is only printed, and onCreate carries on.
        try {
            InitLayout.linkLayouts(this, ids);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResourceManager.getNavigationView().setNavigationItemSelectedListener(this);

        // The checklist is loaded into ResourceManager before buildChecklist, which reads its
        // items and its size from there.
        ResourceManager.setChecklist(ResourceManager.getDb().sqlite().getAllChecklistItems());

        buildChecklist();
        // Every button and summary row shares this activity's onClick.
        ResourceManager.getBtn_submit().setOnClickListener(this);
        ResourceManager.getBtnPass().setOnClickListener(this);
        ResourceManager.getBtnAdvisory().setOnClickListener(this);
        ResourceManager.getBtnFail().setOnClickListener(this);
        ResourceManager.getBtnCloseKB().setOnClickListener(this);
        ResourceManager.getBtnItemPhoto().setOnClickListener(this);
        ResourceManager.getBtnPrevious().setOnClickListener(this);
        ResourceManager.getBtnNext().setOnClickListener(this);
        ResourceManager.getBtnGoBack().setOnClickListener(this);
        ResourceManager.getBtnDecSubmit().setOnClickListener(this);

        ResourceManager.getLlDriver().setOnClickListener(this);
        ResourceManager.getLlVehicle().setOnClickListener(this);
        ResourceManager.getLlOdo().setOnClickListener(this);
        ResourceManager.getLlPhotos().setOnClickListener(this);
        ResourceManager.getLlChecklist().setOnClickListener(this);
        ResourceManager.getLlLocation().setOnClickListener(this);

        System.out.println("Make sure that the supporting tables are there and up to date");
        try {
            // The progress dialog is shown on the UI thread before the BtnGetSupp thread starts
            // with code 11 and this screen's handler; if starting fails, a toast with error code
            // 0022 is shown instead.
            HelperProgressDialog.show(activity, "Please Wait...", "Please Wait", false);
            new BtnGetSupp(this, handler, 11).start();

        } catch (Exception e) {
            Toast.makeText(this, "ERROR CODE 0022", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        //ADD SIGNATURE SCREEN CANVAS
        try {
            // The signature pad is added to the scratch pad layout first and mPaint is set up
            // right after; that is early enough because the view is drawn only after onCreate
            // returns.
            myView = new MyView(this);
            ResourceManager.getRlScratchPad().addView(myView);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // A 5-pixel black stroke with round caps and joins, so the quadratic segments meet
            // without corners.
            mPaint.setStrokeWidth(5);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //BUILD THE CHECKLIST ITEMS FRAGMENTS DYNAMICALLY DRIVEN BY THE RECORDS IN CHECKLIST DATABASE
    private void buildChecklist() {

        // Rows fill the width; the title and value cells wrap their content, with a 5-pixel right
        // margin on the value.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        lp2.setMargins(0, 0, 5, 0);

        // Dividers are 2 pixels high with 5 pixels above and below.
        LinearLayout.LayoutParams lpDiv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lpDiv.setMargins(0, 5, 0, 5);

        // Old rows are removed first, so a rebuild does not stack a second copy of the list.
        ResourceManager.getRlCustomChecks().removeAllViews();
        final View div = new View(activity);
        div.setBackgroundColor(getResources().getColor(com.leo.searchablespinner.R.color.cardview_dark_background));
        div.setLayoutParams(lpDiv);
        ResourceManager.getRlCustomChecks().addView(div);

        // For each item the container gets a row and then a divider, and one Complete row follows
        // the loop, so with N items it holds 2N + 2 views, counting the leading divider.
        for (int i = 0; i < ResourceManager.getChecklist().size(); i++) {
            // j is a final copy of i for the click listener, which runs later, after i has moved
            // on.
            final int j = i;
            final WalkaroundChecklistItems item = ResourceManager.getChecklist().get(i);
            final LinearLayout ll = new LinearLayout(activity);
            ll.setLayoutParams(lp);
            ll.setBackgroundColor(activity.getResources().getColor(R.color.cpb_grey));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // Tapping a row opens that item on the options panel and makes it the current
            // checklistIndex.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the last row sets the Next button to Complete, so Next on it runs
                    // the final check instead of stepping past the end.
                    if (j == ResourceManager.getChecklist().size() - 1)
                        ResourceManager.getBtnNext().setText("Complete");
                    else
                        ResourceManager.getBtnNext().setText("Next");

                    // The item is tied to the current walkaround and saved as soon as it is
                    // opened.
                    item.setWalkid(ResourceManager.getWalkaround().getWalkid());
                    ResourceManager.getDb().sqlite().updateChecklistItem(item);

                    System.out.println(j + " - " + (ResourceManager.getChecklist().size() - 1));
                    ResourceManager.getItem_edit_notes().setText(item.getItemNote());

                    // The title is 1-based: the third of eight items reads (3/8) followed by its
                    // name.
                    String checkItemTitle = "(" + (j + 1) + "/" + ResourceManager.getChecklist().size() + ") " + item.getItemname();
                    ResourceManager.getTvCheckItem().setText(checkItemTitle);
                    ResourceManager.getRlCustomChecks().setVisibility(View.GONE);
                    ResourceManager.getRlChecklistOptions().setVisibility(View.VISIBLE);
                    setChecklistItems(item);
                    checklistIndex = j;
                }

            });

            TextView tvTitle = new TextView(activity);
            tvTitle.setText(item.getItemname());
            tvTitle.setTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Large);
            // A fixed 700 by 150 pixel cell; the value cell beside it is 750 wide.
            tvTitle.setWidth(700);
            tvTitle.setHeight(150);
            tvTitle.setGravity(Gravity.CENTER_VERTICAL);
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTitle.setLayoutParams(lp1);
            item.setTvTitle(tvTitle);

            TextView tvValue = new TextView(activity);
            tvValue.setTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Large);
            tvValue.setWidth(750);
            tvValue.setHeight(150);
            tvValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            if (item.getItemValue().equalsIgnoreCase("0")) {
                tvValue.setTextColor(activity.getResources().getColor(R.color.red_btn_bg_color));

            } else if (item.getItemValue().equalsIgnoreCase("1")) {
                tvValue.setTextColor(activity.getResources().getColor(com.dd.processbutton.R.color.holo_orange_light));

            } else {
                tvValue.setTextColor(activity.getResources().getColor(com.dd.processbutton.R.color.green_complete));
            }

            tvValue.setLayoutParams(lp2);
            item.setTvValue(tvValue);

            // Re-applies the stored value so the label text is set and the row is persisted. This
            // call reads item.getTvValue(), so it must stay after setTvValue above.
            updateValues(i, item.getItemValue());

            ll.addView(tvTitle);
            ll.addView(tvValue);
            ResourceManager.getRlCustomChecks().addView(ll);

            final View div1 = new View(activity);
            div1.setLayoutParams(lpDiv);
            ResourceManager.getRlCustomChecks().addView(div1);

        }
        //BUTTON

        LinearLayout ll = new LinearLayout(activity);
        // The final row acts as the list's submit trigger: it stops at the first item with no
        // value or at a defect repair without notes, and otherwise opens the declaration.
        ll.setLayoutParams(lp);
        ll.setBackgroundColor(activity.getResources().getColor(com.leo.searchablespinner.R.color.design_default_color_background));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items are checked in list order and the first problem ends the loop with a
                // toast, so one problem is reported per tap; unlike Next on the last item, this
                // neither saves the notes box nor opens the failing item.
                for (WalkaroundChecklistItems item : ResourceManager.getChecklist()) {
                    System.out.println(item.getItemname() + " " + item.getItemValue());

                    if (item.getItemValue().equals("") || item.getItemValue().isEmpty()) {
                        Toast.makeText(activity, "Checklist Not complete", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (item.isDefect_repair()) {
                        if (item.getItemNote().equals("")) {
                            Toast.makeText(activity, "Please Enter Notes for this defect repair", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Every item passed, so the list and item panels are hidden and the declaration is
                // shown.
                ResourceManager.getRlCustomChecks().setVisibility(View.GONE);
                ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
                ResourceManager.getRlDecleration().setVisibility(View.VISIBLE);

            }
        });

        TextView tvTitle = new TextView(activity);
        tvTitle.setText("Complete");
        tvTitle.setTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Large);
        tvTitle.setWidth(750);
        tvTitle.setHeight(150);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setLayoutParams(lp1);


        ll.addView(tvTitle);
        ll.setBackgroundColor(activity.getResources().getColor(com.dd.processbutton.R.color.blue_normal));
        ResourceManager.getRlCustomChecks().addView(ll);

    }

    /**
     * Saves the notes box to item idx, then shows item idx - 1 and decrements checklistIndex. A
     * defect-repair item with empty notes keeps the user on it after the save. At idx 0, get(-1)
     * throws and the catch ends the call after the note is saved, so the panel stays as it was.
     * The title uses idx as the previous item's 1-based number: stepping back from index 3 of 5
     * shows (3/5).
     */
    private void updatePreviousValue(int idx) {
        try {
            WalkaroundChecklistItems item = ResourceManager.getChecklist().get(idx);
            item.setItemNote(ResourceManager.getItem_edit_notes().getText().toString());
            ResourceManager.getDb().sqlite().updateChecklistItem(item);

            if (item.isDefect_repair()) {
                if (item.getItemNote().equals("")) {
                    Toast.makeText(activity, "Please Enter Notes for this defect repair", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The item shown after stepping back is never the last one, so the button goes back
            // from Complete to Next.
            ResourceManager.getBtnNext().setText("Next");
            WalkaroundChecklistItems previousItem = ResourceManager.getChecklist().get((idx - 1));

            setChecklistItems(ResourceManager.getChecklist().get(idx - 1));

            String checkItemTitle = "(" + (idx) + "/" + ResourceManager.getChecklist().size() + ") " + previousItem.getItemname();
            ResourceManager.getTvCheckItem().setText(checkItemTitle);
            checklistIndex--;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like updatePreviousValue in the other direction: saves the notes to item idx, holds on
     * a defect repair without notes, then shows idx + 1 and increments checklistIndex. With 5
     * items and idx 3, idx + 1 is 4, the last index, so the button reads Complete and the title
     * (5/5). If idx is already the last index, get throws and the catch leaves the panel as it
     * was.
     */
    private void updateNextValue(int idx) {

        try {
            WalkaroundChecklistItems item = ResourceManager.getChecklist().get(idx);
            item.setItemNote(ResourceManager.getItem_edit_notes().getText().toString());
            ResourceManager.getDb().sqlite().updateChecklistItem(item);

            if (item.isDefect_repair()) {
                if (item.getItemNote().equals("")) {
                    Toast.makeText(activity, "Please Enter Notes for this defect repair", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if ((idx + 1) == ResourceManager.getChecklist().size() - 1)
                ResourceManager.getBtnNext().setText("Complete");
            else
                ResourceManager.getBtnNext().setText("Next");

            WalkaroundChecklistItems nextItem = ResourceManager.getChecklist().get((idx + 1));

            setChecklistItems(ResourceManager.getChecklist().get((idx + 1)));

            String checkItemTitle = "(" + (idx + 2) + "/" + ResourceManager.getChecklist().size() + ") " + nextItem.getItemname();
            ResourceManager.getTvCheckItem().setText(checkItemTitle);
            checklistIndex++;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //UPDATE CHECKLIST VALUES
    private void updateValues(int x, String val) {
        // Stores val on item x, saves it, then sets the item's list label: 0 is Fail in red, 1 is
        // Advisory, 2 is Pass in green, and 3 is also Pass in green but flagged as a defect
        // repair, whose notes then become required. Any other value, an empty one included, clears
        // the label to black. The defect flag is recomputed from val before saving, so choosing
        // another value clears it. getTvValue must already be set, as buildChecklist does before
        // its call.
        WalkaroundChecklistItems item = ResourceManager.getChecklist().get(x);
        item.setItemValue(val);
        item.setDefect_repair(val.equals("3"));
        ResourceManager.getDb().sqlite().updateChecklistItem(item);
        if (val.equalsIgnoreCase("0")) {
            item.getTvValue().setText("Fail");
            item.getTvValue().setTextColor(Color.RED);

        } else if (val.equalsIgnoreCase("1")) {
            item.getTvValue().setText("Advisory");
            item.getTvValue().setTextColor(getResources().getColor(R.color.red_btn_bg_color));

        } else if (val.equalsIgnoreCase("2")) {
            item.getTvValue().setText("Pass");
            item.getTvValue().setTextColor(Color.GREEN);
        } else if (val.equals("3")) {
            item.getTvValue().setText("Pass");
            item.getTvValue().setTextColor(Color.GREEN);
            item.setDefect_repair(true);
        } else {
            item.getTvValue().setText("");
            item.getTvValue().setTextColor(Color.BLACK);
        }
    }

    /**
     * Resets the three choice buttons to their plain colours and labels, then marks the one
     * matching the item's value in blue with (SELECTED). Values 3 and empty match none, so a
     * rectified fail shows no button marked. The notes box is then filled from the item, replacing
     * whatever was typed, which is why callers save the box before switching items.
     */
    private void setChecklistItems(WalkaroundChecklistItems item) {
        ResourceManager.getBtnFail().setBackgroundColor(getResources().getColor(com.dd.processbutton.R.color.red_error));
        ResourceManager.getBtnFail().setText("Fail");
        ResourceManager.getBtnPass().setBackgroundColor(getResources().getColor(com.dd.processbutton.R.color.green_complete));
        ResourceManager.getBtnPass().setText("Pass");
        ResourceManager.getBtnAdvisory().setBackgroundColor(getResources().getColor(com.dd.processbutton.R.color.holo_orange_light));
        ResourceManager.getBtnAdvisory().setText("Advisory");

        if (item.getItemValue().equalsIgnoreCase("0")) {
            ResourceManager.getBtnFail().setBackgroundColor(getResources().getColor(com.dd.processbutton.R.color.blue_normal));
            ResourceManager.getBtnFail().setText("Fail (SELECTED)");

        } else if (item.getItemValue().equalsIgnoreCase("1")) {
            ResourceManager.getBtnAdvisory().setBackgroundColor(getResources().getColor(com.dd.processbutton.R.color.blue_normal));
            ResourceManager.getBtnAdvisory().setText("Advisory (SELECTED)");

        } else if (item.getItemValue().equalsIgnoreCase("2")) {
            ResourceManager.getBtnPass().setBackgroundColor(getResources().getColor(com.dd.processbutton.R.color.blue_normal));
            ResourceManager.getBtnPass().setText("Pass (SELECTED)");

        }
        ResourceManager.getItem_edit_notes().setText(item.getItemNote());
    }

    @Override
    public void onClick(View view) {

        // The driver and vehicle rows both open the defaults panel in place of home.
        if (view.equals(ResourceManager.getLlDriver()) || view.equals(ResourceManager.getLlVehicle())) {
            ResourceManager.getRlHome().setVisibility(View.GONE);
            ResourceManager.getRlDefaults().setVisibility(View.VISIBLE);
        } else if (view.equals(ResourceManager.getLlOdo())) {
            // A number-class input, so the odometer text is entered as digits.
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);

            new AlertDialog.Builder(this)
                    .setTitle("Enter Odometer Value")
                    .setMessage("")
                    .setView(input)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The typed text, empty included, goes on the shared walkaround
                            // record, which is saved before InitLayout.updateWalkaroundLayout is
                            // called.
                            ResourceManager.getWalkaround().setOdometer(input.getText().toString());

                            ResourceManager.getDb().sqlite().updateWalkAround(ResourceManager.getWalkaround());
                            InitLayout.updateWalkaroundLayout(activity);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                }
            }).setCancelable(false).show();
        } else if (view.equals(ResourceManager.getLlPhotos())) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The FileProvider authority is the package name plus ".provider", and it must match
            // the provider declared in the manifest. The photo is filed under the walkaround's own
            // name in the job photos' folder, so it needs no job and goes with none.
            File photos = new File(getExternalFilesDir(null), "RoadtrakMobile");
            photos.mkdirs();
            // mediaFile is assigned inside this call; the walkaround id plus the current time in
            // milliseconds keeps each file name distinct.
            fileUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".provider",
                    mediaFile = new File(photos, "WALKAROUND_" + ResourceManager.getWalkaround().getWalkid() + "_" + System.currentTimeMillis() + ".JPG"));

            // Each app that can take the picture gets read and write access to the URI, because it
            // writes into a file this app owns.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo info : resInfoList) {
                grantUriPermission(info.activityInfo.packageName, fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The result comes back to onActivityResult under CAMERA_REQUEST.
            startActivityForResult(intent, CAMERA_REQUEST);

        } else if (view.equals(ResourceManager.getBtnPass())) {
            // Value 2 is Pass; the buttons are redrawn from the stored item so the choice shows at
            // once.
            updateValues(checklistIndex, "2");
            setChecklistItems(ResourceManager.getChecklist().get(checklistIndex));
        } else if (view.equals(ResourceManager.getBtnAdvisory())) {
            // Value 1 is Advisory, redrawn the same way.
            updateValues(checklistIndex, "1");
            setChecklistItems(ResourceManager.getChecklist().get(checklistIndex));
        } else if (view.equals(ResourceManager.getBtnFail())) {
            // Yes stores 3, a pass flagged for defect repair whose notes become required, and No
            // stores 0, a plain Fail. The dialog cannot be cancelled, so one of the two is always
            // chosen.
            new AlertDialog.Builder(this)
                    .setTitle("Can this be rectified")
                    .setMessage("")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Toast.makeText(activity, "Please enter comments", Toast.LENGTH_SHORT).show();
                            updateValues(checklistIndex, "3");
                            setChecklistItems(ResourceManager.getChecklist().get(checklistIndex));
                            dialog.dismiss();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    updateValues(checklistIndex, "0");
                    setChecklistItems(ResourceManager.getChecklist().get(checklistIndex));
                    dialog.dismiss();

                }
            }).setCancelable(false).show();
        } else if (view.equals(ResourceManager.getBtn_submit())) {
            // Hides the defaults and item panels, shows home, and then calls
            // InitLayout.generateWalkaround with the handler.
            ResourceManager.getRlDefaults().setVisibility(View.GONE);
            ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
            ResourceManager.getRlHome().setVisibility(View.VISIBLE);
            InitLayout.generateWalkaround(activity, handler);
        } else if (view.equals(ResourceManager.getBtnNext())) {

            // This branch depends on the button's text matching "Complete" exactly. That label is
            // set only at the row click and in updateNextValue, so renaming it in
            // either place stops this branch from ever running.
            if (ResourceManager.getBtnNext().getText().equals("Complete")) {
                // Saves the notes typed for the last item first, as Go Back does.
                WalkaroundChecklistItems current = ResourceManager.getChecklist().get(checklistIndex);
                current.setItemNote(ResourceManager.getItem_edit_notes().getText().toString());
                ResourceManager.getDb().sqlite().updateChecklistItem(current);
                // The same check as the list's Complete row, except that a defect repair without
                // notes is also opened for editing.
                for (WalkaroundChecklistItems item : ResourceManager.getChecklist()) {
                    System.out.println(item.getItemname() + " " + item.getItemValue());
                    if (item.getItemValue().equals("") || item.getItemValue().isEmpty()) {
                        Toast.makeText(this, "Checklist Not complete", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (item.isDefect_repair()) {
                        if (item.getItemNote().equals("")) {
                            Toast.makeText(activity, "Please Enter Notes for this defect repair", Toast.LENGTH_SHORT).show();
                            // opens the item as its own row in the list does
                            ((View) item.getTvValue().getParent()).performClick();
                            return;
                        }
                    }
                }
                ResourceManager.getRlCustomChecks().setVisibility(View.GONE);
                ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
                ResourceManager.getRlDecleration().setVisibility(View.VISIBLE);
            } else {
                // Otherwise it steps forward from the current item.
                updateNextValue(checklistIndex);
            }
        } else if (view.equals(ResourceManager.getBtnDecSubmit())) {

            // Needs at least one touch on the pad.
            if (!hasSignature) {
                Toast.makeText(activity, "Please enter a signature to complete", Toast.LENGTH_LONG).show();
            } else {
                // The pad is written to output.jpg in the cache and read straight back, so the two
                // file names must match.
                myView.saveOutput();
                bitmap = BitmapFactory.decodeFile(getCacheDir() + "/output.jpg");
                ResourceManager.getWalkaround().setDsig(JobDetail.getBitmapAsByteArray(bitmap));
                // The odometer is taken from the home label at submit time, so whatever that label
                // shows is what the record holds when BtnSubmitWalkaround starts.
                ResourceManager.getWalkaround().setOdometer(ResourceManager.getTvOdo().getText().toString());
                new BtnSubmitWalkaround(activity, handler).start();
            }
        } else if (view.equals(ResourceManager.getBtnPrevious())) {
            // Saves the notes and steps back from checklistIndex.
            updatePreviousValue(checklistIndex);
        } else if (view.equals(ResourceManager.getBtnGoBack())) {
            // Saves the typed notes before leaving, because setChecklistItems overwrites the box
            // when another item opens.
            WalkaroundChecklistItems item = ResourceManager.getChecklist().get(checklistIndex);
            item.setItemNote(ResourceManager.getItem_edit_notes().getText().toString());
            ResourceManager.getDb().sqlite().updateChecklistItem(item);

            ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
            ResourceManager.getRlCustomChecks().setVisibility(View.VISIBLE);
        } else if (view.equals(ResourceManager.getLlChecklist())) {
            // Acts as if menu item 1 had been picked; onNavigationItemSelected branches on that
            // item's id, so this relies on what sits at position 1 of the menu.
            ResourceManager.getNavigationView().setCheckedItem(R.id.nav_checklist);
            onNavigationItemSelected(ResourceManager.getNavigationView().getMenu().getItem(1));
        } else if (view.equals(ResourceManager.getLlLocation())) {
            getLocation();
        } else if (view.equals(ResourceManager.getBtnCloseKB())) {
            // When nothing has focus, a new view stands in so there is still a view to take a
            // window token from.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getCurrentFocus();
            if (focusedView == null) {
                focusedView = new View(this);
            }
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            ResourceManager.getItem_edit_notes().clearFocus();
        } else if (view.equals(ResourceManager.getBtnItemPhoto())) {
            // Flags the next photo as belonging to the current item, then takes the same camera
            // path as the photos row.
            itemPhoto = true;
            ResourceManager.getLlPhotos().performClick();
        }
    }

    //UPDATE CAMERA ICON TEXT VIEW WITH THE NUMBER OF PHOTOS CAPTURED
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures skip both saving and counting.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                try {
                    // The full image the camera wrote to fileUri.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
                    Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                    // JPEG at quality 40; these bytes are used only for a vehicle photo.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

                    // An item photo is stored as bytes on the current item and saved, leaving its
                    // file as the camera wrote it; a vehicle photo replaces the file with the
                    // quality-40 bytes.
                    if (itemPhoto) {
                        ResourceManager.getChecklist().get(checklistIndex).setWalkid(ResourceManager.getWalkaround().getWalkid());
                        ResourceManager.getChecklist().get(checklistIndex).setItemImage(JobDetail.getBitmapAsByteArray(bitmap));
                        ResourceManager.getDb().sqlite().updateChecklistItem(ResourceManager.getChecklist().get(checklistIndex));
                    } else {
                        mediaFile.delete();
                        mediaFile.createNewFile();
                        FileOutputStream out = new FileOutputStream(mediaFile);
                        out.write(bytes.toByteArray());
                        out.close();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The photo counter counts each photo back from the camera, even when saving threw an
                // IOException above.
                photoCount++;
                ResourceManager.getTvPhotosTaken().setText(String.valueOf(photoCount));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Once the camera has returned, the next photo is a vehicle photo again.
        if (requestCode == CAMERA_REQUEST) itemPhoto = false;
    }

    /**
     * Fills the location label and the walkaround's longitude, latitude, coordinate text and
     * address from the last network fix, reverse-geocoded to its first address line. When GPS is
     * off, the prompt is shown but the method still goes on. A missing fix or an empty address
     * list throws before anything is set, so the catch leaves the label and the record unchanged.
     */
    private void getLocation() {
        try {
            LocationManager service = (LocationManager) activity.getSystemService(LOCATION_SERVICE);

            if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                InitLayout.buildAlertMessageNoGps(activity);
            }

            // Asks for GPS updates at every change (0 ms, 0 metres) for the shared listener until
            // onDestroy removes them; the fix read below is the network provider's cached one, not
            // these.
            service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ResourceManager.mLocationListener);

            Location location = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);

            String loc = addresses.get(0).getAddressLine(0);

            // For example, longitude -1.5 and latitude 53.8 give Long :-1.5 Lat :53.8.
            String locCoords = "Long :" + longitude + " Lat :" + latitude;

            System.out.println(locCoords);
            ResourceManager.getTvLocation().setText(loc);
            ResourceManager.getWalkaround().setLongitude(String.valueOf(longitude));
            ResourceManager.getWalkaround().setLatitude(String.valueOf(latitude));
            ResourceManager.getWalkaround().setLocation(locCoords);
            ResourceManager.getWalkaround().setAddress(loc);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never calls super, so Back only closes the item or declaration panel and never leaves the
     * screen. Both checks run in turn, so from the declaration it goes to home.
     */
    @Override
    public void onBackPressed() {
        if (ResourceManager.getRlChecklistOptions().getVisibility() == View.VISIBLE) {
            ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
            ResourceManager.getRlCustomChecks().setVisibility(View.VISIBLE);
        }

        if (ResourceManager.getRlDecleration().getVisibility() == View.VISIBLE) {
            ResourceManager.getRlDecleration().setVisibility(View.GONE);
            ResourceManager.getRlHome().setVisibility(View.VISIBLE);
        }
    }

    // The GPS updates that the location row requested end with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(ResourceManager.mLocationListener);
    }

    /**
     * Drawer choices switch panels. Photo shows home and triggers the photos row. Options opens
     * that screen and finishes this one. Abandon deletes every walkaround and checklist row, then
     * starts BtnGetSupp with code 4. true is returned in every case, even after a caught failure.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            // Handle navigation view item clicks here.
            int id = item.getItemId();

            // All four panels are hidden first, so exactly one is visible afterwards, or none when
            // the screen is left.
            ResourceManager.getRlHome().setVisibility(View.GONE);
            ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
            ResourceManager.getRlCustomChecks().setVisibility(View.GONE);
            ResourceManager.getRlDecleration().setVisibility(View.GONE);

            if (id == R.id.nav_home) {
                ResourceManager.getRlHome().setVisibility(View.VISIBLE);

            } else if (id == R.id.nav_checklist) {
                ResourceManager.getRlCustomChecks().setVisibility(View.VISIBLE);
            } else if (id == R.id.nav_photo) {
                ResourceManager.getRlHome().setVisibility(View.VISIBLE);
                ResourceManager.getLlPhotos().performClick();
            } else if (id == R.id.nav_options) {
                startActivity(new Intent(activity, Options.class));
                finish();
            } else if (id == R.id.nav_abandon) {
                ResourceManager.getDb().sqlite().deleteAllWalkAround();
                ResourceManager.getDb().sqlite().deleteAllChecklistItems();
                new BtnGetSupp(activity, handler, 4).start();
            }

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Strips {NAME, } and = from the text of the spinner's selected item, so {NAME=Van 1} becomes
     * Van 1, and stores it as the driver name or vehicle number depending on the spinner id. Every
     * = is removed, including any inside the name.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner = (Spinner) adapterView;
        String name = "";
        if (spinner.getId() == R.id.sDriver) {
            String driverData = ResourceManager.getSpDriver().getSelectedItem().toString();
            name = driverData.replace("{NAME", "").replace("}", "").replace("=", "");
            ResourceManager.getWalkaround().setDriver_name(name);
        } else if (spinner.getId() == R.id.sVehicle) {
            String vehicleData = ResourceManager.getSpVehicle().getSelectedItem().toString();
            name = vehicleData.replace("{NAME", "").replace("}", "").replace("=", "");
            ResourceManager.getWalkaround().setVehicle_no(name);
        }
    }

    /**
     * Leaves the stored names as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Returns false, so the long click is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }

    /**
     * Returns null, so the default action mode handling is used.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode actionMode) {

    }

    @Override
    public void onSupportActionModeFinished(@NonNull ActionMode actionMode) {

    }

    //SIGNATURE CANVAS
    public class MyView extends View {

        /**
         * Minimum move in pixels along either axis before the path is extended; smaller jitters
         * are ignored.
         */
        private static final float TOUCH_TOLERANCE = 4;

        /**
         * Offscreen image holding the finished strokes; mCanvas draws into it and onDraw paints it
         * back on each frame.
         */
        public Bitmap mBitmap;
        private Canvas mCanvas;
        /**
         * The stroke in progress, drawn live until the finger lifts.
         */
        private Path mPath;
        private Paint mBitmapPaint;
        /**
         * The last point taken into the path, which anchors the next curve.
         */
        private float mX, mY;

        public MyView(Context c) {
            super(c);

            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            // The drawing cache is what saveOutput compresses, so it must stay enabled.
            setDrawingCacheEnabled(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new blank bitmap at each size change, so strokes drawn before a resize are not
            // carried over.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            // White goes down first, so the saved JPEG has a white background under the black ink,
            // then the committed strokes, then the live path.
            canvas.drawColor(Color.WHITE);

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

            canvas.drawPath(mPath, mPaint);

            super.onDraw(canvas);
        }

        private void touch_start(float x, float y) {
            // Each new touch starts a fresh path; earlier strokes are already in mBitmap.
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Moving from x 10 to 16 is 6 pixels, which passes the 4-pixel tolerance; the curve
            // uses the old point as its control and ends at the midpoint 13, which smooths the
            // stroke. A smaller move leaves mX and mY alone, so later moves are measured from the
            // last accepted point.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        private void touch_up() {
            // Ends the stroke at the last accepted point.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }

        /**
         * Compresses the drawing cache, that is the view as onDraw paints it, to output.jpg in the
         * app cache at quality 100; the stream closes when the try ends, and errors are only
         * printed.
         */
        public void saveOutput() {
            try (FileOutputStream out = new FileOutputStream(new File(getCacheDir(), "output.jpg"))) {
                getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Calls performClick on each event for accessibility handling; its result is not used.
            performClick();

            float x = event.getX();
            float y = event.getY();

            // Each handled step redraws; other actions such as cancel are ignored here but still
            // count as a signature below.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Set on every event, so a single tap counts as a signature.
            hasSignature = true;
            // Consuming the down event is what makes the move and up events reach this view.
            return true;
        }

        // Perform Click override
        @Override
        public boolean performClick() {
            return super.performClick();
        }

    }
}
