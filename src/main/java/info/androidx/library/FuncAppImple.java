package info.androidx.library;

/**
 * アプリ固有の設定クラス(FuncApp)を広告ライブラリへ渡すための型。
 * 呼び出し側はメンバーを使わないので、目印だけのインターフェース。
 */
public interface FuncAppImple {
}
