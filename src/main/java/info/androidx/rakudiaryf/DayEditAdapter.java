package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import info.androidx.rakudiaryf.db.Todo;

import java.io.File;
import java.util.List;

//-------------------------------------
//    ToDoListアダプター ImageView版
//-------------------------------------
public class DayEditAdapter extends ArrayAdapter<Todo> {
	
	private List<Todo> items;
	
	private Todo item;
	
    private LayoutInflater inflater;
	
	//個別ウインドウ用
    public final static int ACTIVITY_EDIT=0;
    
    //個別キー
    public static final String KEY_ROWID = "KEY_ROWID";
	
	private Bitmap mBitmap;
	private BitmapFactory.Options mBmOp;
	
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private Context mcontext;
	private Configuration mConfig;
	
	//画像ファイル保存場所
	private String strSmallPic;
	private File file;
	
    private SharedPreferences sharedPreferences;
    
	/**
	 * The context is cast to Activity to read the display size, so this adapter can only be built
	 * from an Activity; any other Context throws ClassCastException.
	 */
	public DayEditAdapter(Context context, int textViewResourceId,
			List<Todo> objects) {
		super(context, textViewResourceId, objects);
		mcontext = context;
		
	    //画面解像度の取得
		Display dis = ((Activity)mcontext).getWindowManager().getDefaultDisplay();
		mviewWidth  = dis.getWidth();
		mviewHeight = dis.getHeight();

		//コンフィグ情報の取得
		mConfig = context.getResources().getConfiguration();
		
		// SharedPreferenceインスタンス作成
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(sharedPreferences,context);

		this.items = objects;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//ビットマップ用
		mBmOp = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height. A 400x400 PNG becomes
		// 100x100, or 1/16 of the pixels. RGB_565 stores 2 bytes per pixel and has no alpha
		// channel, which keeps each row's thumbnail small.
		mBmOp.inSampleSize = 4;
		mBmOp.inPreferredConfig = Bitmap.Config.RGB_565;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		String  iconfname;
		
		// A recycled row is reused as it is, so every view set below must be set on every call;
		// otherwise it keeps the previous item's value.
		if (view == null) {
			view = inflater.inflate(R.layout.dayedit_row, null);
			}
		
		// 表示すべきデータの行を指定する
		item = items.get(position);
		if (item != null) {
			// ドット情報を表示
			ImageView imageDot = (ImageView) view.findViewById(R.id.imgDot);
			iconfname = item.getIcon();
			// getIcon() must not return null, or this throws NullPointerException. A name that
			// matches no drawable makes getIdentifier return 0, and setBackgroundResource(0)
			// removes the background.
			if (iconfname.equals("")) {
				imageDot.setBackgroundResource(R.drawable.alarm);
			} else {
				imageDot.setBackgroundResource(mcontext.getResources().getIdentifier(item.getIcon(), "drawable",mcontext.getPackageName()));
			}
			
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageviewimg1);

			//メモ用画像のセット
			strSmallPic = MainActivity.APPDIR +item.getRowid() + ".png";
			file = new File(strSmallPic);
			if (file.exists()){
				//ビットマップファクトリー
				mBitmap = BitmapFactory.decodeFile(file.getPath(), mBmOp);
				imageView.setImageBitmap(mBitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				
				// The image is cleared explicitly because a recycled row may still show the
				// thumbnail of the item it displayed before.
				imageView.setImageBitmap(null);
			}
		}
		
		return view;
		
	}
	@Override
	public int getCount() {
		
		return items.size();
		
	}
	@Override
	public int getPosition(Todo item) {
		for (int i=0; i<items.size(); ++i) {
			if (items.get(i).getRowid() == item.getRowid())
				return i;
		}
		return -1;
		
	}
	@Override
	public void remove(Todo item) {
		
		// Only the first entry with a matching row id is removed, and the removal happens in the
		// shared list passed to the constructor.
		for (int i=0; i<items.size(); ++i) {
			if (items.get(i).getRowid() == item.getRowid()) {
				items.remove(i);
				break;
			}
		}
		
	}
	@Override
	public Todo getItem(int position) {
		return items.get(position);
		
	}
	@Override
	public long getItemId(int position) {
		// The row id is returned as the item id, so the ids follow the stored records rather than
		// positions.
		return items.get(position).getRowid();
	}

}
