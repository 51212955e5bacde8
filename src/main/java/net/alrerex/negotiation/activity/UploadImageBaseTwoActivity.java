/*
 * Gives subclasses two inputs: a camera shot saved under a chosen name, and voice recording while
 * a view is held. The camera's returned bitmap is written by FileHelper to the camera folder
 * before imageResult gets its path. A subclass attaches the touch listener to its record view. The
 * listener starts a MediaRecorder on press and stops it on release or cancel. The clip's path and
 * whole seconds are then appended to recordPathList before recordResult runs. A subclass must set
 * add_negotion_record_iv, which is shown while recording.
 */
package net.alrerex.negotiation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.alrerex.negotiation.bean.RecordBean;
import net.alrerex.negotiation.utils.FileHelper;
import net.alrerex.negotiation.utils.FilePaths;

/**
 * A screen that takes photos (launchCamera → imageResult) and voice notes: holding
 * add_negotion_bottomview_record records into FilePaths' record folder, releasing it adds the clip
 * to recordPathList and calls recordResult().
 */
public class UploadImageBaseTwoActivity extends BaseActivity {
	private static final int CAMERA = 1001;
	protected List<RecordBean> recordPathList = new ArrayList<RecordBean>();
	protected TextView add_negotion_bottomview_record;
	protected ImageView add_negotion_record_iv;
	private String cameraPath;
	private MediaRecorder recorder;
	private String recordPath;
	private long recordStart;

	/**
	 * Returning true claims the whole gesture, so the up event reaches this listener and no click
	 * handler on the view runs.
	 */
	protected View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startRecord();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				stopRecord();
			}
			return true;
		}
	};

	/** Opens the camera; the shot is saved as name.jpg in the camera folder. */
	protected void launchCamera(String name) {
		cameraPath = new File(FilePaths.getNeCameraFolder(), name + ".jpg").getPath();
		// No output extra is given, so the camera returns only a small bitmap in data, and that
		// bitmap is what gets saved.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The path goes to imageResult only if the bitmap was saved; a cancelled shot or a failed
		// save calls nothing.
		if (requestCode == CAMERA && resultCode == RESULT_OK && data != null
				&& FileHelper.saveBitmapToFile(cameraPath, (Bitmap) data.getParcelableExtra("data"))) {
			imageResult(cameraPath);
		}
	}

	protected void imageResult(String filePath) {
	}

	protected void recordResult() {
	}

	private void startRecord() {
		// Each clip is named from the current time in milliseconds, so a new clip does not
		// overwrite an earlier one.
		recordPath = new File(FilePaths.getNeRecordFolder(), System.currentTimeMillis() + ".amr").getPath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(recordPath);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		recordStart = System.currentTimeMillis();
		add_negotion_record_iv.setVisibility(View.VISIBLE);
	}

	private void stopRecord() {
		// Covers a release with no running recording, such as after a failed start.
		if (recorder == null) {
			return;
		}
		recorder.stop();
		recorder.release();
		recorder = null;
		add_negotion_record_iv.setVisibility(View.GONE);
		// Length is whole seconds rounded down: a hold of 2,900 ms is stored as 2, and a hold
		// under one second as 0.
		recordPathList.add(new RecordBean(recordPath, (int) ((System.currentTimeMillis() - recordStart) / 1000)));
		recordResult();
	}
}
