/*
 * Builds a store-page link from the running app's own package name and starts a view intent for
 * it, so whichever app handles the link opens it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateHelper {
    /**
     * Opens this app's store page.
     */
    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }
}
