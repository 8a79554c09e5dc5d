package dual.direction.flowerdualphotoframes.FLOW_ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import dual.direction.flowerdualphotoframes.FLOW_util.FLOW_TouchImageView;
import dual.direction.flowerdualphotoframes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BaseActivity;
import unnamed.SharedData;

/**
 * Shows the chosen frame with two photo slots. A slot takes a gallery picture through the crop
 * screen; Save writes the framed pair into the app's album folder and opens the save screen.
 */
public class FLOW_ImageMakerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell the gallery answer from the crop answer in onActivityResult.
     */
    public static final int PICK_IMAGE = 1, CROP_IMAGE = 2;
    public Activity activity = this;
    public LinearLayout frameLayout;
    public FLOW_TouchImageView[] slots;
    // The slot that the picked and cropped picture goes into.
    public int selectedSlot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_activity_image_maker);
        bindViews();
    }

    public final void bindViews() {
        frameLayout = findViewById(R.id.layFrame);
        frameLayout.setBackgroundResource(SharedData.selectedTheme);
        slots = new FLOW_TouchImageView[]{findViewById(R.id.imgSlot1), findViewById(R.id.imgSlot2)};
        slots[0].setOnClickListener(this);
        slots[1].setOnClickListener(this);
        findViewById(R.id.buttonSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonSave) {
            saveImage();
            return;
        }
        // Any view other than Save and the first slot counts as the second slot. The choice is
        // kept until the crop comes back, so it picks the slot that gets the bitmap.
        selectedSlot = view.getId() == R.id.imgSlot1 ? 0 : 1;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    /**
     * A picked picture goes to the crop screen through SharedData.imagePath; the crop comes back
     * in SharedData.croppedBitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves the slot as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE) {
            // The crop screen reads this path when it starts, so it must be set before that screen
            // opens.
            SharedData.imagePath = getRealPath(data.getData());
            startActivityForResult(new Intent(activity, FLOW_ImageCutActivity.class), CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE) {
            slots[selectedSlot].setImageBitmap(SharedData.croppedBitmap);
        }
    }

    /**
     * The file path in the Uri's DATA column, or the Uri's own path when there is no cursor or row.
     */
    public final String getRealPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    /**
     * Draws the frame with both photos, as shown, into a JPEG in the album folder. The save screen
     * has the media scanner index it.
     */
    public final void saveImage() {
        // The bitmap takes the layout's current size, so this needs a laid-out frame. createBitmap
        // throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the frame background and both slots with their current zoom and pan, so the file
        // matches what is on screen.
        frameLayout.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // An existing folder is left as it is.
        folder.mkdirs();
        // The millisecond stamp keeps saves apart, as in IMG_<millis>.jpg.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 95 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            // When the write fails, the save screen does not open and imagePath keeps its previous
            // value.
            return;
        }
        // The save screen reads the new file's path from here.
        SharedData.imagePath = file.getPath();
        startActivity(new Intent(activity, FLOW_ImageSaveActivity.class));
    }
}
