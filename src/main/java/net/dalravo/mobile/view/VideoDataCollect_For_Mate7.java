/*
 * Wraps one MediaRecorder per recording. start() creates and prepares it and begins recording, and
 * stop() stops and releases it. The output path must be set before start(). The recorder field is
 * set only after recording has begun, so isStart() is true exactly while a recording is running.
 */
package net.dalravo.mobile.view;

import android.media.MediaRecorder;
import android.view.SurfaceView;

/**
 * Records the camera and the microphone into an MP4 file, showing the picture in the surface.
 */
public class VideoDataCollect_For_Mate7 {

	private final SurfaceView surfaceView;
	private String path;
	private MediaRecorder recorder;

	public VideoDataCollect_For_Mate7(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	/** The size the picture is shown at. */
	public void setWidth(int width, int height) {
		// Fixes the surface buffer to this size; the layout size of the view is not changed.
		surfaceView.getHolder().setFixedSize(width, height);
	}

	/** The file the recording goes to. */
	public void setLocalVideoPath(String path) {
		this.path = path;
	}

	public boolean isStart() {
		return recorder != null;
	}

	public void start() {
		MediaRecorder r = new MediaRecorder();
		try {
			// MediaRecorder needs these calls in this order: sources, then output format, then
			// encoders, then file and preview, then prepare before start.
			r.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			r.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			r.setOutputFile(path);
			r.setPreviewDisplay(surfaceView.getHolder().getSurface());
			r.prepare();
			r.start();
			recorder = r;
		} catch (Exception e) {
			// On any failure the recorder is released and the field stays null, so isStart()
			// remains false; the error is not reported.
			r.release();
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} finally {
				// MediaRecorder.stop throws when no data was recorded; the finally block still
				// releases the recorder and clears the field before that exception propagates.
				recorder.release();
				recorder = null;
			}
		}
	}
}
