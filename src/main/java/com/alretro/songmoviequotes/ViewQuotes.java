/*
 * Shows one quote row and its author and lets the user save it as a favourite. Which row is shown
 * depends on getQuote, which subclasses override.
 */
package com.alretro.songmoviequotes;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ViewQuotes extends Activity {
	ConnectionMonitor dbsource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewquotes);
		dbsource = new ConnectionMonitor(getApplicationContext());
		dbsource.openDatabse();
		Cursor cursor = getQuote();
		// The reads below need the cursor to hold a row, so the qid extra must match a stored
		// quote.
		cursor.moveToFirst();
		final String quote = cursor.getString(cursor.getColumnIndex("quote"));
		final int qid = cursor.getInt(cursor.getColumnIndex("_id"));
		final int authorId = cursor.getInt(cursor.getColumnIndex("author_id"));
		((TextView) findViewById(R.id.quote)).setText(quote);
		((TextView) findViewById(R.id.quote_author)).setText(cursor.getString(cursor.getColumnIndex("author")));
		// The values are copied into finals before the cursor closes, so the click listener can
		// still use them.
		cursor.close();
		findViewById(R.id.addfav).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap inserts one more favourite row, even for the same quote.
				dbsource.addFavourite(quote, authorId, qid);
				Toast.makeText(v.getContext(), "Added to favourites", Toast.LENGTH_SHORT).show();
			}
		});
	}

	Cursor getQuote() {
		return dbsource.getQuote(getIntent().getIntExtra("qid", 0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbsource.closeDatabse();
	}
}
