/*
 * Names a category of channels, with an optional thumbnail and a channel list that starts empty
 * and that AddChannel appends to in order.
 */
package com.calritro.pakentvhd;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Group {
	public String m_name = null;
	public Bitmap m_thumbnail = null;
	public ArrayList<Channel> m_channels = null; 
	
	public Group(String name, Bitmap thumbnail) {
		m_name = name;
		m_thumbnail = thumbnail;		
		m_channels = new ArrayList<Channel>();	
	}
	
	public void AddChannel(Channel channel){
		m_channels.add(channel);
	}
	
}
