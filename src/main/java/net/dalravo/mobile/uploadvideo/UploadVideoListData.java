/*
 * Holds the upload list in the shape that is written as JSON: a list of per-upload records plus a
 * count. VideoUploadJsonData carries the fields that are saved. VideoUploadData extends it with
 * accessors and a live upload handle that stays out of the saved form. The outer class has only
 * setters, so callers fill it completely before it is written out.
 */
package net.dalravo.mobile.uploadvideo;

import java.util.ArrayList;

/**
 * The pending video uploads, saved as JSON by MyApplication.saveUploadList.
 */
public class UploadVideoListData {

	/**
	 * Declared with the base record type, so it also accepts VideoUploadData entries.
	 */
	private ArrayList<VideoUploadJsonData> lists;
	/**
	 * Set separately from lists; nothing here ties it to lists.size(), so whoever fills the object
	 * keeps the two in step.
	 */
	private int totalcount;

	public void setLists(ArrayList<VideoUploadJsonData> lists) {
		this.lists = lists;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	/**
	 * One upload (what is written to the file, and its running upload); status 101 uploading, 102
	 * paused, 103 finished, 104 paused by the user.
	 */
	public static class VideoUploadData extends VideoUploadJsonData {
		/** The running upload; not saved, so an entry read back from the file has none. */
		private transient UploadVideoListFragment.UploadVideoNew upload;

		/**
		 * These accessors read and write the package-private fields inherited from
		 * VideoUploadJsonData without any checks, so status can hold any int.
		 */
		public String getObjectKey() { return objectKey; }
		public void setObjectKey(String objectKey) { this.objectKey = objectKey; }
		public String getVideoContent() { return videoContent; }
		public String getVideoPath() { return videoPath; }
		public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
		public String getVideoTitle() { return videoTitle; }
		public void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }
		public String getVideoUrl() { return videoUrl; }
		public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
		public String getThumbPath() { return thumbPath; }
		public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
		public String getThumbTitle() { return thumbTitle; }
		public String getThumbUrl() { return thumbUrl; }
		public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
		public int getProgress() { return progress; }
		public void setProgress(int progress) { this.progress = progress; }
		public int getStatus() { return status; }
		public void setStatus(int status) { this.status = status; }
		public UploadVideoListFragment.UploadVideoNew getUpload() { return upload; }
		public void setUpload(UploadVideoListFragment.UploadVideoNew upload) { this.upload = upload; }
	}

	/**
	 * What is written to the file for one upload.
	 */
	public static class VideoUploadJsonData {
		String objectKey;
		String videoContent;
		String videoPath;
		String videoTitle;
		String videoUrl;
		String thumbPath;
		String thumbTitle;
		String thumbUrl;
		int progress;
		int status;

		/**
		 * Leaves every string null and both progress and status at 0, which is none of the listed
		 * statuses until setStatus is called.
		 */
		VideoUploadJsonData() {
		}

		/**
		 * Copies all ten values as given. Argument order matters: eight of them are Strings, so
		 * swapping two still compiles.
		 */
		public VideoUploadJsonData(String objectKey, String videoContent, String videoPath, String videoTitle,
				String videoUrl, String thumbPath, String thumbTitle, String thumbUrl, int progress, int status) {
			this.objectKey = objectKey;
			this.videoContent = videoContent;
			this.videoPath = videoPath;
			this.videoTitle = videoTitle;
			this.videoUrl = videoUrl;
			this.thumbPath = thumbPath;
			this.thumbTitle = thumbTitle;
			this.thumbUrl = thumbUrl;
			this.progress = progress;
			this.status = status;
		}
	}
}
