/*
 * Serves the home screen's photo sources through one shared instance. Permission checks return
 * true when everything is granted; otherwise they fire a system request and return false, so the
 * caller must retry from its permission callback using the request code. A gallery pick gives a
 * URI that getPath turns into a file path. A capture writes into a temp file whose path stays in
 * cameraImagePath until the result arrives.
 */
package eraser.touch.photo.vn.touch.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import eraser.touch.photo.vn.touch.ui.TouchRetouchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Permission checks, the gallery pick and the camera capture of the home screen. Request codes:
 * 100 camera capture, 101 pick, 102 storage permission, 104 camera permissions, 105 gallery
 * permission.
 */
public class PhotoPicker {

    private static final PhotoPicker instance = new PhotoPicker();

    /**
     * Set by openCamera before the capture starts; it is null until then and is replaced by each
     * new capture.
     */
    private String cameraImagePath;

    public static PhotoPicker getInstance() {
        return instance;
    }

    public boolean checkGalleryPermission(Activity activity) {
        return checkPermissions(activity, 105, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean checkCameraPermission(Activity activity) {
        // The capture writes into a file on external storage, hence the storage permission
        // alongside the camera.
        return checkPermissions(activity, 104, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkStoragePermission(Activity activity) {
        return checkPermissions(activity, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole list under one request code, not just the missing permission;
                // the answer arrives later through the activity.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public Intent getPickImageIntent() {
        // The document picker returns a content URI rather than a file path, and getPath handles
        // it by copying.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public void pickImage(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 101);
    }

    public void openCamera(Activity activity) {
        try {
            File file = newTempFile();
            cameraImagePath = file.getPath();
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 100);
        } catch (IOException e) {
            // If the temp file cannot be made, no camera starts and cameraImagePath keeps its old
            // value.
            Logger.log(TouchRetouchActivity.APP_NAME, "Cannot create the camera file: " + e);
        }
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    /**
     * A file: URI gives its own path; any other URI's content is copied into a new file in the
     * temp cache. Null when it cannot be read.
     */
    public String getPath(Context context, Uri uri) {
        // file: URIs skip the copy and use the path as it stands.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            File file = newTempFile();
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            Logger.log(TouchRetouchActivity.APP_NAME, "Cannot copy " + uri + ": " + e);
            return null;
        }
    }

    /** The MediaStore orientation column of the URI, or 0 where the provider has none. */
    public int getOrientation(Context context, Uri uri) {
        // try-with-resources accepts a null cursor and closes a real one on every path.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.log(TouchRetouchActivity.APP_NAME, "No orientation column for " + uri);
        }
        return 0;
    }

    /** The file's EXIF orientation as degrees. */
    public int getOrientationFromPath(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL; that case and the flips and transposes
            // all fall past the switch to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            Logger.log(TouchRetouchActivity.APP_NAME, "Cannot read EXIF of " + path);
        }
        return 0;
    }

    private File newTempFile() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(),
                TouchRetouchActivity.APP_NAME + File.separator + ".temp" + File.separator + ".cache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // createTempFile puts a unique middle between IMG_ and .jpg, so repeated picks never
        // overwrite each other.
        return File.createTempFile("IMG_", ".jpg", dir);
    }
}
