/*
 * Row holder for CommonAdapter. get either returns the holder stored in a reused view's tag, or
 * inflates layoutId and tags the new view. getView caches findViewById results by id in a
 * SparseArray, so each id is looked up once per row.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one CommonAdapter row, looked up once by id and kept in the row's tag. */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(View convertView) {
		this.convertView = convertView;
		// Tagging here is what lets get find this holder when the row comes back as convertView.
		convertView.setTag(this);
	}

	/** The holder of a recycled row, or of a new row of layoutId. */
	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null) {
			// A reused view must have been made by this class, or the cast or the null tag fails.
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
	}

	View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// An id that finds nothing caches null, and because null counts as absent the next
			// call looks it up again.
			views.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		// Returns this so calls chain, as in helper.setText(a, x).setImageResource(b, y).
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}
}
