/*
 * Adapts a list of groups for a list or grid view. The count and items come from the list, each
 * item being a group's name, and every item id is zero.
 */
package com.calritro.pakentvhd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter{
	
	private ArrayList<Group> m_groups = null;
    private Context context;
    LayoutInflater inflater = null;
	private int m_group;
    
    public GroupAdapter(Context context, ArrayList<Group> groups, int group_id){
    	m_groups = groups;
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    	m_group = group_id;
    }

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
    	// Each row is the channelimage layout, either recycled or freshly inflated, with nothing
    	// from its group bound into it.
    	View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.channelimage, null);
		}

        
		return vi;
	}
    
}
