/*
 * Builds the final stream address in three steps and then plays it. onCreate sets up ads and views
 * and starts a worker thread. On that thread, playVideo sends a request to Config.URL with a Basic
 * auth header and a time-based "Modified" header, then removes five characters from the response
 * body and appends the rest to the channel url. The player is then configured back on the UI
 * thread. This activity is the player's prepared, error and completion listener, and those
 * callbacks switch the visible view between the loading spinner, the video and the "empty" text.
 */
package com.calritro.pakentvhd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Plays the channel stream passed in the "url" extra using Vitamio's VideoView,
 * after fetching an access token from the configured server.
 */
public class ShowVideo extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	/**
	 * Only written, inside playVideo, from the base64 of "epochnew@2nd2@epoch".
	 */
	String tokenresult;
	/**
	 * Header value "Basic " followed by the base64 of Config.PASSWORD's bytes; NO_WRAP keeps any
	 * line break out of the header.
	 */
	final String basicAuth = "Basic " + Base64.encodeToString(Config.PASSWORD.getBytes(), Base64.NO_WRAP);
	
	VideoView vidView;

	private ProgressBar mProgress;
	private TextView empty;
	private ProgressBar load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Initialize Vitamio's library */
		Vitamio.isInitialized(this);
		setContentView(R.layout.show_video);
		 
		Utils.showInterestialAd(ShowVideo.this);
		
		final AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);
		
		final String url1;

		Intent intent = getIntent();
		// May be null if the extra is absent; url1.trim() in playVideo then throws, and the catch
		// in run() shows the error text.
		url1 = intent.getStringExtra("url");

		// Initialize our progress bar

		mProgress = (ProgressBar) findViewById(R.id.PlayerProgress);
		empty = (TextView) findViewById(R.id.empty);
		load = (ProgressBar) findViewById(R.id.load);

		mProgress.setVisibility(View.INVISIBLE);

		vidView = (VideoView) findViewById(R.id.myVideo);

		// The token request runs off the UI thread
		Thread background = new Thread(new Runnable() {
			public void run() {
				try {
					
					Log.i("mytag", "going to play video");
					// Runs on the worker thread because Android rejects network calls made on the
					// main thread.
					playVideo(url1);
				}

				catch (Exception e) {
					e.printStackTrace();
					// error() changes views, so it is posted to the UI thread; this catch gets any
					// exception playVideo does not catch itself.
					runOnUiThread(new Runnable() {
						public void run() {
							error("Unable to play this channel.");
						}
					});
				}
			}
		});

		background.start();
	}

	/**
	 * Fetches the stream token from the server, strips the filler characters from it,
	 * appends it to the channel url and starts playback on the UI thread.
	 */
	private void playVideo(final String url1) {

		try {
			
			final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
			// Formatting and parsing back to whole seconds leaves epoch the same value that
			// getTime()/1000 alone would give.
			String localTime = sdf.format(new Date());
			
			Date date;
			try {
				date = sdf.parse(localTime);
				long epoch = date.getTime()/1000;
				long epochnew = epoch+69296929;
				
				String orinalval = String.valueOf(epochnew)+"@2nd2@"+String.valueOf(epoch);
				
				try {
					tokenresult = Base64.encodeToString(orinalval.getBytes("UTF-8"), Base64.NO_WRAP);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			
			String streamURL = "";

			URL url = new URL(Config.URL);
			Log.i("mytag", "config url: "+ Config.URL);
			URLConnection conn = url.openConnection();
			
			conn.setRequestProperty("Authorization", basicAuth);
			// The UTC time with seconds and milliseconds zeroed, in seconds, so the value is a
			// multiple of 60 and changes once a minute; e.g. 12:34:56.789 becomes 12:34:00.
			Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
			mCalendar.set(Calendar.SECOND, 0);
			mCalendar.set(Calendar.MILLISECOND, 0);
			long millies = mCalendar.getTimeInMillis();
			millies = millies / 1000;
			String hashedisValue = getHash(millies);
			conn.setRequestProperty("Modified", hashedisValue);
			// Only the connect timeout is set here.
			conn.setConnectTimeout(Config.HTTP_CONNECTION_TIMEOUT);

			conn.connect();
			// The cast assumes Config.URL is http or https; any other scheme throws
			// ClassCastException, which run() catches.
			int status_code = ((HttpURLConnection) conn).getResponseCode();
			String line = "";
			// For any other status the method only logs, so neither loading() nor error() is
			// called.
			if (status_code == HttpURLConnection.HTTP_OK) {
				Log.i("tag", "status ok");
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				try {
					while ((line = br.readLine()) != null) {
						// Each line gets "\n" and trim removes only the last one, so newlines
						// inside the body still count toward the indices deleted below.
						streamURL += line + "\n";
					}
				} finally {
					br.close();
				}
				streamURL = streamURL.trim();
				// Remove the filler characters the server inserts into the token
				StringBuilder strbuilder = new StringBuilder(streamURL);
				// Characters are removed nearest the end first, so each lower index still points
				// into the original text. With length 70, original indices 59, 47, 35, 23 and 11
				// go. The body must be at least 59 characters, or deleteCharAt throws, and the
				// run() catch shows the error text.
				int lastnumber = streamURL.length()-1;
				strbuilder.deleteCharAt(lastnumber-10);
				strbuilder.deleteCharAt(lastnumber-22);
				strbuilder.deleteCharAt(lastnumber-34);
				strbuilder.deleteCharAt(lastnumber-46);
				strbuilder.deleteCharAt(lastnumber-58);
				streamURL = strbuilder.toString();
				
				String sUrl = url1.trim();
				// No separator is added between the channel url and the cleaned body.
				String finalurl = sUrl+streamURL.trim();
				final Uri vidUri = Uri.parse(finalurl);
				runOnUiThread(new Runnable() {
					@SuppressLint("NewApi")
				    public void run() {
				        // vidView has been initialized above
						Map<String, String> header = new HashMap<String, String>();
				        // The map has one entry, "headers", whose value is a raw header line
				        // ending in CRLF.
				        header.put("headers", "User-Agent: " + Config.USER_AGENT + "\r\n");
				        Log.i("mytag", "header: "+ Config.USER_AGENT);
						vidView.setMediaController(new MediaController(ShowVideo.this));
				        // The listeners are set before setVideoURI so the prepare and error
				        // callbacks reach this activity.
				        vidView.setOnPreparedListener(ShowVideo.this);
				        vidView.setOnErrorListener(ShowVideo.this);
				        vidView.setOnCompletionListener(ShowVideo.this);
				        vidView.setBufferSize(2048);
				        vidView.setVideoQuality(16);
				        vidView.setVideoLayout(2, 0);
				        vidView.setVideoURI(vidUri, header);
				        vidView.requestFocus();
						// Shows the spinner until onPrepared or onError hides it.
						loading();

				    }
				});
			}

			else
			{
				Log.i("tag", "status not ok");
			}
		}

		catch (IOException e) {
			// Connect failures, timeouts and bad URLs (MalformedURLException is an IOException)
			// close the activity with no message.
			this.finish();
		}
		
	}

	private void loading() {
		load.setVisibility(View.VISIBLE);

		empty.setVisibility(View.GONE);
	}

	public void onPrepared(MediaPlayer mp) {
		load.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		// Playback begins only here, once the stream reports it is prepared.
		vidView.start();
	}

	private void error(String str) {
		load.setVisibility(View.GONE);
		vidView.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
		// With a null argument the text already in the view stays.
		if (str != null) {
			empty.setText(str);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Log.d("ONLINE TV", "Error");
		error("Unable to play this channel.");
		// Returns true to report the error as handled.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("ONLINE TV", "Complete");
	}
	
	// XORs the seconds with Config.VALUE and follows every digit with its index
	private String getHash(long seconds)
	{
		// Each character, including a leading '-', gets its index after it; if the XOR gives 4821
		// the result is "40812213", and from the eleventh character on the index has two digits
		// ("10").
		String secondsstring = String.valueOf(seconds^Config.VALUE);
		char[] arr = secondsstring.toCharArray();
		secondsstring = "";
		for (int i = 0; i < arr.length; i++) {
			String istring = String.valueOf(i);
			String charstring = String.valueOf(arr[i]);
			String element = charstring+istring;
			secondsstring = secondsstring.concat(element);
		}
		return secondsstring;
	}

}
