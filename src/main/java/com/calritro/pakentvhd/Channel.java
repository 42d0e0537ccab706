/*
 * Holds one playable channel: its title, stream address and order string (empty when the
 * two-argument constructor is used), plus a thumbnail bitmap that can be attached later.
 */
package com.calritro.pakentvhd;

import android.graphics.Bitmap;

public class Channel {
	
	public String m_title = null;
	public Bitmap m_thumbnail = null;
	public String m_stream = null;
	public String m_order = null;
	

	
	public Channel(String title, String stream, String order) {
		m_title = title;
		m_stream = stream;
		m_order = order;		
	}
	public Channel(String title, String stream) {
		m_title = title;
		m_stream = stream;
		m_order = "";		
	}
	
	public void SetBitmap(Bitmap bit){
		m_thumbnail = bit;
	}
	
}
