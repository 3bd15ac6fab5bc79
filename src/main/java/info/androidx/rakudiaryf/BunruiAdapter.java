/*
 * Shows each Bunrui as a square icon whose drawable is found by the name that getIcon returns,
 * sized from the display width so that five icons fit across. The constructor stores the display
 * size in static fields that every instance shares, and getView reads them for each row.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import info.androidx.rakudiaryf.db.Bunrui;

import java.util.List;

public class BunruiAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private LayoutInflater inflater;
	private List<Bunrui> items;
	private Bunrui item;
	
	/**
	 * Static, so each new adapter overwrites the size seen by every other instance.
	 */
	public static int mviewWidth;
	public static int mviewHeight;

	public BunruiAdapter(Activity context, List<Bunrui> items) {
		
		mActivity = context;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		
		this.items = items;

		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();	
	}
	
    /**
     * public interface android.widget.ListAdapter
     */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Bunrui getItem(int position) {
		
		// Returns null instead of throwing when the position is past the end.
		if ( items.size()>position )
			return items.get(position);
		return null;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.categori, null);
		}

		item = items.get(position);
		
		if (item != null) {
			
			ImageView imageviewEdit = (ImageView) view.findViewById(R.id.imageviewGallery);
			
			// getIdentifier returns 0 when no drawable has that name, and the row then falls back
			// to the alarm icon.
			int draw =  mActivity.getResources().getIdentifier(item.getIcon(), "drawable", mActivity.getPackageName());

			if (draw <= 0) {
				imageviewEdit.setBackgroundResource(R.drawable.alarm);
			} else {
				imageviewEdit.setBackgroundResource(draw);
			}
			
			// A fifth of the display width minus 10 px: a 720 px wide display gives 134 px
			// squares.
			imageviewEdit.getLayoutParams().width = mviewWidth/5 - 10;
			imageviewEdit.getLayoutParams().height = mviewWidth/5 - 10;
			
		}
		
		return view;
	}

}
