/*
 * Holds one photo row for PhotoDao; String getters return "" for null, while rowid and backid stay
 * null until set.
 */
package info.androidx.rakudiaryf.db;

import java.io.Serializable;

/**
 * photoテーブルの1行。画像ファイル名はbackidから作られる。
 * 文字列のgetterはnullの代わりに""を返す。
 */
public class Photo implements Serializable {

	/**
	 * Null means not stored; PhotoDao.save inserts in that case.
	 */
	private Long rowid = null;
	private int idpet = 0;
	/**
	 * PhotoDao.setValue passes it through unchanged, so an unset value is written as SQL NULL.
	 */
	private Long backid = null;
	private String content, hiduke, jikana;

	public Long getRowid() { return rowid; }
	public void setRowid(Long rowid) { this.rowid = rowid; }
	public int getIdpet() { return idpet; }
	public void setIdpet(int idpet) { this.idpet = idpet; }
	public Long getBackid() { return backid; }
	public void setBackid(Long backid) { this.backid = backid; }

	public String getContent() { return content == null ? "" : content; }
	public void setContent(String content) { this.content = content; }
	public String getHiduke() { return hiduke == null ? "" : hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }
	public String getJikana() { return jikana == null ? "" : jikana; }
	public void setJikana(String jikana) { this.jikana = jikana; }
}
