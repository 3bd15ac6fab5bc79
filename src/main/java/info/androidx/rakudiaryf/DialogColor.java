/*
 * A Dialog subclass that adds nothing beyond the base constructor.
 */
package info.androidx.rakudiaryf;

import android.app.Dialog;
import android.content.Context;

public class DialogColor extends Dialog  {

	public DialogColor(Context context) {
		super(context);
	}

}
