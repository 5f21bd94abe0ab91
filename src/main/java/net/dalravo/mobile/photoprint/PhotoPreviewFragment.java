/*
 * Shows every page of a book as a full-width image stacked in a vertical container, and offers two
 * follow-ups. The arguments decide the mode: with "data" the page previews of a theme are shown
 * and IntentEdit opens the editor on that theme's template. Without it, "editdata" gives the
 * finished pages, and IntentBuy looks up product "prod" in the shop list and opens the order
 * screen for book "otherId". Both modes read the same argument bundle, so callers must put in the
 * keys of the mode they want.
 */
package net.dalravo.mobile.photoprint;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.ali.ProBuyActivity;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.PhotoThemePreviewData;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The pages of a photo book one under another: a public theme's pages ("data"), or the finished
 * pages of the parent's own book ("editdata", with its product "prod" and book "otherId").
 */
@EFragment(R.layout.photo_preview)
public class PhotoPreviewFragment extends BaseFragment {

	@ViewById
	LinearLayout photo_preview_pages;

	@AfterViews
	@SuppressWarnings("unchecked")
	void showPages() {
		// Only the URLs are collected first, so both argument shapes share one loop that builds
		// the views.
		ArrayList<String> urls = new ArrayList<String>();
		PhotoThemePreviewData data = (PhotoThemePreviewData) getArguments().getSerializable("data");
		// A non-null "data" wins, so a bundle holding both keys always shows the theme, never the
		// edited book.
		if (data != null) {
			for (PhotoThemePreviewData.Page page : data.getData()) {
				urls.add(page.getPreview());
			}
		} else {
			// Reached only when "data" is absent; "editdata" must then be present, or the loop
			// throws on a null list.
			for (ImgInfo page : (ArrayList<ImgInfo>) getArguments().getSerializable("editdata")) {
				urls.add(page.getFilePath());
			}
		}
		for (String url : urls) {
			ImageView page = new ImageView(getActivity());
			// With adjustViewBounds each page keeps its picture's aspect ratio, so a tall page
			// grows the column instead of being squeezed.
			page.setAdjustViewBounds(true);
			photo_preview_pages.addView(page);
			ImageLoader.getInstance().displayImage(url, page);
		}
	}

	/** Makes a book of this theme. */
	public void IntentEdit() {
		PhotoThemePreviewData data = (PhotoThemePreviewData) getArguments().getSerializable("data");
		Intent intent = new Intent(getActivity(), PhotoEditActivity.class);
		// The template id is taken from the first page only; all pages of a theme are expected to
		// share it.
		intent.putExtra("id", data.getData().get(0).getTmplId());
		startActivity(intent);
	}

	/** Orders one copy of the finished book: looks its product up in the shop, then confirms. */
	public void IntentBuy() {
		final int prod = getArguments().getInt("prod");
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			// Asks for one page of up to 100 products for user type 1; a product beyond the first
			// 100 is never found, and the purchase then ends with the not-found message.
			params.setBodyEntity(new StringEntity("{\"head\":{\"apiName\":\"get_direct_productlist_by_user\"},"
					+ "\"body\":{\"businessParam\":{\"pageNo\":1,\"pageSize\":100,\"userType\":1}}}", "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// The reply arrives through a callback, so the fragment may already be detached; every use
		// of getActivity() below is checked for that.
		new HttpUtils_2().send(HttpRequest.HttpMethod.POST, ServerContents.URL_PRO + "api/product", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							ProOrderData[] products = new Gson().fromJson(new JSONObject(response.result)
									.getJSONObject("data").getJSONArray("productinfos").toString(), ProOrderData[].class);
							for (ProOrderData product : products) {
								// Products are matched by id against "prod"; the first match opens
								// the order screen with a count of one and the book id, and
								// returns so the not-found message is skipped.
								if (product.getProId() == prod && getActivity() != null) {
									Intent intent = new Intent(getActivity(), ProBuyActivity.class);
									intent.putExtra("data", product);
									intent.putExtra("isFormPhoto", true);
									intent.putExtra("otherId", getArguments().getInt("otherId"));
									intent.putExtra("count", "1");
									startActivity(intent);
									return;
								}
							}
						} catch (org.json.JSONException e) {
						}
						// Reached both when no product matches and when the reply cannot be
						// parsed; either way the user gets the same toast.
						onFailure(null, "该相册的商品已下架");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The toast needs a live activity; when the fragment has been detached, a
						// failure is dropped silently.
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), msg);
						}
					}
				});
	}
}
