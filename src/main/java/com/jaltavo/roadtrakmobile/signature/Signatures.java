/*
 * Signature capture screen: a custom view records finger strokes into an offscreen bitmap using a
 * Paint shared with the activity, and the Finish button returns the printed name together with the
 * incoming extras as result code 1 and writes the view's image as output.jpg in the cache
 * directory. Cancel returns result code 2 with an empty intent. An "isDriver" extra set to true
 * hides the name field and drops the need to fill it in. The terms label is filled from the local
 * company details only when the configuration selects MySQL.
 */
package com.jaltavo.roadtrakmobile.signature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavo.roadtrakmobile.R;
import com.jaltavo.roadtrakmobile.init.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;

public class Signatures extends GraphicsActivity implements
        View.OnClickListener {
    MyView myview;
    protected boolean isDriver;
    protected EditText item_name;
    protected Button btnFinish, btnCancel;
    protected TextView lbl_terms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signlayout);
        FrameLayout fl = findViewById(R.id.myview);
        myview = new MyView(this);
        fl.addView(myview);

        item_name = findViewById(R.id.item_name);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(5);
        btnFinish = findViewById(R.id.btnFinish);
        btnCancel = findViewById(R.id.btnCancel);
        btnFinish.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        lbl_terms = findViewById(R.id.lblTerms);

        if (ResourceManager.getConfig().isMysql()) {
            lbl_terms.setText(ResourceManager.getDb().sqlite().getCompanyDetails().getTerms());
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            // getBoolean gives false when the key is absent, so the name stays required unless the
            // caller sets the flag.
            isDriver = bundle.getBoolean("isDriver");
            if (isDriver) {
                item_name.setVisibility(View.GONE);
            }
        }
    }

    private Paint mPaint;


    /**
     * Strokes already drawn into the bitmap keep their colour; the path being drawn and every
     * later stroke use the new one.
     */
    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    public class MyView extends View {

        private static final float MINP = 0.25f;
        private static final float MAXP = 0.75f;

        public Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath;
        private Paint mBitmapPaint;
        private float mX, mY;
        /**
         * A move smaller than 4 pixels on both axes is ignored, which keeps the stroke from
         * growing with tiny jitter points.
         */
        private static final float TOUCH_TOLERANCE = 4;

        public MyView(Context c) {
            super(c);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);

            setDrawingCacheEnabled(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Each size change creates a new blank bitmap, so strokes drawn before the change are
            // lost.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the white background, then the committed strokes, then the stroke still in
            // progress, so the live path appears on top.
            canvas.drawColor(Color.WHITE);

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath,  mPaint);
            super.onDraw(canvas);
        }

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Curves towards the midpoint using the previous point as control, e.g. from
                // (10,10) to a touch at (20,14): dx is 10, the curve ends at (15,12) and the
                // stored point becomes (20,14).
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
            }
        }
        private void touch_up() {
            // Closes the stroke at the last accepted point before it is copied into the bitmap.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath,  mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }
        public void saveOutput() {
            try {
                // This works because the constructor enabled the drawing cache; it captures the
                // view as shown, white background included.
                Bitmap bitmap = getDrawingCache();
                // The same file name is used every time, so each save overwrites the last, at full
                // JPEG quality.
                try (FileOutputStream out = new FileOutputStream(new File(getCacheDir(),
                        "output.jpg"))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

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
            // Returning true for every event, including ACTION_DOWN, keeps the move and up events
            // of a gesture coming to this view.
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnFinish)) {
            // The printed name is required only when the signer is not the driver.
            if (item_name.getText().toString().equals("") && !isDriver) {
                Toast.makeText(this, "Please Print Customers Name",
                        Toast.LENGTH_LONG).show();
            } else {
                Bundle bundle = getIntent().getExtras();

                Intent intent = new Intent();
                // Incoming extras are copied back so the caller gets its own data along with
                // PRINT_NAME.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }

                intent.putExtra("PRINT_NAME", item_name.getText().toString());
                // setResult has to come before finish for the caller to receive it; the image is
                // saved synchronously before the activity closes.
                setResult(1, intent);
                myview.saveOutput();

                finish();
            }
        }
        // A separate check rather than else; Cancel returns code 2 without saving an image.
        if (v.equals(btnCancel)) {
            Intent intent = new Intent();
            setResult(2, intent);

            finish();
        }

    }
}
