/*
 * Shows the image saved earlier and lets the user share it, rate the app or go home. onCreate sets
 * the ad banner from connectivity, then binds views, then loadPreview reads SharedData.imagePath
 * into imageUri, starts a media scan, and fills a sharp preview plus a blurred backdrop built by
 * blurBitmap through copyBitmap and RenderScript. Share clicks go through handleClick, which
 * rebuilds shareText and then calls one share method; all of them read the shared fields shareText
 * and imageUri. The scan callback can replace imageUri with the media-store Uri, so a share sent
 * after the scan finishes carries that Uri instead of the parsed path.
 */
package dual.direction.flowerdualphotoframes.FLOW_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cunoraz.gifview.library.GifView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import dual.direction.flowerdualphotoframes.R;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.RateHelper;
import unnamed.SharedData;

public class FLOW_ImageSaveActivity extends BaseActivity implements View.OnClickListener {

    public GifView gifView;
    public LinearLayout backButton, shareButton, instagramButton, whatsappButton, facebookButton, homeButton;
    public ImageView shareImage, blurImage;
    public Uri imageUri;
    public String shareSubject;
    /**
     * Lets the anonymous listeners use the activity as a context without qualifying this.
     */
    public Activity activity = this;
    /**
     * Starts empty; buildShareText fills it before each share from handleClick.
     */
    public String shareText = "";
    public TextView pathText;
    public LinearLayout bannerLayout;
    /**
     * Ad helper bound to this activity; onPause, onResume and onBackPressed forward their
     * lifecycle events to it.
     */
    public StartAppAd startAppAd = new StartAppAd(this);


    /**
     * Resolves a Uri to a file path by reading the MediaStore DATA column of the first row of a
     * content-resolver query. It falls back to uri.getPath() when the query returns null, has no
     * rows or lacks that column, and it closes the cursor on each path that opened one.
     */
    public final String getRealPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (!cursor.moveToFirst() || idx < 0) {
                cursor.close();
                return uri.getPath();
            }
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Checks for the package before launching, so a missing app gives a long toast instead of an
     * exception; the intent is pinned to that package, so no chooser appears.
     */
    public final void shareToFacebook() {
        if (isFacebookInstalled()) {
            Intent facebookIntent = new Intent(Intent.ACTION_SEND);
            facebookIntent.setType("image/text");
            facebookIntent.setPackage("com.facebook.katana");
            facebookIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            facebookIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(facebookIntent);
        } else {
            Toast.makeText(getApplicationContext(), "Facebook is not installed in device.", Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onBackPressed() {
        // The ad SDK sees the back press before super finishes the activity.
        startAppAd.onBackPressed();

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_activity_share);


        // Banner visibility is decided once here; a later change in connectivity does not update
        // it.
        bannerLayout=findViewById(R.id.baannnerbottom);

        if (isNetworkAvailable()){
            bannerLayout.setVisibility(View.VISIBLE);
        }
        else {
            bannerLayout.setVisibility(View.GONE);
        }

        // Order matters: loadPreview writes into pathText, blurImage and shareImage, and
        // setClickListeners uses gifView and backButton, all of which are null until bindViews
        // runs.
        bindViews();
        loadPreview();
        setClickListeners();
    }


    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * Asks the media scanner to index the file behind imageUri and does nothing when imageUri is
     * null. The scan is asynchronous, so onScanCompleted runs later and overwrites imageUri with
     * the scanner's Uri; until then the field still holds the parsed path.
     */
    public void scanImageFile() {
        if (imageUri != null) {
            MediaScannerConnection.scanFile(this, new String[]{new File(getRealPath(imageUri)).toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    imageUri = uri;
                }
            });
        }
    }

    public final void shareToInstagram() {
        if (!isInstagramInstalled()) {
            Toast.makeText(getApplicationContext(), "Instagram is not installed in device.", Toast.LENGTH_LONG).show();
            return;
        }

        Intent instagramIntent = new Intent(Intent.ACTION_SEND);
        instagramIntent.setType("image/text");
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content Uri in
        // EXTRA_STREAM; it is added only from API 23 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        instagramIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        instagramIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        instagramIntent.setPackage("com.instagram.android");
        startActivity(instagramIntent);

    }

    public final void shareGeneric() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (shareSubject != null) {
            // sms_body is the extra that messaging apps read as message text; the same app name
            // also goes in as the subject.
            shareIntent.putExtra("sms_body", shareSubject);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        }
        shareIntent.setType("image/text");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share image by..."));

    }

    public final void shareToWhatsApp() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("image/text");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // No install check runs first here; a missing app surfaces as ActivityNotFoundException
        // from startActivity, which becomes the toast.
        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "WhatsApp is not installed in device.", Toast.LENGTH_LONG).show();
        }

    }


    public final void bindViews() {
        shareButton = findViewById(R.id.sharebtn);
        instagramButton = findViewById(R.id.instagram_btn);
        whatsappButton = findViewById(R.id.whatsapp_btn);
        facebookButton = findViewById(R.id.fb_btn);
        shareImage = findViewById(R.id.shareImg);
        blurImage = findViewById(R.id.blurImg);
        backButton = findViewById(R.id.imgBack);
        homeButton = findViewById(R.id.imgHome);
        gifView = findViewById(R.id.gifView);
        pathText = findViewById(R.id.txtPath);

        // backButton and gifView are left out here; setClickListeners gives them their own
        // listeners, and handleClick has no case for them.
        shareButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    public final void setClickListeners() {
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateHelper.rateApp(activity);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Builds two lines: the app name, then a store link that ends with this app's package name.
     */
    public void buildShareText() {
        String storeUrl = "http://play.google.com/store/apps/details?id=";
        String packageName = activity.getPackageName();
        shareText = "Created by :- " + getResources().getString(R.string.app_name) + "\n" + (storeUrl + packageName);
    }

    public final void loadPreview() {
        // Uri.parse keeps the original text, so String.valueOf(imageUri) below hands decodeFile
        // the same string as imagePath.
        imageUri = Uri.parse(SharedData.imagePath);
        scanImageFile();
        pathText.setText(SharedData.imagePath);
        shareSubject = getString(R.string.app_name);

        Bitmap bm = BitmapFactory.decodeFile(String.valueOf(imageUri));
        // Radius 24 lies inside the 0 to 25 range that ScriptIntrinsicBlur.setRadius accepts; the
        // blurred copy fills the backdrop while shareImage shows the image unblurred.
        blurImage.setImageBitmap(blurBitmap(bm, 24));
        shareImage.setImageURI(imageUri);

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns true when the package is found.
     * NameNotFoundException leaves it false.
     */
    public final boolean isFacebookInstalled() {
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException exception) {
        }
        return installed;
    }

    /**
     * Same lookup as isFacebookInstalled, for the Instagram package name.
     */
    public final boolean isInstagramInstalled() {
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException exception) {
        }
        return installed;
    }

    /**
     * Blurs bmp into a new ARGB_8888 bitmap of the same size with RenderScript's intrinsic blur.
     * The input is first copied through copyBitmap so both allocations have the 4-byte-per-pixel
     * layout that the U8_4 element expects; if that copy throws, the original bitmap is used as it
     * is. The RenderScript context is destroyed after the result is copied out.
     */
    @SuppressLint("NewApi")
    public final Bitmap  blurBitmap(Bitmap bmp, int radius) {
        try {
            bmp = copyBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap b = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        final RenderScript rs = RenderScript.create(getApplicationContext());


        final Allocation input = Allocation.createFromBitmap(rs, bmp);
       final Allocation output = Allocation.createFromBitmap(rs, b);

        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);

        // forEach writes into the output allocation, not into b; copyTo moves the pixels into the
        // bitmap that is returned.
        output.copyTo(b);

        rs.destroy();
        return b;
    }

    /**
     * Copies the pixels through an int array into a fresh ARGB_8888 bitmap, whatever config the
     * source had. For example, a 100 by 50 source needs a 5000-entry array.
     */
    public final Bitmap copyBitmap(Bitmap source) throws Exception {
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(),
                source.getHeight());
        Bitmap destImage = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        destImage.setPixels(pixels, 0, destImage.getWidth(), 0, 0,
                destImage.getWidth(), destImage.getHeight());
        return destImage;
    }

    public final void handleClick(View view) {
        // Each share case calls buildShareText first because the share methods only read shareText
        // and never set it.
        switch (view.getId()) {
            case R.id.fb_btn:

                buildShareText();
                shareToFacebook();
                break;
            case R.id.imgHome:
                Intent homeIntent = new Intent(getApplicationContext(), FLOW_StartActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing start screen;
                // finish still closes this one when no start screen was on the stack.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                break;
            case R.id.instagram_btn:

                buildShareText();
                shareToInstagram();
                break;

            case R.id.sharebtn:

                buildShareText();
                shareGeneric();
                break;

            case R.id.whatsapp_btn:

                buildShareText();
                shareToWhatsApp();

                break;
        }
    }

}
