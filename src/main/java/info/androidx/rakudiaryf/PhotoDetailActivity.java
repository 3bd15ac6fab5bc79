/*
 * Shows one photo with an editable memo and saves the memo back. It receives a Photo object as an
 * extra and reads the image file APPDIR + backid + ".jpg" at half size. The register button copies
 * the memo into that Photo, saves it through PhotoDao, shows a toast and finishes with RESULT_OK.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import info.androidx.rakudiaryf.db.Photo;
import info.androidx.rakudiaryf.db.PhotoDao;
import info.androidx.rakudiaryf.util.LinedEditText;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilImage;

/**
 * 写真詳細画面
 * KEY_ROWID(Photo)の写真を表示し、メモ(content)を編集して保存する。
 */
public class PhotoDetailActivity extends Activity {
	public static final String KEY_ROWID = "KEY_ROWID";

	private Photo mPhoto;
	private LinedEditText mEditTextMemo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photodetail);

		// The extra holds the Photo object itself. Only content is edited, so every other field is
		// saved exactly as it was passed in.
		mPhoto = (Photo) getIntent().getExtras().get(KEY_ROWID);

		// 写真 (APPDIR + backid + ".jpg")、大きい写真は1/2で読む
		ImageView imagePhoto = (ImageView) findViewById(R.id.ImagePhoto);
		imagePhoto.setImageBitmap(UtilImage.sampleSizeOpenBitmap(
				MainActivity.APPDIR + mPhoto.getBackid() + ".jpg", 2, new BitmapFactory.Options()));

		mEditTextMemo = (LinedEditText) findViewById(R.id.EditTextContent);
		mEditTextMemo.setText(mPhoto.getContent());

		Button btnRegist = (Button) findViewById(R.id.BtnRegist);
		btnRegist.setOnClickListener(registClickListener);
	}

	// 登録ボタン
	private View.OnClickListener registClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(PhotoDetailActivity.this, FuncApp.mIsVibrate);
			mPhoto.setContent(mEditTextMemo.getText().toString());
			// Saves the whole passed Photo. PhotoListActivity reloads its grid when this screen
			// returns.
			new PhotoDao(PhotoDetailActivity.this).save(mPhoto);
			Toast.makeText(getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();
			// The caller reloads for any result code, so RESULT_OK is only informative there.
			setResult(RESULT_OK);
			finish();
		}
	};
}
