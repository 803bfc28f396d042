/*
 * Loads a photo scaled down and rotated, lets a finger paint a mask over part of it, and on lift
 * replaces the masked pixels by repeatedly averaging their unmasked neighbours. Two copies of the
 * image live side by side: the bitmap shows the red marks while drawing, and the pixels array
 * keeps the real colours. After each fill the array is copied back over the bitmap. mask is shared
 * between markLine, which sets it, and fillFromSurroundings, which clears it.
 */
package eraser.touch.photo.vn.touch.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import eraser.touch.photo.vn.touch.util.AppConstants;
import eraser.touch.photo.vn.touch.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import touch.retouch.reayn.app.R;

/**
 * The editor. Shows the photo at the "path" extra turned by the "orient" extra; a finger stroke
 * marks an object and, when the finger lifts, the marked pixels are filled from the pixels around
 * them. Save writes a JPEG into SAVE_FOLDER and opens the share screen.
 */
public class TouchRetouchActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Serves both as the log tag and as the top folder under external storage for saved photos and
     * temp files.
     */
    public static final String APP_NAME = "RemoveObject";

    private static final int MAX_SIZE = 1600;
    /**
     * Translucent red painted only into the bitmap; it never enters pixels, so the fill never
     * averages it in.
     */
    private static final int MARK_COLOR = Color.argb(160, 255, 0, 0);

    private ImageView photoView;
    private Bitmap photo;
    /**
     * Row-major ARGB copy of the photo, index y * width + x, taken before any marking.
     */
    private int[] pixels;
    private boolean[] mask;
    private int brushRadius;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_retouch);

        // A missing path or undecodable file gives null, and the screen closes with
        // RESULT_CANCELED; the return keeps the rest of onCreate from touching a null photo.
        photo = loadPhoto(getIntent().getStringExtra("path"), getIntent().getIntExtra("orient", 0));
        if (photo == null) {
            Toast.makeText(this, getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        pixels = new int[photo.getWidth() * photo.getHeight()];
        photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
        mask = new boolean[pixels.length];
        // The brush scales with the photo: a 1000 x 750 photo gives 1000 / 40 = 25 pixels, while
        // anything under 160 pixels on its longest side gets the floor of 4.
        brushRadius = Math.max(4, Math.max(photo.getWidth(), photo.getHeight()) / 40);

        photoView = (ImageView) findViewById(R.id.imgPhoto);
        photoView.setImageBitmap(photo);
        photoView.setOnTouchListener(this);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private static Bitmap loadPhoto(String path, int orientation) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For a 4000 x 3000 file, 4000 / 1 and 4000 / 2 = 2000 both exceed 1600 and 4000 / 4 =
        // 1000 does not, so the sample size is 4 and the decode is about 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // Rotates by the orientation in degrees with filtering; copy then yields a mutable
        // ARGB_8888 bitmap, which setPixel and setPixels need.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                .copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // From the view's coordinates to the photo's, through the inverse of the image matrix.
        Matrix inverse = new Matrix();
        photoView.getImageMatrix().invert(inverse);
        // Padding is subtracted first because the image matrix places the drawable inside the
        // padded content area, not at the view's corner.
        float[] point = {event.getX() - photoView.getPaddingLeft(), event.getY() - photoView.getPaddingTop()};
        inverse.mapPoints(point);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                markLine(point[0], point[1], point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                markLine(lastX, lastY, point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                markLine(lastX, lastY, point[0], point[1]);
                fillFromSurroundings(pixels, mask, photo.getWidth(), photo.getHeight());
                // Copying the whole array back overwrites every red mark, including any on pixels
                // the fill could not reach.
                photo.setPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
                break;
        }
        lastX = point[0];
        lastY = point[1];
        photoView.invalidate();
        // Returning true claims the gesture, so the MOVE and UP events after DOWN keep arriving.
        return true;
    }

    /**
     * Marks every pixel within the brush radius of the segment from (x0, y0) to (x1, y1), tinted on
     * screen; the photo's own pixels stay in pixels.
     */
    private void markLine(float x0, float y0, float x1, float y1) {
        int width = photo.getWidth(), height = photo.getHeight();
        // Stamps are at most half a radius apart so the discs overlap: with radius 20 and a
        // 50-pixel segment, steps is 5 and stamps land every 10 pixels. A zero-length segment gets
        // steps 1 and stamps the same point twice.
        float steps = Math.max(1, (float) Math.hypot(x1 - x0, y1 - y0) / (brushRadius / 2f));
        for (int s = 0; s <= steps; s++) {
            int cx = Math.round(x0 + (x1 - x0) * s / steps), cy = Math.round(y0 + (y1 - y0) * s / steps);
            for (int y = Math.max(0, cy - brushRadius); y <= Math.min(height - 1, cy + brushRadius); y++) {
                for (int x = Math.max(0, cx - brushRadius); x <= Math.min(width - 1, cx + brushRadius); x++) {
                    if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= brushRadius * brushRadius) {
                        mask[y * width + x] = true;
                        photo.setPixel(x, y, MARK_COLOR);
                    }
                }
            }
        }
    }

    /**
     * Fills the masked pixels from the outside in: each pass gives every masked pixel that touches
     * an unmasked one the average of those neighbours, then unmasks it, until none is left or no
     * masked pixel touches an unmasked one. Each pass visits only the pixels still masked.
     */
    static void fillFromSurroundings(int[] pixels, boolean[] mask, int width, int height) {
        int[] pending = new int[pixels.length];
        int left = 0;
        for (int i = 0; i < mask.length; i++) {
            if (mask[i]) {
                pending[left++] = i;
            }
        }
        int[] filled = new int[left];
        int count = left;
        // A pass that fills nothing ends the loop. Either every pixel is done, or the rest cannot
        // reach an unmasked pixel, as when the whole photo is masked, and those stay masked with
        // their old values.
        while (count > 0) {
            count = 0;
            int kept = 0;
            for (int p = 0; p < left; p++) {
                int i = pending[p];
                int x = i % width, y = i / width, n = 0, a = 0, r = 0, g = 0, b = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx, ny = y + dy;
                        // Only unmasked neighbours count, so the masked pixel's own colour never
                        // enters the average.
                        if (nx >= 0 && ny >= 0 && nx < width && ny < height && !mask[ny * width + nx]) {
                            int c = pixels[ny * width + nx];
                            a += Color.alpha(c);
                            r += Color.red(c);
                            g += Color.green(c);
                            b += Color.blue(c);
                            n++;
                        }
                    }
                }
                if (n > 0) {
                    filled[count++] = i;
                    // Each channel is averaged with integer division: neighbours with red 30, 60
                    // and 91 give 181 / 3 = 60.
                    pixels[i] = Color.argb(a / n, r / n, g / n, b / n);
                } else {
                    pending[kept++] = i;
                }
            }
            // Unmasking waits until the pass ends, so a pixel filled in this pass feeds its masked
            // neighbours only in the next. The fill therefore grows one ring per pass instead of
            // smearing along the scan order.
            for (int k = 0; k < count; k++) {
                mask[filled[k]] = false;
            }
            left = kept;
        }
    }

    private void save() {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.SAVE_FOLDER);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // mkdirs runs only when the folder is missing; failing to create it is handled like a
            // failed write.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                // Closed in finally so the stream is released even if compress throws.
                out.close();
            }
        } catch (IOException e) {
            Logger.log(APP_NAME, "Save failed: " + e);
            Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("imageSaveLocation", file.getPath());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The result is cancelled whether the exit came from the back button, the back control or
        // a failed load in onCreate.
        setResult(RESULT_CANCELED);
        finish();
    }
}
