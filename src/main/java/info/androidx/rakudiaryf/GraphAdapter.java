/*
 * Supplies rows for a list of Bunrui items. Each row is inflated from graph_row or reused, and
 * shows the item's name and a background image found by looking up the item's icon string as a
 * drawable resource name, falling back to R.drawable.graph. The constructor also records the
 * display size in static fields, so every new instance overwrites the values shared by all of
 * them.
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
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Bunrui;

import java.util.List;

public class GraphAdapter extends BaseAdapter {
	private List<Bunrui> items;
	private LayoutInflater inflater;
	private Bunrui item;
    private Activity mActivity;

    public static int mviewWidth;
    public static int mviewHeight;

	public GraphAdapter(Activity context, List<Bunrui> items) {

		this.mActivity = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Display disp = context.getWindowManager().getDefaultDisplay();


		this.items = items;
		this.mviewWidth = disp.getWidth();
		this.mviewHeight = disp.getHeight();

	}

	public int getCount() {
		return items.size();
	}

	public Bunrui getItem(int position) {
		// Returns null for a position past the end instead of throwing.
		if (items.size() > position) {
			return items.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.graph_row, null);
		}

		// Unlike getItem, this indexes directly, relying on the list only asking for positions
		// below getCount.
		this.item = items.get(position);
		if (item != null) {

			TextView text =  (TextView) v.findViewById(R.id.TextviewWord);
			text.setText(item.getName());

			// 画像表示
			String img = item.getIcon();
			int resid = mActivity.getResources().getIdentifier(img, "drawable",
					mActivity.getPackageName());
			// getIdentifier returns 0 when no drawable has that name.
			if (resid <= 0) {
				resid = R.drawable.graph;
			}

			ImageView image = (ImageView) v.findViewById(R.id.imageviewGallery);
			image.setBackgroundResource(resid);

		}

		return v;
	}

}
