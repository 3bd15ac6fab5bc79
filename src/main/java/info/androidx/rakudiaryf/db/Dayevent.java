/*
 * Holds one dayevent row. Ids are nullable Long or int fields, the many string fields read back as
 * "" when unset, and year, month and day are parsed out of hiduke.
 */
package info.androidx.rakudiaryf.db;

/**
 * dayeventテーブルの1行。group/groupnoは列bunrui/bunruino。
 * 文字列のgetterはnullの代わりに""を返す。
 */
public class Dayevent {

	/**
	 * rowid, backid and group are Long so they can be null; the int fields default to 0.
	 */
	private Long rowid = null;
	private int idpet = 0;
	private Long backid = null;
	private Long group = null;
	private int groupno = 0;
	/**
	 * Every string field starts as null. The setters store values as given, including null, while
	 * the getters turn null into "", so callers can use length() or equals() without null checks.
	 */
	private String title, content, hiduke, jikanFrom, jikanTo, checkm, commenta, checka,
		jikana, commentb, checkb, jikanb, commentc, checkc, jikanc, icon, rhiduke, rjikan,
		priority, weight, height, ketuatu11, ketuatu12, ketuatu21, ketuatu22, taion1, taion2,
		myaku1, myaku2;

	/**
	 * Unlike the string getters, the Long getters can return null.
	 */
	public Long getRowid() { return rowid; }
	public void setRowid(Long rowid) { this.rowid = rowid; }
	public int getIdpet() { return idpet; }
	public void setIdpet(int idpet) { this.idpet = idpet; }
	public Long getBackid() { return backid; }
	public void setBackid(Long backid) { this.backid = backid; }
	public Long getGroup() { return group; }
	public void setGroup(Long group) { this.group = group; }
	public int getGroupno() { return groupno; }
	public void setGroupno(int groupno) { this.groupno = groupno; }

	/**
	 * A stored null and a stored "" read back the same way, so the getters cannot tell the two
	 * apart.
	 */
	public String getTitle() { return title == null ? "" : title; }
	public void setTitle(String title) { this.title = title; }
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
	public String getCommenta() { return commenta == null ? "" : commenta; }
	public void setCommenta(String commenta) { this.commenta = commenta; }
	public String getChecka() { return checka == null ? "" : checka; }
	public void setChecka(String checka) { this.checka = checka; }
	public String getJikana() { return jikana == null ? "" : jikana; }
	public void setJikana(String jikana) { this.jikana = jikana; }
	public String getCommentb() { return commentb == null ? "" : commentb; }
	public void setCommentb(String commentb) { this.commentb = commentb; }
	public String getCheckb() { return checkb == null ? "" : checkb; }
	public void setCheckb(String checkb) { this.checkb = checkb; }
	public String getJikanb() { return jikanb == null ? "" : jikanb; }
	public void setJikanb(String jikanb) { this.jikanb = jikanb; }
	public String getCommentc() { return commentc == null ? "" : commentc; }
	public void setCommentc(String commentc) { this.commentc = commentc; }
	public String getCheckc() { return checkc == null ? "" : checkc; }
	public void setCheckc(String checkc) { this.checkc = checkc; }
	public String getJikanc() { return jikanc == null ? "" : jikanc; }
	public void setJikanc(String jikanc) { this.jikanc = jikanc; }
	public String getIcon() { return icon == null ? "" : icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getRhiduke() { return rhiduke == null ? "" : rhiduke; }
	public void setRhiduke(String rhiduke) { this.rhiduke = rhiduke; }
	public String getRjikan() { return rjikan == null ? "" : rjikan; }
	public void setRjikan(String rjikan) { this.rjikan = rjikan; }
	public String getPriority() { return priority == null ? "" : priority; }
	public void setPriority(String priority) { this.priority = priority; }
	public String getWeight() { return weight == null ? "" : weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getHeight() { return height == null ? "" : height; }
	public void setHeight(String height) { this.height = height; }
	public String getKetuatu11() { return ketuatu11 == null ? "" : ketuatu11; }
	public void setKetuatu11(String ketuatu11) { this.ketuatu11 = ketuatu11; }
	public String getKetuatu12() { return ketuatu12 == null ? "" : ketuatu12; }
	public void setKetuatu12(String ketuatu12) { this.ketuatu12 = ketuatu12; }
	public String getKetuatu21() { return ketuatu21 == null ? "" : ketuatu21; }
	public void setKetuatu21(String ketuatu21) { this.ketuatu21 = ketuatu21; }
	public String getKetuatu22() { return ketuatu22 == null ? "" : ketuatu22; }
	public void setKetuatu22(String ketuatu22) { this.ketuatu22 = ketuatu22; }
	public String getTaion1() { return taion1 == null ? "" : taion1; }
	public void setTaion1(String taion1) { this.taion1 = taion1; }
	public String getTaion2() { return taion2 == null ? "" : taion2; }
	public void setTaion2(String taion2) { this.taion2 = taion2; }
	public String getMyaku1() { return myaku1 == null ? "" : myaku1; }
	public void setMyaku1(String myaku1) { this.myaku1 = myaku1; }
	public String getMyaku2() { return myaku2 == null ? "" : myaku2; }
	public void setMyaku2(String myaku2) { this.myaku2 = myaku2; }

	// hiduke(yyyy?mm?dd)の年・月・日。日付が無い場合は0
	public int getHidukey() { return hidukePart(0, 4); }
	public int getHidukem() { return hidukePart(5, 7); }
	public int getHiduked() { return hidukePart(8, 10); }

	/**
	 * Needs at least 10 characters; the characters at positions 4 and 7 are skipped whatever they
	 * are. Example: "YYYY-04-09" gives month 4 and day 9. An empty or short hiduke gives 0 for all
	 * three parts.
	 */
	private int hidukePart(int from, int to) {
		// Goes through getHiduke, so a null hiduke is seen as "" and takes the 0 branch.
		String s = getHiduke();
		return s.length() < 10 ? 0 : Integer.parseInt(s.substring(from, to));
	}
}
