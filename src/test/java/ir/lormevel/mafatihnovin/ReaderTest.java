/*
 * Robolectric tests for Reader, each reaching the morning dua the way a user does: from Main's
 * root row 1, then row 1 again. They check the rows and their order, digits, sizes and colours,
 * the footnote dialog, the note-or-share choice on a long press, the share button, and settings
 * applied on resume.
 */
package ir.lormevel.mafatihnovin;

import static ir.lormevel.mafatihnovin.MainTest.follow;
import static ir.lormevel.mafatihnovin.MainTest.idle;
import static ir.lormevel.mafatihnovin.MainTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Reader's jobs, reached from Main as a user does: Duas, then Morning dua (category 4). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	final Main main = Robolectric.buildActivity(Main.class).setup().get();
	/**
	 * Field initialisers run in order, so main must already exist when open() taps through its
	 * list.
	 */
	final ActivityController<Reader> controller = open();
	final Reader reader = controller.get();
	final ListView list = (ListView) reader.findViewById(R.id.lstSureh);

	ActivityController<Reader> open() {
		ListView titles = (ListView) main.findViewById(R.id.lstTitle);
		// Root row 1 leads to Duas, and row 1 there is category 4. The id check below guards this
		// path.
		titles.performItemClick(null, 1, 1);
		titles.performItemClick(null, 1, 1);
		Intent intent = next(main);
		assertEquals("4", intent.getStringExtra("id"));
		return Robolectric.buildActivity(Reader.class, intent).setup();
	}

	TextView text(int row, int id) {
		// Lets the list lay out before reading a child. The list sits at the top, so the child
		// index equals the row position.
		idle();
		return (TextView) list.getChildAt(row).findViewById(id);
	}

	/**
	 * Converts sp to pixels the way the views do, so expected sizes compare with getTextSize.
	 */
	float sp(float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, reader.getResources().getDisplayMetrics());
	}

	/**
	 * Sharing goes through a chooser, and the shared text sits in the wrapped intent.
	 */
	static String shared(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void listsOwnAndRelatedRowsByPageWithPersianDigitsAndFootnoteMarker() {
		assertEquals("دعای صبح", ((TextView) reader.findViewById(R.id.txtTitle)).getText().toString());
		// Row 12 has no Arabic text and is left out; row 13 belongs to another category and is
		// linked through ReleatedDB.
		assertEquals("[11, 10, 13]", reader.arrayMetaData.toString());
		assertEquals(3, list.getCount());
		// The screen shows digits in Persian form, while the note and share texts below keep the
		// stored 2.
		assertEquals("هذا سطر تجريبي أول \u06e9 من ۳ كلمات", text(0, R.id.txtArabic).getText().toString());
		assertEquals("این سطر نخست آزمایشی است با ۳ واژه", text(0, R.id.txtFarsi).getText().toString());
		assertEquals("هذا سطر تجريبي ثان من النص ۲", text(1, R.id.txtArabic).getText().toString());
		assertEquals(View.VISIBLE, text(0, R.id.txtFarsi).getVisibility());
		assertEquals(sp(26), text(0, R.id.txtArabic).getTextSize(), 0.01);
		assertEquals(sp(18), text(0, R.id.txtFarsi).getTextSize(), 0.01);
		// Rows alternate backgrounds: kerem4 on even positions and kerem3 on odd ones.
		int even = ((ColorDrawable) list.getChildAt(0).getBackground()).getColor();
		int odd = ((ColorDrawable) list.getChildAt(1).getBackground()).getColor();
		assertEquals(reader.getResources().getColor(R.color.kerem4), even);
		assertEquals(reader.getResources().getColor(R.color.kerem3), odd);
	}

	@Test
	public void tapShowsTheRowsFootnotesAndNothingForARowWithout() {
		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Each footnote is preceded by a newline, so the text starts with one.
		assertEquals("\nپاورقی آزمایشی نخست\nپاورقی آزمایشی دوم", ((TextView) dialog.findViewById(R.id.dlgFooter)).getText().toString());
		list.performItemClick(null, 1, 1);
		// Row 1 has no footnotes, so no second dialog appears.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void longPressSendsTheRowToTheNoteAppOrSharesIt() {
		// The positive button sends Arabic and Farsi joined by CRLF to the note app, with the
		// title as path and "4:1" for category 4, row 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent note = next(reader);
		assertEquals("mj.ghadir.note.add_content", note.getAction());
		assertEquals("هذا سطر تجريبي ثان من النص 2\r\nاین سطر دوم آزمایشی متن است", note.getStringExtra("text"));
		assertEquals("دعای صبح", note.getStringExtra("path"));
		assertEquals("4:1", note.getStringExtra("other"));
		assertEquals(3, note.getIntExtra("fromApp", 0));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button shares the same pair joined by LF, followed by the title in
		// parentheses.
		assertTrue(shared(next(reader)).contains("هذا سطر تجريبي ثان من النص 2\nاین سطر دوم آزمایشی متن است\n(دعای صبح)"));
	}

	@Test
	public void shareButtonSharesTitleAndAllArabicRows() {
		reader.findViewById(R.id.imgShare).performClick();
		// The shared text is the title and then each row's stored Arabic text on its own line. Row
		// 0 is taken from arrayArabic so the check does not depend on its exact characters.
		assertTrue(shared(next(reader)).startsWith("دعای صبح\n" + reader.arrayArabic.get(0) + "\nهذا سطر تجريبي ثان من النص 2\nسطر تجريبي مشترك بين النصين\n\n"));
	}

	@Test
	public void settingsShowSavedChoicesAndReaderAppliesThemOnResume() {
		((ListView) main.findViewById(R.id.menuList)).performItemClick(null, 6, 6);
		Settings settings = follow(main, Settings.class);
		assertTrue(((CheckBox) settings.findViewById(R.id.chkTranslate)).isChecked());
		((CheckBox) settings.findViewById(R.id.chkTranslate)).setChecked(false);
		((Spinner) settings.findViewById(R.id.spnSize)).setSelection(2);
		((Spinner) settings.findViewById(R.id.spnArabic)).setSelection(1);
		settings.onBackPressed();

		// A new Settings instance must read back what was stored.
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.chkTranslate)).isChecked());
		assertEquals(2, ((Spinner) settings.findViewById(R.id.spnSize)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) settings.findViewById(R.id.spnArabic)).getSelectedItemPosition());

		// Reader applies settings on resume: the translation is hidden, size choice 2 gives 22 sp
		// Arabic, and font choice 1 gives DejaVuSans-Bold.
		controller.pause().resume();
		assertEquals(View.GONE, text(0, R.id.txtFarsi).getVisibility());
		assertEquals(sp(22), text(0, R.id.txtArabic).getTextSize(), 0.01);
		assertEquals("arabic/DejaVuSans-Bold.ttf", shadowOf(text(0, R.id.txtArabic).getTypeface()).getFontDescription().getFamilyName());
	}
}
