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
 * Shows each map as three lines taken from the "CODE", "DESC" and "PER" keys. The list passed in
 * is stored as it is, not copied.
 */
public class WeightListAdapter extends BaseAdapter {

	private Activity activity;
	ArrayList<HashMap<String, String>> weight = new ArrayList<HashMap<String, String>>();

	private LayoutInflater inflater = null;

	public WeightListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;

		weight = d;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		try {
			return weight.size();

		} catch (Exception e) {

			return -1;
		}

	}

	public Object getItem(int position) {
		return weight.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids change when the list order changes.
		return position;
	}

	// The view holder class, for holding the references of the textviews of a
	// row.
	private class ViewHolder {
		TextView item_line1;
		TextView item_line2;
		TextView item_line3;

	}

	// The getview method responsible for the displying what you want to show in
	// view.
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is only printed, and the row view is returned as it stands.
		try {

			// The view holder instance variable
			ViewHolder holder;

			// Checking whether the view is null.
			if (convertView == null) {

				// Creating a new view which is inflating by a layout.
				convertView = inflater.inflate(R.layout.weight_items, null);

				holder = new ViewHolder();
				// initializing the instance variables to their respective
				// views.
				holder.item_line1 = convertView
						.findViewById(R.id.item_line1);
				holder.item_line2 = convertView
						.findViewById(R.id.item_line2);
				holder.item_line3 = convertView
						.findViewById(R.id.item_line3);

				// setting the tags of the view.
				convertView.setTag(holder);
			} else {

				// if the view was already inflated then reuse the view.
				holder = (ViewHolder) convertView.getTag();

			}

			// setting the values for the textviews from the entry at this
			// position.
			System.out.println(weight.get(position).toString());
			// A key missing from a row's map gives null from get. Every bind also prints the whole
			// map to standard output.
			holder.item_line1.setText(weight.get(position).get("CODE"));
			holder.item_line2.setText(weight.get(position).get("DESC"));
			holder.item_line3.setText(weight.get(position).get("PER"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
