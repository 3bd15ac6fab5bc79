package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.CodeDao;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;

public class TodoMonthListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<String> groups;
	private ArrayList<ArrayList<Todo>> children;
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private boolean mBolAllorOne;
	private OsiraseDao mOsiraseDao;
	private CodeDao mCodeDao;
	private Calendar mTmpcal = Calendar.getInstance();
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	
	public TodoMonthListAdapter(Context context, ArrayList<String> groups,
			ArrayList<ArrayList<Todo>> children, boolean allorOne) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		WindowManager wgr=((Activity) context).getWindowManager();
		Display d = wgr.getDefaultDisplay();
		mviewWidth = d.getWidth();
		mviewHeight = d.getHeight();
		mCodeDao = new CodeDao(context);
		mOsiraseDao = new OsiraseDao(context) ;
		mBolAllorOne = allorOne;
		mOpts.inSampleSize = 2;
		mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// 子供のデータ
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions within the current lists, which are replaced wholesale by setList.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		// 子供のID
		return childPosition;
	}
	
    @Override
    public View getChildView(
            int groupPosition,
            int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent) {
        
        Todo todo = (Todo)getChild(groupPosition, childPosition);
        View v = convertView;
        // convertView is a recycled row from the list; it is inflated only when none is given.
        if(v==null){
            LayoutInflater layoutInflater;
            layoutInflater =
                (LayoutInflater)context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = layoutInflater.inflate(R.layout.expandrow2, null);
        }
        
        TextView tvChildren = (TextView)v.findViewById(R.id.TextviewTitle); 
        TextView tvChildren2 = (TextView)v.findViewById(R.id.TextviewContents); 
        tvChildren.setText(todo.getTitle());
        // The summary line is hidden when start time, end time and content are all empty.
        if (todo.getJikanFrom().equals("") && todo.getJikanTo().equals("") && todo.getContent().equals("")) {
        	tvChildren2.setVisibility(View.GONE);
        } else {
        	tvChildren2.setVisibility(View.VISIBLE);
        	// The summary joins the start time, " - " and end time when present, then the first
        	// content line. For example, from 09:00, to 10:00 and content "Meet\nnotes" give
        	// "09:00 - 10:00 Meet"; with only an end time it begins with " - 10:00".
        	String wkjikan="";
			if (!todo.getJikanFrom().equals("")) {
				wkjikan += todo.getJikanFrom();
			}
			if (!todo.getJikanTo().equals("")) {
				wkjikan += " - " + todo.getJikanTo();
			}
			String[] strbuf = todo.getContent().split("\n");
			// split drops trailing empty strings, so content made only of newlines yields a
			// zero-length array and the whole content is appended instead.
			if(strbuf.length>0){
				wkjikan += " " + strbuf[0];
			}else{
				wkjikan += " " + todo.getContent();
			}
			tvChildren2.setText(wkjikan);
        }
        ImageView icheck = (ImageView) v.findViewById(R.id.imgCheck);
        if(todo.getCheckm().equals("Y")){
        	icheck.setBackgroundResource(R.drawable.check_on);
        }else{
        	// Clearing the background matters because a recycled row may still show the check mark
        	// of an earlier item.
        	icheck.setBackgroundResource(0);
        }
        ImageView idot = (ImageView) v.findViewById(R.id.imgDot);
        if(todo.getIcon().equals("")){
        	// A positive idosirase marks an item tied to a repeating entry, which gets the alarm
        	// drawable when it has no icon of its own.
        	if (todo.getIdosirase() > 0) {
        		idot.setBackgroundResource(R.drawable.alarm);
        	}else{
        		idot.setBackgroundResource(
        				context.getResources()
                      		.getIdentifier(todo.getIcon(),
    				                       "drawable",
    				                       context.getPackageName()));
        	}
        }else{
        	// The icon is stored as a drawable resource name and resolved by name within this
        	// app's package.
        	idot.setBackgroundResource(
    				context.getResources()
                  		.getIdentifier(todo.getIcon(),
				                       "drawable",
				                       context.getPackageName()));
        }
        return v;
   	}

	public int getChildrenCount(int group) {
		// 子供の要素数
		return children.get(group).size();
	}

	public Object getGroup(int groupPosition) {
		// 親のデータ
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		// 親の要素数
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		// 親のID
		return groupPosition;
	}
	
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 親の表示
		String gruopText = (String) getGroup(groupPosition);
        View v = convertView;
        
        if(v==null){
            LayoutInflater layoutInflater;
            layoutInflater = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
                v = layoutInflater.inflate(R.layout.expandrow1, null);
        }
        
        TextView tvGroup = (TextView)v.findViewById(R.id.textgroup);
        // The group string is parsed by the same fixed positions as in the activity: characters
        // 0–3 year, 5–6 month, 8–9 day. mTmpcal is reused across calls.
        mTmpcal = UtilString.toCalendar(
        		Integer.parseInt(gruopText.substring(0, 4)),
				Integer.parseInt(gruopText.substring(5, 7)),
				Integer.parseInt(gruopText.substring(8, 10)), 
				mTmpcal);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so minus one indexes WEEKNAME from 0.
        int weekday = mTmpcal.get(Calendar.DAY_OF_WEEK);
        tvGroup.setText(gruopText + "(" 
        		+ context.getText(ConstApp.WEEKNAME[weekday-1]).toString()
        		+ ")");
        return v;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean hasStableIds() {
		// IDがRunTimeの間は変わらない
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private CharSequence changeHtml(String text) {
		// Converts HTML text to styled text, resolving each image source as a drawable resource
		// name in this package and sizing it to the drawable's intrinsic width and height.
		return Html.fromHtml(text, new Html.ImageGetter() {
			  public Drawable getDrawable(String source) {
			    Drawable drawable = null;
			    int iResourceID = context.getResources()
    	  		   .getIdentifier(source,
    	  		                   "drawable", 
    	  		                   context.getPackageName());
			    drawable = context.getResources().getDrawable(iResourceID);
			    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			    return drawable;
			  }
			}, null);
	}
}
