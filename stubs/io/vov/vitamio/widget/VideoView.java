/*
 * Stand-in for the Vitamio player library (a renderer, not rebuilt here). setVideoURI opens the address off the
 * UI thread, sending each "Name: value" line of the "headers" entry as a request header; a 200 answer calls
 * onPrepared on the UI thread, anything else onError. Nothing renders.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class VideoView extends SurfaceView {
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnErrorListener onError;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The controller is dropped here; Vitamio's VideoView attaches it to the view.
     */
    public void setMediaController(MediaController controller) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onError = listener;
    }

    /**
     * The listener is dropped, so completion is never reported; Vitamio's VideoView calls it when
     * playback ends.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void setBufferSize(int size) {
    }

    public void setVideoQuality(int quality) {
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public void start() {
    }

    public void setVideoURI(final Uri uri, final Map<String, String> headers) {
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                int status;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    String lines = headers == null ? null : headers.get("headers");
                    if (lines != null) {
                        for (String line : lines.split("\r\n")) {
                            int colon = line.indexOf(':');
                            if (colon > 0) {
                                conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                            }
                        }
                    }
                    status = conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    status = -1;
                }
                final int code = status;
                ui.post(new Runnable() {
                    public void run() {
                        MediaPlayer mp = new MediaPlayer();
                        if (code == HttpURLConnection.HTTP_OK) {
                            if (onPrepared != null) onPrepared.onPrepared(mp);
                        } else if (onError != null) {
                            onError.onError(mp, 1, code);
                        }
                    }
                });
            }
        }).start();
    }
}
