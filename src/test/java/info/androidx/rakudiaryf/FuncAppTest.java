/*
 * Tests FuncApp's preference loading and the pet birthday reminder against the Robolectric
 * application context. Pets are saved as Code rows; getSharedPreferences fills FuncApp's static
 * fields, getNowCode then returns the pet whose number matches mPet, and getPetBirthday builds a
 * yearly Osirase that is checked with CalenUtilTest.hit.
 */
package info.androidx.rakudiaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.androidx.rakudiaryf.db.Code;
import info.androidx.rakudiaryf.db.CodeDao;
import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;

@RunWith(RobolectricTestRunner.class)
public class FuncAppTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Saves a pet row; nocode is the number that pet_key selects and getPetBirthday takes.
	 */
	private Code pet(int nocode, String name, String tanjyobi) {
		Code code = new Code();
		code.setNocode(nocode);
		code.setName(name);
		code.setTanjyobi(tanjyobi);
		return new CodeDao(context).save(code);
	}

	@Test
	public void savedSettingsAndChosenPetAreReadBack() {
		pet(1, "Pochi", "");
		pet(2, "Tama", "");
		// Values go in with the types the settings screens use: list choices are strings that
		// FuncApp turns into ints, so startweek_key "1" becomes 1.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// 各画面と同じキー・型で保存する
		sp.edit().putInt("pet_key", 2).putString("password_key", "1234").putString("color_key", "2")
				.putBoolean("firsttime_key", false).putInt("mAlermVolume", 3)
				.putString("startweek_key", "1").putString("touchsensitivity_key", "5")
				.putBoolean("vibrate_key", false).putString("dayback_key", "1").commit();
		FuncApp.getSharedPreferences(sp, context);
		assertEquals(2, FuncApp.mPet);
		assertEquals("Tama", FuncApp.getNowCode(context).getName());
		assertEquals("1234", FuncApp.mPassword);
		assertFalse(FuncApp.mIsFirstTime);
		assertEquals(3, FuncApp.mAlermVolume);
		assertEquals(1, FuncApp.mStartweek_key);
		assertEquals(5, FuncApp.mTouchsensitivity);
		assertFalse(FuncApp.mIsVibrate);
		assertEquals("1", FuncApp.mDayback);
		// color_key "2" selects index 2 of the colour tables, while the second Sunday colour is
		// expected at index 4.
		assertEquals(Color.parseColor(ConstApp.FONT_SUNCOLOR[2]), FuncApp.mFontSunColor);
		assertEquals(Color.parseColor(ConstApp.BUYMAINBACKCOLOR[2]), FuncApp.mBuyMainBackColor);
		assertEquals(Color.parseColor(ConstApp.FONT_SUNCOLOR[4]), FuncApp.mFontSunColor2);

		// 何も保存されていなければ初期値(他のテストのために戻す)
		sp.edit().clear().commit();
		FuncApp.getSharedPreferences(sp, context);
		// With nothing stored: pet 1, first launch true, sensitivity 3 and colour index 0.
		assertEquals(1, FuncApp.mPet);
		assertEquals("Pochi", FuncApp.getNowCode(context).getName());
		assertTrue(FuncApp.mIsFirstTime);
		assertEquals(3, FuncApp.mTouchsensitivity);
		assertEquals(Color.parseColor(ConstApp.FONT_SUNCOLOR[0]), FuncApp.mFontSunColor);
	}

	@Test
	public void birthdayReminderFallsOnTheBirthdayEachYear() {
		pet(2, "Tama", "2019-07-20");
		pet(3, "Koro", "");
		// A pet with an empty birthday yields no reminder.
		assertNull(FuncApp.getPetBirthday(context, 3, null));
		// PetEditActivityと同じく保存して読み戻す
		OsiraseDao dao = new OsiraseDao(context);
		Osirase osi = FuncApp.getPetBirthday(context, 2, null);
		// Birthdayk "Y" marks the reminder as a birthday, which makes it repeat on the same month
		// and day each year.
		osi.setBirthdayk("Y");
		osi = dao.save(osi);
		assertEquals("Tama", osi.getTitle());
		// Hits the birthday in the birth year and later years, but not the next day, the next
		// month or the year before birth.
		assertTrue(CalenUtilTest.hit(osi, "2026-07-20"));
		assertTrue(CalenUtilTest.hit(osi, "2019-07-20"));
		assertFalse(CalenUtilTest.hit(osi, "2026-07-21"));
		assertFalse(CalenUtilTest.hit(osi, "2026-08-20"));
		assertFalse(CalenUtilTest.hit(osi, "2018-07-20"));
		// 誕生日を直すと同じお知らせが更新される
		Code tama = new CodeDao(context).load("nocode = ?", new String[] { "2" });
		tama.setTanjyobi("2019-08-01");
		new CodeDao(context).save(tama);
		// Passing the saved reminder makes getPetBirthday update it, so saving keeps the same row
		// id instead of adding a row.
		Osirase again = FuncApp.getPetBirthday(context, 2, osi);
		assertEquals(osi.getRowid(), dao.save(again).getRowid());
		assertTrue(CalenUtilTest.hit(again, "2026-08-01"));
		assertFalse(CalenUtilTest.hit(again, "2026-07-20"));
	}
}
