/*
 * Reuses the quote screen to show one randomly chosen quote in place of the qid row.
 */
package com.alretro.songmoviequotes;

import android.database.Cursor;

public class ViewRandom extends ViewQuotes {
	@Override
	Cursor getQuote() {
		return dbsource.getRandomQuote();
	}
}
