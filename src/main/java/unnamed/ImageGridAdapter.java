/*
 * Binds each saved-picture path to a cell that reuses the theme grid's layout and holder. A tap
 * hands the picture, its file name, its current position and its path to the album screen.
 * Deleting removes the file, has the scanner drop it, and removes the list entry, then tells the
 * album when the list is empty. The constructor keeps the caller's list itself, so refresh redraws
 * changes the album makes to that list.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_CreationActivity;
import dual.direction.flowerdualphotoframes.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The album's cells, one a saved picture; tapping one shows it large.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {
    public Activity activity;
    /**
     * The caller's own list: removals here are seen by the album, and the album's changes need
     * refresh.
     */
    public ArrayList<String> paths;

    public ImageGridAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public ThemeAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeAdapter.Holder(LayoutInflater.from(activity).inflate(R.layout.flow_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThemeAdapter.Holder holder, int position) {
        final String path = paths.get(position);
        holder.image.setImageURI(Uri.parse(path));
        // The position is read when tapped, so it stays right after deletions above this cell
        // shift it; the cast needs the hosting activity to be the album screen.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FLOW_CreationActivity) activity).showImage(Uri.parse(path), new File(path).getName(), holder.getAdapterPosition(), path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Deletes the picture's file, has the media scanner drop it, and takes it out of the grid.
     */
    public void deleteImage(String path, int position) {
        new File(path).delete();
        MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
        // Removes by index, so position has to belong to path.
        paths.remove(position);
        notifyItemRemoved(position);
        // With the last picture gone, the album switches to its empty text and updates the delete
        // button with a count of 0.
        if (paths.isEmpty()) {
            FLOW_CreationActivity creationActivity = (FLOW_CreationActivity) activity;
            creationActivity.showNoImage();
            creationActivity.updateDeleteButton(0);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
