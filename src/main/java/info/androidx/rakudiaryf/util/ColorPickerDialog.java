package info.androidx.rakudiaryf.util;

/**
 * 色選択ダイアログ (DialogBunruiEditのフィールドの型としてのみ使われる)
 */
public class ColorPickerDialog {
}
