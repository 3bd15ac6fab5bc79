package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.BunruiDao;
import info.androidx.rakudiaryf.db.CodeDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;

import java.util.List;

/**
 * メモアダプター
 *  
 */
public class TodoListAdapter extends ArrayAdapter<Todo>  {
	public static final int ACTIVITY_EDIT = 0;
	public static final String KEY_ROWID = "KEY_ROWID";//クラス間

	private Context mcontext;

	private TodoDao mMemoDao;
	private CodeDao mCodeDao;
	private BunruiDao mBunruiDao;
	private boolean mBolAllorOne;

	/**
	 * The same list passed to super; getItem, getCount, getPosition and remove all work on it
	 * directly.
	 */
	private List<Todo> Items;
	private LayoutInflater inflater;
	private SharedPreferences sharedPreferences;
	private CheckBox mCheckBoxHandDetail;

	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private String mCheck = "N";


	/** アダプタークラス 
	 * @param context
	 * @param textviewId
	 * @param pItems
	 * @param pBolAllorOne
	 */
	public TodoListAdapter(Context context, int textviewId, List<Todo> pItems ,boolean pBolAllorOne) {
		super(context, textviewId, pItems);
		mcontext = context;
		//画面情報取得
		Display d;
		// The context is cast to Activity, so this adapter can only be built from an Activity.
		d = ((Activity) mcontext).getWindowManager().getDefaultDisplay();

		mviewWidth = d.getWidth();
		mviewHeight = d.getHeight();

		//データ情報初期化
		mMemoDao = new TodoDao(context);
		mCodeDao = new CodeDao(context);
		mBunruiDao = new BunruiDao(context);
		mBolAllorOne = pBolAllorOne;
		Items = pItems;
		//アダプター初期化
		inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	/** 比較処理のために定義(int) 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Todo getItem(int position) {
		return Items.get(position);
	}

	public int getCount() {
		return Items.size();
	}

	/** 比較処理のために定義(MemoBean) 
	 * @see android.widget.ArrayAdapter#getPosition(java.lang.Object)
	 */
	@Override
	public int getPosition( Todo beanitem ) {

		for (int i = 0 ;i < Items.size() ; i++ ) {
			// Row ids are compared by value, and a null id matches only another null id; -1 means
			// no match.
			if (Items.get(i).getRowid() == null ? beanitem.getRowid() == null
					: Items.get(i).getRowid().equals(beanitem.getRowid())) {
				return i;
			}
		}
		return -1;
	}

	/** アイテム削除(MemoBean) 
	 * @see android.widget.ArrayAdapter#remove(java.lang.Object)
	 */
	@Override
	public void remove( Todo beanitem ) {

		for (int i = 0 ;i < Items.size() ; i++ ) {
			if (Items.get(i).getRowid() == null ? beanitem.getRowid() == null
					: Items.get(i).getRowid().equals(beanitem.getRowid())) {
				// Only the first item with a matching id is removed.
				Items.remove(i);
				return ;
			}
		}
		return ;
	}


	/**
	 * 行のIDを返す
	 */
	public long getItemId(int position) {
		// An item not yet saved has no row id and reports -1.
		if (Items.get(position).getRowid() == null) {
			return -1;
		}
		return Items.get(position).getRowid();
	}



	/**
	 * データをViewに設定
	 */
	public View getView(int ipos, View iview, ViewGroup parent) {

		View ret = iview;

		// A recycled view may still carry another row's state, so each branch below sets
		// visibility and images explicitly instead of relying on the layout's defaults.
		if (ret == null) {
			ret = inflater.inflate(R.layout.todolist_row, null);
		}

		TextView cat = (TextView) ret.findViewById(R.id.text_select);
		if (mBolAllorOne) {
			cat.setVisibility(View.VISIBLE);
		} else {
			cat.setVisibility(View.GONE);
		}

		Todo c = Items.get(ipos);
		if ( c != null) {

			if (mBolAllorOne) {
				String where = "";
				where += "nocode" + " = ?";
				String [] selectionArgs = {String.valueOf(c.getIdpet())};
				// The category name comes from the code row whose nocode equals the item's idpet.
				cat.setText(mCodeDao.load(where, selectionArgs).getName());
				if (ipos > 0 ) {
					// Hiding the name when the previous item has the same idpet shows it once per
					// run, which works only if the list is ordered by idpet.
					if (Items.get(ipos - 1).getIdpet() == c.getIdpet() ) {
						cat.setVisibility(View.GONE);
					}
				}
			}

			if (ipos > 0 ) {
				if (Items.get(ipos - 1).getIdpet() == c.getIdpet() ) {
					cat.setVisibility(View.GONE);
				}
			}

			//予定ステータス
			ImageView imgDot = (ImageView)ret.findViewById(R.id.imgDot);
			// With no icon name set, a repeating item (idosirase above 0) gets the repeat image
			// and any other gets the alarm image; otherwise the icon name is looked up as a
			// drawable, and an unknown name gives id 0.
			if (c.getIcon().equals("")) {
				if ( c.getIdosirase() > 0)  {
					//繰り返し
					imgDot.setBackgroundResource(R.drawable.repeatcalendar);

				}else {
					imgDot.setBackgroundResource(R.drawable.alarm);
				}
			}else {
				imgDot.setBackgroundResource(mcontext.getResources().getIdentifier(c.getIcon(), "drawable", mcontext.getPackageName()));
			}
			
			//titleにチェック作成
			ImageView imgCheck = (ImageView)ret.findViewById(R.id.imgCheck);
			if (c.getCheckm().equals("Y") ) {
				imgCheck.setImageResource(R.drawable.checkmark_on);
			}else {
				// Resource 0 clears any check mark left on a recycled view.
				imgCheck.setImageResource(0);
			}
			
			//タイトル
			TextView titlelavel = (TextView)ret.findViewById(R.id.TextviewTitle);
			// Title, kazu and value are joined with single spaces.
			titlelavel.setText(c.getTitle() + " " + c.getKazu() + " " + c.getValue());
			
			// Content		
			TextView contentslavel = (TextView)ret.findViewById(R.id.TextviewContents);

			// The second line is hidden only when content and both times are empty.
			if (  (c.getContent().equals(""))
				&& (c.getJikanFrom().equals(""))
				&& (c.getJikanTo().equals(""))
				) {
				contentslavel.setVisibility(View.GONE);
			}else {
				String fromto = "";
				// From "09:00" and to "10:30" gives "09:00 - 10:30"; with only a to time the text
				// starts with " - ".
				if (!c.getJikanFrom().equals("")) {
					fromto += c.getJikanFrom();	
				}
				if (!c.getJikanTo().equals("")) {
					fromto += " - " + c.getJikanTo();
				}
				contentslavel.setVisibility(View.VISIBLE);
				// Only the first line of the content is shown; content made only of newlines
				// splits into an empty array, so the else branch uses the whole content.
				String [] contentsarray = c.getContent().split("\n");
				int length = contentsarray.length;
				if ( length > 0) {
					contentslavel.setText(fromto + " " + contentsarray[0]);
				}else {
					contentslavel.setText(fromto + " " + c.getContent());
				}
			}

		}
		return ret;
	}




}
