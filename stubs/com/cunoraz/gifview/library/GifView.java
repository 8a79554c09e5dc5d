// Stand-in for GifView, which no registry serves: a plain view that plays no GIF and shows the
// text its layout gives it.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GifView extends TextView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
