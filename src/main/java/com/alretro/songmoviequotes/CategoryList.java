/*
 * Lists the rows of one name table sorted by name, and on a tap opens QuoteList for the tapped
 * row's _id with this screen's type. Subclasses change table and type in an instance initializer,
 * which runs before onCreate reads them.
 */
package com.alretro.songmoviequotes;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class CategoryList extends ListActivity {
	String table = SQLHelper.CATEGORY_TABLE;
	int type = 1;
	private ConnectionMonitor dbsource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbsource = new ConnectionMonitor(getApplicationContext());
		dbsource.openDatabse();
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, dbsource.getNames(table),
				new String[] { "name" }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The id is the row's _id column, and the tapped simple_list_item_1 view is a TextView
		// whose text becomes the list's title.
		startActivity(QuoteList.open(this, (int) id, type, ((TextView) v).getText().toString()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbsource.closeDatabse();
	}
}
