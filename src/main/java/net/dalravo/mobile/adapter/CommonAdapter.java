/*
 * Base adapter for items that share one row layout. getView asks ViewHolder for a reused or new
 * row holder, hands it and the item to the subclass's convert, and returns the holder's view.
 * Subclasses only implement convert.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over items of one row layout: each row keeps a ViewHolder, and convert fills
 * it from the row's item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private final Context context;
	private final List<T> items;
	private final int layoutId;

	public CommonAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Runs on every bind, including reused rows, so it must set every view it uses or values from
	 * an earlier item stay visible.
	 */
	public abstract void convert(ViewHolder helper, T item);
}
