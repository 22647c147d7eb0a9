/*
 * Displays one device name as a list item. The name is fixed at construction. getView reuses a
 * non-null recycled view by reading its holder from the tag, or else inflates item_helplist and
 * stores a new holder. It then sets the name text.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elletix.coddleonline.R;

public class HelpRow implements Row {

 private final LayoutInflater inflater;
 public final Context context;

 /**
  * Name shown in the item; there is no setter, so a row always shows the name it was built with.
  */
 String devices_name;
 public HelpRow(LayoutInflater inflater, Context context,String device_name) {
  
  this.inflater = inflater;
  this.context = context;
  this.devices_name = device_name;
 }

 @Override
 public View getView(View convertView) {
  ViewHolder holder;
  View view = convertView;
  if (convertView == null) {
   view = inflater.inflate(R.layout.item_helplist, null);
   holder = new ViewHolder((TextView) view.findViewById(R.id.devices_name), 
		   (ImageView) view.findViewById(R.id.device_sidebar));
   view.setTag(holder); 	 
  } else {
   // Precondition: a non-null convertView must have been built by a HelpRow, or this cast throws
   // ClassCastException.
   holder = (ViewHolder) view.getTag();
   
  }
	 // Set on every call, because a reused view still shows the previous row's name.
	 holder.DevicesName.setText(devices_name);
	return view;
  }
 
 @Override
 public int getViewType() {
   // Ordinal of HELP_ROW, which follows the declaration order of RowType.
   return RowType.HELP_ROW.ordinal();
 }

 private class ViewHolder {

  final TextView DevicesName;
  final ImageView sidebarImageView;

  public ViewHolder(TextView DevicesName, ImageView sidebarImageView) {
  this.DevicesName = DevicesName;
  this.sidebarImageView = sidebarImageView;
   
  
  }
 }

}
