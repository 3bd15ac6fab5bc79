/*
 * Builds the settings screen from R.xml.preference. The keys and value types there must match what
 * FuncApp.getSharedPreferences reads.
 */
package info.androidx.rakudiaryf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 設定画面
 * 戻るキーで終了し、MainActivityのonActivityResult(PREFERENCE_ID)が設定を読み直す。
 */
public class PreferenceAppActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
