/*
 * Shows a grid of channel categories loaded from the network. onCreate shows a spinner and a
 * banner ad, then starts gainThread, which runs gainData off the main thread. gainData builds a
 * time token, asks the lookup address for the server base, parses an XML playlist into the static
 * m_TVGroups and a JSON record into the static Config fields, then posts a result code to handler.
 * On the success code, the handler calls BuildChannelList on the main thread; that method binds
 * the groups to the grid and opens SubChannelList for the tapped position.
 */
package com.calritro.pakentvhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PakEntertainment extends Activity {
	private ListView tvListView;
	private ListView movieListView;
	/**
	 * Public static, so the parsed groups outlive this instance and other classes can read them;
	 * each successful parse replaces the list.
	 */
	public static ArrayList<Group> m_TVGroups;
	public static ArrayList<Group> m_MovieGroups;
	private ProgressBar mProgress;
	
	String tokenresult;
	
	/**
	 * NO_WRAP keeps the encoded credentials on one line, which an Authorization header value
	 * needs.
	 */
	final String basicAuth = "Basic " + Base64.encodeToString("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP);
	final String basicAuth2 = "Basic " + Base64.encodeToString("USERNAME2:PASSWORD2".getBytes(), Base64.NO_WRAP);
    private gainThread m_gainThread;
    /**
     * Created along with the activity, so messages are handled on that thread and BuildChannelList
     * may touch views; every code except the success event, including the network-error one, falls
     * to default and does nothing.
     */
    private Handler handler = new Handler() {

		 @Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case Config.EVENT_DOWNLOAD_SUCCESS:
				BuildChannelList();
				break;	 
			default:
				break;
			}}};
	
			@Override
	protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				Utils.showInterestialAd(this);
		setContentView(R.layout.pak_entertainment);
		
		mProgress = (ProgressBar) findViewById(R.id.ChannnelLoader);
		mProgress.setVisibility(View.VISIBLE);
		// Instantiate a new banner
				AdView adView = (AdView) this.findViewById(R.id.adView);

				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				// Load the banner with the AdRequest
				adView.loadAd(adRequest);
				
		m_gainThread = new gainThread();
	    m_gainThread.setDelay(0);
	    m_gainThread.start();
}
	
	
	/**
	 * Returns the body stream only for a 200 response; any other status, or an IOException such as
	 * a malformed address or the connect timeout, yields null.
	 */
	private InputStream getInputStreamFromUrl(String _url, String creds) {
		InputStream in = null;

		try {
			URL url = new URL(_url);
			URLConnection conn = url.openConnection();

			// Sending login information.
			conn.setRequestProperty("Authorization", creds);

			conn.setConnectTimeout(Config.HTTP_CONNECTION_TIMEOUT);
			conn.connect();

			if (((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK)

			{
				in = conn.getInputStream();
			}
		} catch (IOException ex) {
		}

		return in;
	}
	
	private void gainData() {
// Formatting and then parsing the current time drops the milliseconds, so dividing by 1000 gives
// whole epoch seconds.
String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";
SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
String localTime = sdf.format(new Date());
try {

    Date date = sdf.parse(localTime);

	long cur_timestamp = date.getTime()/1000;
	cur_timestamp+=69296929;
	long timestamp = date.getTime()/1000;
	// The token text is the offset seconds, a fixed separator, then the plain seconds; for
	// example, at 1000 seconds it is 69297929@2nd2@1000 before Base64 encoding. If parsing or
	// encoding fails, tokenresult keeps its earlier value, which is null on the first run.
	String orinalval = cur_timestamp+"@2nd2@"+timestamp;
	try {
		tokenresult = Base64.encodeToString(orinalval.getBytes("UTF-8"), Base64.NO_WRAP);
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
} catch (ParseException e) {
    e.printStackTrace();
}

// The lookup body, with its lines joined without separators, becomes the base address; on a
// non-200 status it stays empty.
String StrResponse = "";
		
		try {
	        URL url = new URL(Config.LOOKUP_URL);
	        URLConnection conn = url.openConnection();
	        int status = ((HttpURLConnection) conn).getResponseCode();
	        if (status == HttpURLConnection.HTTP_OK) {
	            Log.i("tag", "status ok");
	            BufferedReader reader =
	                    new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            String line = null;
	            while ((line = reader.readLine()) != null) {
	            StrResponse+=line;
	            }
	            reader.close();
	        }

	    }
	    catch (IOException e) {
	    	// finish only asks the activity to close, and this method carries on. With an empty
	    	// base, the playlist URL has no protocol, so its request returns null and the error
	    	// event is sent.
	    	finish();
	    }
		
		String Url = StrResponse+"/apps/output.php/playlist?type=xml&deviceSn=paktvhdnew&token="+tokenresult;
		String Url2 = StrResponse+"/keys/pakdata.php";

		InputStream is = getInputStreamFromUrl(Url, basicAuth);
		Message msg = new Message();
		if (is == null) {
			
			msg.what = Config.EVENT_NETWORK_ERROR;
			
			handler.sendMessage(msg);
			}
		else{
		// is2 may be null; reading it below then throws, and the catch sends the network-error
		// event after m_TVGroups has already been replaced.
		InputStream is2 = getInputStreamFromUrl(Url2, basicAuth2);
		try {
			
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				// Parsers without this feature throw here, and that is ignored, so parsing goes on
				// with their default handling.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			
			
			m_TVGroups = new ArrayList<Group>();
			
			// Each items element is one channel entry whose categoryImage text names its group; a
			// missing categoryImage throws out to the error event.
			NodeList nodes = doc.getElementsByTagName("items");
			for(int i = 0;  i < nodes.getLength(); ++i) {
				Element ele_cat = (Element) nodes.item(i);
				String group_name = ele_cat.getElementsByTagName("categoryImage").item(0).getChildNodes().item(0).getNodeValue();
				
				Group group = null;
				// Groups are matched without regard to case, so entries tagged News and news share
				// one group, named by whichever came first.
				for(int j = 0; j < m_TVGroups.size(); ++j){
					if (m_TVGroups.get(j).m_name.equalsIgnoreCase(group_name.toLowerCase())){
						group = m_TVGroups.get(j);
						break;
					}
				}
				if(group == null){
					group = new Group(group_name, null);
					m_TVGroups.add(group);
				}
				String channel_name="";
				String channel_url ="";
				String channel_RemoteOrder="";
				
				// A missing tag or empty text throws inside these blocks and leaves that field as
				// the empty string.
				try {
					channel_name = ele_cat.getElementsByTagName("programImage").item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {}
				
				try {
					channel_url = ele_cat.getElementsByTagName("programURL").item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {}
				
				try {
					channel_RemoteOrder = ele_cat.getElementsByTagName("remoteOrder").item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {}
				
				
				// An entry lacking a name or URL adds no channel, but its group has already been
				// created and may stay empty.
				if (!channel_name.equalsIgnoreCase("") && !channel_url.equalsIgnoreCase("")){
					Channel channel = new Channel(channel_name,channel_url ,channel_RemoteOrder);
					
					group.AddChannel(channel);
					}
			}
			
			String strResponse = convertStreamToString(is2);
			
			JSONObject jsonResponse = new JSONObject(strResponse);
			
			// Only the first element of the DATA array is read; a non-numeric Value throws
			// NumberFormatException, which ends in the error event.
			JSONObject jsonObj = jsonResponse.getJSONArray("DATA").getJSONObject(0);
			Config.VALUE = Integer.parseInt(jsonObj.getString("Value"));
			Config.URL = jsonObj.getString("URL");
			Config.PASSWORD = jsonObj.getString("Password");
			Config.USER_AGENT = jsonObj.getString("User-Agent");
			

			msg.what = Config.EVENT_DOWNLOAD_SUCCESS;
			handler.sendMessage(msg);
			
		} catch (Exception e) {
			msg.what = Config.EVENT_NETWORK_ERROR;
			
			handler.sendMessage(msg);
		} finally {
			// is cannot be null here, since that case took the other branch; is2, when it was
			// read, has also been closed by convertStreamToString.
			try {
				is.close();
				if (is2 != null) {
					is2.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}
		
	
	}
	
	 /**
	  * Reads the whole stream as text, ending each line with a newline, and closes the stream even
	  * if reading fails, returning whatever was read.
	  */
	 private String convertStreamToString(InputStream is) {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        try {
	            while ((line = reader.readLine()) != null) {
	                sb.append(line).append('\n');
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            try {
	                is.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return sb.toString();
	    }
	 
	 /**
	  * Runs gainData once off the main thread, after an optional delay in milliseconds that must
	  * be set before start.
	  */
	 class gainThread extends Thread {

		    private int m_delay = 0;
		    
		    public void setDelay(int delay) {
		      m_delay = delay;
		    }

		    public void run() {
		      if (m_delay > 0) {
		        try {
		          sleep(m_delay);
		        }
		        catch (InterruptedException e) {
		        }	   
		      }
		      
		      gainData();
		           
		      m_gainThread = null;
		    }
	
	 }
			  
			  /**
			   * Called on the main thread after a successful download; it binds m_TVGroups to the
			   * grid and hides the spinner.
			   */
			  private void BuildChannelList(){
				  
				  
				  GridAdapter adapter = new GridAdapter(this, m_TVGroups, 0);
				  final GridView grid = (GridView)findViewById(R.id.grid);
			        grid.setAdapter(adapter);
			        mProgress.setVisibility(View.INVISIBLE);

			        
		               grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            	   
		                   @Override
		                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                	   Intent i = new Intent(PakEntertainment.this, SubChannelList.class);
		                	   // The tapped position is passed under Config.CHANNELNO; it matches
		                	   // the index in m_TVGroups because the adapter lists groups in that
		                	   // same order.
		                	   i.putExtra(Config.CHANNELNO, position);

		                       startActivity(i);
		                   }

		               });
			  }

}
