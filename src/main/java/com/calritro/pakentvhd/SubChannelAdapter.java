/*
 * Gives a GridView one image cell per channel in the list it is given. Each cell is a grid_item
 * layout, and its image is handed to ImageLoader using the channel's m_title.
 */
package com.calritro.pakentvhd;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class SubChannelAdapter extends BaseAdapter {

  private ArrayList<Channel> m_channels = null;
  private Context context;
  public ImageLoader imageLoader ;
  LayoutInflater inflater = null;
  private Activity activity;
  private int m_group;

  public SubChannelAdapter(Context parent, ArrayList<Channel> channels, int group_id)
  {
    this.activity = (Activity) parent;
    m_channels = channels;
    this.context = parent;
    this.inflater = LayoutInflater.from(parent);
    this.m_group = group_id;
    // Built from the application context, with icon_pending passed as the third argument.
    imageLoader = new ImageLoader(activity.getApplicationContext(),"pak_entertainment/images/", R.drawable.icon_pending);
  }

  @Override
  public int getCount() {
    // A null list gives zero cells.
    return m_channels == null ? 0 : m_channels.size();
  }

  @Override
  public Object getItem(int position) {
    Channel channel = m_channels.get(position);
    // Returns the title string, not the Channel; SubChannelList reads its static list directly.
    return channel.m_title;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Inflated without a parent; a recycled view is reused and its image is set again for the
      // new position.
      convertView = inflater.inflate(R.layout.grid_item, null);

    }

    ImageView imageurl = (ImageView)convertView.findViewById(R.id.grid_image);

    imageLoader.DisplayImage(m_channels.get(position).m_title, imageurl);
    return convertView;

  }

}
