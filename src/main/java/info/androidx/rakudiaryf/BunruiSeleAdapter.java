/*
 * Lists category names as text rows, inflating one categorisele view for each string in the list
 * given to the constructor.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class BunruiSeleAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<String> mBunruiLists;
	private LayoutInflater inflater;
	
	public static int mviewWidth;
	public static int mviewHeight;
	
	public BunruiSeleAdapter(Activity activity, List<String>bunruiList){
		mActivity = activity;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBunruiLists = bunruiList;

		Display display = mActivity.getWindowManager().getDefaultDisplay();
		// Display size is kept in static fields shared by every instance, so each construction
		// overwrites them.
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();	

	}

    /**
     * public interface android.widget.ListAdapter
     */
	@Override
	public int getCount() {
   		return mBunruiLists.size();
	}
	
	@Override
	public String getItem(int position) {
		// Returns null instead of throwing when the position is past the end.
		if ( mBunruiLists.size()>position )
			return mBunruiLists.get(position);
		return null;
	} 
	
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.categorisele, null);
		}
		
		TextView mTextBunrui = (TextView) view.findViewById(R.id.textMemo);

		// Pads the name with one space on each side.
		mTextBunrui.setText(" " + mBunruiLists.get(position) + " ");
		
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
