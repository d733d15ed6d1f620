package com.jaltavo.roadtrakmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavo.roadtrakmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each map in the list as one row with its "ITEM" and "QTY" values. The list passed in is
 * stored as it is, so later changes to it appear after notifyDataSetChanged().
 */
public class AddItemsListAdapter extends BaseAdapter {

	private Activity activity;
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

	private LayoutInflater inflater = null;
	private int id;

	public AddItemsListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;

		items = d;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		try {
			return items.size();

		} catch (Exception e) {

			return -1;
		}

	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids change when the list order changes.
		return position;
	}

	// The view holder class, for holding the references of the textviews of a
	// row.
	private class ViewHolder {
		TextView item;
		TextView qty;

	}

	// The getview method responsible for the displying what you want to show in
	// view.
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {

			// The view holder instance variable
			ViewHolder holder;

			// Checking whether the view is null.
			if (convertView == null) {

				// Creating a new view which is inflating by a layout.
				convertView = inflater.inflate(R.layout.itemsadd, null);

				holder = new ViewHolder();
				// initializing the instance variables to their respective
				// views.
				holder.item = convertView.findViewById(R.id.item);
				holder.qty = convertView.findViewById(R.id.qty);

				// setting the tags of the view.
				convertView.setTag(holder);
			} else {

				// if the view was already inflated then reuse the view.
				holder = (ViewHolder) convertView.getTag();

			}

			// setting the values for the textviews from the item at this
			// position.
			holder.item.setText(items.get(position).get("ITEM"));
			// Any exception while binding is only printed, and the row view is returned as it
			// stands.
			holder.qty.setText(items.get(position).get("QTY"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
