/*
 * Shows a landscape camera preview and, when the button is pressed, takes one JPEG, writes it to
 * KEY_DIR + KEY_FILE and finishes. The camera is opened in onResume and released in onPause; the
 * surface callbacks attach the preview to it and start it.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import info.androidx.rakudiaryf.util.UtilEtc;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * カメラ撮影画面
 * KEY_DIR + KEY_FILE にJPEGを書き、RESULT_OKで戻る。
 * 画像はセンサーの向き(横)のまま。縦画面の呼び出し元が90度回転する。
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private Camera mCamera;
	private Button mBtnPhoto;
	private String mFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.camera);

		Bundle extras = getIntent().getExtras();
		// Plain concatenation, so KEY_DIR must end with a separator.
		mFile = extras.getString("KEY_DIR") + extras.getString("KEY_FILE");

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.SurfaceCamera);
		surfaceView.getHolder().addCallback(this);

		mBtnPhoto = (Button) findViewById(R.id.BtnPhoto);
		mBtnPhoto.setOnClickListener(photoClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Camera.open takes the first back-facing camera; surfaceCreated and surfaceChanged need
		// it already open.
		mCamera = Camera.open();
	}

	@Override
	public void onPause() {
		super.onPause();
		mCamera.stopPreview();
		// Releasing on pause frees the camera for other apps; onResume opens it again.
		mCamera.release();
		mCamera = null;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("error -- ", e.toString(), e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mCamera.startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	// 撮影ボタン
	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(CameraActivity.this, FuncApp.mIsVibrate);
			// Disabled so a second tap cannot call takePicture while a capture is in progress.
			mBtnPhoto.setEnabled(false);
			mCamera.takePicture(null, null, jpegCallback);
		}
	};

	// JPEGをファイルに書いて終了
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				FileOutputStream fos = new FileOutputStream(mFile);
				fos.write(data);
				fos.close();
				// RESULT_OK is set only after the write succeeds; on an IOException the activity
				// still finishes, with the default result.
				setResult(RESULT_OK);
			} catch (IOException e) {
				Log.e("error -- ", e.toString(), e);
			}
			finish();
		}
	};
}
