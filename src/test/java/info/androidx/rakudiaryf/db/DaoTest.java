/*
 * Exercises the DAO classes under Robolectric. Each test builds a DAO on the application context,
 * saves entity objects, then reads them back through load, list or aggregate queries and checks
 * the stored values. save returns the stored row with its rowid. Saving that returned object again
 * is expected to update the row rather than insert a new one. Where clauses and orderings are
 * written in the same form the screens pass them.
 */
package info.androidx.rakudiaryf.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The save / load / list / delete rules the screens rest on, on a fresh RAKUDIARY.db per test.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	/**
	 * Robolectric's application context, passed to every DAO constructor in these tests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Fixes idpet at 1 and title at "t", so tests vary only hiduke, idbunrui and kazu; kazu is
	 * held as a string but the tests compare it as a number.
	 */
	private static Todo todo(String hiduke, int idbunrui, String kazu) {
		Todo t = new Todo();
		t.setIdpet(1);
		t.setIdbunrui(idbunrui);
		t.setHiduke(hiduke);
		t.setKazu(kazu);
		t.setTitle("t");
		return t;
	}

	@Test
	public void todoSaveLoadDeleteAndMaxId() {
		TodoDao dao = new TodoDao(context);
		// An empty table reports 0 as its max id.
		assertEquals(0, dao.getMaxId());
		Todo t = todo("2024-01-05", 2, "1.5");
		t.setIdosirase(7L);
		t.setBackid(3L);
		// The returned row carries a new rowid and the values given, including the nullable Long
		// fields; kazu is compared as a double, so any text that parses to 1.5 passes.
		Todo saved = dao.save(t);
		assertNotNull(saved.getRowid());
		assertEquals(Long.valueOf(7), saved.getIdosirase());
		assertEquals(Long.valueOf(3), saved.getBackid());
		assertEquals("2024-01-05", saved.getHiduke());
		assertEquals(1.5, Double.parseDouble(saved.getKazu()), 0);

		saved.setTitle("changed");
		// The object already has a rowid, so this save updates in place: the rowid is unchanged
		// and list still counts one row.
		Todo updated = dao.save(saved);
		assertEquals(saved.getRowid(), updated.getRowid());
		assertEquals("changed", updated.getTitle());
		assertEquals(1, dao.list(null, null).size());

		Todo second = dao.save(todo("2024-01-04", 2, "1"));
		// After two inserts, getMaxId equals the rowid of the newer row.
		assertEquals(second.getRowid().longValue(), dao.getMaxId());

		dao.delete(updated);
		// load of a deleted id returns null rather than throwing, and only the second row remains.
		assertNull(dao.load(updated.getRowid()));
		assertEquals(1, dao.list(null, null).size());
	}

	@Test
	public void todoKazuGroupGivesOneDayeventPerDay() {
		TodoDao dao = new TodoDao(context);
		dao.save(todo("2024-01-05", 2, "1.5"));
		dao.save(todo("2024-01-05", 2, "2"));
		dao.save(todo("2024-01-06", 2, "3"));
		dao.save(todo("2024-01-06", 9, "5"));   // other bunrui
		dao.save(todo("2024-02-01", 2, "4"));   // out of range
		// as GraphActivity builds it
		String where = "(hiduke >= ? and hiduke <= ?) and idpet = 1 and idbunrui = 2 and kazu > 0";
		// Only in-range rows with idbunrui 2 count, grouped by hiduke: 2024-01-05 sums kazu 1.5+2
		// into weight 3.5 with count 2 in height; 2024-01-06 keeps only kazu 3, giving 3.0 and 1,
		// since the idbunrui 9 row is filtered out; 2024-02-01 lies past the upper bound.
		List<Dayevent> list = dao.listKazuGroupDayevent(where,
				new String[] { "2024-01-01", "2024-01-31" }, "hiduke,_id");
		assertEquals(2, list.size());
		assertEquals("2024-01-05", list.get(0).getHiduke());
		assertEquals(3.5, Double.parseDouble(list.get(0).getWeight()), 0);
		assertEquals("2", list.get(0).getHeight());
		assertEquals("2024-01-06", list.get(1).getHiduke());
		assertEquals(3.0, Double.parseDouble(list.get(1).getWeight()), 0);
		assertEquals("1", list.get(1).getHeight());
	}

	@Test
	public void osiraseLoadMissingAndListWithEmptyWhere() {
		OsiraseDao dao = new OsiraseDao(context);
		// load by id misses with null, but load by where clause returns an empty Osirase whose
		// rowid is null, so callers of that form check getRowid.
		assertNull(dao.load(99L));
		Osirase none = dao.load("idpet = ? and birthdayk = ?", new String[] { "1", "Y" });
		assertNotNull(none);
		assertNull(none.getRowid());

		Osirase a = new Osirase();
		a.setIdpet(1);
		a.setTitle("b");
		a.setBirthdayk("Y");
		a.setKakusyu("K");
		Osirase saved = dao.save(a);
		Osirase b = new Osirase();
		b.setIdpet(2);
		b.setTitle("a");
		dao.save(b);

		Osirase found = dao.load("idpet = ? and birthdayk = ?", new String[] { "1", "Y" });
		assertEquals(saved.getRowid(), found.getRowid());
		assertEquals("K", found.getKakusyu());
		// WeekActivity / TodoMonthListActivity pass "" for all pets
		List<Osirase> all = dao.list("", null, "title");
		assertEquals(2, all.size());
		assertEquals("a", all.get(0).getTitle());
	}

	@Test
	public void dayMemoSaveReadsEveryColumnAndDeleteRemoves() {
		DayMemoDao dao = new DayMemoDao(context);
		DayMemo m = new DayMemo();
		m.setIdpet(1);
		m.setHiduke("2024-01-05");
		m.setMark("m1");
		m.setMark2id("m2id");
		// The returned row is checked on mark and mark2id to show save reads back every column.
		DayMemo saved = dao.save(m);
		assertNotNull(saved.getRowid());
		assertEquals("m1", saved.getMark());
		assertEquals("m2id", saved.getMark2id());
		dao.delete(saved);
		// With all arguments null, list returns an empty list, not null, once the only row is
		// gone.
		assertTrue(dao.list(null, null, null).isEmpty());
	}

	@Test
	public void photoListByHidukeAndMaxId() {
		PhotoDao dao = new PhotoDao(context);
		assertEquals(0, dao.getMaxId());
		String[] days = { "2024-01-06", "2024-01-05" };
		Photo last = null;
		for (String d : days) {
			Photo p = new Photo();
			p.setIdpet(1);
			p.setHiduke(d);
			p.setContent("/sdcard/" + d + ".jpg");
			// On an empty table getMaxId is 0, so the first photo gets backid 1 and the second
			// gets backid 2.
			p.setBackid(dao.getMaxId() + 1L);
			last = dao.save(p);
		}
		assertEquals(last.getRowid().longValue(), dao.getMaxId());
		List<Photo> list = dao.list("idpet = ?", new String[] { "1" }, null);
		assertEquals(2, list.size());
		// With a null order argument, 2024-01-05 still comes first though it was saved second, and
		// it carries backid 2.
		assertEquals("/sdcard/2024-01-05.jpg", list.get(0).getContent());
		assertEquals(Long.valueOf(2), list.get(0).getBackid());
	}

	@Test
	public void dayeventSaveReadsTheLastColumnsByPosition() {
		DayeventDao dao = new DayeventDao(context);
		Dayevent e = new Dayevent();
		e.setIdpet(1);
		e.setHiduke("2024-01-05");
		e.setGroup(4L);
		e.setGroupno(2);
		e.setKetuatu11("120");
		e.setMyaku2("70");
		// The round trip through save and load checks group, groupno, ketuatu11 and myaku2.
		Dayevent saved = dao.save(e);
		Dayevent loaded = dao.load(saved.getRowid());
		assertEquals(Long.valueOf(4), loaded.getGroup());
		assertEquals(2, loaded.getGroupno());
		assertEquals("120", loaded.getKetuatu11());
		assertEquals("70", loaded.getMyaku2());
		// GraphActivity's blood-pressure filter
		assertEquals(1, dao.list("idpet = 1 and (ketuatu11 > 0 or ketuatu12 > 0)", null, "hiduke,_id").size());
		dao.delete(loaded);
		assertNull(dao.load(saved.getRowid()));
	}
}
