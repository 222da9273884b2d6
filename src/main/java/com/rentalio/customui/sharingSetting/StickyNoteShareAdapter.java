/*
 * Supplies a list of ListItemUserDAO users to a list view, building each row from
 * list_entry_noteshare_item and passing the user to that row's UsersListItemView. setData swaps
 * the backing list without calling notifyDataSetChanged, so the caller has to trigger the refresh.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class StickyNoteShareAdapter extends BaseAdapter{
	
	private LayoutInflater vi=null;
	private ArrayList<ListItemUserDAO> items ;
	private Context mContext;
	
    public StickyNoteShareAdapter(Context context,ArrayList<ListItemUserDAO> itemList) {
        super();   
        this.mContext=context;
        this.items=itemList;
   	 	vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

    }
    
 
    public void setData(ArrayList<ListItemUserDAO> data) {
    	items = data;
   	}

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
     
        View v = convertView;        
        ListItemUserDAO commentDto = items.get(position);
        // Each non-null entry gets a newly inflated row rather than the recycled convertView; for
        // a null entry, convertView is returned as it was passed.
        if (commentDto != null) {
        	v = vi.inflate(R.layout.list_entry_noteshare_item, null);
            
            // SET UI ATTRIBUTES OVER HERE.
    		UsersListItemView item = (UsersListItemView) v.findViewById( R.id.entry_item_frameId);
    		item.setData(commentDto);
    		
        }
        return v;
    }

         
}
