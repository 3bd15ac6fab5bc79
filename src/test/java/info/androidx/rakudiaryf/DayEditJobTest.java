package info.androidx.rakudiaryf;

import static info.androidx.rakudiaryf.MainJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.widget.*;

import info.androidx.rakudiaryf.db.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** The day record, opened by the main screen's Edit button. */
@RunWith(RobolectricTestRunner.class)
public class DayEditJobTest {

	private Intent intent;

	/** The main screen (it stores the sample categories); its Edit button's Intent. */
	@Before
	public void setUp() throws Exception {
		// MainJobsTest's setUp is called directly so this class starts from the same prepared
		// state.
		new MainJobsTest().setUp();
		MainActivity main = startMain();
		main.findViewById(R.id.BtnEdit).performClick();
		intent = shadowOf(main).getNextStartedActivity();
	}

	private DayEditActivity open() {
		return Robolectric.buildActivity(DayEditActivity.class, intent).setup().get();
	}

	/** Taps the category cell with that name, or (name null) the extra cell with that row id. */
	private static void tap(GridView grid, String name, long rowid) {
		// The first matching cell wins. Cells after the categories carry negative row ids: -1
		// opens the new-category dialog, -2 the free entry.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Bunrui b = (Bunrui) grid.getAdapter().getItem(i);
			if (name != null ? name.equals(b.getName()) : b.getRowid() == rowid) {
				grid.performItemClick(null, i, 0);
				return;
			}
		}
	}

	private List<Todo> entries(DayEditActivity a) {
		return new TodoDao(a).list("hiduke = ?", new String[] { intent.getStringExtra(DayEditActivity.KEY_HIDUKE) });
	}

	/** A category entry with value, +/-, number pad, choice, time and reminder; then a free entry. */
	@Test
	public void categoryEntryAndFreeEntryAreSaved() {
		DayEditActivity a = open();
		tap((GridView) a.findViewById(R.id.gridview), "Food", 0);
		Dialog d = ShadowDialog.getLatestDialog();
		Button value = (Button) d.findViewById(R.id.BtnValue);
		// Food starts at 50g and each plus or minus moves it by 10: 50, 60, 50, 40.
		assertEquals("50g", value.getText().toString());
		d.findViewById(R.id.BtnZogenp).performClick();
		assertEquals("60g", value.getText().toString());
		d.findViewById(R.id.BtnZogenm).performClick();
		d.findViewById(R.id.BtnZogenm).performClick();
		assertEquals("40g", value.getText().toString());
		value.performClick();
		// The value button opens a number pad where 75 is typed, which the saved kazu confirms.
		calc("75");
		((Gallery) d.findViewById(R.id.Group)).setSelection(1);
		((TextView) d.findViewById(R.id.EditTextContent)).setText("ate well");
		// Start time 8:05, saved as 08:05.
		pick(d.findViewById(R.id.BtnJikanfrom), 8, 5, 0);
		// A day in the next year keeps the reminder in the future; month 0 is January, so the
		// button reads -01-02.
		int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
		d.findViewById(R.id.ImgAlarm).performClick();
		Dialog reminder = ShadowDialog.getLatestDialog();
		pick(reminder.findViewById(R.id.BtnHiduke), next, 0, 2);
		pick(reminder.findViewById(R.id.BtnJikan), 7, 30, 0);
		reminder.findViewById(R.id.BtnRegist).performClick();
		assertEquals(next + "-01-02 07:30", ((Button) d.findViewById(R.id.ImgAlarm)).getText().toString());
		d.findViewById(R.id.BtnAdd).performClick();
		// Adding saves the entry and closes the screen.
		assertTrue(a.isFinishing());
		Todo t = entries(a).get(0);
		// The chosen group's name is appended to the content after a space, giving "ate well
		// Lunch".
		assertEquals("Food|75|ate well Lunch|08:05|" + next + "-01-02|07:30|a1", t.getTitle() + "|" + t.getKazu() + "|"
				+ t.getContent() + "|" + t.getJikanFrom() + "|" + t.getRhiduke() + "|" + t.getRjikan() + "|" + t.getIcon());
		// the reminder is armed for the saved entry
		Calendar at = Calendar.getInstance();
		// Only seconds are compared because this Calendar keeps the current milliseconds.
		at.set(next, 0, 2, 7, 30, 0);
		assertEquals(at.getTimeInMillis() / 1000, TodoEditJobTest.alarm(a, t.getRowid()).triggerAtTime / 1000);

		// the free entry (the cell after the categories) with a title, memo and a chosen mark
		a = open();
		tap((GridView) a.findViewById(R.id.gridview), null, -2);
		d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.EditTitle)).setText("Vet call");
		((TextView) d.findViewById(R.id.EditTextContent)).setText("booked");
		d.findViewById(R.id.imgPhoto1).performClick();
		// Picks the third mark in the first GridView of the mark dialog; the saved icon is that
		// adapter entry.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class, g -> true).performItemClick(null, 2, 0);
		d.findViewById(R.id.BtnAdd).performClick();
		assertTrue(a.isFinishing());
		t = entries(a).get(1);
		assertEquals("Vet call|booked|" + SelectMarkAdapter.mThumbIds[2], t.getTitle() + "|" + t.getContent() + "|" + t.getIcon());
	}

	/** Add a category (an empty name is refused), edit it by a long press, then delete it. */
	@Test
	public void categoryIsAddedEditedAndDeleted() {
		DayEditActivity a = open();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		int cells = grid.getAdapter().getCount();
		tap(grid, null, -1);
		Dialog d = ShadowDialog.getLatestDialog();
		// An empty name shows the nomeisyo toast and leaves the dialog open.
		d.findViewById(R.id.BtnAdd).performClick();
		assertEquals(a.getText(R.string.nomeisyo), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		((TextView) d.findViewById(R.id.EditTextItem)).setText("Brushing");
		((TextView) d.findViewById(R.id.EditTani)).setText("min");
		// The initial value is typed on the number pad: 5.
		d.findViewById(R.id.BtnInival).performClick();
		calc("5");
		d.findViewById(R.id.BtnAdd).performClick();
		assertEquals(cells + 1, grid.getAdapter().getCount());
		BunruiDao dao = new BunruiDao(a);
		Bunrui b = dao.load("name = ?", new String[] { "Brushing" });
		// A new category is saved with its initial value, step 1 and knkosu "Y".
		assertEquals("5|1|Y", b.getInival() + "|" + b.getZogen() + "|" + b.getKnkosu());

		int pos = cells - 2; // sorted by nosort (999 for a new one): just before the two extra cells
		assertEquals("Brushing", ((Bunrui) grid.getAdapter().getItem(pos)).getName());
		// A long press opens the category's edit dialog, where renaming updates the same row.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, 0);
		d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.EditTextItem)).setText("Teeth");
		d.findViewById(R.id.BtnModify).performClick();
		assertEquals("Teeth", dao.load(b.getRowid()).getName());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, 0);
		// Delete asks for confirmation first; only after it is accepted does the cell disappear
		// and the row go.
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnDelete).performClick();
		ok((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals(cells, grid.getAdapter().getCount());
		assertEquals(0, dao.list("name = ?", new String[] { "Teeth" }).size());
	}
}
