package info.androidx.rakudiaryf.db;

import java.io.Serializable;

/**
 * todoテーブルの1行(KEY_TODOでIntentに渡すためSerializable)。
 * 文字列のgetterはnullの代わりに""を返す。idosiraseはnullにならない(0=お知らせ無し)。
 * priorityは一覧(sortTodo)が"1"～"3"のみを拾うため、既定値を"2"とする。
 */
public class Todo implements Serializable {

	private Long rowid = null;
	private Integer idpet = 0;
	private Long idosirase = 0L;
	private int idbunrui = 0;
	private Long backid = null;
	private String priority = "2";
	private String title, kazu, value, content, hiduke, jikanFrom, jikanTo, checkm, checka,
		icon, rhiduke, rjikan;

	public Long getRowid() { return rowid; }
	public void setRowid(Long rowid) { this.rowid = rowid; }
	public Integer getIdpet() { return idpet; }
	public void setIdpet(Integer idpet) { this.idpet = idpet; }
	public int getIdbunrui() { return idbunrui; }
	public void setIdbunrui(int idbunrui) { this.idbunrui = idbunrui; }
	public Long getBackid() { return backid; }
	public void setBackid(Long backid) { this.backid = backid; }
	public Long getIdosirase() { return idosirase == null ? 0L : idosirase; }
	public void setIdosirase(Long idosirase) { this.idosirase = idosirase; }

	/**
	 * Returns "" only if a caller set null, since the field starts as "2".
	 */
	public String getPriority() { return priority == null ? "" : priority; }
	public void setPriority(String priority) { this.priority = priority; }
	public String getTitle() { return title == null ? "" : title; }
	public void setTitle(String title) { this.title = title; }
	public String getKazu() { return kazu == null ? "" : kazu; }
	public void setKazu(String kazu) { this.kazu = kazu; }
	public String getValue() { return value == null ? "" : value; }
	public void setValue(String value) { this.value = value; }
	public String getContent() { return content == null ? "" : content; }
	public void setContent(String content) { this.content = content; }
	public String getHiduke() { return hiduke == null ? "" : hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }
	public String getJikanFrom() { return jikanFrom == null ? "" : jikanFrom; }
	public void setJikanFrom(String jikanFrom) { this.jikanFrom = jikanFrom; }
	public String getJikanTo() { return jikanTo == null ? "" : jikanTo; }
	public void setJikanTo(String jikanTo) { this.jikanTo = jikanTo; }
	public String getCheckm() { return checkm == null ? "" : checkm; }
	public void setCheckm(String checkm) { this.checkm = checkm; }
	public String getChecka() { return checka == null ? "" : checka; }
	public void setChecka(String checka) { this.checka = checka; }
	public String getIcon() { return icon == null ? "" : icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getRhiduke() { return rhiduke == null ? "" : rhiduke; }
	public void setRhiduke(String rhiduke) { this.rhiduke = rhiduke; }
	public String getRjikan() { return rjikan == null ? "" : rjikan; }
	public void setRjikan(String rjikan) { this.rjikan = rjikan; }

	// hiduke(yyyy?mm?dd)の年・月・日。日付が無い場合は0
	public int getHidukey() { return hidukePart(0, 4); }
	public int getHidukem() { return hidukePart(5, 7); }
	public int getHiduked() { return hidukePart(8, 10); }

	/**
	 * Year is characters 0 to 3, month 5 to 6 and day 8 to 9, so whatever sits at 4 and 7 is
	 * skipped. A string shorter than 10 gives 0 for all three, and non-digits in those positions
	 * make Integer.parseInt throw NumberFormatException.
	 */
	private int hidukePart(int from, int to) {
		String s = getHiduke();
		return s.length() < 10 ? 0 : Integer.parseInt(s.substring(from, to));
	}
}
