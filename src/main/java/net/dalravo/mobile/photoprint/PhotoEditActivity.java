/*
 * Lets the user fill a multi-page photo album template. It fetches the template's pages, then
 * fetches the elements of the page at currentnumber and loads that page's frame image. It builds
 * one ShapeData per "imagebox" element and loads the preset "image" elements into those boxes for
 * ZoomImageView to draw. A long press on a box opens a picker, and the picked image goes into that
 * box. Moving to another page first PUTs the current page's images as JSON and marks the page in
 * editStatuss, and that save's success callback requests the new page's elements. Once every page
 * has a status, the images in zoomImageView.list are uploaded through UploadNewImageToAliService,
 * whose messages arrive in mHandler, and the album is submitted before the preview screen opens.
 */
package net.dalravo.mobile.photoprint;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.task.UploadNewImageToAliService;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are static (currentnumber, uploadid, element_index, intance) and outlive one
 * instance. onCreate resets currentnumber and uploadid to 0 but not element_index, which
 * loadFrameBitmap sets to 0 before each image chain.
 */
public class PhotoEditActivity extends BaseUploadActivity implements
		View.OnClickListener {

	public MyApplication application;
	private ActionBar mActionBar;
	private static final String UmengPage = "PhotoEditActivity";

	private boolean islocal = false;

	/**
	 * Assigned the newest instance in onCreate.
	 */
	public static PhotoEditActivity intance = null;
	// 相册
	public ArrayList<PhotoPageBean.PhotoPage> pagelist = new ArrayList<PhotoPageBean.PhotoPage>();
	ArrayList<String> list = new ArrayList<String>();
	public static boolean isnext = true;
	public static boolean isprevious = true;

	// 页面元素
	public ArrayList<PhotoElementBean.PhotoElement> elementlist = new ArrayList<PhotoElementBean.PhotoElement>();
	/**
	 * One entry per "imagebox" element of the page on screen, appended by loadManyBoxs without
	 * clearing first. Each page switch in uploadPhoto clears it so the next page's boxes are not
	 * added to the old ones.
	 */
	public ArrayList<ShapeData> mShapeDataList = new ArrayList<ShapeData>();
	/**
	 * Pages counted as finished. When its size equals pagelist.size() in the finish path, the
	 * album may be generated.
	 */
	public ArrayList<EditStatusBean.EditStatus> editStatuss = new ArrayList<EditStatusBean.EditStatus>();
	/**
	 * Local image paths tied to box ids. When islocal is set and this is not empty, page changes
	 * upload these files first, and the page save waits for message 1004 in mHandler.
	 */
	public ArrayList<LocalUrlBean.LocalUrl> localUrls = new ArrayList<LocalUrlBean.LocalUrl>();
	/**
	 * Cursor into elementlist for the loadManyBitmaps chain. It is reset to 0 before each chain
	 * and again when it runs past the end.
	 */
	static int element_index = 0;

	private Button previous_btn, next_btn;
	private ZoomImageView zoomImageView;
	public Gson gson;
	public int width;
	/**
	 * True while a navigation-triggered local upload runs. mHandler uses it to tell those results
	 * apart from the final album upload, and to decide whether a failure rolls back currentnumber.
	 */
	public boolean isupload;

	/**
	 * The current page's frame image, drawn under the boxes. It is recycled in onDestroy.
	 */
	private Bitmap frameBitmap;

	// The box id currently being edited
	private int currentBoxId = -1;

	/**
	 * Sent as tmplId when the album is submitted. It holds the clone id from getPhotoClone, or the
	 * cloneid extra when that is non-zero at submit time.
	 */
	public static int uploadid;
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Index into pagelist of the page on screen. The next and previous handlers change it before
	 * saving the page they leave, and failed loads or uploads step it back.
	 */
	public static int currentnumber;
	private String imagePath;

	/**
	 * Intent extras "id" and "cloneid". A non-zero id wins and starts by cloning a public album;
	 * otherwise a non-zero cloneid is used as the template id directly.
	 */
	private int photoid, photoid1;
	public int proid;

	/**
	 * Set from pagelist.size() when the pages arrive. The next handler tests currentnumber >
	 * number - 2 to detect arrival on the last page.
	 */
	public int number;// 相册的总页数
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_edit);
		gson = new GsonBuilder().create();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(PhotoEditActivity.this);
		// The frame, preset and picked images all load through this ImageLoader singleton, so it
		// is configured before any request can complete.
		ImageLoader.getInstance().init(configuration);
		application = (MyApplication) getApplication();

		// 获取页面
		Intent photoidintent = getIntent();
		photoid = photoidintent.getIntExtra("id", 0);
		photoid1 = photoidintent.getIntExtra("cloneid", 0);
		proid = photoidintent.getIntExtra("proid", 0);
		// When both extras are 0, no request is sent and the screen stays empty.
		if (photoid != 0) {
			getPhotoClone(photoid);
		} else {
			if (photoid1 != 0)
				getPhotoOneTheme(photoid1);
		}

		mActionBar = (ActionBar) findViewById(R.id.action_bar);

		intance = PhotoEditActivity.this;
		mActionBar
				.setHomeLeftBackAction(new ActionBar.IntentAction(PhotoEditActivity.this) {
					@Override
					public void performAction(View view) {
						PhotoEditActivity.this.onBackPressed();
					}
				});

		mActionBar.setTitle("编辑相册");
		next_btn = (Button) findViewById(R.id.next_btn);
		previous_btn = (Button) findViewById(R.id.previous_btn);
		next_btn.setOnClickListener(this);
		previous_btn.setOnClickListener(this);

		zoomImageView = (ZoomImageView) findViewById(R.id.zoom_image_view);
		// Page 0 is shown first, so there is no previous page to go to.
		previous_btn.setVisibility(View.GONE);
		currentnumber = 0;
		uploadid = 0;
		System.gc();
	}

	protected void afterViews() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(PhotoEditActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(PhotoEditActivity.this);

	}

	/**
	 * 是否选择网页地址照片
	 */
	private void selectPhoto() {
		showActionSheetDialog();
	}

	/**
	 * 是否选择网页地址照片
	 */
	private void showActionSheetDialog() {
		ActionSheetDialog.stopDialog();
		Map<String, View.OnClickListener> map = new TreeMap<>();
		map.put("在园照片", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent(getApplicationContext(),
						PhotoPrintSelectPhotoActivity_.class);
				startActivityForResult(intent, NETWORK_CHOOSE);
			}
		});
		map.put("成长档案", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent(getApplicationContext(),
						PhotoKinderActivity.class);
				startActivityForResult(intent, NETWORK_CHOOSE);
			}
		});
		ActionSheetDialog.startDialog(this, map, null);

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.next_btn:// 下一张
			// The debounce timestamp is shared by both buttons, so a next followed by a previous
			// within one second drops the second click.
			if (!Utils.isFastDoubleClick()) {
				UmengAnalytics.onEvent(PhotoEditActivity.this,
						"PhotoprintNext");
				// Only moves forward from a valid index below the last one. With an empty
				// pagelist, size() - 1 is -1, so nothing happens.
				if (currentnumber < 0 || currentnumber >= pagelist.size() - 1)
					return;
				CustomProgressDialog.startProgressDialog(
						PhotoEditActivity.this, "加载下一页数据...");
				// Example: on index 1 of 5 pages, currentnumber becomes 2, and index 1 is the page
				// saved below.
				currentnumber++;
				if (currentnumber == 0) {
					previous_btn.setVisibility(View.GONE);
				} else if (currentnumber > 0) {
					previous_btn.setVisibility(View.VISIBLE);
				}
				if (currentnumber == pagelist.size() - 1) {
					next_btn.setVisibility(View.GONE);
				} else if (currentnumber >= 0
						&& currentnumber < pagelist.size() - 1) {
					next_btn.setVisibility(View.VISIBLE);
				}
				// Because number equals pagelist.size(), this is true once currentnumber reaches
				// the last index. With 5 pages, 3 > 3 is false and 4 > 3 is true.
				if (currentnumber > number - 2) {
					// Counts the "imagebox" elements of the page being left. Its status is only
					// touched when every box has a ShapeData entry.
					int b = 0;
					for (int i = 0; i < elementlist.size(); i++) {
						if (elementlist.get(i).getType().equals("imagebox")) {
							b++;
						}
					}
					boolean isbo = false;
					if (mShapeDataList.size() == b) {
						for (int o = 0; o < editStatuss.size(); o++) {
							// If the page left already has a status entry, it is set to 1 again
							// instead of adding a duplicate.
							if (editStatuss.get(o).getPageid() == pagelist
									.get(currentnumber - 1).getId()) {
								editStatuss.get(o).setPageid(
										pagelist.get(currentnumber - 1).id);
								editStatuss.get(o).setStatus(1);
								isbo = true;
							}
						}
						// A new status is added only when every box of the page left holds a
						// bitmap.
						if (!isbo) {
							int p = 0;
							for (int j = 0; j < mShapeDataList.size(); j++) {
								if (mShapeDataList.get(j).getImage_bitmap() != null) {
									p++;
								}
							}
							if (mShapeDataList.size() == p) {
								EditStatusBean.EditStatus editStatus = new EditStatusBean.EditStatus();
								editStatus.setPageid(pagelist.get(
										currentnumber - 1).id);
								editStatus.setStatus(1);
								editStatuss.add(editStatus);
							}
						}
					}

					// On the last page, next is hidden and the finish action added below takes its
					// place.
					next_btn.setVisibility(View.GONE);
					if (islocal && localUrls.size() > 0) {
						ArrayList<String> list1 = new ArrayList<String>();
						for (int i = 0; i < localUrls.size(); i++) {
							list1.add(localUrls.get(i).getImagepath());
						}
						isupload = true;
						CustomProgressDialog.startProgressDialog(
								PhotoEditActivity.this, "上传本地照片...");
						new UploadNewImageToAliService(this, 0, mSampleBucket,
								"parent", application.getIDOfChild(), mHandler,
								list1).uploadPicture(0);
					} else {
						// Saves the page just left, at currentnumber - 1. Its success callback
						// then requests the elements of the last page.
						uploadPhoto(currentnumber - 1);
					}
					// The finish action sets isdone, so the success callback of uploadPhoto takes
					// the album-generation path. It saves currentnumber itself, which is the last
					// page, not the page left.
					mActionBar
							.addEnableAction(new ActionBar.IntentAction(
									PhotoEditActivity.this,
									R.drawable.actionbar_menu_selector, "完成制作") {
								@Override
								public void performAction(View view) {
									isdone = true;
									if (islocal && localUrls.size() > 0) {
										ArrayList<String> list1 = new ArrayList<String>();
										for (int i = 0; i < localUrls.size(); i++) {
											list1.add(localUrls.get(i)
													.getImagepath());
										}
										isupload = true;
										CustomProgressDialog
												.startProgressDialog(
														PhotoEditActivity.this,
														"上传本地照片...");
										new UploadNewImageToAliService(
												PhotoEditActivity.this, 0,
												mSampleBucket, "parent",
												application.getIDOfChild(),
												mHandler, list1)
												.uploadPicture(0);
									} else {
										uploadPhoto(currentnumber);
									}
								}
							});
				} else {
					// Not yet on the last page, so any finish action added earlier is removed.
					mActionBar
							.addEnableActionDismiss(new ActionBar.IntentAction(
									PhotoEditActivity.this) {
							});
					if (islocal && localUrls.size() > 0) {
						ArrayList<String> list1 = new ArrayList<String>();
						for (int i = 0; i < localUrls.size(); i++) {
							list1.add(localUrls.get(i).getImagepath());
						}
						isupload = true;
						CustomProgressDialog.startProgressDialog(
								PhotoEditActivity.this, "上传本地照片...");
						new UploadNewImageToAliService(this, 0, mSampleBucket,
								"parent", application.getIDOfChild(), mHandler,
								list1).uploadPicture(0);
					} else {
						uploadPhoto(currentnumber - 1);
					}

				}
			}
			break;
		case R.id.previous_btn:// 上一张
			if (!Utils.isFastDoubleClick()) {
				UmengAnalytics.onEvent(PhotoEditActivity.this,
						"PhotoprintPrevious");
				// Only moves back from an index above 0 that is still inside pagelist.
				if (currentnumber <= 0 || currentnumber > pagelist.size() - 1)
					return;
				CustomProgressDialog.startProgressDialog(
						PhotoEditActivity.this, "加载上一页数据...");
				// Leaving the last page, so the finish action is removed as well.
				currentnumber--;
				mActionBar
						.addEnableActionDismiss(new ActionBar.IntentAction(
								PhotoEditActivity.this) {
						});
				if (currentnumber == 0) {
					previous_btn.setVisibility(View.GONE);
				} else if (currentnumber > 0) {
					previous_btn.setVisibility(View.VISIBLE);
				}
				if (currentnumber == pagelist.size() - 1) {
					next_btn.setVisibility(View.GONE);
				} else if (currentnumber >= 0
						&& currentnumber < pagelist.size() - 1) {
					next_btn.setVisibility(View.VISIBLE);
				}
				if (currentnumber >= 0) {
					if (islocal && localUrls.size() > 0) {
						ArrayList<String> localurllist = new ArrayList<String>();
						for (int i = 0; i < localUrls.size(); i++) {
							localurllist.add(localUrls.get(i).getImagepath());
						}
						isupload = true;
						new UploadNewImageToAliService(this, 0, mSampleBucket,
								"parent", application.getIDOfChild(), mHandler,
								localurllist).uploadPicture(0);
					} else {
						// Saves the page being left, which is one index above the new
						// currentnumber.
						uploadPhoto(currentnumber + 1);
					}
					// The new page's frame is assigned when loadFrameBitmap completes.
					frameBitmap = null;
				}
			}
			break;
		default:
			break;
		}
	}

	// 接收从网络获取的图片
	public static final int NETWORK_CHOOSE = 1;
	public static final int LOCAL_CHOOSE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case NETWORK_CHOOSE:
			if (data != null && elementlist != null) {
				imagePath = data.getStringExtra("imageURL");
				loadbitmap(imagePath);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (frameBitmap != null)
			frameBitmap.recycle();

		for (int i = 0; i < mShapeDataList.size(); i++) {
			if (mShapeDataList.get(i).getImage_bitmap() != null
					&& mShapeDataList.get(i).getImage_bitmap().isRecycled()) {
				mShapeDataList.get(i).getImage_bitmap().recycle();
				mShapeDataList.get(i).setImage_bitmap(null);
			}
		}
		mShapeDataList.clear();
		System.gc();
		currentBoxId = -1;
	}

	/**
	 * Time of the last accepted click, static and so shared by every caller of isFastDoubleClick.
	 */
	private static long lastClickTime;

	public static class Utils {

		/**
		 * Rejects a click that comes less than 1000 ms after the last accepted one. Rejected
		 * clicks do not move the timestamp. Example: accepted at 0, rejected at 600, accepted at
		 * 1100.
		 */
		public static boolean isFastDoubleClick() {
			final long time = System.currentTimeMillis();
			final long timeD = time - lastClickTime;
			// A difference of 0 or less is accepted, which covers the first call while
			// lastClickTime is 0 and a clock that moved backwards.
			if (0 < timeD && timeD < 1000) {
				return true;
			}
			lastClickTime = time;
			return false;
		}
	}

	/**
	 * POSTs to the clone URL. When data is present, it stores the product id, the background width
	 * and the new clone's id as uploadid, then loads that clone's pages. When data is null,
	 * nothing more happens.
	 */
	public void getPhotoClone(int templId) {
		HttpUtils_2 mHttpUtils = new HttpUtils_2(15000);
		mHttpUtils.configCurrentHttpCacheExpiry(5000L);
		RequestNamevaluePairList getRequest = new RequestNamevaluePairList(
				getApplicationContext());
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		mHttpUtils.send(HttpRequest.HttpMethod.POST, getPhotoclone(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						ToastFactory.showToast(PhotoEditActivity.this,
								"网络异常加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						PhotoCloneBean bean = gson.fromJson(
								responseInfo.result, PhotoCloneBean.class);
						if (bean.getData() != null) {
							proid = bean.getData().getProdId();
							application.setBgwidth(bean.getData().getWidth());
							uploadid = bean.getData().getId();
							getPhotoOneTheme(bean.getData().getId());
						}
					}
				});
	}

	/**
	 * Reads the parent id and user id from the application object, so both must already be loaded.
	 * The values are appended without URL encoding.
	 */
	public String getPhotoclone() {
		StringBuilder sb = new StringBuilder(ServerContents.URL_PHOTO_PARENT_CLONE);
		sb.append("publicId=" + photoid + "&");
		sb.append("parentId="
				+ application
						.getParentsDetailedlistData().getData().getId()
				+ "&");
		sb.append("sId=" + application.getUser_2().getLoginInfo().getUserid() + "&");
		sb.append("name=" + "我制作的相册");
		return sb.toString();
	}

	/**
	 * The response must hold at least one page, because index currentnumber is read from it before
	 * the list is stored. pagelist is assigned right after the element request is sent, and that
	 * request's callback reads pagelist.get(currentnumber) for the frame URL.
	 */
	public void getPhotoOneTheme(int templid) {
		HttpUtils_2 mHttpUtils = new HttpUtils_2(15000);
		mHttpUtils.configCurrentHttpCacheExpiry(5000L);
		mHttpUtils.send(HttpRequest.HttpMethod.GET,
				getPhotoThemeOneURL(templid), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						ToastFactory.showToast(PhotoEditActivity.this,
								"网络异常加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Gson gson = new Gson();
						PhotoPageBean bean = gson.fromJson(
								responseInfo.result, PhotoPageBean.class);
						if (bean != null) {
							getPhotoElement(bean.getData()
									.get(currentnumber)
									.getId());
							pagelist = bean.getData();
							number = pagelist.size();
						}

					}
				});
	}

	public String getPhotoThemeOneURL(int tmplId) {
		StringBuilder sb = new StringBuilder(ServerContents.URL_PHOTO_PARENT_PAGE);
		sb.append("tmplId=" + tmplId);

		return sb.toString();
	}

	/**
	 * On success this replaces elementlist, installs the long-press handler and starts the frame
	 * load, which then builds the boxes and images. On failure it steps currentnumber back, never
	 * below 0, so the index returns to the page last shown.
	 */
	public void getPhotoElement(int pageid) {
		HttpUtils_2 mHttpUtils = new HttpUtils_2(15000);
		mHttpUtils.configCurrentHttpCacheExpiry(5000L);
		mHttpUtils.send(HttpRequest.HttpMethod.GET,
				getPhotoElementUrl(pageid), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						if (currentnumber > 0) {
							currentnumber--;
						}
						ToastFactory.showToast(PhotoEditActivity.this,
								"网络异常加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						PhotoElementBean bean = gson.fromJson(
								responseInfo.result, PhotoElementBean.class);
						if (bean != null) {
							// The old list is emptied before the reference is replaced. The
							// application object is then given the new list.
							elementlist.clear();
							elementlist = bean.getData();
							application.setElements(null);
							application.setElements(elementlist);
							String frameImage = pagelist.get(
									currentnumber).getBgImage();
							// Records the pressed box id before opening the chooser, so that
							// loadbitmap places the picked image into that box.
							zoomImageView
									.setLongOneClick(new ZoomImageView.LongOneClick() {
										@Override
										public void longOneclick(int id) {
											currentBoxId = id;
											if (elementlist != null) {
												selectPhoto();
											}
										}
									});
							loadFrameBitmap(frameImage);
						} else {
							ToastFactory.showToast(PhotoEditActivity.this,
									"当前相册没有模板");
						}
						// Runs on both branches. The frame load shows its own MyProgressDialog.
						CustomProgressDialog.stopProgressDialog();
					}
				});
	}

	public String getPhotoElementUrl(int pageid) {
		StringBuilder sb = new StringBuilder(ServerContents.URL_PHOTO_PARENT_ELEMENT);
		sb.append("pageId=" + pageid);

		return sb.toString();
	}

	/**
	 * On completion, the order is: keep the frame, build the boxes from elementlist, reset
	 * element_index, draw the empty boxes, then load the preset images one by one.
	 */
	protected void loadFrameBitmap(String imageUrl) {
		ImageLoader.getInstance().loadImage(imageUrl,
				ImageViewOptions.getRoundPersonPicOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						MyProgressDialog.startProgressDialog(
								PhotoEditActivity.this, "加载相框中...");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						MyProgressDialog.stopProgressDialog();
						// Rolls the page index back because the page advanced to could not be
						// shown, never going below 0.
						if (currentnumber > 0) {
							currentnumber--;
						}
						// An out-of-memory failure gets its own message. In either case the
						// loader's memory cache is cleared afterwards.
						if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
							ToastFactory.showToast(PhotoEditActivity.this,
									"内存不足，请释放更多内存");
						} else {
							ToastFactory.showToast(PhotoEditActivity.this, "相框加载失败");
						}
						ImageLoader.getInstance().clearMemoryCache();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						MyProgressDialog.stopProgressDialog();
						SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(
								loadedImage);
						String key = imageUri;
						imageCache.put(key, softBitmap);
						frameBitmap = loadedImage;
						loadManyBoxs();
						element_index = 0;
						zoomImageView.setImageBitmap(frameBitmap,
								mShapeDataList, application);
						loadManyBitmaps();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// A cancelled load is retried with the same URI, with no limit on retries.
						loadFrameBitmap(imageUri);
					}

				});
	}

	/**
	 * Copies each box's position and size in template units. The screen-unit image fields are
	 * filled later by loadManyBitmaps or loadbitmap.
	 */
	protected void loadManyBoxs() {
		for (int i = 0; i < elementlist.size(); i++) {
			// 初始化头像框
			if (elementlist.get(i).getType().equals("imagebox")) {
				ShapeData shapeData = new ShapeData();
				shapeData.setBox_x(elementlist.get(i).getPosX());
				shapeData.setBox_y(elementlist.get(i).getPosY());
				shapeData.setBox_w(elementlist.get(i).getWidth());
				shapeData.setBox_h(elementlist.get(i).getHeight());
				shapeData.setBox_id(elementlist.get(i).getId());
				shapeData.setPage_id(elementlist.get(i).getPageId());
				mShapeDataList.add(shapeData);
			}
		}

	}

	/**
	 * Walks elementlist from element_index, one element per call. It recurses directly for
	 * non-image elements, and from the load callback for image elements. It ends by redrawing the
	 * frame and boxes once the index passes the end.
	 */
	protected void loadManyBitmaps() {
		CustomProgressDialog.startProgressDialog(PhotoEditActivity.this,
				"加载图片中...");
		if (element_index >= elementlist.size()) {
			element_index = 0;
			zoomImageView.setImageBitmap(frameBitmap, mShapeDataList,
					application);
			CustomProgressDialog.stopProgressDialog();
		} else {
			// Only "image" elements carry a picture. Their linkId names the imagebox they belong
			// to.
			if (elementlist.get(element_index).getType().equals("image")) {
				for (int j = 0; j < mShapeDataList.size(); j++) {
					if (mShapeDataList.get(j).getBox_id() == elementlist
							.get(element_index).getLinkId()) {
						// Template to screen coordinates: posX * frameRatio + frameX. Example:
						// posX 100, ratio 0.5, frameX 20 gives 70.
						mShapeDataList
								.get(j)
								.setImage_x(
										elementlist.get(element_index)
												.getPosX()
												* zoomImageView.getFrameRatio()
												+ ZoomImageView.frameX);
						mShapeDataList
								.get(j)
								.setImage_y(
										elementlist.get(element_index)
												.getPosY()
												* zoomImageView.getFrameRatio()
												+ ZoomImageView.frameY);
						// Width and height are only scaled, with no offset: a width of 300 at
						// ratio 0.5 becomes 150.
						mShapeDataList.get(j).setImage_w(
								elementlist.get(element_index).getWidth()
										* zoomImageView.getFrameRatio());
						mShapeDataList.get(j).setImage_h(
								elementlist.get(element_index).getHeight()
										* zoomImageView.getFrameRatio());
						mShapeDataList.get(j).setImage_url(
								elementlist.get(element_index).getResource());
						mShapeDataList.get(j).setImage_status(1);
						mShapeDataList.get(j).setImage_link_id(
								elementlist.get(element_index).getLinkId());

						// element_index is not advanced until this callback runs, so inside it the
						// index still points at this element.
						ImageLoader.getInstance().loadImage(
								elementlist.get(element_index).getResource(),
								ImageViewOptions.getRoundPersonPicOptions(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										element_index++;
										loadManyBitmaps();
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										for (int j = 0; j < mShapeDataList
												.size(); j++) {
											if (mShapeDataList.get(j)
													.getImage_link_id() == elementlist
													.get(element_index)
													.getLinkId()) {
												mShapeDataList.get(j)
														.setImage_bitmap(
																loadedImage);
												// Ratio of the on-screen width to the bitmap's pixel
												// width. Example: 150 / 600 = 0.25.
												mShapeDataList
														.get(j)
														.setImage_ratio(
																mShapeDataList
																		.get(j)
																		.getImage_w()
																		/ loadedImage
																				.getWidth());
												break;
											}

										}
										element_index++;
										loadManyBitmaps();
									}
								});
					}
				}
			}else{
				// Non-image elements are skipped without waiting, one recursion level each.
				element_index++;
				loadManyBitmaps();
			}
		}
	}

	/**
	 * Places a picked image into the first ShapeData whose box_id equals currentBoxId, then
	 * redraws. A cancelled load is retried with the same URI.
	 */
	protected void loadbitmap(String imageUrl) {

		ImageLoader.getInstance().loadImage(imageUrl,
				ImageViewOptions.getRoundPersonPicOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						MyProgressDialog.startProgressDialog(
								PhotoEditActivity.this, "加载图片中...");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						MyProgressDialog.stopProgressDialog();
						ToastFactory.showToast(PhotoEditActivity.this,
								"加载失败，请重新添加照片。");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						for (int j = 0; j < mShapeDataList.size(); j++) {
							if (mShapeDataList.get(j).getBox_id() != currentBoxId)
								continue;
							// Warns, but still places the image, when either side is under 35% of
							// the box. Example: a 400x300 box needs at least 140x105 pixels.
							if (loadedImage.getWidth() < mShapeDataList.get(j)
									.getBox_w() * 0.35
									|| loadedImage.getHeight() < mShapeDataList
											.get(j).getBox_h() * 0.35) {
								Toast.makeText(PhotoEditActivity.this,
										"分辨率过低，建议您重新选择", Toast.LENGTH_LONG)
										.show();
							}
							// Links the image to the box it was picked for, so getJsonString sends
							// that box id as linkId.
							mShapeDataList.get(j).setImage_link_id(
									currentBoxId);
							if (mShapeDataList.get(j).getImage_bitmap() != null
									&& mShapeDataList.get(j).getImage_bitmap()
											.isRecycled()) {
								mShapeDataList.get(j).getImage_bitmap()
										.recycle();
								mShapeDataList.get(j).setImage_bitmap(null);
							}
							System.gc();
							mShapeDataList.get(j).setImage_bitmap(loadedImage);
							mShapeDataList.get(j).setImage_url(imageUri);
							mShapeDataList.get(j).setImage_status(1);
							mShapeDataList.get(j).setImage_w(0);
							break;
						}
						// The picked image replaces any pending local file for the same box.
						if (localUrls.size() > 0) {
							for (int i = 0; i < localUrls.size(); i++) {
								if (localUrls.get(i).getBox_id() == currentBoxId) {
									localUrls.remove(i);
								}
							}
						}

						MyProgressDialog.stopProgressDialog();
						zoomImageView.setImageBitmap(frameBitmap,
								mShapeDataList, application);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						loadbitmap(imageUri);
					}

				});
	}

	/**
	 * number is the index of the page being saved and shadows the field of the same name. The body
	 * is getJsonString built from the current mShapeDataList.
	 */
	public void uploadPhoto(final int number) {
		HttpUtils_2 mHttpUtils = new HttpUtils_2(15000);
		mHttpUtils.configCurrentHttpCacheExpiry(5000L);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(getJsonString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		mHttpUtils.send(HttpRequest.HttpMethod.PUT,
				ServerContents.URL_PHOTO_PARENT_POST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						isupload = false;
						ToastFactory.showToast(PhotoEditActivity.this,
								"网络出错，图片保存失败");
						// Puts the index back on the page that failed to save. Example: next from
						// index 1 makes currentnumber 2, and a failed save of page 1 returns it to
						// 1.
						currentnumber = number;

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isupload = false;
						localUrls.clear();
						// Finish path, entered after the finish action set isdone. It saves the
						// page, marks its status and offers to generate the album once every page
						// has a status.
						if (isdone) {
							zoomImageView.saveBitmap(pagelist
									.get(number)
									.getId());
							isdone = false;
							boolean isbo = false;
							for (int o = 0; o < editStatuss.size(); o++) {
								if (editStatuss.get(o).getPageid() == pagelist
										.get(number).getId()) {
									editStatuss.get(o).setPageid(
											pagelist.get(number).id);
									editStatuss.get(o).setStatus(1);
									isbo = true;
								}
							}
							if (!isbo) {
								int p = 0;
								for (int j = 0; j < mShapeDataList.size(); j++) {
									if (mShapeDataList.get(j).getImage_bitmap() != null) {
										p++;
									}
								}
								if (mShapeDataList.size() == p) {
									EditStatusBean.EditStatus editStatus = new EditStatusBean.EditStatus();
									editStatus.setPageid(pagelist
											.get(number)
											.id);
									editStatus.setStatus(1);
									editStatuss.add(editStatus);
								}
							}
							// Clears the boxes before showing the dialog, so "continue editing"
							// rebuilds them through getPhotoElement.
							if (editStatuss.size() == pagelist.size()) {

								for (int i = 0; i < mShapeDataList.size(); i++) {
									if (mShapeDataList.get(i).getImage_bitmap() != null
											&& mShapeDataList.get(i)
													.getImage_bitmap()
													.isRecycled()) {
										mShapeDataList.get(i).getImage_bitmap()
												.recycle();
										mShapeDataList.get(i).setImage_bitmap(
												null);
									}
								}
								mShapeDataList.clear();
								System.gc();
								currentBoxId = -1;
								localnumber = 0;
								islocal = false;
								DialogContactService.Builder builder = new DialogContactService.Builder(
										PhotoEditActivity.this);
								builder.setTitle("是否生成相册？");
								builder.setCallNumber("相册生成后不能再编辑了");
								builder.setNegativeButton("继续编辑",
										new android.content.DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												CustomProgressDialog
														.stopProgressDialog();
												dialog.dismiss();
												// Reloads the same page that was just saved.
												getPhotoElement(pagelist
														.get(number)
														.getId());
											}
										});
								builder.setPositiveButton("生成",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												CustomProgressDialog
														.startProgressDialog(
																PhotoEditActivity.this,
																"上传相册中...");
												// Uploads the images in zoomImageView.list. With
												// isupload false, message 1004 then submits the
												// album through upload.
												new UploadNewImageToAliService(
														PhotoEditActivity.this,
														0,
														mSampleBucket,
														"parent",
														application.getIDOfChild(),
														mHandler,
														zoomImageView.list)
														.uploadPicture(0);
												arg0.dismiss();
											}
										});
								builder.create().show();
							} else {
								CustomProgressDialog.stopProgressDialog();
								ToastFactory.showToast(PhotoEditActivity.this,
										"您还没编辑完，请编辑完再提交。");
							}

						} else {
							// Navigation path: saves the page left, marks it, then loads the page
							// now at currentnumber.
							zoomImageView.saveBitmap(pagelist
									.get(number)
									.getId());
							boolean isbo = false;
							for (int o = 0; o < editStatuss.size(); o++) {
								if (editStatuss.get(o).getPageid() == pagelist
										.get(number).getId()) {
									editStatuss.get(o).setPageid(
											pagelist.get(number).id);
									editStatuss.get(o).setStatus(1);
									isbo = true;
								}
							}
							if (!isbo) {
								int p = 0;
								for (int j = 0; j < mShapeDataList.size(); j++) {
									if (mShapeDataList.get(j).getImage_bitmap() != null) {
										p++;
									}
								}
								if (mShapeDataList.size() == p) {
									EditStatusBean.EditStatus editStatus = new EditStatusBean.EditStatus();
									editStatus.setPageid(pagelist
											.get(number)
											.id);
									editStatus.setStatus(1);
									editStatuss.add(editStatus);
								}
							}
							// The element request is sent before the boxes are cleared below.
							// loadManyBoxs only runs in that request's later callbacks, so the
							// cleared list is refilled with the new page's boxes.
							getPhotoElement(pagelist
									.get(currentnumber)
									.getId());
							for (int i = 0; i < mShapeDataList.size(); i++) {
								if (mShapeDataList.get(i).getImage_bitmap() != null
										&& mShapeDataList.get(i)
												.getImage_bitmap().isRecycled()) {
									mShapeDataList.get(i).getImage_bitmap()
											.recycle();
									mShapeDataList.get(i).setImage_bitmap(null);
								}
							}
							mShapeDataList.clear();
							System.gc();
							currentBoxId = -1;
							islocal = false;
							localnumber = 0;
						}
					}
				});
	}
	public boolean isdone = false;

	/**
	 * Only boxes with an image URL are sent. Positions and sizes are converted from screen units
	 * back to template units, and the casts truncate toward zero.
	 */
	public String getJsonString() {
		JSONArray array1 = new JSONArray();
		try {
			for (int i = 0; i < mShapeDataList.size(); i++) {
				if (!TextUtils.isEmpty(mShapeDataList.get(i).getImage_url())) {
					JSONObject jo = new JSONObject();

					// Inverse of the conversion in loadManyBitmaps: (70 - 20) / 0.5 gives 100.
					int imgx = (int) ((mShapeDataList.get(i).getImage_x() - ZoomImageView.frameX) / zoomImageView
							.getFrameRatio());// 上传对应的实际x坐标
					int imgy = (int) ((mShapeDataList.get(i).getImage_y() - ZoomImageView.frameY) / zoomImageView
							.getFrameRatio());// 上传对应的实际y坐标
					int imgw = (int) (mShapeDataList.get(i).getImage_w() / zoomImageView
							.getFrameRatio());// 上传对应的实际w坐标
					int imgh = (int) (mShapeDataList.get(i).getImage_h() / zoomImageView
							.getFrameRatio());// 上传对应的实际h坐标

					jo.put("linkId", mShapeDataList.get(i).getImage_link_id());
					jo.put("type", "image");
					jo.put("resource", mShapeDataList.get(i).getImage_url());
					jo.put("posX", imgx);// 转换成实际坐标
					jo.put("posY", imgy);// 转换成实际坐标
					jo.put("pageId", mShapeDataList.get(i).getPage_id());
					jo.put("height", imgh);// 转换成实际坐标
					jo.put("width", imgw);// 转换成实际坐标
					// Each image is sent with zIndex 0.
					jo.put("zIndex", 0);
					array1.put(jo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array1.toString();
	}

	public int localnumber = 0;

	/**
	 * Box fields hold template units copied from an "imagebox" element. Image fields hold screen
	 * units set by loadManyBitmaps or loadbitmap, and image_link_id ties the image to box_id.
	 */
	public class ShapeData {
		int tmp_id; // 模板id
		int page_id;
		int type;
		public int box_id; // 头像id
		public float box_x; // 头像框x坐标
		public float box_y; // 头像框y坐标
		public float box_w; // 头像框width
		public float box_h; // 头像框height
		public int zindex;// 图层顺序

		public int image_link_id; // 图片关联id
		public float image_x; // 图片x坐标
		public float image_y; // 图片y坐标
		public float image_w; // 图片width
		public float image_h; // 图片height
		public float image_ratio; // 真实长度与屏幕长度比率
		public String image_url; // 图片url
		public Bitmap image_bitmap; // 图片Bmp
		/**
		 * Set to 1 whenever an image is assigned to the box.
		 */
		public int image_status;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getPage_id() {
			return page_id;
		}

		public void setPage_id(int page_id) {
			this.page_id = page_id;
		}

		public int getTmp_id() {
			return tmp_id;
		}

		public void setTmp_id(int tmp_id) {
			this.tmp_id = tmp_id;
		}

		public int getBox_id() {
			return box_id;
		}

		public void setBox_id(int box_id) {
			this.box_id = box_id;
		}

		public float getBox_x() {
			return box_x;
		}

		public void setBox_x(float box_x) {
			this.box_x = box_x;
		}

		public float getBox_y() {
			return box_y;
		}

		public void setBox_y(float box_y) {
			this.box_y = box_y;
		}

		public float getBox_w() {
			return box_w;
		}

		public void setBox_w(float box_w) {
			this.box_w = box_w;
		}

		public float getBox_h() {
			return box_h;
		}

		public void setBox_h(float box_h) {
			this.box_h = box_h;
		}

		public int getZindex() {
			return zindex;
		}

		public void setZindex(int zindex) {
			this.zindex = zindex;
		}

		public int getImage_link_id() {
			return image_link_id;
		}

		public void setImage_link_id(int image_link_id) {
			this.image_link_id = image_link_id;
		}

		public float getImage_x() {
			return image_x;
		}

		public void setImage_x(float image_x) {
			this.image_x = image_x;
		}

		public float getImage_y() {
			return image_y;
		}

		public void setImage_y(float image_y) {
			this.image_y = image_y;
		}

		public float getImage_w() {
			return image_w;
		}

		public void setImage_w(float image_w) {
			this.image_w = image_w;
		}

		public float getImage_h() {
			return image_h;
		}

		public void setImage_h(float image_h) {
			this.image_h = image_h;
		}

		public float getImage_ratio() {
			return image_ratio;
		}

		public void setImage_ratio(float image_ratio) {
			this.image_ratio = image_ratio;
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public Bitmap getImage_bitmap() {
			return image_bitmap;
		}

		public void setImage_bitmap(Bitmap image_bitmap) {
			this.image_bitmap = image_bitmap;
		}

		public int getImage_status() {
			return image_status;
		}

		public void setImage_status(int image_status) {
			this.image_status = image_status;
		}

	}

	/**
	 * Results of the last upload reported through message 1004. They are used to build the submit
	 * body and are passed to the preview screen.
	 */
	ArrayList<ImgInfo> noticeImgInfoList = new ArrayList<ImgInfo>();

	// Receives the upload service's progress and result messages
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				// A false result steps currentnumber back, whichever upload sent it.
				boolean isUploaded = (Boolean) msg.obj;
				// 上传失败
				if (!isUploaded) {
					CustomProgressDialog.stopProgressDialog();
					currentnumber--;
					ToastFactory.showToast(PhotoEditActivity.this, "图片上传失败，请重新添加");
				}

				break;
			case 1004:
				// The list is taken as the uploaded files in the order they were queued.
				@SuppressWarnings("unchecked")
				final ArrayList<ImgInfo> ali = (ArrayList<ImgInfo>) msg.obj;
				noticeImgInfoList = null;
				noticeImgInfoList = ali;
				if (noticeImgInfoList == null
						|| noticeImgInfoList.size() <= 0)
					return;
				// Local-file upload during navigation. The i-th result is matched to localUrls[i],
				// so the counts must be equal.
				if (isupload) {
					if (noticeImgInfoList.size() == localUrls.size()) {
						for (int i = 0; i < localUrls.size(); i++) {
							for (int j = 0; j < mShapeDataList.size(); j++) {
								if (localUrls.get(i).getBox_id() == mShapeDataList
										.get(j).getBox_id()) {
									mShapeDataList.get(j).setImage_url(
											noticeImgInfoList.get(i)
													.getFilePath());
									// Loads the uploaded file through the shared image loader.
									loadlocalbitmap(noticeImgInfoList.get(i)
											.getFilePath());
								}

							}
						}
						// After the uploaded URLs are set on the boxes, the page is saved.
						uploadPhoto(currentnumber);
					}

				} else {
					// Final album upload. A non-zero cloneid replaces uploadid as the template to
					// submit.
					if (photoid1 != 0) {
						uploadid = photoid1;
					}
					// Submits only when there is one uploaded file per page, which
					// getJsonStringlist relies on for its index pairing.
					if (noticeImgInfoList.size() == pagelist.size()) {
						upload(uploadid);

					}
				}

				break;
			case 1002:
				int progress = (Integer) msg.obj;
				break;
			case 1003:
				CustomProgressDialog.stopProgressDialog();
				// Only navigation uploads roll currentnumber back on failure.
				if (isupload) {
					currentnumber--;
					ToastFactory.showToast(PhotoEditActivity.this, "图片上传失败，请重新添加");
				}
				break;
			case 2:
				CustomProgressDialog.stopProgressDialog();
				break;
			case 3:
				CustomProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	// 网络图片加载到内存
	protected void loadlocalbitmap(String imageUrl) {
		ImageLoader.getInstance().loadImage(imageUrl,
				ImageViewOptions.getRoundPersonPicOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
	}

	/**
	 * PUTs the per-page file list to the submit URL for tmlid. On success it opens the preview
	 * with the product id, uploadid and the uploaded list, then finishes this screen. On failure
	 * it only closes the dialog.
	 */
	public void upload(int tmlid) {
		HttpUtils_2 mHttpUtils = new HttpUtils_2(15000);
		mHttpUtils.configCurrentHttpCacheExpiry(5000L);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		CustomProgressDialog.startProgressDialog(this, "生成相册中...");
		try {
			params.setBodyEntity(new StringEntity(getJsonStringlist(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		mHttpUtils.send(HttpRequest.HttpMethod.PUT, getParentid(tmlid),
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();
						CustomProgressDialog.stopProgressDialog();
						Intent intent = new Intent(PhotoEditActivity.this,
								PhotoPreviewActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putInt("prod", proid);
						bundle.putInt("otherId", uploadid);
						bundle.putSerializable("editdata", noticeImgInfoList);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * Pairs the i-th uploaded file path with the i-th page id, so the results must be in page
	 * order and no longer than pagelist.
	 */
	public String getJsonStringlist() {
		JSONArray array1 = new JSONArray();

		for (int i = 0; i < noticeImgInfoList.size(); i++) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("preview", noticeImgInfoList.get(i).getFilePath());
				jo.put("id", pagelist.get(i)
						.getId());
				array1.put(i, jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array1.toString();

	}

	/**
	 * Submit URL with the template id appended.
	 */
	public String getParentid(int tmlid) {
		StringBuilder sb = new StringBuilder(ServerContents.URL_PHOTO_PARENT_UPLOAD);
		sb.append("tmplId=" + tmlid);
		return sb.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CustomProgressDialog.stopProgressDialog();
		}

		return super.onKeyDown(keyCode, event);
	}
}
