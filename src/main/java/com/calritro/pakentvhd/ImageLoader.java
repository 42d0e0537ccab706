/*
 * Loads pictures into image views on a pool of three worker threads, so the caller's thread never
 * waits on disk or network. DisplayImage records which URL each view currently wants and shows the
 * stub at once. A worker then looks the URL up in memory, then on disk, then over HTTP, and posts
 * the result to the main thread. There it is applied only if the view still wants that same URL,
 * so a reused view is never overwritten by an older request.
 */
package com.calritro.pakentvhd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the stub image at once, then the picture for the URL: from memory, else from its file under
 * the given folder in the app's cache, else downloaded and written there.
 */
public class ImageLoader {
	/**
	 * Synchronized because up to three workers read and write it at once; the shown code never
	 * removes an entry.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The URL each view wants now, so a recycled view never gets an older picture.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Three threads means at most three pictures load at once; further DisplayImage calls queue
	 * behind them.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper so the bitmap is set on the UI thread, the only thread allowed to
	 * touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int stubId;

	public ImageLoader(Context context, String folder, int stubId) {
		cacheDir = new File(context.getCacheDir(), folder);
		// The result is not checked; if the folder can't be made, the part file can't be opened,
		// download returns false and the view keeps the stub.
		cacheDir.mkdirs();
		this.stubId = stubId;
	}

	/**
	 * Must run on the main thread, because it sets the stub on the view directly.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		// Put in the map before queueing, so a later call for the same view replaces this URL and
		// the posted check drops this result.
		imageViews.put(imageView, url);
		imageView.setImageResource(stubId);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						// A null bitmap (failed download or decode) leaves the stub in place.
						if (bitmap != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The file is named by the URL's hashCode in decimal; a hash of -12345 gives the file
		// "-12345".
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		// An existing file is used as is, with no new request; only a missing file is downloaded.
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		// decodeFile gives null for bytes that are not an image; then nothing goes into memory,
		// and the next call decodes the file again.
		bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * Writes the picture to a temporary file of this thread first, so a failed download leaves no
	 * partial file and two downloads of one URL at once don't write the same file.
	 */
	private boolean download(String url, File file) {
		// For hash 123 on thread 17 this is "123.17.part" beside the final file.
		File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Config.HTTP_CONNECTION_TIMEOUT);
			// Any status but 200 ends the download with nothing written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The final name appears only here, after every byte is written; a failed rename
			// returns false and getBitmap gives null.
			return part.renameTo(file);
		} catch (IOException e) {
			// Runs for any I/O failure, including one before the part file was created.
			part.delete();
			return false;
		}
	}
}
