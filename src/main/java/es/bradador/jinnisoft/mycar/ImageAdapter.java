/*
 * Feeds a list or grid with one cropped, padded ImageView per drawable resource id in imageIds.
 * The row count is the array length, and getView binds the id at each position. Inflated rows are
 * reused through a ViewHolder kept in the view tag, which avoids a findViewById call on every
 * bind. Items carry no objects or distinct ids, so callers work with positions only.
 */
package es.bradador.jinnisoft.mycar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Stores the caller's array itself rather than a copy, so later changes to its elements show
	 * on the next bind.
	 */
	private final int[] imageIds;
	private LayoutInflater mInflater;
	public ImageAdapter(Context context, int[] imageIds) {

		this.imageIds = imageIds;
		mInflater = LayoutInflater.from(context);
	}





	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder holder;
		

		// A null convertView means a new row, which is inflated and has its ImageView cached in a
		// ViewHolder tag. A recycled row must carry that tag, because it is cast back without a
		// check.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.single_item_layout, null);
			holder = new ViewHolder();
			holder.backImage = convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Styling is reapplied on every bind; setPadding takes pixels, so 5 is not scaled for
		// screen density.
		holder.backImage.setAdjustViewBounds(true);
		holder.backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.backImage.setPadding(5, 5, 5, 5);
		// The position must be below imageIds.length, which getCount guarantees.
		holder.backImage.setImageResource(imageIds[position]);

		

		return convertView;
	}
	public int getCount() {
		return imageIds.length;
	}
	/**
	 * Returns null for every row; callers must index imageIds by position themselves.
	 */
	public Object getItem(int position) {
		return null;
	}
	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}
	


}
