/*
 * Shows each frame drawable in one cell. A tap stores that frame's id in SharedData and asks the
 * theme screen to move on to the maker. Its Holder, a single image view, is also used by the album
 * grid.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_ImageThemeActivity;
import dual.direction.flowerdualphotoframes.R;

import java.util.List;

/**
 * One cell a frame; tapping one records it and opens the maker.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {
    public Activity activity;
    public List<Integer> themes;

    public ThemeAdapter(Activity activity, List<Integer> themes) {
        this.activity = activity;
        this.themes = themes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.flow_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Read on each bind, and the listener below is replaced on every rebind, so a recycled
        // cell never opens the frame it showed before.
        final int theme = themes.get(position);
        holder.image.setImageResource(theme);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Has to be set before the maker opens, since the maker reads selectedTheme in
                // bindViews for its frame background.
                SharedData.selectedTheme = theme;
                ((FLOW_ImageThemeActivity) activity).showAdThenOpenMaker();
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;

        public Holder(View view) {
            super(view);
            // Every layout given to this holder needs an imgItem view.
            image = view.findViewById(R.id.imgItem);
        }
    }
}
