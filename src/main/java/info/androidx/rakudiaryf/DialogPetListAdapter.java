/*
 * Fills each row of the pet list with a Code's name and a photo. The photo is read from
 * MainActivity.APPDIR as "C" + nocode + ".jpg", and a stock drawable is shown when that file is
 * absent. Rows reuse convertView, and every photo is decoded with one shared, downsampling set of
 * options.
 */
package info.androidx.rakudiaryf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Code;

import java.io.File;
import java.util.List;

/**
 * ペット選択ダイアログのリスト(写真と名前)
 */
public class DialogPetListAdapter extends ArrayAdapter<Code> {
	private LayoutInflater inflater;
	private int mResource;
	/**
	 * Shared decode options. An inSampleSize of 4 reads each side at a quarter, which is about
	 * 1/16 of the pixels, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();

	public DialogPetListAdapter(Context context, int textViewResourceId, List<Code> items) {
		super(context, textViewResourceId, items);
		mResource = textViewResourceId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOpts.inSampleSize = 4;
		mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated with no parent from the resource given to the constructor, which must
			// contain TextviewTitle and imagePet.
			view = inflater.inflate(mResource, null);
		}
		Code item = getItem(position);

		// 名前
		TextView textName = (TextView) view.findViewById(R.id.TextviewTitle);
		textName.setText(item.getName());

		// 写真 (AbstractPetSelectivityと同じファイル C<nocode>.jpg)
		ImageView imagePet = (ImageView) view.findViewById(R.id.imagePet);
		String fileName = MainActivity.APPDIR + "C" + item.getNocode() + ".jpg";
		// The existence check picks the fallback image, so a missing photo file never reaches
		// decodeFile.
		if (new File(fileName).exists()) {
			imagePet.setImageBitmap(BitmapFactory.decodeFile(fileName, mOpts));
		} else {
			imagePet.setImageResource(R.drawable.pet_selection);
		}
		return view;
	}
}
