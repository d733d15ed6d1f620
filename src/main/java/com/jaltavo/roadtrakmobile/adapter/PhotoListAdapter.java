package com.jaltavo.roadtrakmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavo.roadtrakmobile.R;

import java.util.List;

/**
 * Shows one text row per photo name in the list, with no image loading.
 */
public class PhotoListAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater = null;
	private List<String> photos;

	public PhotoListAdapter(Activity activity, List<String> photos) {
		this.activity = activity;

		this.photos = photos;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		try {
			return photos.size();

		} catch (Exception e) {

			return -1;
		}

	}

	public Object getItem(int position) {
		return photos.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids change when the list order changes.
		return position;
	}

	// The view holder class, for holding the references of the textviews of a
	// row.
	private class ViewHolder {
		TextView name;

	}

	// The getview method responsible for the displying what you want to show in
	// view.
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is only printed, and the view is returned as it stands.
		try {

			// The view holder instance variable
			ViewHolder holder;

			// Checking whether the view is null.
			if (convertView == null) {

				// Creating a new view which is inflating by a layout.
				convertView = inflater.inflate(R.layout.photos, null);

				holder = new ViewHolder();
				// initializing the instance variables to their respective
				// views.
				holder.name = convertView
						.findViewById(R.id.item_name);

				// setting the tags of the view.
				convertView.setTag(holder);
			} else {

				// if the view was already inflated then reuse the view.
				holder = (ViewHolder) convertView.getTag();

			}

			// The name is shown exactly as stored in the list.
			String p = photos.get(position);
			// setting the photo name for the textview.
			holder.name.setText(p);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
