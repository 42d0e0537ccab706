/*
 * Feeds a grid with one cell per Group. Each cell is an image whose source path is the group's
 * name, loaded through an ImageLoader that caches under its own folder and shows a pending icon
 * while loading.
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

public class GridAdapter extends BaseAdapter{
	
    private Activity activity;	 	    
	private ArrayList<Group> m_groups = null;
    private Context context;
    public ImageLoader imageLoader;
    LayoutInflater inflater = null;

    
    public GridAdapter(Context context, ArrayList<Group> groups, int group_id){
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
     
    	m_groups = groups;
    	this.context = context;
    	inflater = LayoutInflater.from(context);  
    	
    	imageLoader=new ImageLoader(activity.getApplicationContext(),"pak_entertainment/images/",R.drawable.icon_pending);
    }

    /**
     * A null list counts as empty, so the grid shows nothing instead of failing.
     */
    public int getCount() {
        return m_groups == null ? 0 : m_groups.size();
    }

    public Object getItem(int position) {
        return m_groups.get(position).m_name;
    }

    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(final int position, View convertView,
			ViewGroup parent) {
    	View vi = convertView;
		if (convertView == null) {
			
			vi = inflater.inflate(R.layout.grid_item, null);
		}
		
		
ImageView image=(ImageView)vi.findViewById(R.id.grid_image);
String path = m_groups.get(position).m_name;

// A recycled cell gets its image replaced by the loader with the one for this position's name.
imageLoader.DisplayImage(path, image);
		

		return vi;
	}
}
