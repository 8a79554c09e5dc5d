/*
 * Wraps ContextCompat to return the granted or denied code for one permission.
 */
package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionChecker {
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
