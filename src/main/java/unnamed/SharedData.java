package unnamed;

import android.Manifest;
import android.graphics.Bitmap;

/**
 * Values the screens hand on to each other.
 */
public class SharedData {
    public static final String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    // The picture being cropped or just saved; empty until there is one, so the album can parse it.
    public static String imagePath = "";
    /**
     * The last crop. The crop screen sets it and the maker reads it when the crop result arrives.
     */
    public static Bitmap croppedBitmap;
    // The drawable of the frame chosen on the theme screen.
    public static int selectedTheme;
}
