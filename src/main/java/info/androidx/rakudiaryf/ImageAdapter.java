/*
 * Supplies a Gallery with one square thumbnail for each Photo in the list it is given. The
 * constructor reads the item background from the Gallery1 style and stores the screen width and
 * height in static fields. getView then builds a new ImageView for the requested position and
 * sizes it from that width. It loads the photo's jpg from MainActivity.APPDIR when the file
 * exists, and shows the stock photo drawable when it does not.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import info.androidx.rakudiaryf.db.Photo;
import info.androidx.rakudiaryf.util.UtilImage;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private Activity mActivity; 
    
    
    private List<Photo> mPhotoLists;

    private String mHiduke;

    /**
     * Static, so each new adapter overwrites these sizes for every instance and for any other code
     * that reads them.
     */
    public static int mviewWidth  = 0;
    public static int mviewHeight = 0;
    
    private Configuration mConfig ;
    
    private Bitmap          mBitmap; 
    private BitmapFactory.Options mOpts = new BitmapFactory.Options();
        
    private int itemBackground;

    private LayoutInflater inflater;
    
    public ImageAdapter(Activity activity, List<Photo> photoLists,String hiduke) { 
        mActivity = activity;
        
        TypedArray a =mActivity.obtainStyledAttributes(R.styleable.Gallery1);
        itemBackground = a.getResourceId(0, 0);
        a.recycle();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        mPhotoLists = photoLists;
        mHiduke = hiduke;
        
        Display lcdis = activity.getWindowManager().getDefaultDisplay();
        
        mConfig     = mActivity.getResources().getConfiguration();
        
        /** 
         * ギャラリービューサイズを画面サイズに合わせて設定します。
         */
        mviewWidth  = lcdis.getWidth();
        mviewHeight = lcdis.getHeight();
        
    }
    
    
    /** 
     * 画像数を取得します。
     */
    public int getCount() {
        return mPhotoLists.size();
    }
    
    
    /** 
     * 現在の選択項目を取得します。
     */
    public Photo getItem(int position) { 
        // A position at or past the end returns null instead of throwing, so a selection index
        // left over after the list shrinks does not fail here.
        if (mPhotoLists.size() > position  ) {
            return mPhotoLists.get(position);    
        } else {
            return null;
        }
    }
    
    
    /** 
     * 現在の選択項目のIDを取得します。
     */
    public long getItemId(int position) { 
        // The position doubles as the id, so ids follow list order and change when photos are
        // inserted or removed.
        return position; 
    }
    
    
    /** 
     * 画像を作成します。
     */
    public View getView(int position, View convertView, ViewGroup parent) { 
        String fileName;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery,null);
        }
        ImageView       iv = new ImageView(mActivity); 
            
            // The options object is shared by every call, so this value is set again before each
            // load and passed, with the 4 below, to UtilImage.sampleSizeOpenBitmap.
            mOpts.inSampleSize = 2;
            fileName = MainActivity.APPDIR + mPhotoLists.get(position).getBackid() + ".jpg";
            if (new File(fileName).exists()) {
                //解像度を落として読み込み
                mBitmap = UtilImage.sampleSizeOpenBitmap(fileName, 4,mOpts);
                iv.setImageBitmap(mBitmap);
            } else {
                iv.setImageResource(R.drawable.photo);
            }
        

        /** 
         * ギャラリービューを設定します。
         * setLayoutParamsはGalleryにImageViewを指定する場合に必要。
         */
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Cells are square, a quarter of the screen width on each side: a display 480 px wide
        // gives 120 by 120.
        iv.setLayoutParams(new Gallery.LayoutParams(mviewWidth/4,mviewWidth/4));
        
        return iv; 
    } 
    
}
