/*
 * Gallery that colours each item's memo text by selection state. Every constructor enables static
 * transformations, so the framework calls getChildStaticTransformation for each child as it draws.
 * That hook sets the TextView with id textMemo inside a LinearLayout child to the selected colour
 * or to the unselected one.
 */
package info.androidx.rakudiaryf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GalleryBunrui extends Gallery {

	private int mSelecolor = Color.parseColor("#036EB8");
	private int mNoselecolor = Color.parseColor("#AA00B8");

	public GalleryBunrui(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public GalleryBunrui(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryBunrui(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}
	
	public void setSeleColor(int selecolor) {
		this.mSelecolor = selecolor;
	}
	public int getSeleColor() {
		return mSelecolor;
	}
	public void setNoSeleColor(int Noselecolor) {
		this.mNoselecolor = Noselecolor;
	}
	public int getNoSeleColor() {
		return mNoselecolor;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		if (child != null) {
			if (child instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) child;
				for (int i = 0; i < ll.getChildCount(); i++) {
					if (ll.getChildAt(i).getId() == R.id.textMemo){
						if(this.getSelectedView() != null && this.getSelectedView() == child){
							((TextView)ll.getChildAt(i)).setTextColor(this.getSeleColor());
						}
						else{
							((TextView)ll.getChildAt(i)).setTextColor(this.getNoSeleColor());
						}
					}
				}
			}
		}
		return true;
	}
}
