/*
 * Shows the images stored in the app's album as a two-column grid, opens one full size, deletes
 * one image or the whole album, and sends the current image to other apps through ACTION_SEND
 * intents. loadImagePaths fills imagePaths from a MediaStore query whose bucket name must equal
 * the app_name string, and loadAlbumGrid hands that list to the grid adapter. showImage switches
 * to the single-image view by showing the bottom bar, recording the selected Uri and position, and
 * wiring the share buttons. The title text doubles as view state: onBackPressed treats the Album
 * title as grid view, while handleDeleteClick checks whether the bottom bar is visible. Every
 * share method reads shareUri, which starts from SharedData.imagePath and can later be replaced by
 * the media scanner callback.
 */
package dual.direction.flowerdualphotoframes.FLOW_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.android.publish.adsCommon.StartAppAd;

import dual.direction.flowerdualphotoframes.FLOW_util.FLOW_TouchImageView;
import dual.direction.flowerdualphotoframes.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.ImageGridAdapter;
import unnamed.SharedData;
import unnamed.BaseActivity;

public class FLOW_CreationActivity extends BaseActivity
{
    public Activity                 activity;
    public ArrayList<String>        imagePaths;
    public ImageGridAdapter         adapter;
    /**
     * MediaStore columns requested by loadImagePaths; only the DATA column (the file path) is read
     * from the results.
     */
    public String[]                 projection;
    /**
     * Has one placeholder, which loadImagePaths binds to the app_name string, so only images in a
     * bucket of that exact name are listed.
     */
    public String                   selection;
    public String                   appName;
    /**
     * Set by showImage and read by showDeleteDialog, together with selectedPosition, to delete the
     * open image.
     */
    public Uri                      selectedUri;
    public LinearLayout             backButton;
    /**
     * The stream attached by every share method; it is seeded in bindViews, replaced in showImage,
     * and overwritten asynchronously when a media scan completes.
     */
    public Uri                      shareUri;
    public LinearLayout             deleteButton;
    public FLOW_TouchImageView      fullImageView;
    public RelativeLayout           bottomLayout;
    public Intent                   shareIntent;
    public RecyclerView             recyclerView;
    public TextView                 noImageText;
    public TextView                 titleText;
    public LinearLayout             whatsappButton;
    public LinearLayout             instagramButton;
    public LinearLayout             facebookButton;
    public LinearLayout             shareButton;
    public int                      selectedPosition;
    /**
     * Stays null until prepareShareText runs, which each share button's listener does just before
     * sharing.
     */
    public String                   shareText;
    public LinearLayout             bannerContainer;
    /**
     * Receives the activity's pause, resume and back events so the ad follows the screen's
     * lifecycle.
     */
    public StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Runs before onCreate, so it sets up only non-view state; every view field stays null until
     * bindViews.
     */
    public FLOW_CreationActivity()
    {
        // Initializing activity
        this.activity = this;
        // Image paths
        this.imagePaths = new ArrayList<>();
        // Projected columns which have to be fetched by cursor.
        this.projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA };
        // Criteria for selecting images
        this.selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
    }

    /**
     * Combines the app_name string with a store address built from the package name, so the text
     * stays correct if the package id changes.
     */
    public void prepareShareText()
    {
        String appUrl = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
        this.shareText = "Created by :- " + activity.getResources().getString(R.string.app_name) + "\n" + appUrl;
    }

    /**
     * Resets the title to the Album string; onBackPressed compares against that value to tell that
     * the grid is showing.
     */
    public void showAlbumView()
    {
        this.bottomLayout.setVisibility(View.GONE);
        this.titleText.setText(getString(R.string.Album));
    }

    /**
     * The paths must be loaded before the adapter is built, because the adapter is constructed
     * from imagePaths.
     */
    public final void loadAlbumGrid()
    {
        this.loadImagePaths();
        this.adapter = new ImageGridAdapter(activity, imagePaths);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 2));
        this.recyclerView.setAdapter(this.adapter);
        // With zero images the empty label shows, and updateDeleteButton(0) also hides the delete
        // button.
        if (this.imagePaths.size() == 0)
        {
            this.noImageText.setVisibility(View.VISIBLE);

        } else
        {
            this.noImageText.setVisibility(View.GONE);
        }
        this.showAlbumView();
        this.updateDeleteButton(this.imagePaths.size());
        this.titleText.setText(getString(R.string.Album));
    }

    /**
     * Returns true only when there is an active network that is connected or connecting; a null
     * NetworkInfo means there is no network at all.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void showNoImage()
    {
        this.noImageText.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the package manager for the package's application info; a NameNotFoundException means
     * the package is absent, so the result is false.
     */
    public final boolean isFacebookInstalled()
    {
        boolean installed;
        try
        {
            this.activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException unused)
        {
            installed = false;
        }
        return installed;
    }

    public final boolean isInstagramInstalled()
    {
        boolean installed;
        try
        {
            this.activity.getPackageManager().getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException unused)
        {
            installed = false;
        }
        return installed;
    }

    /**
     * INVISIBLE hides the button but keeps its space, so the toolbar layout does not shift when
     * the album becomes empty.
     */
    public void updateDeleteButton(int count)
    {
        if (count == 0)
        {
            this.deleteButton.setVisibility(View.INVISIBLE);
        } else
        {
            this.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks that the target package is installed before starting the intent; otherwise it shows a
     * toast, so startActivity is not reached.
     */
    public final void shareToFacebook()
    {
        if (isFacebookInstalled())
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/text");
            intent.setPackage("com.facebook.katana");
            intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
            intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
            this.activity.startActivity(intent);
        } else
        {
            Toast.makeText(this.activity, "Facebook is not installed in device.", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed()
    {
        // In grid view the Album title is shown and back leaves the screen; from a single image it
        // returns to the grid.
        if (this.titleText.getText().equals(getString(R.string.Album)))
            super.onBackPressed();
        else
            this.showAlbumView();
        startAppAd.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_activity_creation);
        bannerContainer = findViewById(R.id.baannnerbottom);
        // The network is checked only once, at creation, so the banner's visibility is not updated
        // if connectivity changes later.
        if (isNetworkAvailable()) {
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        // Order matters: loadAlbumGrid and the listeners use the recycler, label, title and button
        // fields that bindViews assigns.
        this.bindViews();
        this.loadAlbumGrid();
        this.setBackAndDeleteListeners();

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
     * Converts shareUri to a file path, then asks the media scanner to index that file; when the
     * scan finishes, its callback replaces shareUri with the Uri the scanner reports.
     */
    public void scanShareImage()
    {
        if (this.shareUri != null)
        {
            // Resolves the Uri to a file path through its "_data" column. When the provider
            // returns no cursor or no such row, the Uri's own path is used instead.
            File file = new File(getPathFromUri(this.shareUri));
            MediaScannerConnection.scanFile(this.activity, new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener()
            {
                public void onScanCompleted(String path, Uri uri)
                {

                 // Runs asynchronously after the scan, so a share started before it finishes still
                 // sends the previous Uri; the scanner reports null when a scan fails.
                 FLOW_CreationActivity.this.shareUri = uri;
                }
            });
        }
    }

    /**
     * Same install check and payload as the other targeted shares, plus the read-permission flag
     * on API 23 and above.
     */
    public final void shareToInstagram()
    {
        if (!isInstagramInstalled())
        {
            Toast.makeText(this.activity, "Instagram is not installed in device.", Toast.LENGTH_LONG).show();
        } else
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/text");
            // The read-permission flag lets the receiving app read the shared stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
            intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
            intent.setPackage("com.instagram.android");
            this.activity.startActivity(intent);
        }
    }
    /**
     * No package is set, so the system chooser lists every app that accepts the intent; appName is
     * set in bindViews, so after onCreate the subject and sms_body extras are always filled.
     */
    public final void shareViaChooser()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (this.appName != null)
        {
            intent.putExtra("sms_body", this.appName);
            intent.putExtra(Intent.EXTRA_SUBJECT, this.appName);
        }
        intent.setType("image/text");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
        intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
        this.activity.startActivity(Intent.createChooser(intent, "Share image by..."));
    }

    /**
     * Does not check in advance whether the app is installed; it relies on startActivity throwing
     * ActivityNotFoundException when no activity matches the package.
     */
    public final void shareToWhatsapp()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/text");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
        intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);

        try
        {
            this.activity.startActivity(intent);

        } catch (ActivityNotFoundException unused)
        {
            Toast.makeText(this.activity, "WhatsApp is not installed in device.", Toast.LENGTH_LONG).show();
        }
    }

    public final void bindViews()
    {
        this.recyclerView = findViewById(R.id.recyclerView);
        this.noImageText = findViewById(R.id.noImage);
        this.bottomLayout = findViewById(R.id.layBottom);
        this.backButton = findViewById(R.id.layBack);
        this.deleteButton = findViewById(R.id.layDelete);
        this.titleText = findViewById(R.id.txtTitle);
        this.fullImageView = findViewById(R.id.imgFull);
        this.instagramButton = findViewById(R.id.instagram_btn);
        this.whatsappButton = findViewById(R.id.whatsapp_btn);
        this.facebookButton = findViewById(R.id.fb_btn);
        this.shareButton = findViewById(R.id.sharebtn);
        // SharedData.imagePath is parsed as it is, and the scan on the next line may then replace
        // this Uri with a MediaStore Uri.
        this.shareUri = Uri.parse(SharedData.imagePath);
        this.scanShareImage();
        this.appName = getString(R.string.app_name);
    }

    /**
     * Back goes through onBackPressed so it follows the same title-based logic as the system back
     * key, and delete goes through handleDeleteClick to choose between single and bulk delete.
     */
    public final void setBackAndDeleteListeners()
    {
        this.backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            onBackPressed();
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
              FLOW_CreationActivity.invokeDeleteAction(FLOW_CreationActivity.this);
            }
        });
    }

    /**
     * Yes runs deleteAllImages and then closes the dialog; No only closes it.
     */
    public final void showDeleteAllDialog()
    {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int which)
            {
                // The positive button is "Yes" and the negative one "No".
                if (which != DialogInterface.BUTTON_NEGATIVE)
                {
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        FLOW_CreationActivity.this.deleteAllImages();
                        dialogInterface.dismiss();
                    }
                } else
                {
                   dialogInterface.dismiss();
                }
            }
        };
        new AlertDialog.Builder(this.activity).setMessage("Are you sure to delete all images?").setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
    }

    public final void handleDeleteClick()
    {
        // The bottom bar is visible only after showImage, so a delete there removes just the open
        // image; from the grid it offers to delete the whole album.
        if (this.bottomLayout.getVisibility() == View.VISIBLE)
        {
            this.showDeleteDialog();
        } else
        {
            this.showDeleteAllDialog();
        }
    }

    /**
     * Targets the folder named after app_name at the root of external storage, the same name
     * loadImagePaths uses as the bucket filter.
     */
    public void deleteAllImages()
    {
        String folderPath = Environment.getExternalStorageDirectory().toString() +

                File.separator +

                this.getResources().getString(R.string.app_name);

        File folder = new File(folderPath);

        // If the folder is missing or is not a directory, nothing is deleted and the UI is left
        // unchanged.
        if (folder.isDirectory()) {

            String[] fileList = folder.list();

            // File.list() returns null on an I/O error; the null check ends the loop without
            // iterating in that case.
            for (int i = 0; fileList != null && i < fileList.length; i++) {

                File imageFile = new File(folder, fileList[i]);

                imageFile.delete();

                // Runs once per file, so a folder with 3 files triggers 3 rescans and 3 identical
                // UI resets.
                this.refreshAfterDelete(imageFile);
            }
        }
    }

    /**
     * These static forwarders let the anonymous listeners reach the instance methods through the
     * activity passed in.
     */
    public static void invokeDeleteAction(FLOW_CreationActivity flowCreationActivity)
    {
        flowCreationActivity.handleDeleteClick();
    }

    public static void invokeInstagramShare(FLOW_CreationActivity flowCreationActivity)
    {
        flowCreationActivity.shareToInstagram();
    }
    public static void invokeWhatsappShare(FLOW_CreationActivity flowCreationActivity)
    {
        flowCreationActivity.shareToWhatsapp();
    }
    public static void invokeFacebookShare(FLOW_CreationActivity flowCreationActivity)
    {
        flowCreationActivity.shareToFacebook();
    }

    public static void invokeChooserShare(FLOW_CreationActivity flowCreationActivity)
    {
        flowCreationActivity.shareViaChooser();
    }
    /**
     * Yes passes the selected Uri, as a string, and the grid position to the adapter's
     * deleteImage, then returns to the grid.
     */
    public final void showDeleteDialog()
    {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int which)
            {
                if (which != DialogInterface.BUTTON_NEGATIVE)
                {
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        FLOW_CreationActivity.this.adapter.deleteImage(String.valueOf(FLOW_CreationActivity.this.selectedUri), FLOW_CreationActivity.this.selectedPosition);
                        FLOW_CreationActivity.this.showAlbumView();
                        dialogInterface.dismiss();
                    }
                } else
                {
                    dialogInterface.dismiss();
                }
            }
        };
        new AlertDialog.Builder(this.activity).setMessage("Are you sure to delete?").setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
    }

    public final void loadImagePaths()
    {
        this.imagePaths.clear();
        // No sort order is passed, so rows come in the provider's default order; a null cursor
        // leaves imagePaths empty.
        Cursor cursor = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, this.selection, new String[] { getResources().getString(R.string.app_name) }, null);
        if (cursor != null)
        {
            // The loop runs getCount() times and advances once per pass; an empty result gives a
            // count of 0, so no row is read.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++)
            {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

                this.imagePaths.add(path);

                cursor.moveToNext();
            }
            cursor.close();
        }
    }


    /**
     * Before KitKat it rebroadcasts a media-mounted event for the whole of external storage; from
     * KitKat on it rescans only the given file so the media index drops its entry.
     */
    public void refreshAfterDelete(final File file)
    {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
         else MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null , new MediaScannerConnection.OnScanCompletedListener() {
        public void onScanCompleted(String path, Uri uri) {
        }
    });
        // Clears the list, refreshes the adapter, and shows the empty state with the delete button
        // hidden.
        this.imagePaths.clear();

        this.adapter.refresh();

        this.noImageText.setVisibility(View.VISIBLE);

        this.updateDeleteButton(0);
    }
    /**
     * Receives the image to display; the title it sets is not the Album string, which is how
     * onBackPressed knows a single image is open.
     */
    public void showImage(Uri uri, String title, int position, String path)
    {
        this.titleText.setText(title);

        this.bottomLayout.setVisibility(View.VISIBLE);

        this.selectedUri = uri;

        this.selectedPosition = position;

        // Setting image
        this.fullImageView.setImageURI(uri);

        this.shareUri = uri;
        scanShareImage();

        // Intent
        this.shareIntent = new Intent(Intent.ACTION_SEND);

        this.shareIntent.setType("image/*");

        this.shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // Each call replaces the listeners set by the previous call; each listener builds
        // shareText first, so it is never null when a share method reads it.
        instagramButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
              FLOW_CreationActivity.this.prepareShareText();
                FLOW_CreationActivity.invokeInstagramShare(FLOW_CreationActivity.this);
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
              FLOW_CreationActivity.this.prepareShareText();
                FLOW_CreationActivity.invokeWhatsappShare(FLOW_CreationActivity.this);
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
              FLOW_CreationActivity.this.prepareShareText();
                FLOW_CreationActivity.invokeFacebookShare(FLOW_CreationActivity.this);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
               FLOW_CreationActivity.this.prepareShareText();
                FLOW_CreationActivity.invokeChooserShare(FLOW_CreationActivity.this);

            }
        });
    }

    public final String getPathFromUri(Uri uri)
    {
        Cursor cursor = this.activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null)
        {
            return uri.getPath();
        }
        if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.MediaColumns.DATA) < 0)
        {
            cursor.close();
            return uri.getPath();
        }
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        cursor.close();
        return path;
    }
}
