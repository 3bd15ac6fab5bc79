/*
 * Binds the Photo entries of the month grid to row views, each with a square thumbnail, the memo
 * text and the date. The constructor reads the screen width from the host Activity and fixes the
 * decode options. getView then sizes each thumbnail from that width and decodes it from the app
 * directory. The count, item, id, position and removal methods all work on the list passed in, and
 * position and removal match entries by row id rather than by object identity.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Photo;
import info.androidx.rakudiaryf.db.PhotoDao;
import info.androidx.rakudiaryf.util.LinedTextView;

import java.io.File;
import java.util.List;

// 写真一覧のアダプター
public class BookListAdapter extends ArrayAdapter<Photo> {
	public static final int ACTIVITY_EDIT = 0;
	public static final String KEY_ROWID = "KEY_ROWID";
	// 枠線ファイル名
	public static final Integer[] mBorderListId = new Integer[] {
			R.xml.borderblue, R.xml.borderpink, R.xml.borderred,
			R.xml.bordergreen, };

	private Bitmap mBitmap;
	private Context mcontext;
	private LayoutInflater inflater;
	private List<Photo> items;
	private PhotoDao mPhotoDao;
	private BitmapFactory.Options mBmOp;

	private int mviewWidth = 0;
	private int mviewHeight = 0;

	private SharedPreferences sharedPreferences;

	// コンストラクタ
	public BookListAdapter(Context context, int textViewResourceId,
			List<Photo> items) {
		// The same list is also kept in items, which getCount and getItem read directly, so the
		// caller's list and this adapter share contents.
		super(context, textViewResourceId, items);
		mcontext = context;

		// The context must be an Activity, or this cast fails.
		Display mDisplay = ((Activity) mcontext).getWindowManager()
				.getDefaultDisplay();
		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		// SharedPreferenceから設定を取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(sharedPreferences, mcontext);

		mPhotoDao = new PhotoDao(context);
		this.items = items;
		// LayoutInflaterのインスタンスを取得
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mBmOp = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, one sixteenth of the pixels, which is
		// enough for a thumbnail and keeps memory low.
		mBmOp.inSampleSize = 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// SharedPreferenceから設定を取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);

		View view = convertView;
		// Recycled rows are reused as they are; the image, size, background, memo and date below
		// are all set again for each position, so nothing from the previous row stays.
		if (view == null) {
			// 受け取ったビューがnullなら新しくビューを生成
			view = inflater.inflate(R.layout.booklist_row, null);
		}

		ImageView imagePic = (ImageView) view.findViewById(R.id.imagePic);

		Photo item = items.get(position);
		if (item != null) {
			// The picture file is named by the photo's back id inside the app directory; a missing
			// file clears the image view, so a recycled row shows no other row's picture.
			String backname = MainActivity.APPDIR + item.getBackid() + ".jpg";
			File backfile = new File(backname);

			if (backfile.exists()) {
				mBitmap = BitmapFactory.decodeFile(backfile.getPath(), mBmOp);
				imagePic.setImageBitmap(mBitmap);
			} else {
				imagePic.setImageBitmap(null);
			}

			// 写真サイズ
			imagePic.getLayoutParams().height = (mviewWidth) * (3) / 10;
			imagePic.getLayoutParams().width = (mviewWidth) * (3) / 10;

			// 背景色
			LinearLayout linearBack = (LinearLayout) view
					.findViewById(R.id.linearPhoto);

			linearBack.setBackgroundResource(R.xml.borderwhite);	

			// メモ
			LinedTextView tvMemo = (LinedTextView) view
					.findViewById(R.id.TextviewMemo);
			// 日付
			TextView tvDate = (TextView) view
					.findViewById(R.id.TextviewHiduke);

			// 頭に付いた改行LFを削除
			String wkMemo = item.getContent();			
			// Strips only leading LF characters; the trim below then removes the rest of the
			// surrounding whitespace.
			while (wkMemo.length() > 0 && wkMemo.substring(0, 1).equals("\n")) {
				wkMemo = wkMemo.substring(1);
			}

			// Removes full-width spaces everywhere in the memo, not only at its ends.
			tvMemo.setText(wkMemo.trim().replace("　", ""));
			tvDate.setText(item.getHiduke());
		}
		return view;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getPosition(Photo item) {
		for (int i = 0; i < items.size(); i++) {
			// Compares row ids, so a different Photo instance for the same database row is found;
			// returns the first match, or -1 if there is none.
			if (items.get(i).getRowid() == item.getRowid()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void remove(Photo object) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getRowid() == object.getRowid()) {
				// Removes only the first entry with that row id.
				items.remove(i);
				break;
			}
		}
	}

	@Override
	public Photo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getRowid();
	}
}
