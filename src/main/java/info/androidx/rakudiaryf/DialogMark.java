/*
 * Shows a five-column grid of mark drawable names, leaving out any name listed in the
 * comma-separated FuncApp.mNouseMark. When the user picks one, it passes the chosen name and the
 * caller's number to a DialogMarkImple callback. The constructor turns the caller's index into the
 * full SelectMarkAdapter.mThumbIds array into an index into the filtered list, so the adapter can
 * highlight the current mark. onItemClick closes the dialog first and then calls back.
 */
package info.androidx.rakudiaryf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * マーク選択ダイアログ
 * FuncApp.mNouseMark(カンマ区切り)の非表示マークを除いて表示し、選んだdrawable名をexecMarkで返す。
 */
public class DialogMark extends Dialog implements AdapterView.OnItemClickListener {
	private DialogMarkImple mImple;
	private int mNum;
	/**
	 * Visible mark names, kept in mThumbIds order. Grid positions index this list, not mThumbIds.
	 */
	private List<String> mMarkList = new ArrayList<String>();

	// 呼出し元のContextがDialogMarkImpleを実装していること
	public DialogMark(Context context, int pos, int num) {
		this(context, (DialogMarkImple) context, pos, num);
	}

	/**
	 * @param pos 現在のマークのSelectMarkAdapter.mThumbIds上の位置(なしは-1)
	 * @param num execMarkにそのまま返す番号
	 */
	public DialogMark(Context context, DialogMarkImple imple, int pos, int num) {
		super(context);
		mImple = imple;
		mNum = num;
		setTitle(R.string.mark);

		// An empty mNouseMark splits into one empty string, which matches no mark name, so nothing
		// is hidden.
		List<String> hideList = Arrays.asList(FuncApp.mNouseMark.split(","));
		int selePos = -1;
		for (int i = 0; i < SelectMarkAdapter.mThumbIds.length; i++) {
			if (!hideList.contains(SelectMarkAdapter.mThumbIds[i])) {
				// Example: with pos 3 and mThumbIds[1] hidden, selePos becomes 2, because that
				// mark is the third visible entry. A hidden mark or a pos of -1 leaves selePos at
				// -1, so nothing is highlighted.
				if (i == pos) {
					selePos = mMarkList.size();
				}
				mMarkList.add(SelectMarkAdapter.mThumbIds[i]);
			}
		}

		GridView gridView = new GridView(context);
		gridView.setNumColumns(5);
		gridView.setAdapter(new SelectMarkAdapter(context, mMarkList, selePos));
		gridView.setOnItemClickListener(this);
		setContentView(gridView);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// position comes from the filtered grid, so the name is read from mMarkList rather than
		// from mThumbIds.
		mImple.execMark(mMarkList.get(position), mNum);
	}
}
