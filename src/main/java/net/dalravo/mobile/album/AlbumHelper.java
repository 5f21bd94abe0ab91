/*
 * Reads every image row from the external MediaStore and groups the images whose files exist and
 * are non-empty by their parent directory. prepareLocalImage walks the cursor once and builds one
 * AlbumInfoList per distinct directory, each holding AlbumItemInfo entries with the row id and
 * path. It returns null when the query gives no cursor or no rows.
 */
package net.dalravo.mobile.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.util.ArrayList;

import net.dalravo.mobile.utils.Utils;

/** 
 * 图片管理辅助类
 *
 */
public class AlbumHelper {
	
	private Context mContext;
	private static final String TAG = "AlbumHelper";

	public AlbumHelper(Context context) {
		this.mContext = context;
	}
	
	public ArrayList<AlbumInfoList> prepareLocalImage() {
		ArrayList<AlbumInfoList> listInfo = new ArrayList<AlbumInfoList>();
		String[] IMAGE_PROJECTION = { 
				ImageColumns._ID, 
				ImageColumns.DATA,
				ImageColumns.SIZE,
				ImageColumns.DATE_MODIFIED,
				};
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_PROJECTION, null, null, null);
		if (cursor == null) {
			listInfo = null;
		} else {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// A continue inside this do-while jumps to the moveToNext condition, so skipped
				// rows still advance the cursor.
				do{
					String path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
					File file = new File(path);
					
					if (file != null && !file.exists()) {
						continue;
					}
					
					if(file.length()==0){
						continue;
					}
					
					int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
					
					AlbumItemInfo grid = new AlbumItemInfo();	
					grid.setClouded(false);
					grid.setId(id+"");
					grid.setPath(path);
                    
					// The trailing slash is kept: a path of /sdcard/DCIM/a.jpg gives
					// /sdcard/DCIM/, which is the key matched against each group's getDir().
					String picDir = path.substring(0, path.lastIndexOf("/") + 1);
					
					boolean isExist = false;
					
					// This is a linear search over the existing groups; each directory appears
					// only once because a new group is added only when none matched.
					if (null != listInfo && listInfo.size() > 0) {
						for (AlbumInfoList list : listInfo){
							if(picDir.equals(list.getDir())){
								list.getInfoList().add(grid);
								isExist = true;
							}
						}
					}
						
					if (!isExist) {
						String dirName = Utils.spitFilePath(path, "/");
						
						ArrayList<AlbumItemInfo> childList = new ArrayList<AlbumItemInfo>();
						childList.add(grid);
						AlbumInfoList childGridList = new AlbumInfoList(dirName, picDir, childList);
						
						listInfo.add(childGridList);
					}
				} while (cursor.moveToNext());
			} else if (cursor.getCount() == 0) {
				listInfo = null;
				return listInfo;
			}
			
			cursor.close();
		}
		// If every row is skipped, the list comes back empty rather than null.
		return listInfo;
	}
	
}
