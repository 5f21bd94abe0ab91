/*
 * Builds a scrolling vertical page in code, with the title above the rendered HTML content.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;

/** A periodical's page: its title (argument "title") and its HTML content ("content"). */
@EFragment
public class PageContentFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		// With one argument setTextSize reads 18 as scaled pixels.
		title.setTextSize(18);
		title.setText(getArguments().getString("title"));
		page.addView(title);
		TextView content = new TextView(getActivity());
		String html = getArguments().getString("content");
		// A missing content argument shows an empty body; otherwise the HTML tags are rendered as
		// styled text.
		content.setText(html == null ? "" : Html.fromHtml(html));
		page.addView(content);
		// A ScrollView takes a single direct child, so the page's LinearLayout goes inside it and
		// long content can scroll.
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(page);
		return scroll;
	}
}
