/*
 * Robolectric tests that drive the app as a user would. Each one clicks a view, a menu item or a
 * list row, takes the Intent the activity tried to start, and opens it with StartApp. Each click
 * is checked by the target class and its cat, type and qid extras. Within a test, later assertions
 * depend on rows inserted by earlier steps.
 */
package com.alretro.songmoviequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuotesAppTest {
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity removes the recorded Intent from the queue and returns null when
		// the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent clickItem(Activity list, String text) {
		// Clicks the first row whose text contains the given text, so a prefix such as "May the
		// Force" is enough.
		shadowOf(((ListActivity) list).getListView()).clickFirstItemContainingText(text);
		return shadowOf(list).getNextStartedActivity();
	}

	static Intent clickMenu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertStarts(Class<?> screen, int cat, int type, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The -1 default makes a missing extra fail the comparison.
		assertEquals(cat, intent.getIntExtra("cat", -1));
		assertEquals(type, intent.getIntExtra("type", -1));
	}

	@Test
	public void homeButtonsOpenTheScreens() throws Exception {
		Activity home = StartApp.launch();
		assertTrue(home instanceof HomeActivity);
		// The author and category buttons both open QuoteList as type 1 lists, 57 and 58.
		assertStarts(QuoteList.class, 57, 1, click(home, R.id.author));
		assertStarts(QuoteList.class, 58, 1, click(home, R.id.category));
		assertEquals(ViewFavourites1.class.getName(), click(home, R.id.fav).getComponent().getClassName());
		assertEquals(ViewRandom.class.getName(), click(home, R.id.random).getComponent().getClassName());
		assertEquals(UpdateApp.class.getName(), click(home, R.id.update).getComponent().getClassName());
	}

	@Test
	public void favouriteIsAddedListedOpenedAndDeleted() throws Exception {
		Activity home = StartApp.launch();
		Activity favourites = StartApp.open(click(home, R.id.fav));
		TableLayout table = (TableLayout) favourites.findViewById(R.id.table);
		assertEquals(0, table.getChildCount());
		assertEquals(CategoryList.class.getName(), clickMenu(favourites, R.id.back_settings).getComponent().getClassName());

		Activity movies = StartApp.open(click(home, R.id.author));
		assertEquals("Movies", movies.getTitle().toString());
		// The Movies list came from list 57, so the quote's Intent carries cat 57 and type 1.
		Intent quote = clickItem(movies, "May the Force");
		assertStarts(ViewQuotes.class, 57, 1, quote);
		Activity view = StartApp.open(quote);
		assertEquals("-Star Wars", text(view, R.id.quote_author));
		view.findViewById(R.id.addfav).performClick();
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		StartApp.open(clickItem(StartApp.open(click(home, R.id.category)), "Let it be")).findViewById(R.id.addfav)
				.performClick();

		favourites = StartApp.open(click(home, R.id.fav));
		table = (TableLayout) favourites.findViewById(R.id.table);
		// Two favourites give four children. The test takes index 0 as the movie row and index 2
		// as the song row.
		assertEquals(4, table.getChildCount());
		ViewGroup movieRow = (ViewGroup) table.getChildAt(0);
		ViewGroup songRow = (ViewGroup) table.getChildAt(2);
		TextView movieText = (TextView) ((ViewGroup) movieRow.getChildAt(0)).getChildAt(0);
		assertEquals("May the Force be with you.", movieText.getText().toString());
		assertEquals(Color.WHITE, movieText.getCurrentTextColor());
		assertEquals(Typeface.createFromAsset(favourites.getAssets(), "font/Papyrus.TTF"), movieText.getTypeface());
		// a quote above 1188 opens by category, one up to 1188 by author, and Back follows that
		assertStarts(ViewQuotes.class, 5, 1, click(favourites, songRow.getChildAt(0).getId()));
		Intent opened = click(favourites, movieRow.getChildAt(0).getId());
		// The movie quote's id, 1185, is not above 1188, so it opens as author 1 with type 2.
		assertStarts(ViewQuotes.class, 1, 2, opened);
		assertEquals(1185, opened.getIntExtra("qid", -1));
		assertEquals("May the Force be with you.", text(StartApp.open(opened), R.id.quote));
		// Back now leads to AuthorList because the last opened favourite went by author.
		assertEquals(AuthorList.class.getName(), clickMenu(favourites, R.id.back_settings).getComponent().getClassName());
		// opening one above 1188 after it goes by category again
		assertStarts(ViewQuotes.class, 5, 1, click(favourites, songRow.getChildAt(0).getId()));
		assertEquals(CategoryList.class.getName(), clickMenu(favourites, R.id.back_settings).getComponent().getClassName());

		View delete = movieRow.getChildAt(1);
		delete.performClick();
		assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
		table = (TableLayout) favourites.findViewById(R.id.table);
		// Deleting one favourite leaves 4 - 2 = 2 children.
		assertEquals(2, table.getChildCount());
		int toasts = ShadowToast.shownToastCount();
		// A second click on the removed delete view must show no new toast and keep the same
		// table.
		delete.performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(table, favourites.findViewById(R.id.table));
	}

	@Test
	public void categoriesAndAuthorsListTheirQuotes() throws Exception {
		Activity favourites = StartApp.open(click(StartApp.launch(), R.id.fav));
		// The Back menu leads to CategoryList, whose Songs row has _id 58, the same id the home
		// button uses.
		Intent songs = clickItem(StartApp.open(clickMenu(favourites, R.id.back_settings)), "Songs");
		assertStarts(QuoteList.class, 58, 1, songs);
		assertEquals(4, ((ListActivity) StartApp.open(songs)).getListAdapter().getCount());
		Intent dylan = clickItem(StartApp.open(new Intent(favourites, AuthorList.class)), "Bob Dylan");
		// AuthorList passes type 2, so Bob Dylan's id 6 selects quotes by author_id.
		assertStarts(QuoteList.class, 6, 2, dylan);
		ListActivity quotes = (ListActivity) StartApp.open(dylan);
		assertEquals("Bob Dylan", quotes.getTitle().toString());
		assertEquals(1, quotes.getListAdapter().getCount());
		assertStarts(ViewQuotes.class, 6, 2, clickItem(quotes, "The times"));

		Intent home = clickMenu(favourites, R.id.home);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		Intent exit = clickMenu(favourites, R.id.exit_settings);
		assertEquals(Intent.ACTION_MAIN, exit.getAction());
		assertTrue(exit.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void randomShowsAStoredQuote() throws Exception {
		Activity random = StartApp.open(click(StartApp.launch(), R.id.random));
		assertTrue(text(random, R.id.quote_author).startsWith("-"));
		assertTrue(text(random, R.id.quote).length() > 0);
	}

	static String update(Activity home) throws Exception {
		StartApp.open(click(home, R.id.update));
		return message();
	}

	static String message() {
		// The update screen's result is read from the most recent AlertDialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void updateStoresWhatTheServerAddsOncePerDay() throws Exception {
		// Runs AsyncTask work inline, so the update finishes before the dialog is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity home = StartApp.launch();
		// Before the local server starts, the update must report a connection error.
		assertEquals("Error in Connection", update(home));
		Process server = new ProcessBuilder("python3", "stubs/quotes_server.py").inheritIO().start();
		try {
			for (int tries = 0; server.isAlive() && tries < 50; tries++) {
				try (Socket up = new Socket("127.0.0.1", 80)) {
					break;
				} catch (Exception e) {
					Thread.sleep(100);
				}
			}
			Activity updated = StartApp.open(click(home, R.id.update));
			// The server adds one category and one quote to each of three lists, and each change
			// gets its own line.
			assertEquals("New category added TV Shows\n1 SMS added to Movies\n1 SMS added to Songs\n"
					+ "1 SMS added to TV Shows\n", message());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the button's work, which starts HomeActivity and
			// finishes the update screen.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(HomeActivity.class.getName(), shadowOf(updated).getNextStartedActivity().getComponent().getClassName());
			assertTrue(updated.isFinishing());
			Intent tv = clickItem(StartApp.open(new Intent(home, CategoryList.class)), "TV Shows");
			// The new TV Shows category is expected to have _id 59, so its quote opens with cat 59
			// and type 1.
			assertStarts(ViewQuotes.class, 59, 1, clickItem(StartApp.open(tv), "How you doin'?"));
			assertStarts(QuoteList.class, 8, 2, clickItem(StartApp.open(new Intent(home, AuthorList.class)), "Friends"));

			// A repeat update is expected to say "No updates Available". Once the "pref" date
			// holds another value, it should say "No update available", so the two texts tell the
			// two paths apart.
			assertEquals("No updates Available", update(home));
			home.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("date", "yesterday").commit();
			assertEquals("No update available", update(home));
		} finally {
			// Stops the server even when an assertion fails, so port 80 is freed.
			server.destroy();
		}
	}

	@Test
	public void updateWithoutNetworkFinishes() throws Exception {
		Activity home = StartApp.launch();
		// With no active network, the update screen is expected to show a toast and finish.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity update = StartApp.open(click(home, R.id.update));
		assertEquals("The device is not connected to internet", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());
	}
}
