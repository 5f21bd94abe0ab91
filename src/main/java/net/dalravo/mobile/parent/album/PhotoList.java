/*
 * Hosts PhotoListFragement for one album and adds a "more" action whose sheet depends on the album
 * type passed in the intent. The fragment receives the same intent extras as its arguments. The
 * album extras are read after afterViews has already added the fragment and the action. Choosing a
 * batch or copy entry shows the fragment's bottom bar and adds a cancel action, which hides the
 * bar and re-adds the more action.
 */
package net.dalravo.mobile.parent.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

public class PhotoList extends BaseFragmentActivity {
	private PhotoListFragement fragment_;
	private ActionBar mActionBar;
	private String type = "";
	private String AlbumName;
	private String AlbumDesc;
	private String AlbumCover;
	private String AlbumId;

	public ActionBar getmActionBar() {
		return mActionBar;
	}

	public void setmActionBar(ActionBar mActionBar) {
		this.mActionBar = mActionBar;
	}
	private static final String UmengPage = "图片列表： PhotoList";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.actionbar_layout);
		mActionBar = getMyActionBar();
		afterViews();

		// These fields are read only when a sheet entry is tapped, so filling them after
		// afterViews still works. Without extras, type stays "" and the copy menu is shown.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("albumtype");
			AlbumName = bundle.getString("AlbumName");
			AlbumDesc = bundle.getString("AlbumDesc");
			AlbumCover = bundle.getString("AlbumCover");
			AlbumId = bundle.getString("AlbumId");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Reuses the fragment the manager restored after recreation instead of adding a second
		// one.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PhotoListFragement();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (PhotoListFragement) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		init();
	}

	public void init() {
		// Adds a new action on each call; Cancel's handler calls init again.
		getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(),"更多") {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				ActionSheetDialog.stopDialog();
				Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
				// Only the type "个人相册" gets the edit and batch entries; any other type gets the
				// copy entry.
				if(type.equals("个人相册")){
					// The "a" and "b" prefixes set the TreeMap order, so edit is listed before
					// batch management.
					map.put("a编辑相册", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActionSheetDialog.stopDialog();
							Intent intent = new Intent(PhotoList.this, UpdateAlbumActivity.class);
							intent.putExtra("AlbumName", AlbumName);
							intent.putExtra("AlbumDesc", AlbumDesc);
							intent.putExtra("AlbumCover", AlbumCover);
							intent.putExtra("AlbumId", AlbumId);

							startActivity(intent);
							// Closes this list after opening the editor.
							finish();
						}
					});

					map.put("b批量管理相册", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActionSheetDialog.stopDialog();
							// Shows the fragment's bottom bar and adds a cancel action.
							fragment_.showBottom();
							Cancel();
						}
					});

				}else {
					map.put("复制相册", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActionSheetDialog.stopDialog();
							fragment_.showBottom();
							Cancel();
						}
					});
				}

				ActionSheetDialog.startDialog(PhotoList.this, map, null);
			}
		});
	}
	/**
	 * Adds a cancel action that hides the bottom bar and calls init to add the more action again.
	 */
	private void Cancel() {
		getMyActionBar().addEnableAction(new ActionBar.IntentAction(getApplicationContext(),"取消") {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				fragment_.showBottomDismiss();
				init();
			}
		});
	}
}
