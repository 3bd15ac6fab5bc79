/*
 * Lets the user pick an alarm sound from a list of bundled raw resources, set its preview volume
 * with a seek bar, and enter vibration seconds and a play count through a calculator dialog. The
 * chosen values live in static fields of FuncApp, which onCreate loads from the default shared
 * preferences, and the back key writes them back under fixed keys. While the screen is shown, the
 * music stream volume and ringer mode are changed so previews can be heard. The values read in
 * onCreate or onRestart are put back on back and in onStop. DialogCalc reports its result through
 * execCalc, with NUM_VIBRATE or NUM_COUNT saying which button it belongs to.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

/**
 * ソンド選択画面
 *
 */
public class SelectSoundActivity extends Activity implements DialogCalcImple{
	/**
	 * These codes are handed to DialogCalc and come back as poiti in execCalc, so one callback can
	 * tell which button the input belongs to.
	 */
	public static final int NUM_VIBRATE = 1;
	public static final int NUM_COUNT = 2;

	private String mNengetu;
	private String mHiduke;
	private TextView	mTxtVibrate;
	private Button mBtnVibrate;
	private Button mBtnCountSount;
	/**
	 * Music stream volume as it was before this screen changed it; restored on back and in onStop,
	 * re-read in onRestart.
	 */
	private int mNowVolume = 0;
	private int mRingermode;
	private AudioManager mAudio; 
	/**
	 * Player for the current preview; null until the first sound row is tapped, replaced on each
	 * later tap and released in onDestroy.
	 */
	private MediaPlayer mp;
	private SeekBar mSeekbarVolume; 
	private SharedPreferences sharedPreferences;
	private static Display mDisplay;
	/**
	 * A list position is used directly as an index here, so row i plays mSoundIds[i]; entry 0 is a
	 * placeholder for the no-sound row and is never played.
	 */
	public static final Integer[] mSoundIds = {
		0,
		R.raw.sound1,
		R.raw.sound2,
		R.raw.sound3,
		R.raw.sound4,
		R.raw.sound5,
		R.raw.sound6,
		R.raw.sound7,
		R.raw.sound8,
		R.raw.sound9,
		R.raw.sound10,
		R.raw.sound11,
		R.raw.sound12,
		R.raw.sound13,
		R.raw.sound14,
		R.raw.sound15,
		R.raw.sound16,
		R.raw.sound17,
		R.raw.sound18,
		R.raw.sound19,
		R.raw.sound20
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectsound);
		mDisplay = getWindowManager().getDefaultDisplay();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Must run before the buttons and seek bar below read FuncApp's fields, or they would show
		// defaults instead of saved values.
		FuncApp.getSharedPreferences(sharedPreferences, this);

		//バイブデフォルト
		mBtnVibrate = (Button) findViewById(R.id.BtnVibrate);
		mBtnVibrate.setOnClickListener(numberClickListener);
		mBtnVibrate.setText(String.valueOf(FuncApp.mAlermVibrator));

		//カウント
		mBtnCountSount = (Button) findViewById(R.id.BtnCountSount);
		mBtnCountSount.setOnClickListener(numberClickListener);
		mBtnCountSount.setText(String.valueOf(FuncApp.mCountSound));
		
		// Seekbar
		mSeekbarVolume = (SeekBar) findViewById(R.id.seekbarVolume);

		mAudio = (AudioManager)getSystemService(AUDIO_SERVICE);
		int streamMaxVolume = mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// The seek bar range equals the stream's maximum, so its progress can be passed straight
		// to setStreamVolume without scaling.
		mSeekbarVolume.setMax(streamMaxVolume); //最大値をセット
		mSeekbarVolume.setProgress(FuncApp.mAlermVolume);

		/** 現在の音量を取得 */
		mNowVolume = mAudio.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The ringer mode is kept and then forced to normal so a silent or vibrate-only device
		// still plays the preview. It is put back on back and whenever the screen stops.
		mRingermode = mAudio.getRingerMode();
		mAudio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		//バイブ
		mTxtVibrate = (TextView)findViewById(R.id.TxtVibrate);
		mTxtVibrate.setText(getText(R.string.vibrate).toString() + "(" + getText(R.string.second) + ")");

		/** 再生するサウンド */
		ListView listView = (ListView)findViewById(R.id.listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(listOnItemClickListener);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_singlelist_item);
		// Row 0 gets the no-sound text and row i gets "sound" plus i, keeping the labels aligned
		// with mSoundIds indexes.
		int i=0;
		for (Integer id : mSoundIds) {
			if (i==0) {
				adapter.add(getText(R.string.notsound).toString());
			}else {
				adapter.add("sound" + String.valueOf(i));
			}
			i++;
		}
		listView.setAdapter(adapter);
		// The saved index is checked directly, so it has to stay within the 21 rows built above.
		listView.setItemChecked(FuncApp.mSelectSound, true);

	}

	/** ダイアログからのデータを取得 */
	public void execCalc(String pInput,String pTxt,int poiti) {
		if (poiti == NUM_VIBRATE) {
			// Numeric input is parsed as a double and truncated, so "2.7" gives 2 seconds;
			// anything failing checkNum resets vibration to 0.
			if (UtilString.checkNum(pInput)) {
				FuncApp.mAlermVibrator = (int)Double.parseDouble(pInput);
			}else {
				FuncApp.mAlermVibrator = 0;
			}
			mBtnVibrate.setText(String.valueOf(FuncApp.mAlermVibrator ));
		}
		if (poiti == NUM_COUNT) {
			if (UtilString.checkNum(pInput)) {
				FuncApp.mCountSound = (int)Double.parseDouble(pInput);
			}else {
				// Invalid count input falls back to one play rather than zero.
				FuncApp.mCountSound = 1;
			}
			mBtnCountSount.setText(String.valueOf(FuncApp.mCountSound ));
		}
	}

	/** 電卓からの戻りはここ　入力はなし */
	public void backCalc(int poiti) {}

	/**
	 * 選択したサウンドを再生する
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener =
		new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The choice is stored for every row, but row 0 starts no playback.
			FuncApp.mSelectSound = position;

			if ( position > 0) {
				try {
					// Stopping first keeps two previews from sounding at once.
					if (mp != null && mp.isPlaying()) {
						mp.stop();
					}

					// The seek bar value is applied just before playing, so each preview is heard
					// at the chosen volume; flag 0 shows no volume UI.
					mAudio.setStreamVolume(AudioManager.STREAM_MUSIC,
							mSeekbarVolume.getProgress(), 0);

					// The earlier preview's player is released before a new one is made.
					if (mp != null) {
						mp.release();
					}
					mp = MediaPlayer.create(
							SelectSoundActivity.this,
							mSoundIds[position]);
					// MediaPlayer.create returns null when the resource cannot be prepared, so
					// start is only called on a real player.
					if (mp != null) {
						mp.start();
					}

				} catch (Exception e) {
					// A failed preview is only logged; the choice stored above remains.
					e.printStackTrace();
				}				
			}

		}
	};
	/**
	 * ボタンクリックリスナー
	 */
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(SelectSoundActivity.this, FuncApp.mIsVibrate);

			//バイブデフォルト
			if (v == mBtnVibrate) { 
				// The button's current text seeds the dialog; the edited value returns later
				// through execCalc.
				String selectValue = ((Button)v).getText().toString();// 入力された内容
				DialogCalc inCalc = new info.androidx.rakudiaryf.DialogCalc(SelectSoundActivity.this,selectValue,NUM_VIBRATE);
				inCalc.show();
			}
			//カウント
			if (v == mBtnCountSount) { 
				String selectValue = ((Button)v).getText().toString();// 入力された内容
				DialogCalc inCalc = new info.androidx.rakudiaryf.DialogCalc(SelectSoundActivity.this,selectValue,NUM_COUNT);
				inCalc.show();
			}

		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// バックキーの制御
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// On back key down the device's volume and ringer are restored, then the four settings
			// are saved; the event still goes to super, which closes the screen.
			mAudio.setStreamVolume(AudioManager.STREAM_MUSIC,
					mNowVolume, 0);

			mAudio.setRingerMode(mRingermode);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("mSelectSound",FuncApp.mSelectSound);
			editor.putInt("mCountSound",FuncApp.mCountSound);
			editor.putInt("mAlermVibrator",FuncApp.mAlermVibrator);
			// The stored volume is the seek bar's value, not the stream volume just restored.
			editor.putInt("mAlermVolume",mSeekbarVolume.getProgress());

			// commit writes synchronously, so the values are on disk before the screen closes.
			editor.commit();

		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Leaving by home, a task switch or a rotation puts back the volume and ringer mode as back
	 * does, so the next onCreate or onRestart keeps the user's own values.
	 */
	@Override
	public void onStop() {
		mAudio.setStreamVolume(AudioManager.STREAM_MUSIC,
				mNowVolume, 0);
		mAudio.setRingerMode(mRingermode);
		super.onStop();
	}

	/** Back from a stop: the user's values are kept again and the ringer forced to normal. */
	@Override
	public void onRestart() {
		super.onRestart();
		mNowVolume = mAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
		mRingermode = mAudio.getRingerMode();
		mAudio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	@Override
	public void onDestroy() {
		// Frees the preview player; it is null if no sound was ever played.
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}


}
