/*
 * Lists one day's photos for the selected pet in a grid and opens PhotoDetailActivity for the
 * tapped photo. The date comes in as the KEY_HIDUKE extra. setList builds a new adapter from
 * PhotoDao each time it runs, both at creation and whenever the detail screen returns, so memo
 * edits show up in the grid.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import info.androidx.rakudiaryf.db.Photo;
import info.androidx.rakudiaryf.db.PhotoDao;
import info.androidx.rakudiaryf.util.UtilEtc;

import java.util.List;

/**
 * 1日分の写真一覧
 * KEY_HIDUKE("yyyy-MM-dd")の選択中ペットの写真を並べ、選択で写真詳細へ。
 */
public class PhotoListActivity extends Activity {
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	/**
	 * Request code for the detail screen, checked in onActivityResult.
	 */
	private static final int DETAIL_ID = 1;

	private String mHiduke;
	private BookListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photolist);

		mHiduke = getIntent().getExtras().getString(KEY_HIDUKE);
		setList();
	}

	// 写真一覧を設定する
	private void setList() {
		// Uses FuncApp.mPet as it is when the query runs. Sorting by hiduke, jikana, then _id
		// keeps photos with equal times in insertion order.
		List<Photo> items = new PhotoDao(this).list("hiduke = ? and idpet = ?",
				new String[] { mHiduke, String.valueOf(FuncApp.mPet) }, "hiduke,jikana,_id");
		mAdapter = new BookListAdapter(this, R.layout.booklist_row, items);
		GridView listView = (GridView) findViewById(R.id.ListGrid);
		// The empty view is shown in place of the grid when the day has no photos.
		listView.setEmptyView(findViewById(R.id.TextviewEmpty));
		listView.setOnItemClickListener(listOnItemClickListener);
		listView.setAdapter(mAdapter);
	}

	// 選択で写真詳細へ
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UtilEtc.exeVibrator(PhotoListActivity.this, FuncApp.mIsVibrate);
			Intent i = new Intent(PhotoListActivity.this, PhotoDetailActivity.class);
			// Passes the Photo object under BookListAdapter.KEY_ROWID. PhotoDetailActivity reads
			// it under its own KEY_ROWID, so the two key strings must be equal.
			i.putExtra(BookListAdapter.KEY_ROWID, mAdapter.getItem(position));
			startActivityForResult(i, DETAIL_ID);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Reloads for any result, including backing out without saving.
		if (requestCode == DETAIL_ID) {
			setList();
		}
	}
}
