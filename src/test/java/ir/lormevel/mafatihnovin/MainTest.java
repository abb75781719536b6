/*
 * Robolectric tests that drive Main as a user does, with taps, swipes made from raw touch events,
 * drawer clicks and back presses. Each test then checks the title, the list rows, started intents,
 * toasts and the favourite flag stored in the database. The static helpers are shared with
 * ReaderTest and SearchTest. Fields are set up again for each test, so every test starts on a
 * freshly created Main at the root list.
 */
package ir.lormevel.mafatihnovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Main's jobs: the category tree, swipes to favourites, the drawer and its rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

	/**
	 * Main's title at the root. It is also expected again, centred, after backing out of every
	 * level.
	 */
	static final String APP_TITLE = "\u0645\u0641\u0627\u062a\u06cc\u062d \u0646\u0648\u06cc\u0646";

	/**
	 * setup() runs the whole create, start and resume sequence, so the views below exist when the
	 * field initialisers read them.
	 */
	final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
	final Main main = controller.get();
	final ListView list = (ListView) main.findViewById(R.id.lstTitle);

	/**
	 * Advances the main looper's clock by one second and runs what falls due. This lets posted
	 * layout passes, scrolls, animations and toasts happen before the asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Removes and returns the next recorded activity start. It returns null when nothing was
	 * started, which the tests use to show that a swipe opened nothing.
	 */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Checks that the next start targets the given class, then builds that activity from the same
	 * intent so it sees the extras the app sent.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Returns the LanguageID stored for a category: 1 once it is marked as a favourite, 0 in the
	 * tests' unmarked case. It opens the copy Main already made, and the id must exist or getInt
	 * has no row to read.
	 */
	static int favourite(Activity activity, String id) {
		DatabaseHelper db = new DatabaseHelper(new Config("mafatih", 2, activity));
		SQLiteDatabase sql = db.getWritableDatabase();
		Cursor cursor = sql.rawQuery("select LanguageID from CategoryDB where CategoryID = ?", new String[] { id });
		cursor.moveToFirst();
		int languageId = cursor.getInt(0);
		cursor.close();
		sql.close();
		return languageId;
	}

	/**
	 * Turns each adapter item into a string so a whole list can be compared with Arrays.toString.
	 */
	static String[] titles(ListView list) {
		String[] titles = new String[list.getCount()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = String.valueOf(list.getItemAtPosition(i));
		return titles;
	}

	/** A finger put down on a row at fromX and lifted at toX, as a user's touch. */
	void touch(int position, float fromX, float toX) {
		// The first idle lets the list lay out its rows. getChildAt counts only visible children,
		// hence the offset by the first visible position. The events go through the list's own
		// dispatch, so its touch listener and item click both see them. For example, touch(2, 300,
		// 20) gives downX minus upX = 280, over SwipeDetector's 100, so it is a right-to-left
		// swipe, while touch(2, 150, 150) moves 0 and stays a plain tap.
		idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	void toggleDrawer(DrawerLayout drawer) {
		main.findViewById(R.id.drawer_indicator).performClick();
		idle();
		// After the clock has moved, computeScroll lets the drawer apply its settled position, and
		// the next idle runs whatever that posts.
		drawer.computeScroll();
		idle();
	}

	/**
	 * Rows in the drawer menu, as the tests use them: 0 search, 1 favourites, 2 continue reading,
	 * 3 about us, 4 about software, 5 help, 6 settings, 7 exit.
	 */
	void menuRow(int position) {
		ListView menu = (ListView) main.findViewById(R.id.menuList);
		menu.performItemClick(null, position, position);
	}

	@Test
	public void launchListsRootCategoriesByOrderViewUnderTheAppTitle() {
		assertEquals(APP_TITLE, main.txtTitle.getText().toString());
		assertEquals("[زیارت‌ها, دعاها, ذکرهای روزانه]", Arrays.toString(titles(list)));
	}

	/**
	 * Goes two levels down and back again. The title gains each parent followed by a coloured
	 * slash, and going back up restores both the parent's rows and the scroll position of the row
	 * that was tapped there.
	 */
	@Test
	public void browseDownBuildsTheBreadcrumbAndBackGoesUpToTheCentredTitle() {
		// One row high, so the list scrolls to the row it selects.
		list.getLayoutParams().height = 1;
		list.performItemClick(null, 1, 1);
		assertEquals("دعاها / ", main.txtTitle.getText().toString());
		list.performItemClick(null, 0, 0);
		assertEquals("دعاها / دعاهای روزهای هفته / ", main.txtTitle.getText().toString());
		assertEquals("[دعای روز شنبه, دعای روز یکشنبه]", Arrays.toString(titles(list)));
		Spanned title = (Spanned) main.txtTitle.getText();
		ForegroundColorSpan[] slashes = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(2, slashes.length);
		assertEquals(main.getResources().getColor(R.color.green2), slashes[1].getForegroundColor());
		assertEquals("/", title.subSequence(title.getSpanStart(slashes[1]), title.getSpanEnd(slashes[1])).toString());

		// One level up, the tapped row was at position 0, so the list is expected at 0. At the
		// root the tapped row was 1, so the list returns scrolled to 1.
		main.onBackPressed();
		assertEquals("دعاها / ", main.txtTitle.getText().toString());
		assertEquals("[دعاهای روزهای هفته, دعای صبح]", Arrays.toString(titles(list)));
		idle();
		assertEquals(0, list.getFirstVisiblePosition());
		main.onBackPressed();
		assertEquals(APP_TITLE, main.txtTitle.getText().toString());
		assertEquals(Gravity.CENTER, main.txtTitle.getGravity());
		assertEquals(3, list.getCount());
		idle();
		assertEquals(1, list.getFirstVisiblePosition());
		// A back press at the root finishes Main only on the press after the one that returned
		// there.
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void titleShrinksToFitAndGrowsBack() {
		// The title view shrinks a long path and grows back exactly to the size set last. That is
		// why the tolerance is 0.
		float size = main.txtTitle.getTextSize();
		main.txtTitle.setText("دعاها / دعاهای روزهای هفته / دعاهای روزهای هفته / دعای روز یکشنبه / ");
		assertTrue(main.txtTitle.getTextSize() < size);
		main.txtTitle.setText(APP_TITLE);
		assertEquals(size, main.txtTitle.getTextSize(), 0);
	}

	@Test
	public void tapOnLeafOpensReaderAtTheFirstRow() {
		// No horizontal movement is no swipe, so the list's click opens the leaf instead of
		// marking it.
		touch(2, 150, 150);
		Intent intent = next(main);
		assertEquals(Reader.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("id"));
		assertEquals("ذکرهای روزانه", intent.getStringExtra("title"));
		assertEquals(0, intent.getIntExtra("peruse", -1));
		assertEquals(0, favourite(main, "3"));
	}

	/**
	 * A right-to-left swipe on root row 2 marks category 3 and plays slideLeft. After entering the
	 * first category, a left-to-right swipe marks category 6 and plays slideRight. Neither swipe
	 * opens the reader, and Favorite then lists both in OrderView order.
	 */
	@Test
	public void swipesEitherWayMarkFavouritesThatTheFavouritesScreenLists() {
		touch(2, 300, 20);
		assertEquals(1, favourite(main, "3"));
		assertEquals(main.getString(R.string.fav_add), ShadowToast.getTextOfLatestToast());
		assertTrue(main.slideLeft.hasStarted());
		assertFalse(main.slideRight.hasStarted());
		assertNull(next(main));

		list.performItemClick(null, 0, 0);
		// Clears the first swipe's toast, so the check below comes only from the second swipe.
		ShadowToast.reset();
		touch(0, 20, 300);
		assertEquals(1, favourite(main, "6"));
		assertEquals(main.getString(R.string.fav_add), ShadowToast.getTextOfLatestToast());
		assertTrue(main.slideRight.hasStarted());
		assertNull(next(main));

		menuRow(1);
		Favorite favorite = follow(main, Favorite.class);
		// Favourites position 1 is category 3, so the tap below must open id 3.
		assertEquals("[زیارت‌نامه کوتاه, ذکرهای روزانه]", Arrays.toString(titles(favorite.getListView())));
		favorite.getListView().performItemClick(null, 1, 1);
		Intent intent = next(favorite);
		assertEquals(Reader.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("id"));
		assertEquals("ذکرهای روزانه", intent.getStringExtra("title"));
	}

	/**
	 * Draws the drawable centred in a 100 by 100 bitmap, so its two states can be compared pixel
	 * by pixel.
	 */
	static Bitmap draw(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 100, 100);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void indicatorOpensAndClosesTheDrawerWithItsArrowAndPauseClosesIt() {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		Drawable arrow = ((ImageView) main.findViewById(R.id.drawer_indicator)).getDrawable();
		Bitmap bars = draw(arrow);
		toggleDrawer(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		// Opening moves the arrow parameter away from 0, so the drawing must differ from the three
		// bars.
		assertFalse(bars.sameAs(draw(arrow)));

		ListView menu = (ListView) main.findViewById(R.id.menuList);
		assertEquals(8, menu.getCount());
		String[] images = main.getResources().getStringArray(R.array.main_menu_item_image);
		for (int i = 0; i < 8; i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			assertEquals(menu.getItemAtPosition(i), ((TextView) row.findViewById(R.id.txtMenu)).getText().toString());
			Drawable icon = ((ImageView) row.findViewById(R.id.imgMenu)).getDrawable();
			// Each row's icon must be the drawable whose resource name is at the same index in
			// main_menu_item_image.
			assertEquals(main.getResources().getIdentifier(images[i], "drawable", main.getPackageName()), shadowOf(icon).getCreatedFromResId());
		}

		toggleDrawer(drawer);
		assertFalse(drawer.isDrawerVisible(Gravity.START));
		// Fully closed, the parameter is back at 0, so the pixels match the first drawing exactly.
		assertTrue(bars.sameAs(draw(arrow)));

		toggleDrawer(drawer);
		// Pausing Main with the drawer open must leave it closed once the animation settles.
		controller.pause();
		idle();
		drawer.computeScroll();
		idle();
		assertFalse(drawer.isDrawerVisible(Gravity.START));
	}

	@Test
	public void menuRowsOpenTheirScreens() {
		// Row 2, continue reading, is checked in its own test.
		Class<?>[] screens = { SearchActivity.class, Favorite.class, null, About.class, About.class, Help.class, Settings.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == null)
				continue;
			menuRow(i);
			Intent intent = next(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		menuRow(3);
		assertEquals(main.getString(R.string.about_us), ((TextView) follow(main, About.class).findViewById(R.id.txtAbout)).getText().toString());
		menuRow(4);
		assertEquals(main.getString(R.string.about_software), ((TextView) follow(main, About.class).findViewById(R.id.txtAbout)).getText().toString());
		menuRow(5);
		assertEquals(main.getString(R.string.help), ((TextView) follow(main, Help.class).findViewById(R.id.txtAbout)).getText().toString());
		// The two texts must differ, or the checks on rows 3 and 4 would not tell them apart.
		assertNotEquals(main.getString(R.string.about_us), main.getString(R.string.about_software));
	}

	@Test
	public void exitRowBringsMainBackThatFinishes() {
		// The exit row finishes Main and relaunches it with CLEAR_TOP and the Exit extra. A Main
		// created from that intent finishes during setup.
		menuRow(7);
		assertTrue(main.isFinishing());
		Intent intent = next(main);
		assertTrue(intent.getBooleanExtra("Exit", false));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(Robolectric.buildActivity(Main.class, intent).setup().get().isFinishing());
	}

	@Test
	public void continueReadingReopensTheLastReaderWhereItWasLeft() {
		// Before any reader has been opened, continue reading starts nothing.
		menuRow(2);
		assertNull(next(main));

		list.performItemClick(null, 2, 2);
		Reader reader = follow(main, Reader.class);
		reader.findViewById(R.id.drawer_indicator).performClick();
		menuRow(2);
		assertEquals("3", next(main).getStringExtra("id"));

		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		Reader other = follow(main, Reader.class);
		// Scrolling so that row 1 is first, then leaving the reader, must make continue reading
		// reopen category 6 at row 1.
		other.onScroll(null, 1, 1, 2);
		other.onBackPressed();

		menuRow(2);
		Intent intent = next(main);
		assertEquals(Reader.class.getName(), intent.getComponent().getClassName());
		assertEquals("6", intent.getStringExtra("id"));
		assertEquals("زیارت‌نامه کوتاه", intent.getStringExtra("title"));
		assertEquals(1, intent.getIntExtra("peruse", -1));
		assertNotNull(Robolectric.buildActivity(Reader.class, intent).setup().get());
	}
}
