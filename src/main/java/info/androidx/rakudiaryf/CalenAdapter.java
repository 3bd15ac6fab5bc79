/*
 * ArrayAdapter of Dayevent rows that shows each event's title in a calen_row view. It keeps its
 * own reference to the list passed in and answers getCount, getItem, getPosition and remove from
 * that list. getPosition and remove match events by row id rather than by object identity, so a
 * different Dayevent with the same id counts as the same entry.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Dayevent;
import info.androidx.rakudiaryf.db.DayeventDao;

import java.util.List;

public class CalenAdapter extends ArrayAdapter<Dayevent> {

	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_HIDUKEFROM = "KEY_HIDUKEFROM";
	public static final String KEY_CATEGORI = "KEY_CATEGORI";
	public static final int ACTIVITY_EDIT = 0;
	
	private DayeventDao dayeventDao;
	private List<Dayevent> items;
	private Dayevent item;
	private String mMode;
	private Context mcontext;
	private LayoutInflater inflater;
	private SharedPreferences sharedPreferences;
	private ImageView imageviewEdit;
	

	public CalenAdapter(Context context, int textViewResourceId,
			List<Dayevent> objects) {
		super(context, textViewResourceId, objects);

		mcontext = context;
		

		((Activity) mcontext).getWindowManager().getDefaultDisplay();

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		dayeventDao = new DayeventDao(context);

		this.items = objects;
		
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// 使い回しされている can be used again?を判断し干渉をさける
		if (view == null) {
			//inflaterでXMLからView作る
			view = this.inflater.inflate(R.layout.calen_row, null);
		}
		
		//いま選択されている位置のDayeventの情報を取得する
		item = items.get(position);
		
		//nullで無いことを確認してView側の必要な項目に当てはめていく
		if (item != null) {
			
			TextView textviewEdit = (TextView) view.findViewById(R.id.TextviewCalen);
			
			textviewEdit.setText(item.getTitle());
	       
		}
		return view;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Dayevent getItem(int position) {
		return items.get(position);
		
	}
	
	/**
	 * Scans in order and returns the index of the first event whose row id equals the given one,
	 * or -1 when none matches; later duplicates are never found.
	 */
	@Override
	public int getPosition(Dayevent item) {
		int ret = -1;
		for( int i=0; i < items.size()  ; i++){
			if (items.get(i).getRowid().equals(item.getRowid())){
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Removes only the first event with a matching row id, directly from the list; nothing is
	 * removed when no id matches.
	 */
	@Override
	public void remove(Dayevent item) {
		for( int i=0; i < items.size()  ; i++){
			if (items.get(i).getRowid().equals(item.getRowid())){
				items.remove(i);
				break;
			}
		}
	}
	
}
