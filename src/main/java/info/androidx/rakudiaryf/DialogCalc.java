/*
 * Builds a keypad dialog in code: a display line, 12 keys in rows of three, then Cancel and OK.
 * Key presses edit mValue, and the first press replaces the initial value. OK passes both the
 * normalized number and the raw text to the DialogCalcImple, while cancel goes through onCancel to
 * backCalc.
 */
package info.androidx.rakudiaryf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数値入力ダイアログ(テンキー)
 * OKでexecCalc(数値に整えた値, 入力したままの文字列, num)、戻る・キャンセルでbackCalc(num)を呼ぶ。
 * 数値に整えた値は先頭の0と末尾の"."を除き、空はsetEmpty(true)のとき""、それ以外は"0"。
 */
public class DialogCalc extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	/**
	 * Rows read 7 8 9 / 4 5 6 / 1 2 3 / 0 . C, and each tag carries the same text for onClick.
	 */
	private static final String[] KEYS = {"7", "8", "9", "4", "5", "6", "1", "2", "3", "0", ".", "C"};

	private DialogCalcImple mImple;
	private int mNum;
	private boolean mIsMask;
	private boolean mIsEmpty = false;
	// 最初のキーで初期値を置き換える
	private boolean mIsFirst = true;
	private String mValue;
	private TextView mTextValue;
	private Button mBtnOk;
	private Button mBtnCancel;

	// 呼出し元のContextがDialogCalcImpleを実装していること
	public DialogCalc(Context context, String value, int num) {
		// The cast throws ClassCastException if the context does not implement DialogCalcImple.
		this(context, (DialogCalcImple) context, value, num, false, "");
	}

	public DialogCalc(Context context, String value, int num, boolean mask, String title) {
		this(context, (DialogCalcImple) context, value, num, mask, title);
	}

	public DialogCalc(Context context, DialogCalcImple imple, String value, int num, boolean mask, String title) {
		super(context);
		mImple = imple;
		mNum = num;
		mIsMask = mask;
		mValue = value;
		if (title.equals("")) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(title);
		}

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mTextValue = new TextView(context);
		mTextValue.setTextSize(30);
		mTextValue.setGravity(Gravity.RIGHT);
		layout.addView(mTextValue);

		LinearLayout row = null;
		// 14 buttons at three per row give five rows; the last holds only Cancel (index 12) and OK
		// (index 13).
		for (int i = 0; i < KEYS.length + 2; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				layout.addView(row);
			}
			Button button = new Button(context);
			if (i < KEYS.length) {
				button.setText(KEYS[i]);
				button.setTag(KEYS[i]);
			} else if (i == KEYS.length) {
				button.setText(android.R.string.cancel);
				mBtnCancel = button;
			} else {
				button.setText(android.R.string.ok);
				mBtnOk = button;
			}
			button.setOnClickListener(this);
			// Width 0 with weight 1 gives every button in a row an equal share.
			row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		setContentView(layout);
		setOnCancelListener(this);
		dispValue();
	}

	/**
	 * trueのとき空の入力を""のまま返す
	 */
	public void setEmpty(boolean isEmpty) {
		mIsEmpty = isEmpty;
	}

	public void onClick(View v) {
		if (v == mBtnOk) {
			// dismiss does not fire the cancel listener, so backCalc is not called on OK.
			dismiss();
			mImple.execCalc(getNumValue(), mValue, mNum);
			return;
		}
		if (v == mBtnCancel) {
			cancel();
			return;
		}
		String key = (String) v.getTag();
		// Example: with initial value "12", pressing 5 shows "5"; C always empties the value.
		if (mIsFirst || key.equals("C")) {
			mValue = "";
		}
		mIsFirst = false;
		// A second decimal point is ignored.
		if (key.equals("C") || (key.equals(".") && mValue.contains("."))) {
			dispValue();
			return;
		}
		mValue = mValue + key;
		dispValue();
	}

	public void onCancel(DialogInterface dialog) {
		mImple.backCalc(mNum);
	}

	private void dispValue() {
		// replaceAll takes a regex, and "." matches every character, so each one becomes "*".
		mTextValue.setText(mIsMask ? mValue.replaceAll(".", "*") : mValue);
	}

	// 入力値を数値の形に整える
	private String getNumValue() {
		String str = mValue;
		// Examples: "007." becomes "7", ".5" becomes "0.5", and "00.5" stops at "0.5" because a 0
		// before the point is kept.
		if (str.endsWith(".")) {
			str = str.substring(0, str.length() - 1);
		}
		if (str.startsWith(".")) {
			str = "0" + str;
		}
		while (str.length() > 1 && str.startsWith("0") && str.charAt(1) != '.') {
			str = str.substring(1);
		}
		if (str.equals("") && !mIsEmpty) {
			str = "0";
		}
		return str;
	}
}
