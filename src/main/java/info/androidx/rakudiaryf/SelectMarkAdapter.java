/*
 * Grid adapter for the mark picker. The static mThumbIds lists every mark as a drawable name that
 * is resolved at runtime. An instance shows the filtered list it is given and highlights one
 * position in that list.
 */
package info.androidx.rakudiaryf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * マーク選択のGridView(DialogMark)
 */
public class SelectMarkAdapter extends BaseAdapter {
	// マークのdrawable名
	public static String[] mThumbIds = {
		"mark01", "mark02", "mark03", "mark04", "mark05",
		"mark06", "mark07", "mark08", "mark09", "mark10",
		"mark11", "mark12", "mark13", "mark14", "mark15",
		"mark16", "mark17", "mark18", "mark19", "mark20",
	};

	private Context mContext;
	private List<String> mMarkList;
	private int mSelePos;

	/**
	 * selePos indexes markList; -1 or any out-of-range value highlights nothing.
	 */
	public SelectMarkAdapter(Context context, List<String> markList, int selePos) {
		mContext = context;
		mMarkList = markList;
		mSelePos = selePos;
	}

	@Override
	public int getCount() {
		return mMarkList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMarkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position is used as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Converts 48dp to pixels; at a density of 2.0 each cell is a 96-pixel square.
			int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// This padding is in raw pixels and is not scaled by density.
			imageView.setPadding(4, 4, 4, 4);
		} else {
			imageView = (ImageView) convertView;
		}
		// Resolves the drawable by name on every bind, so each string in mThumbIds must match a
		// drawable in this package.
		imageView.setImageResource(mContext.getResources().getIdentifier(mMarkList.get(position), "drawable", mContext.getPackageName()));
		// 現在のマークは背景色で示す
		imageView.setBackgroundColor(position == mSelePos ? Color.LTGRAY : Color.TRANSPARENT);
		return imageView;
	}
}
