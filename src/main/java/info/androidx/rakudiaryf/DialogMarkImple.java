package info.androidx.rakudiaryf;

/**
 * マーク選択ダイアログ(DialogMark)から選んだマークを受け取る
 */
public interface DialogMarkImple {
	//-------------------------------------
	//    マーク選択時実行 (drawable名, ダイアログを開いたときの番号)
	//-------------------------------------
	public void execMark(String drawableName, int num);
}
