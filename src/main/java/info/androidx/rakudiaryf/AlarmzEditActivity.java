package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.util.Calendar;

/**
 * お知らせウィザードの最終画面
 * アラームA/B/Cの時刻と鳴らすかを設定し、選択中のペットのお知らせとして保存する。
 */
public class AlarmzEditActivity extends Activity {

	/**
	 * Request code used when the back key reopens AlarmyEditActivity.
	 */
	private static final int REQUEST_TEXT = 0;
	private SharedPreferences sharedPreferences;
	/**
	 * Read from time24_key (default true); sets both the button labels and the TimePickerDialog
	 * mode.
	 */
	private boolean mIs24Hours;

	private Osirase mOsirase;
	private CheckBox mCheckBoxAlarma, mCheckBoxAlarmb, mCheckBoxAlarmc;
	private Button mBtnJikana, mBtnJikanb, mBtnJikanc;
	private Button mBtnJikanaClear, mBtnJikanbClear, mBtnJikancClear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//タイトルを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//ソフトキーボードを非表示
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.alarmz);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);
		//画面　方向設定
		UtilEtc.setScreenOrientation(this);
		mIs24Hours = sharedPreferences.getBoolean("time24_key", true);

		//登録ボタン
		Button btnRegist = (Button) findViewById(R.id.BtnRegist);
		btnRegist.setOnClickListener(registClickListener);

		mCheckBoxAlarma = (CheckBox) findViewById(R.id.CheckBoxAlarma);
		mCheckBoxAlarma.setOnClickListener(checkClickListener);
		mCheckBoxAlarmb = (CheckBox) findViewById(R.id.CheckBoxAlarmb);
		mCheckBoxAlarmb.setOnClickListener(checkClickListener);
		mCheckBoxAlarmc = (CheckBox) findViewById(R.id.CheckBoxAlarmc);
		mCheckBoxAlarmc.setOnClickListener(checkClickListener);
		mBtnJikana = (Button) findViewById(R.id.BtnJikana);
		mBtnJikana.setOnClickListener(jikanClickListener);
		mBtnJikanb = (Button) findViewById(R.id.BtnJikanb);
		mBtnJikanb.setOnClickListener(jikanClickListener);
		mBtnJikanc = (Button) findViewById(R.id.BtnJikanc);
		mBtnJikanc.setOnClickListener(jikanClickListener);
		mBtnJikanaClear = (Button) findViewById(R.id.BtnJikanaClear);
		mBtnJikanaClear.setOnClickListener(clearClickListener);
		mBtnJikanbClear = (Button) findViewById(R.id.BtnJikanbClear);
		mBtnJikanbClear.setOnClickListener(clearClickListener);
		mBtnJikancClear = (Button) findViewById(R.id.BtnJikancClear);
		mBtnJikancClear.setOnClickListener(clearClickListener);

		//前画面からのパラメータセット
		mOsirase = (Osirase) getIntent().getExtras().get("KEY_OSIRASE");
		((TextView) findViewById(R.id.lblTitle)).setText(mOsirase.getTitle());
		((TextView) findViewById(R.id.lblJikan)).setText(UtilString.getHour12(mOsirase.getJikanFrom(), mIs24Hours)
				+ " - " + UtilString.getHour12(mOsirase.getJikanTo(), mIs24Hours));
		// Alarm flags are stored as "Y" for on and "" for off.
		mCheckBoxAlarma.setChecked(mOsirase.getAlarma().equals("Y"));
		mCheckBoxAlarmb.setChecked(mOsirase.getAlarmb().equals("Y"));
		mCheckBoxAlarmc.setChecked(mOsirase.getAlarmc().equals("Y"));
		// Times are kept as "HH:mm" strings; getHour12 formats them for the 12 or 24 hour setting.
		mBtnJikana.setText(UtilString.getHour12(mOsirase.getJikana(), mIs24Hours));
		mBtnJikanb.setText(UtilString.getHour12(mOsirase.getJikanb(), mIs24Hours));
		mBtnJikanc.setText(UtilString.getHour12(mOsirase.getJikanc(), mIs24Hours));
	}

	/**
	 * Checkbox clicks only vibrate; setAlarmFlag reads their state when leaving the screen.
	 */
	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(AlarmzEditActivity.this, FuncApp.mIsVibrate);
		}
	};

	// クリアー
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(AlarmzEditActivity.this, FuncApp.mIsVibrate);
			if (v == mBtnJikanaClear) {
				mBtnJikana.setText("");
				// An empty time marks the slot unset, so the picker later opens at the current
				// time.
				mOsirase.setJikana("");
			}
			if (v == mBtnJikanbClear) {
				mBtnJikanb.setText("");
				mOsirase.setJikanb("");
			}
			if (v == mBtnJikancClear) {
				mBtnJikanc.setText("");
				mOsirase.setJikanc("");
			}
		}
	};

	// 時間 ("HH:mm"で保持、未設定なら現在時刻で開く)
	private View.OnClickListener jikanClickListener = new View.OnClickListener() {
		public void onClick(final View seleView) {
			UtilEtc.exeVibrator(AlarmzEditActivity.this, FuncApp.mIsVibrate);
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String str = "";
			if (seleView == mBtnJikana) str = mOsirase.getJikana();
			if (seleView == mBtnJikanb) str = mOsirase.getJikanb();
			if (seleView == mBtnJikanc) str = mOsirase.getJikanc();
			// Example: "07:30" opens the picker at 7:30; a value that does not split into two
			// parts keeps the current time.
			if (!str.equals("")) {
				String times[] = str.split(":");
				if (times.length == 2) {
					hour = Integer.valueOf(times[0]);
					minute = Integer.valueOf(times[1]);
				}
			}
			TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Stored in the same colon form that the parser above splits apart again.
					String jikan = UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute);
					if (seleView == mBtnJikana) mOsirase.setJikana(jikan);
					if (seleView == mBtnJikanb) mOsirase.setJikanb(jikan);
					if (seleView == mBtnJikanc) mOsirase.setJikanc(jikan);
					((Button) seleView).setText(UtilString.getHour12(jikan, mIs24Hours));
				}
			};
			new TimePickerDialog(AlarmzEditActivity.this, mTimeSetListener, hour, minute, mIs24Hours).show();
		}
	};

	// 登録ボタン
	private View.OnClickListener registClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(AlarmzEditActivity.this, FuncApp.mIsVibrate);
			regist_onClick(v);
		}
	};

	/**
	 * 画面のアラーム指定をmOsiraseへ
	 */
	private void setAlarmFlag() {
		// Called both before saving and before going back, so the checkbox state is not lost
		// either way.
		mOsirase.setAlarma(mCheckBoxAlarma.isChecked() ? "Y" : "");
		mOsirase.setAlarmb(mCheckBoxAlarmb.isChecked() ? "Y" : "");
		mOsirase.setAlarmc(mCheckBoxAlarmc.isChecked() ? "Y" : "");
	}

	/**
	 * 選択中のペットのお知らせとして保存し、一覧へ戻る。
	 */
	private void regist_onClick(View v) {
		setAlarmFlag();
		// The record is assigned to the currently selected pet held in FuncApp.mPet.
		mOsirase.setIdpet(FuncApp.mPet);
		mOsirase.setHidukeFrom(UtilString.dateformat(mOsirase.getHidukeFrom()));
		mOsirase.setHidukeTo(UtilString.dateformat(mOsirase.getHidukeTo()));
		// save returns the stored record; keeping it means getRowid below reflects the saved row.
		mOsirase = new OsiraseDao(getApplicationContext()).save(mOsirase);
		Toast.makeText(getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();

		// Re-arming after each save keeps the hourly check scheduled.
		setAlarm();

		Intent intent = new Intent();
		// The caller receives both the row id as text and the saved record.
		intent.putExtra("KEY_ROWID", String.valueOf(mOsirase.getRowid()));
		intent.putExtra("KEY_OSIRASE", mOsirase);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 1時間ごとのお知らせ確認(TodoReceiver)をセットし直す
	 */
	public void setAlarm() {
		Intent i = new Intent(this, TodoReceiver.class);
		// The type is part of the PendingIntent identity, so cancel and FLAG_CANCEL_CURRENT act
		// only on intents with this same type.
		i.setType("1");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		long firstTime = System.currentTimeMillis();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancelling first replaces any earlier schedule; the new one fires now and then every
		// hour, waking the device.
		am.cancel(pendingIntent);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
				AlarmManager.INTERVAL_HOUR, pendingIntent);
	}

	/**
	 * 戻るキーで入力内容を持ってAlarmyEditActivityへ戻る
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key acts here; repeats and key-up pass straight
		// to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			setAlarmFlag();
			Intent i = new Intent(this, AlarmyEditActivity.class);
			i.putExtra("KEY_OSIRASE", mOsirase);
			// The record, with the current flags, goes back to AlarmyEditActivity, and this screen
			// finishes.
			startActivityForResult(i, REQUEST_TEXT);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
