// Stand-in for com.ios.sinian.AddressBook.StickyListHeadersListView (a list view with section
// headers): the app uses it only as a ListView (adapter, footer, scroll listener), so it is one.
package com.ios.sinian.AddressBook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
