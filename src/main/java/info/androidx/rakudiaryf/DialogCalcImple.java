/*
 * Callback contract for the calculator dialog. The num argument returns the code the caller
 * supplied, so one implementer can send each result to the right field.
 */
package info.androidx.rakudiaryf;

public interface DialogCalcImple {
	//-------------------------------------
	//    割り込みから戻ったとき点滅解除
	//-------------------------------------
	public void backCalc(int num);

	//-------------------------------------
	//    電卓呼出し発行時実行
	//-------------------------------------
    public void execCalc(String numValue,String rawValue,int num);
}
