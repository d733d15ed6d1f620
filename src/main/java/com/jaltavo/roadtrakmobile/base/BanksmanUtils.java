/*
 * Rebuilds the list views for the job selected in ResourceManager: scanned photo file names from
 * app storage, waste-detail rows with percent and weight totals, extra item rows, and the choices
 * for a percent picker. Each builder clears or replaces a shared ResourceManager list, fills it
 * with HashMap rows keyed by short strings, and binds a new adapter to a ResourceManager view.
 * getWeightList writes the totals text that getPercent later parses, so the percent picker range
 * depends on the weight list being built first. The photo and weight builders catch errors and
 * show a coded toast.
 */
package com.jaltavo.roadtrakmobile.base;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.jaltavo.roadtrakmobile.adapter.AddItemsListAdapter;
import com.jaltavo.roadtrakmobile.adapter.PhotoListAdapter;
import com.jaltavo.roadtrakmobile.adapter.WeightListAdapter;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.AddItemTable;
import com.jaltavo.roadtrakmobile.tables.WasteDetailTable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BanksmanUtils {

    /**
     * Order matters: getWeightList writes the percent total into the percent TextView, and
     * restrictPercent reads it back through getPercent, so running restrictPercent first would
     * size the picker from the previous text.
     */
    public static void updateLists(Activity ctx) {
        getPhotoList(ctx);
        getWeightList(ctx);
        getAddItemsList(ctx);
        restrictPercent();
    }

    /*
     * getPhotoList
     * */
    public static void getPhotoList(Activity ctx) {
        try {
            // A fresh list replaces the previous one, so each call starts empty and names found
            // for an earlier job are dropped.
            ResourceManager.setPhotoList(new ArrayList<String>());
            //get directory
            File directory = new File((ctx.getExternalFilesDir(null).getAbsolutePath()), "MidWeighMobile");

            // if it exists then ->
            if (directory.exists() || directory.exists()) {
                //new file list
                List<String> fList = new ArrayList<>();

                // get all files in directory
                File[] files = directory.listFiles();
                fList.clear();

                //add all files names to flist
                for (File file : files) {
                    fList.add(file.getName());
                }

                // iterate through files check if a scan of the job
                for (String name : fList) {
                    // Matching is by prefix only: for ticket 1234 a file named 1234_SCAN_1.jpg is
                    // kept, while 12345_SCAN.jpg is not, because its fifth character is 5 rather
                    // than the underscore in 1234_SCAN.
                    if (name.startsWith(ResourceManager.getSelectedJob().getTicketno() + "_SCAN")) {
                        ResourceManager.getPhotoList().add(name);
                    }
                }

                //set adapter
                PhotoListAdapter ada = new PhotoListAdapter(ctx, ResourceManager.getPhotoList());
                if (ResourceManager.getPhotoList() != null) {
                    ResourceManager.getPhotoListView().setAdapter(ada);
                }


            } else {
                Log.d("MidWeighMobile", "failed to create directory");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, "Error Code 0017", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * getWeightList
     * */
    public static void getWeightList(Activity ctx) {
        try {
            // clear list
            ResourceManager.getMyList().clear();

            // category for the job's EWC code
            String category = ResourceManager.getDb().sqlite().getCodesByCode(ResourceManager.getSelectedJob().getEwccode());
            System.out.println("CATEGORY = " + category);

            // get all wasteDetail for the job
            List<WasteDetailTable> waste = ResourceManager.getDb().sqlite().getWasteDetailJob(String.valueOf(ResourceManager.getSelectedJob().getTicketno()));

            // running count and totals
            int COUNT = 0;
            int percentT = 0;
            int weightT = 0;

            //for each waste record add details to the maplist
            for (WasteDetailTable wasteDetail : waste) {
                HashMap<String, String> map = new HashMap<>();
                String line1 = "EWC Code: " + wasteDetail.getEwccode() + " EWC Description: " + wasteDetail.getEwcdesc();
                String line2 = "Percent: " + wasteDetail.getPercent();
                percentT += wasteDetail.getPercent();
                weightT += wasteDetail.getWeight();
                map.put("JOB", String.valueOf(ResourceManager.getSelectedJob().getTicketno()));
                map.put("ITEM", String.valueOf(wasteDetail.getItem()));
                map.put("LINE1", line1);
                map.put("LINE2", line2);
                map.put("CODE", wasteDetail.getEwccode());
                map.put("DESC", wasteDetail.getEwcdesc());
                map.put("PER", String.valueOf(wasteDetail.getPercent()));

                ResourceManager.getMyList().add(map); // add map to list
                COUNT++;
                System.out.println(wasteDetail.getValues() + " Number =  " + COUNT);
                // The job is flagged as having waste and written back to the database once for
                // each detail row, not once per call.
                ResourceManager.getSelectedJob().setWaste_exists(true);
                ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());

            }

            // if the job has no waste details yet but has a category, add a default detail for it and rebuild the list
            if (ResourceManager.getMyList().size() == 0 && !category.equals("")) {
                WasteDetailTable data = new WasteDetailTable(ResourceManager.getSelectedJob().getTicketno(), 1, category, category, 0, 0d, 0d, "", Category.getFactor(category), 0D);
                ResourceManager.getDb().sqlite().addWasteDetail(data);
                System.out.println("RECALLING WEIGHT LIST !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                getWeightList(ctx);
                return;
            } else {
                // COUNT becomes the item number of the add row: with three details it is 3 after
                // the loop and 4 here, so the add row's ITEM is 4; with no details and no category
                // it is 1.
                COUNT++;
            }

            //show current totals weight and count for category
            System.out.println("NUMBER: " + COUNT);
            // The percent label ends in the separator that getPercent splits on. In weight mode
            // the text has no such separator, so getPercent returns 0 and restrictPercent offers
            // the full 0 to 100 range.
            if (ResourceManager.getSettings().isBanksman_weight()) {
                ResourceManager.getTvPercent().setText("Weight \n" + String.valueOf(weightT));
            } else {
                ResourceManager.getTvPercent().setText("Percent % \n" + String.valueOf(percentT));
            }
            ResourceManager.getTvNettWght().setText("Nett \n Weight \n" + String.valueOf(ResourceManager.getSelectedJob().getNetwght()));

            /* restrict weight
             * if there is 100% or more and the weight is at least the nett weight the user should not be able to add a next weight*/
            boolean add = true;
            // The add row is hidden only when both limits are reached; for example, 100 percent
            // with weight 80 against a nett weight of 100 still shows it.
            if (percentT >= 100 && weightT >= ResourceManager.getSelectedJob().getNetwght()) {
                add = false;
            }

            //if false do not let user add a new weight
            if (add) {
                HashMap<String, String> map = new HashMap<>();
                map.put("JOB", String.valueOf(ResourceManager.getSelectedJob().getTicketno()));
                map.put("ITEM", String.valueOf(COUNT));
                map.put("LINE1", "Click Here to add new EWC");
                map.put("LINE2", "");
                map.put("CODE", "");
                map.put("DESC", "Click Here to add new EWC");
                map.put("PER", "0");
                ResourceManager.getMyList().add(map);
            }

            // highlight totals
            if (percentT >= 100) {
                ResourceManager.getTvPercent().setTextColor(Color.RED);
            } else {
                ResourceManager.getTvPercent().setTextColor(Color.BLACK);
            }
            if (weightT >= ResourceManager.getSelectedJob().getNetwght()) {
                ResourceManager.getTvNettWght().setTextColor(Color.RED);
            } else {
                ResourceManager.getTvNettWght().setTextColor(Color.BLACK);
            }

            //set the adapter for list
            WeightListAdapter ada = new WeightListAdapter(ctx, ResourceManager.getMyList());
            ResourceManager.getPercentListView().setAdapter(ada);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, "Error Code 0016", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * GetAddItemsList
     * */
    public static void getAddItemsList(Activity ctx) {
        try {
            //clear list
            ResourceManager.getAdditemsList().clear();
            //add all items
            for (AddItemTable item : ResourceManager.getDb().sqlite().getItemCodes(String.valueOf(ResourceManager.getSelectedJob().getTicketno()))) {
                HashMap<String, String> map = new HashMap<>();
                map.put("JOB", item.getId());
                map.put("ITEM", item.getItem());
                map.put("UNITPRICE", String.valueOf(item.getUnitprice()));
                map.put("QTY", item.getQty());
                ResourceManager.getAdditemsList().add(map);
            }

            //check if there is the click here option in the map
            boolean add = true;
            // The scan covers every row, so a stored item whose ITEM equals the prompt text also
            // stops the extra prompt row from being added.
            for (int x = 0; x < ResourceManager.getAdditemsList().size(); x++) {
                if (ResourceManager.getAdditemsList().get(x).get("ITEM").equals("Click Here to add item")) {
                    add = false;
                }
            }

            // if it is not present add it to the list
            if (add) {
                HashMap<String, String> map = new HashMap<>();
                map.put("JOB", "");
                map.put("ITEM", "Click Here to add item");
                map.put("UNITPRICE", "");
                map.put("QTY", "");
                ResourceManager.getAdditemsList().add(map);
            }

            //set the adapter to the list
            AddItemsListAdapter ada = new AddItemsListAdapter(ctx, ResourceManager.getAdditemsList());
            ResourceManager.getItemListView().setAdapter(ada);
        } catch (Exception e) {
            // Failures are only printed: no toast is shown, and if the exception comes before
            // setAdapter the list view keeps its previous adapter.
            e.printStackTrace();
        }
    }

    /**
     * Limits the percent choices to what is left: with 40 in the percent text the items are 0
     * through 60, which is 61 rows, and a total above 100 leaves the list empty.
     */
    public static void restrictPercent() {
        ResourceManager.getItems().clear();
        int percent = getPercent();
        for (int x = 0; x <= (100 - percent); x++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("PER", String.valueOf(x));
            ResourceManager.getItems().add(map);
        }
    }

    /**
     * Restores all 101 choices, 0 through 100, whatever the current total.
     */
    public static void unrestrictPercentage() {
        ResourceManager.getItems().clear();
        for (int x = 0; x <= 100; x++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("PER", String.valueOf(x));
            ResourceManager.getItems().add(map);
        }
    }

    /**
     * Takes the number after the separator: for example, "Percent % \n40" splits into "Percent "
     * and "40" and returns 40. Text without the separator returns 0, and a non-numeric tail throws
     * NumberFormatException.
     */
    public static int getPercent() {
        final String TXT = ResourceManager.getTvPercent().getText().toString();
        String[] parts = TXT.split("% \n");
        if (parts.length > 1)
            return Integer.parseInt(parts[1]);
        else
            return 0;
    }

    public static class Category {

        /**
         * Maps a category code to a fixed factor by exact, case-sensitive match; any unlisted code
         * returns 0, and a null code throws NullPointerException from the string switch.
         */
        public static double getFactor(String EWC) {

            switch (EWC) {

                case "SOIL": {
                    return 1.24;
                }
                case "DMR": {
                    return 0.185;
                }
                case "CD": {
                    return 0.32;
                }
                case "WOOD":
                    return 0.25775;
                case "PAPER":
                    return 0.20875;
                case "HARDCORE":
                    return 0.57464;
                case "METAL":
                    return 0.38674;
                case "GREEN":
                    return 0.38;
                case "PLASTIC":
                    return 0.1947;
                case "GENERAL":
                    return 0.17333;
                case "HAZ":
                    return 0.62576;
                case "NRW":
                    return 0.24464;
                case "NCW":
                    return 0.31933;
                case "FOOD":
                    return 0.2;
                case "PLASTERBOARD":
                    return 0.6091;
                case "OTHER":
                    return 0.6172;
                case "GLASS":
                    return 0.3332;
            }
            return 0;
        }

    }
}
