/*
 * Opens a job in JobDetail with native graphics, switches to the signature panel and taps a
 * capture button, then drives the Signatures activity it starts. The tests draw a stroke with
 * touch events and press finish or cancel. They check the toast, the result code and extras, and
 * the saved output.jpg. The customer test also feeds the result back to the job and reads the
 * stored job.
 */
package com.jaltavo.roadtrakmobile.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltavo.roadtrakmobile.AppDriver;
import com.jaltavo.roadtrakmobile.JobDetail;
import com.jaltavo.roadtrakmobile.JobDetailOutsideTest;
import com.jaltavo.roadtrakmobile.R;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.CompanyTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The signature screen, opened from the job's signature panel, hands the drawing and the name back to the job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignaturesTest {
    /**
     * Set by each capture call; receiveResult must use the intent of the latest capture.
     */
    private ShadowActivity.IntentForResult started;

    private static JobDetail openJob(boolean mysql) {
        CompanyTable company = new CompanyTable("Roadtrak Haulage", "", "", "", "", "", "", "", "", null,
                "Received in good order");
        JobDetail job = JobDetailOutsideTest.openJob(mysql, new SettingsTable(), company,
                JobDetailOutsideTest.job("Leeds", "York", ""));
        // Opens the signature panel from the navigation menu, so the capture buttons are on screen
        // before capture taps them.
        ResourceManager.getNavigationView().getMenu().performIdentifierAction(R.id.nav_signature, 0);
        return job;
    }

    /** Taps the capture button and opens the signature screen that it starts. */
    private Signatures capture(JobDetail job, int button) {
        job.findViewById(button).performClick();
        // Takes the activity the click started for a result; AppDriver.open builds the Signatures
        // screen from that intent.
        started = shadowOf(job).getNextStartedActivityForResult();
        return (Signatures) AppDriver.open(started.intent);
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        float[][] points = {{20, 120}, {60, 40}, {100, 120}, {140, 40}, {180, 120}};
        // A down event at the first point, moves through all five points, then an up at the last,
        // giving a zigzag between y 120 and y 40 across x 20 to 180.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (float[] p : points) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 180, 120, 0));
        // Lets queued UI work run so the stroke is drawn before the caller checks it.
        AppDriver.idle();
    }

    /** The drawn stroke is there: some dark pixels on a white pad. */
    private static void assertSigned(Bitmap bitmap) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Looks only at the lowest byte of each pixel and counts it dark below 0x80.
                dark += (bitmap.getPixel(x, y) & 0xff) < 0x80 ? 1 : 0;
            }
        }
        // Needs more than 200 dark pixels and fewer than a tenth of the bitmap: on a 400x200
        // bitmap the upper limit is 8000. The message carries the count.
        assertTrue(String.valueOf(dark), dark > 200 && dark < bitmap.getWidth() * bitmap.getHeight() / 10);
    }

    @Test
    public void customerSignsAndPrintsNameAndTheJobKeepsBoth() {
        JobDetail job = openJob(true);
        Signatures pad = capture(job, R.id.btnCaptureCust);

        assertEquals("Received in good order", ((TextView) pad.findViewById(R.id.lblTerms)).getText().toString());
        draw(pad.myview);
        pad.btnFinish.performClick();
        // Finishing a customer signature without a printed name shows this toast and keeps the
        // screen open.
        assertEquals("Please Print Customers Name", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());

        pad.item_name.setText("Jo Bloggs");
        pad.btnFinish.performClick();
        assertTrue(pad.isFinishing());
        assertEquals(1, shadowOf(pad).getResultCode());
        assertEquals("Jo Bloggs", shadowOf(pad).getResultIntent().getStringExtra("PRINT_NAME"));
        // On finish the pad writes the drawing to output.jpg in the cache directory.
        File output = new File(pad.getCacheDir(), "output.jpg");
        assertSigned(BitmapFactory.decodeFile(output.getPath()));

        // Passing the result back makes the job store the printed name as colname and the drawing
        // as csigcol, leaving the driver signature null.
        shadowOf(job).receiveResult(started.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        JobsTable stored = new DBManager(job).sqlite().getJob("501");
        assertEquals("Jo Bloggs", stored.getColname());
        assertSigned(BitmapFactory.decodeByteArray(stored.getCsigcol(), 0, stored.getCsigcol().length));
        assertNull(stored.getDsig());
    }

    @Test
    public void driverNeedsNoNameTermsComeOnlyWithMysqlAndCancelReturnsTwo() {
        JobDetail job = openJob(false);
        Signatures pad = capture(job, R.id.btnCaptureDriver);

        // Without MySQL the pad shows this default prompt instead of the company terms, and the
        // name field is gone.
        assertEquals("Please sign below", ((TextView) pad.findViewById(R.id.lblTerms)).getText().toString());
        assertEquals(View.GONE, pad.item_name.getVisibility());
        pad.btnFinish.performClick();
        assertTrue(pad.isFinishing());
        assertEquals(1, shadowOf(pad).getResultCode());
        // A driver result is marked by the isDriver extra.
        assertTrue(shadowOf(pad).getResultIntent().getBooleanExtra("isDriver", false));

        pad = capture(job, R.id.btnCaptureCust);
        pad.btnCancel.performClick();
        assertTrue(pad.isFinishing());
        // Cancel ends the pad with result code 2, unlike the 1 given by finish.
        assertEquals(2, shadowOf(pad).getResultCode());
    }
}
