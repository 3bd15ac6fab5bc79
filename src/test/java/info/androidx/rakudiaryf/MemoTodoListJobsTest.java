package info.androidx.rakudiaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Dayevent;
import info.androidx.rakudiaryf.db.DayeventDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The day's memo editor and the day's to-do list opening a to-do in its editor. */
@RunWith(RobolectricTestRunner.class)
public class MemoTodoListJobsTest {

	/**
	 * Fixed day, so a row saved on the next day can be shown to be left out.
	 */
	private static final String DAY = "2024-05-06";
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Opens the memo of DAY, types text over it and presses back; returns what it showed. */
	private String editMemo(String text) {
		// The day is passed as KEY_HIDUKE; the memo shown and saved belongs to that date.
		Intent intent = new Intent(ctx, MemoEditActivity.class).putExtra(MemoEditActivity.KEY_HIDUKE, DAY);
		MemoEditActivity memo = Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
		EditText edit = (EditText) memo.findViewById(R.id.EditTextContent);
		// Read before typing, so the second call returns what the first call saved.
		String shown = edit.getText().toString();
		edit.setText(text);
		// The back key is what triggers the save; the activity is never finished or destroyed
		// here.
		memo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return shown;
	}

	@Test
	public void memoOfTheDayIsSavedOnBackAndShownAgain() {
		assertEquals("", editMemo("walk 3km"));
		assertEquals("walk 3km", editMemo("walk 5km"));
		// One row after two saves means the second save updated the day's row instead of adding
		// one.
		List<Dayevent> saved = new DayeventDao(ctx).list("hiduke = ?", new String[] {DAY});
		assertEquals(1, saved.size());
		assertEquals("walk 5km", saved.get(0).getContent());
	}

	private static Todo todo(String title, String content, String hiduke) {
		Todo todo = new Todo();
		todo.setTitle(title);
		todo.setContent(content);
		todo.setHiduke(hiduke);
		return todo;
	}

	@Test
	public void todoRowOfTheDayOpensInTheEditor() {
		TodoDao dao = new TodoDao(ctx);
		// A day after DAY, so it must not appear in the list.
		dao.save(todo("Bath", "", "2024-05-07"));
		dao.save(todo("Vet", "rabies shot", DAY));
		Intent intent = new Intent(ctx, TodoListActivity.class).putExtra(TodoListActivity.KEY_HIDUKE, DAY);
		TodoListActivity list = Robolectric.buildActivity(TodoListActivity.class, intent).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.ListView01);
		assertEquals(1, listView.getAdapter().getCount());
		View row = listView.getAdapter().getView(0, null, listView);
		assertTrue(((TextView) row.findViewById(R.id.TextviewTitle)).getText().toString().startsWith("Vet"));

		listView.performItemClick(row, 0, listView.getAdapter().getItemId(0));
		// Pops the intent the click started; building the editor from it carries the row's extras.
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(TodoEditActivity.class.getName(), edit.getComponent().getClassName());
		TodoEditActivity editor = Robolectric.buildActivity(TodoEditActivity.class, edit).setup().get();
		assertEquals("Vet", ((TextView) editor.findViewById(R.id.EditTextTitle)).getText().toString());
		assertEquals("rabies shot", ((TextView) editor.findViewById(R.id.EditContent)).getText().toString());

		shadowOf(list).clickMenuItem(2); // mail the tapped row
		Intent mail = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND + " text/plain", mail.getAction() + " " + mail.getType());
		// Trimmed, so only the title has to match and surrounding whitespace does not.
		assertEquals("Vet", mail.getStringExtra(Intent.EXTRA_TEXT).trim());
	}
}
