/*
 * Lists the parent's photo books with one reusable row per book. The rows come from the list
 * inside the MyMakeBean given at construction, and addlist appends the next page's books to that
 * same list. Each getView call binds a square image area of the given width, the name, the
 * progress text and two click paths.
 */
package net.dalravo.mobile.photoprint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.ImgInfo;

/**
 * The parent's own photo books. "继续编辑" opens the book in PhotoEditActivity (cloneid, proid); a
 * finished book's row opens its preview, from which it can be ordered.
 */
public class MyMakeListviewAdapter extends BaseAdapter {

	private final Activity activity;
	private final int width;
	private final ArrayList<MyMakeBean.MyMake> list;

	public MyMakeListviewAdapter(Activity activity, int width, MyMakeBean bean, MyApplication application) {
		this.activity = activity;
		this.width = width;
		// Kept without copying, so addlist grows the bean's own list as well; data must not be
		// null.
		this.list = bean.getData();
	}

	/**
	 * The adapter does not notify itself, so callers must call notifyDataSetChanged afterwards for
	 * new rows to show.
	 */
	public void addlist(MyMakeBean bean) {
		list.addAll(bean.getData());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old listeners, so every listener below is set again on each
		// call.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.my_make_listview_adapter, parent, false);
		// An empty previews list marks a book still being made, which shows the in-progress text
		// and gets no row click; a book with 5 previews reads as finished with 5 pages.
		final MyMakeBean.MyMake book = list.get(position);
		View image = view.findViewById(R.id.my_make_listview_adapter_iv);
		// Makes the area width by width, which assumes the image's parent is a LinearLayout.
		image.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		((TextView) view.findViewById(R.id.my_make_listview_adapter_name)).setText(book.name);
		((TextView) view.findViewById(R.id.my_make_listview_adapter_state))
				.setText(book.previews.isEmpty() ? "制作中" : "已完成，共" + book.previews.size() + "页");
		view.findViewById(R.id.my_make_listview_adapter_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PhotoEditActivity.class);
				// Passes the book's own id and product id, so the editor reopens this book.
				intent.putExtra("cloneid", book.id);
				intent.putExtra("proid", book.prodId);
				activity.startActivity(intent);
			}
		});
		// The listener is cleared for unfinished books because this row may have been recycled
		// from a finished one.
		view.setOnClickListener(book.previews.isEmpty() ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each preview address becomes one ImgInfo page, in order. The product goes along
				// as prod and the book id as otherId.
				ArrayList<ImgInfo> pages = new ArrayList<ImgInfo>();
				for (String preview : book.previews) {
					ImgInfo page = new ImgInfo();
					page.setFilePath(preview);
					pages.add(page);
				}
				Intent intent = new Intent(activity, PhotoPreviewActivity_.class);
				intent.putExtra("prod", book.prodId);
				intent.putExtra("otherId", book.id);
				intent.putExtra("editdata", pages);
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
