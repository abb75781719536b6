/*
 * Builds a settings screen that shows the saved preferences in a checkbox and three spinners when
 * it opens, and writes them back when the user presses back. For each spinner it saves two values:
 * the selected index, so the screen can restore the selection next time, and the value that index
 * picks from a matching string-array resource. Reading and writing use the same keys in the
 * default shared preferences, including "show_translte" for the checkbox.
 */
package ir.lormevel.mafatihnovin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

public class Settings extends Activity {

	Spinner spnArabic;
	Spinner spnFarsi;
	Spinner spnSize;
	CheckBox chkTranslate;
	TextView settingTitle;
	
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		settingTitle=(TextView)findViewById(R.id.settingTitle);
		Typeface tfSettingTitle=Typeface.createFromAsset(getAssets(), "arabic/nemone1.ttf");
		settingTitle.setTypeface(tfSettingTitle);
		chkTranslate=(CheckBox)findViewById(R.id.chkTranslate);
		spnArabic=(Spinner)findViewById(R.id.spnArabic);
		spnFarsi=(Spinner)findViewById(R.id.spnFarsi);
		spnSize=(Spinner)findViewById(R.id.spnSize);
		
		// When nothing has been saved yet, the checkbox starts checked and each spinner starts at
		// index 0.
		chkTranslate.setChecked(sharedPreferences.getBoolean("show_translte", true));
		spnArabic.setSelection(sharedPreferences.getInt("setting_arabic", 0));
		spnFarsi.setSelection(sharedPreferences.getInt("setting_farsi", 0));
		spnSize.setSelection(sharedPreferences.getInt("setting_size", 0));
	}

	@Override
	public void onBackPressed(){
		String[] arrayArabicFont=this.getResources().getStringArray(R.array.list_arabic_font);
		String[] arrayFarsiFont=this.getResources().getStringArray(R.array.list_farsi_font);
		String[] arrayFontSize=this.getResources().getStringArray(R.array.list_font_size);
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Editor prefsEditor=sharedPreferences.edit();
		
		// The selected item id is used as an index into the resource array, so the spinner entries
		// must line up with that array.
		prefsEditor.putString("arabic_font", arrayArabicFont[safeLongToInt(spnArabic.getSelectedItemId())]);
		prefsEditor.putInt("setting_arabic", safeLongToInt(spnArabic.getSelectedItemId()));
		prefsEditor.putString("farsi_font", arrayFarsiFont[safeLongToInt(spnFarsi.getSelectedItemId())]);
		prefsEditor.putInt("setting_farsi", safeLongToInt(spnFarsi.getSelectedItemId()));
		// The chosen entry is parsed as an int, so a list_font_size entry that is not a number
		// throws NumberFormatException. For example, if the entry "18" sits at index 2, font_size
		// becomes 18 and setting_size becomes 2.
		prefsEditor.putInt("font_size", Integer.parseInt(arrayFontSize[safeLongToInt(spnSize.getSelectedItemId())]));
		prefsEditor.putInt("setting_size", safeLongToInt(spnSize.getSelectedItemId()));
		prefsEditor.putBoolean("show_translte", chkTranslate.isChecked());
		// commit writes the values synchronously before super.onBackPressed runs.
		prefsEditor.commit();
		
		super.onBackPressed();
	}

	public static int safeLongToInt(long l) {
		// Throws rather than casting a value that would wrap; for example, 2147483648 would
		// otherwise become -2147483648.
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) throw new IllegalArgumentException (l + " cannot be cast to int without changing its value.");
		return (int) l;
	}
	
}
