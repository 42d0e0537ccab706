/* Stand-in for the Vitamio player library (a renderer, not rebuilt here): there are no native decoders to set up. */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
