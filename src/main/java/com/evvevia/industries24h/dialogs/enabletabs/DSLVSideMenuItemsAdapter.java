/*
 * Renders each SideMenuItem in a drag-sort list row as one text label, reusing the recycled row
 * view and inflating the stored layout only when none is supplied.
 */
package com.evvevia.industries24h.dialogs.enabletabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.SideMenuItem;

import java.util.ArrayList;

public class DSLVSideMenuItemsAdapter extends ArrayAdapter<SideMenuItem> {
	int resource;
public DSLVSideMenuItemsAdapter(Context _context, int _resource, int _textViewResourceId, ArrayList<SideMenuItem> _items) {
	super(_context, _resource, _textViewResourceId, _items);
	// Stored so that getView can inflate the row layout itself; the text view id passed to the
	// superclass is not looked up there.
	resource = _resource;
	
	}
@Override
public View getView(int _position, View _convertView, ViewGroup _parent) {
	View newView = _convertView;
	SideMenuItem item = getItem(_position);
	 
	if (newView == null) {
		LayoutInflater vi;
		vi = LayoutInflater.from(getContext());
		newView = vi.inflate(resource, _parent, false);
	}
	
	TextView text_reorder = (TextView) newView.findViewById(R.id.text_reorder);
	// The colour is read from the application's graphics properties on every bind, so each row
	// takes the dialog body colour set at that moment.
	text_reorder.setTextColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getDialogBodyTextColor());
	text_reorder.setText(item.getTitle());
	
	return newView;
}
}
