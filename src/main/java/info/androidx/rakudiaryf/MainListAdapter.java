/*
 * Renders each Dayevent as a list row with its title and a one-line summary of its time range and
 * first content line. The row also shows a check mark, an icon and up to two photo thumbnails. The
 * constructor caches the screen size, the 24-hour preference, the DAOs and the shared decode
 * options. getView then fills a recycled or newly inflated row from items. Lookup and removal
 * match rows by row id rather than by object identity, and items is the same list object that the
 * ArrayAdapter superclass holds.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Dayevent;
import info.androidx.rakudiaryf.db.DayeventDao;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.UtilImage;

import java.io.File;
import java.util.List;

public class MainListAdapter extends ArrayAdapter<Dayevent> {

    private List<Dayevent> items;

    private LayoutInflater inflater;
    
    private Dayevent item;
    
    private Context mcontext;

    private TextView textviewMemo;
    
    private OsiraseDao mOsiraseDao;
    
    private DayeventDao mTodoDao;
    

    private int mviewWidth  = 0;
    private int mviewHeight = 0;
    
    public static final String KEY_ROWID = "KEY_ROWID";
    public static final String KEY_CATEGORI = "KEY_CATEGORI";
        public static final int ACTIVITY_EDIT=0;

    private BitmapFactory.Options mOpts = new BitmapFactory.Options();
    
    private SharedPreferences sharedPreferences;

    
    private boolean mIs24Hours;
    
    public  MainListAdapter(Context context, int textViewResourceId,
                    List<Dayevent> objects) {
        super(context, textViewResourceId, objects);
        mcontext = context;
        // The context must be an Activity, because it is cast to one to reach the window manager;
        // any other Context throws ClassCastException here.
        Display lcdis = ((Activity) mcontext).getWindowManager().getDefaultDisplay();
        mviewWidth = lcdis.getWidth();
        mviewHeight = lcdis.getHeight();
        
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mIs24Hours = sharedPreferences.getBoolean("time24_key", true);
        mOpts.inSampleSize = 2;
        // Thumbnails decode at RGB_565, which uses two bytes per pixel instead of four, with the
        // sample size of 2 set above; every row shares these options.
        mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        mTodoDao = new DayeventDao(context);
        mOsiraseDao = new OsiraseDao(context);
        this.items = objects;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
     
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
            View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.mainlist_row, null);
        }
        
        item = items.get(position);
        
        TextView TextviewTitle  = (TextView) v.findViewById(R.id.TextviewTitle);
        TextView TextviewContents  = (TextView) v.findViewById(R.id.TextviewContents);
        
        TextviewTitle.setText(item.getTitle());
        // The summary line is hidden only when the content and both times are empty.
        if (item.getContent().equals("") && item.getJikanFrom().equals("") && item.getJikanTo().equals("")) {
            TextviewContents.setVisibility(View.GONE);
        } else {
            // The summary is built as the from time, then " - " and the to time, then a space and
            // the first content line. From 10:00, to 11:00 and content Lunch followed by a second
            // line give "10:00 - 11:00 Lunch". When only the to time is set, the summary starts
            // with " - ".
            String strConte = "";
            if (! item.getJikanFrom().equals("")) {
                strConte = strConte + item.getJikanFrom();
            }
            if (! item.getJikanTo().equals("")) {
                strConte = strConte +" - " +  item.getJikanTo();
            }
            
            TextviewContents.setVisibility(View.VISIBLE);
            String[] wk = item.getContent().split("\n");
            // Content made only of line breaks splits to an empty array, because trailing empty
            // strings are dropped, so the raw content is appended instead.
            if (wk.length > 0) {
                strConte = strConte + " " + wk[0];
            } else {
                strConte = strConte + " " + item.getContent();
            }
            
            
            TextviewContents.setText(strConte);
        }
        
        ImageView chek1Mark = (ImageView) v.findViewById(R.id.imgCheck);
        if (item.getCheckm().equals("Y")) {
            chek1Mark.setBackgroundResource(R.drawable.check_on);
        } else {
            // Resource 0 clears the mark, which a recycled row may still show from an earlier
            // item.
            chek1Mark.setBackgroundResource(0);
        }
        
        ImageView dotMark = (ImageView) v.findViewById(R.id.imgDot);
        if (item.getIcon().equals("")) {
            dotMark.setBackgroundResource(R.drawable.alarm);
        } else {
            // The icon string is looked up by name among the app's drawables; a name with no match
            // yields 0, which leaves no background.
            dotMark.setBackgroundResource(mcontext.getResources().getIdentifier(
                            item.getIcon(), "drawable", mcontext.getPackageName()));
        }
        
        ImageView imgPhoto1 = (ImageView) v.findViewById(R.id.imgPhoto1);
        String   fileNamep1 = MainActivity.APPDIR + item.getBackid() + "a1s.jpg";
        if (new File(fileNamep1).exists()) {
            imgPhoto1.setImageBitmap(UtilImage.sampleSizeOpenBitmap(fileNamep1, 2, mOpts));
        } else {
            // The image is cleared because a recycled row still holds the previous item's
            // thumbnail.
            imgPhoto1.setImageBitmap(null);
        }
        
        ImageView imgPhoto2 = (ImageView) v.findViewById(R.id.imgPhoto2);
        String   fileNamep2 = MainActivity.APPDIR + item.getBackid() + "a2s.jpg";
        if (new File(fileNamep2).exists()) {
            imgPhoto2.setImageBitmap(UtilImage.sampleSizeOpenBitmap(fileNamep2, 2, mOpts));
        } else {
            imgPhoto2.setImageBitmap(null);
        }

        return v;
    }


    public int getCount() {
        return items.size();
    }

    /**
     * Returns the index of the first row whose row id equals the given item's, or -1 when no row
     * matches.
     */
    public int getPosition(Dayevent item) {
        for (int i = 0; i < items.size(); i++){
            if (items.get(i).getRowid().equals(item.getRowid())){
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes only the first row with a matching row id, directly from items.
     */
    public void remove(Dayevent item) {
        for (int i = 0; i < items.size(); i++){
            if (items.get(i).getRowid().equals(item.getRowid())){
                items.remove(i);
                break;
            }
        }
    }

    public Dayevent getItem(int i) {
        return items.get(i);
    }
    

    
}
