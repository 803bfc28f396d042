/*
 * Builds the saved-photo path by appending /Saved to the editor's APP_NAME folder, so both change
 * together.
 */
package eraser.touch.photo.vn.touch.util;

import eraser.touch.photo.vn.touch.ui.TouchRetouchActivity;

public class AppConstants {

    /**
     * Folder under the external storage root that holds the saved photos only; the collection
     * lists it.
     */
    public static final String SAVE_FOLDER = TouchRetouchActivity.APP_NAME + "/Saved";
}
