package info.androidx.rakudiaryf;

/**
 * Tag情報
 * 
 */
public class TagBean {

	/**
	 * Both flags start false, both from the constructor and whenever ini is called.
	 */
	private boolean calen;
	private boolean todocalen;
	/**
	 * コンストラクタ
	 */
	public TagBean() {
		ini();
	}

	/**
	 * イニシャライズ
	 */
	public void ini() {
    	calen = false;
    	todocalen = false;
	}
	
	public boolean isCalen() {
		return calen;
	}
	public void setCalen(boolean calen) {
		this.calen = calen;
	}
	public boolean isTodocalen() {
		return todocalen;
	}
	public void setTodocalen(boolean todocalen) {
		this.todocalen = todocalen;
	}

	

}
