/* Stand-in for the Vitamio player library (a renderer, not rebuilt here): a controller view with no controls. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
    public MediaController(Context context) {
        super(context);
    }
}
