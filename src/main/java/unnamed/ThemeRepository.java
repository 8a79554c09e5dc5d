package unnamed;

import dual.direction.flowerdualphotoframes.R;

import java.util.Arrays;
import java.util.List;

/**
 * The frame themes, as the drawables of the frames.
 */
public class ThemeRepository {
    public static List<Integer> getThemes() {
        // List order is grid order; the second cell is frame2. The list is fixed in size.
        return Arrays.asList(R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4);
    }
}
