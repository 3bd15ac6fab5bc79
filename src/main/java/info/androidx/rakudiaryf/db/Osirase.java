/*
 * Holds one osirase row as plain mutable fields so it can be passed between screens and read or
 * written by OsiraseDao. OsiraseDao.getRecord fills it from a cursor and OsiraseDao.setValue
 * copies it back into ContentValues, so every stored field has a matching column name there. Each
 * String getter maps null to "", so a NULL column read from the database is written back as "" on
 * the next save. extetion never reaches the database.
 */
package info.androidx.rakudiaryf.db;

import java.io.Serializable;

/**
 * osiraseテーブルの1行(KEY_OSIRASEでIntentに渡すためSerializable)。
 * extetionは列ではなく、編集画面間で繰り返し種類を受け渡すだけの値。
 * 文字列のgetterはnullの代わりに""を返す。
 */
public class Osirase implements Serializable {

	/**
	 * Null marks an object not yet stored; OsiraseDao.save inserts in that case and otherwise
	 * updates the row with this _id.
	 */
	private Long rowid = null;
	/**
	 * Stored as-is by setValue, so an object that never had it set is saved with idpet 0.
	 */
	private int idpet = 0;
	/**
	 * Not in COLUMNS or setValue, so an object returned by OsiraseDao always reports "" here until
	 * a caller sets it again.
	 */
	private String extetion;
	/**
	 * Each of these has a column of the same name in lowercase; getRecord may store null here when
	 * the column is NULL, which the getters hide.
	 */
	private String title, content, hidukeFrom, hidukeTo, jikanFrom, jikanTo, sun, mon, tue,
		wed, thu, fri, sat, icon, getumatu, weekkbn, week1, week2, week3, week4, week5, week6,
		alarma, alarmb, alarmc, jikana, jikanb, jikanc, days, tuki, birthdayk, kakusyu;

	/**
	 * Unlike the String getters, returns null as-is so callers can tell a new object from a stored
	 * one.
	 */
	public Long getRowid() { return rowid; }
	public void setRowid(Long rowid) { this.rowid = rowid; }
	public int getIdpet() { return idpet; }
	public void setIdpet(int idpet) { this.idpet = idpet; }

	/**
	 * Same null-to-"" pattern as every String getter below, so callers need no null check but
	 * cannot tell a NULL column from an empty one.
	 */
	public String getExtetion() { return extetion == null ? "" : extetion; }
	public void setExtetion(String extetion) { this.extetion = extetion; }
	public String getTitle() { return title == null ? "" : title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content == null ? "" : content; }
	public void setContent(String content) { this.content = content; }
	public String getHidukeFrom() { return hidukeFrom == null ? "" : hidukeFrom; }
	public void setHidukeFrom(String hidukeFrom) { this.hidukeFrom = hidukeFrom; }
	public String getHidukeTo() { return hidukeTo == null ? "" : hidukeTo; }
	public void setHidukeTo(String hidukeTo) { this.hidukeTo = hidukeTo; }
	public String getJikanFrom() { return jikanFrom == null ? "" : jikanFrom; }
	public void setJikanFrom(String jikanFrom) { this.jikanFrom = jikanFrom; }
	public String getJikanTo() { return jikanTo == null ? "" : jikanTo; }
	public void setJikanTo(String jikanTo) { this.jikanTo = jikanTo; }
	public String getSun() { return sun == null ? "" : sun; }
	public void setSun(String sun) { this.sun = sun; }
	public String getMon() { return mon == null ? "" : mon; }
	public void setMon(String mon) { this.mon = mon; }
	public String getTue() { return tue == null ? "" : tue; }
	public void setTue(String tue) { this.tue = tue; }
	public String getWed() { return wed == null ? "" : wed; }
	public void setWed(String wed) { this.wed = wed; }
	public String getThu() { return thu == null ? "" : thu; }
	public void setThu(String thu) { this.thu = thu; }
	public String getFri() { return fri == null ? "" : fri; }
	public void setFri(String fri) { this.fri = fri; }
	public String getSat() { return sat == null ? "" : sat; }
	public void setSat(String sat) { this.sat = sat; }
	public String getIcon() { return icon == null ? "" : icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getGetumatu() { return getumatu == null ? "" : getumatu; }
	public void setGetumatu(String getumatu) { this.getumatu = getumatu; }
	public String getWeekkbn() { return weekkbn == null ? "" : weekkbn; }
	public void setWeekkbn(String weekkbn) { this.weekkbn = weekkbn; }
	/**
	 * week1 to week6 are six separate columns, read at cursor positions 18 to 23 by
	 * OsiraseDao.getRecord.
	 */
	public String getWeek1() { return week1 == null ? "" : week1; }
	public void setWeek1(String week1) { this.week1 = week1; }
	public String getWeek2() { return week2 == null ? "" : week2; }
	public void setWeek2(String week2) { this.week2 = week2; }
	public String getWeek3() { return week3 == null ? "" : week3; }
	public void setWeek3(String week3) { this.week3 = week3; }
	public String getWeek4() { return week4 == null ? "" : week4; }
	public void setWeek4(String week4) { this.week4 = week4; }
	public String getWeek5() { return week5 == null ? "" : week5; }
	public void setWeek5(String week5) { this.week5 = week5; }
	public String getWeek6() { return week6 == null ? "" : week6; }
	public void setWeek6(String week6) { this.week6 = week6; }
	public String getAlarma() { return alarma == null ? "" : alarma; }
	public void setAlarma(String alarma) { this.alarma = alarma; }
	public String getAlarmb() { return alarmb == null ? "" : alarmb; }
	public void setAlarmb(String alarmb) { this.alarmb = alarmb; }
	public String getAlarmc() { return alarmc == null ? "" : alarmc; }
	public void setAlarmc(String alarmc) { this.alarmc = alarmc; }
	public String getJikana() { return jikana == null ? "" : jikana; }
	public void setJikana(String jikana) { this.jikana = jikana; }
	public String getJikanb() { return jikanb == null ? "" : jikanb; }
	public void setJikanb(String jikanb) { this.jikanb = jikanb; }
	public String getJikanc() { return jikanc == null ? "" : jikanc; }
	public void setJikanc(String jikanc) { this.jikanc = jikanc; }
	public String getDays() { return days == null ? "" : days; }
	public void setDays(String days) { this.days = days; }
	public String getTuki() { return tuki == null ? "" : tuki; }
	public void setTuki(String tuki) { this.tuki = tuki; }
	public String getBirthdayk() { return birthdayk == null ? "" : birthdayk; }
	public void setBirthdayk(String birthdayk) { this.birthdayk = birthdayk; }
	public String getKakusyu() { return kakusyu == null ? "" : kakusyu; }
	public void setKakusyu(String kakusyu) { this.kakusyu = kakusyu; }
}
