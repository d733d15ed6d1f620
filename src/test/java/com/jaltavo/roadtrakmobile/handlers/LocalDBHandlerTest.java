/*
 * Tests LocalDBHandler, obtained through DBManager.sqlite() on the Robolectric application. It
 * covers adding, updating, fetching and deleting jobs by ticket number, and which completion
 * values count as completed. It also covers the default settings row and its updates, and that the
 * checklist keeps its order when an item changes.
 */
package com.jaltavo.roadtrakmobile.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;
import com.jaltavo.roadtrakmobile.tables.WalkaroundChecklistItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The local store rules the jobs rest on, through the store that DBManager hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDBHandlerTest {
    private LocalDBHandler store;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        store = new DBManager(context).sqlite();
    }

    /**
     * Builds a job with every field blank, zero or false except the ticket number, passed as both
     * of the first two arguments. Two more fields are set: the completion value, the eleventh
     * argument, and "P", which reads back as pdastatus.
     */
    private static JobsTable job(int ticketno, String complete) {
        return new JobsTable(ticketno, ticketno, "", "", "", "", "", "", "", "", complete, "",
                "", "", "", "", "", "", "", "", "", "", 0f, 0f,
                0f, "", "", "", "", "", "", "", "", "", "", "P",
                "", false, false, "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                0, "", "", "", "", "", "", "", "", "", 0f, 0f,
                "", null, null, null, "", "", 0, "", "", "", "", "",
                "", "", "", "", "", "", false, "", "", "", "");
    }

    /**
     * Keeps the list's order, so assertArrayEquals on the result also checks the order the store
     * returns.
     */
    private static int[] ticketnos(List<JobsTable> jobs) {
        int[] numbers = new int[jobs.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = jobs.get(i).getTicketno();
        }
        return numbers;
    }

    @Test
    public void jobIsAddedUpdatedAndDeletedByTicketNumber() {
        store.addJob(job(101, "N"));
        store.addJob(job(102, "N"));

        // Jobs are looked up by ticket number passed as a string.
        JobsTable job = store.getJob("101");
        job.setPdastatus("B");
        job.setJobstatus(2);
        job.setDsig(new byte[]{1, 2, 3});
        store.updateJob(job);

        JobsTable stored = store.getJob("101");
        assertEquals("B", stored.getPdastatus());
        assertEquals(2, stored.getJobstatus());
        assertArrayEquals(new byte[]{1, 2, 3}, stored.getDsig());
        assertEquals("P", store.getJob("102").getPdastatus());
        // An unknown ticket number gives null.
        assertNull(store.getJob("999"));

        store.deleteJob("102");
        assertArrayEquals(new int[]{101}, ticketnos(store.getAllJobs()));
        assertEquals(1, store.jobsCount());
    }

    @Test
    public void completedJobsAreThoseReadyOrFailedOnTheDevice() {
        store.addJob(job(1, "N"));
        store.addJob(job(2, "L"));
        store.addJob(job(3, "true"));
        store.addJob(job(4, "Z"));

        // Only "L" and "Z" count as completed: "N" and "true" are left out, and the two matches
        // come back in the order 2, 4.
        assertArrayEquals(new int[]{2, 4}, ticketnos(store.getAllCompletedJobs()));
    }

    @Test
    public void settingsStartWithADefaultRowAndKeepUpdates() {
        // Before any write, the store already yields a settings row with an empty vehicle and
        // allocation off.
        SettingsTable settings = store.getSettings();
        assertEquals("", settings.getVehicle());
        assertFalse(settings.isVehicle_alloc());

        settings.setVehicle("AB12 CDE");
        settings.setVehicle_alloc(true);
        store.updateSettings(settings);

        SettingsTable stored = store.getSettings();
        assertEquals("AB12 CDE", stored.getVehicle());
        assertTrue(stored.isVehicle_alloc());
    }

    @Test
    public void checklistKeepsItsOrderWhenItemsAreUpdated() {
        // Items are added with item ids 2, 0, 1, in that order, and the list returns them in that
        // order, not sorted by id.
        for (int itemid : new int[]{2, 0, 1}) {
            store.addChecklistItem(new WalkaroundChecklistItems(0, itemid, "Item " + itemid, "-1", "", null, false));
        }
        // Index 1 holds item id 0; updating it must leave it at index 1, not move it.
        WalkaroundChecklistItems item = store.getAllChecklistItems().get(1);
        item.setWalkid(7);
        item.setItemValue("0");
        store.updateChecklistItem(item);

        List<WalkaroundChecklistItems> items = store.getAllChecklistItems();
        assertEquals(3, items.size());
        assertEquals(2, items.get(0).getItemid());
        assertEquals(0, items.get(1).getItemid());
        assertEquals("0", items.get(1).getItemValue());
        // The untouched last item keeps its starting value "-1".
        assertEquals("-1", items.get(2).getItemValue());
    }
}
