/*
 * Robolectric tests for the search screen, which is opened from row 0 of Main's drawer. They check
 * the empty-input toast and that letter variants are folded before matching. A search lists leaf
 * categories only, a long press marks a favourite, and a tap opens Reader and finishes the search.
 */
package ir.lormevel.mafatihnovin;

import static ir.lormevel.mafatihnovin.MainTest.favourite;
import static ir.lormevel.mafatihnovin.MainTest.follow;
import static ir.lormevel.mafatihnovin.MainTest.idle;
import static ir.lormevel.mafatihnovin.MainTest.next;
import static ir.lormevel.mafatihnovin.MainTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The search screen, opened from Main's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	final SearchActivity search = open();
	final ListView results = (ListView) search.findViewById(R.id.lstContent);

	static SearchActivity open() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((ListView) main.findViewById(R.id.menuList)).performItemClick(null, 0, 0);
		// Each test gets its own Main, and search is the activity that Main's menu started.
		return follow(main, SearchActivity.class);
	}

	void search(String words) {
		// The search's background work runs at once; its result is posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((EditText) search.findViewById(R.id.edtSearch)).setText(words);
		// Runs the search after the text is set, then idles so the result posted to the main
		// looper reaches the list.
		search.findViewById(R.id.btnSearch).performClick();
		idle();
	}

	@Test
	public void findsLeafTitlesWithArabicLettersFoldedAndOpensOrMarksThem() {
		// Empty input yields only the search_empty toast.
		search("");
		assertEquals(search.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());

		search("\u064a\u0643\u0634\u0646\u0628\u0647");
		assertEquals("[دعای روز یکشنبه]", Arrays.toString(titles(results)));

		results.getOnItemLongClickListener().onItemLongClick(results, null, 0, 0);
		// A long press on a result marks its category, here 8, and shows fav_add.
		assertEquals(1, favourite(search, "8"));
		assertEquals(search.getString(R.string.fav_add), ShadowToast.getTextOfLatestToast());

		results.performItemClick(null, 0, 0);
		Intent intent = next(search);
		assertEquals(Reader.class.getName(), intent.getComponent().getClassName());
		assertEquals("8", intent.getStringExtra("id"));
		assertEquals("دعای روز یکشنبه", intent.getStringExtra("title"));
		// Opening a result also finishes the search screen.
		assertTrue(search.isFinishing());
	}

	@Test
	public void searchWithNoMatchOrOnlyParentsListsNothing() {
		// This title matches only a parent category, and parents are not listed.
		search("دعاها");
		assertEquals(0, results.getCount());
	}

	@Test
	public void everyArabicVariantLetterFoldsToItsPersianForm() {
		// Eight letters in and eight out: ۀ and ة become ه, ي and ئ become ی, ؤ becomes و, إ and أ
		// become ا, and ك becomes ک.
		assertEquals("ههیواایک", SearchActivity.ConvertToModelSearchArabic("ۀةيؤإأئك"));
	}
}
