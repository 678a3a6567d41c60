/*
 * Shows the quotes of one category or author and opens the tapped quote in ViewQuotes with the
 * same cat and type. Callers build the Intent with open, which also stores the title in shared
 * preferences. onCreate reads the title from there, not from the Catname extra.
 */
package com.alretro.songmoviequotes;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class QuoteList extends ListActivity {
	private ConnectionMonitor dbsource;
	private int cat, type;

	// the list of category cat (type 1) or author cat (type 2), titled name
	static Intent open(Context context, int cat, int type, String name) {
		Intent i = new Intent(context, QuoteList.class);
		i.putExtra("cat", cat);
		i.putExtra("type", type);
		i.putExtra("Catname", name);
		// commit writes before returning, so the name is stored before the activity starts. Every
		// list shares the one Name key, so the latest open call sets the title.
		context.getSharedPreferences("Key", Context.MODE_PRIVATE).edit().putString("Name", name).commit();
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cat = getIntent().getIntExtra("cat", 57);
		type = getIntent().getIntExtra("type", 1);
		setTitle(getSharedPreferences("Key", Context.MODE_PRIVATE).getString("Name", ""));
		dbsource = new ConnectionMonitor(getApplicationContext());
		dbsource.openDatabse();
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
				dbsource.getQuotes(cat, type), new String[] { "quote" }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, ViewQuotes.class);
		i.putExtra("qid", (int) id);
		i.putExtra("cat", cat);
		i.putExtra("type", type);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbsource.closeDatabse();
	}
}
