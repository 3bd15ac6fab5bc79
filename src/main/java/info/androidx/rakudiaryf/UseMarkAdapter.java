/*
 * Supplies the mark grid: one square image per name in SelectMarkAdapter.mThumbIds, looked up as a
 * drawable by name. The background is black when the name is in mHideImageList and white
 * otherwise. The list starts from FuncApp.mNouseMark, and the screen that owns the grid reads and
 * replaces it.
 */
package info.androidx.rakudiaryf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用マーク選択のGridView
 */
public class UseMarkAdapter extends BaseAdapter {  
    private Context mContext;
    public static final String USE_COLOR = "#FFFFFF";
    public static final String NOUSE_COLOR = "#000000";
    public List<String> mHideImageList = new ArrayList<String>();
    
	public UseMarkAdapter(Context context) {  
		mContext = context;
		
		// Splits on commas and skips empty pieces: "" gives an empty list and "a,,b" gives a and
		// b.
		String markNames[] = FuncApp.mNouseMark.split(",");
		for (int indexj = 0; indexj < markNames.length; indexj++){
			if(!markNames[indexj].equals("")){
				mHideImageList.add(markNames[indexj]);
			}
        }
	}  

	@Override  
	public int getCount() {  
		return SelectMarkAdapter.mThumbIds.length;  
	}  

	@Override  
	public Object getItem(int position) {  
		// There are no item objects; the grid works by position only.
		return null;  
	}  

	@Override  
	public long getItemId(int position) {  
		return position;  
	}  

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
    	boolean isHidden = false;

		ImageView imageView;  
		// New cells are 60 by 60 px with 10 px padding; recycled cells keep their layout and only
		// get a new image and color.
		if (convertView == null) {  
			imageView = new ImageView(mContext);  
			imageView.setLayoutParams(new AbsListView.LayoutParams(60, 60));  
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);  
			imageView.setPadding(10, 10, 10, 10);  
		} else {  
			imageView = (ImageView) convertView;  
		}

		for (String markName : mHideImageList) {
			if (markName.equals(SelectMarkAdapter.mThumbIds[position])) {
				isHidden = true;
				break;
			}
		}

		// Resolves the drawable id from the mark name within this package.
		imageView.setImageResource( mContext.getResources().getIdentifier(SelectMarkAdapter.mThumbIds[position], "drawable", mContext.getPackageName()));  	

		if (isHidden) {
			imageView.setBackgroundColor(Color.parseColor(NOUSE_COLOR));
		} else {
			imageView.setBackgroundColor(Color.parseColor(USE_COLOR));
		}
		return imageView;  
	}  

}
