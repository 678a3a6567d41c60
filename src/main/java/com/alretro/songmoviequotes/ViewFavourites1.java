/*
 * Lists the user's saved favourite quotes as table rows, each with a delete button, beneath a bar
 * of navigation buttons and a banner ad. loadContent builds the whole screen from the database and
 * runs again after each successful delete. Tapping a quote opens ViewQuotes and records a type
 * value. The options menu's Back item later uses that value to choose between CategoryList and
 * AuthorList. The lifecycle methods open and close the database connection and pause, resume and
 * destroy the ad along with the activity.
 */
package com.alretro.songmoviequotes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ViewFavourites1 extends HomeActivity {
	private ImageButton deleteButton;
	private TableLayout table;
	private ConnectionMonitor dbsource;
	private TableRow quoteRow,separatorRow;
	private int q_id;
	private TextView quoteTextView;
	private int id;
	private LinearLayout layout, separatorLine;
	private AdView adView;
	private int listcount;
	private List<Favourites> favlist;
	Resources resources;
	/**
	 * Pixel sizes for the 280dp quote column and the 2dp separator, computed once for the screen
	 * density.
	 */
	int quoteWidthPx,separatorHeightPx,dindx;
	private String classname;
	/**
	 * type starts at 1 and changes only when a quote is tapped, so Back leads to CategoryList
	 * until then.
	 */
	private int authorId,type=1;
	private ProgressDialog pdialog;
	private ScrollView scroll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		// applyDimension scales dp by screen density, so 280dp at density 2.0 gives 560 px. The
		// int cast truncates any fraction.
		quoteWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, resources.getDisplayMetrics());
		separatorHeightPx =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2 , resources.getDisplayMetrics());	
		loadContent();
	}

	/**
	 * Rebuilds the screen from scratch. It sets the layout, reloads the ad and wires the
	 * navigation buttons. It then opens a new ConnectionMonitor and adds two table rows for each
	 * favourite.
	 */
	private void loadContent() {

		// Load the Papyrus custom font
		Typeface papyrus = Typeface.createFromAsset(getAssets(), "font/Papyrus.TTF");
		setContentView(R.layout.veiwfavourites1);
		// Admob
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The button with id author opens QuoteList with category 57, type 1 and the inherited
		// catn. Before starting it, it saves "Movies" under "Name" in the "Key" preferences.
		final ImageButton movies = (ImageButton) findViewById(R.id.author);
		movies.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent moviesIntent = new Intent(v.getContext(), QuoteList.class);
				moviesIntent.putExtra("cat", 57);
				moviesIntent.putExtra("type", 1);
				moviesIntent.putExtra("Catname", catn);
				SharedPreferences sp = getSharedPreferences("Key",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edt = sp.edit();
				edt.putString("Name", "Movies");
				edt.commit();
				startActivityForResult(moviesIntent, 0);
			}
		});
		final ImageButton songs = (ImageButton) findViewById(R.id.category);
		songs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent songsIntent = new Intent(v.getContext(), QuoteList.class);
				// Same as the button above, but with category 58, "Songs" and request code 1.
				songsIntent.putExtra("cat", 58);
				songsIntent.putExtra("type", 1);
				songsIntent.putExtra("Catname", catn);
				SharedPreferences sp = getSharedPreferences("Key",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edt = sp.edit();
				edt.putString("Name", "Songs");
				edt.commit();
				startActivityForResult(songsIntent, 1);
			}
		});
		ImageButton fav = (ImageButton) findViewById(R.id.fav);
		fav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens a fresh instance of this same screen.
				Intent myIntent = new Intent(v.getContext(),
						ViewFavourites1.class);
				startActivityForResult(myIntent, 0);
			}
		});
		ImageButton random = (ImageButton) findViewById(R.id.random);
		random.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent randomIntent = new Intent(v.getContext(),
						ViewRandom.class);
				startActivity(randomIntent);
			}
		});

		// A new connection is created on every call. The delete handler closes the previous one
		// before calling back in.
		dbsource = new ConnectionMonitor(getApplicationContext());
		dbsource.openDatabse();
		favlist = dbsource.getAllFavourites();
		listcount = favlist.size();
		table = (TableLayout) findViewById(R.id.table);
		if (listcount > 0) {
			for (int i = 0; i < listcount; i++) {
				// Each favourite becomes a quote row, a clickable layout wrapping the text plus a
				// delete button, followed by a separator row holding a 2dp white line.
				separatorLine = new LinearLayout(this);
				separatorLine.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, separatorHeightPx));
				separatorLine.setBackgroundColor(Color.WHITE);
				separatorRow = new TableRow(this);
				separatorRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				quoteRow = new TableRow(this);
				layout = new LinearLayout(this);
				quoteTextView = new TextView(this);
				quoteRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
				layout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
				quoteTextView.setLayoutParams(new TableRow.LayoutParams(quoteWidthPx, TableRow.LayoutParams.WRAP_CONTENT));
				quoteTextView.setEllipsize(TextUtils.TruncateAt.START);
				quoteTextView.setTypeface(papyrus);
				quoteTextView.setText(favlist.get(i).getQuote());
				id = favlist.get(i).getId();
				layout.setId(i + 2000);
				quoteTextView.setTextColor(Color.WHITE);
				deleteButton = new ImageButton(this);
				deleteButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
				// The delete button's view id is the favourite's database id, which its handler
				// passes to deleteFavourite.
				deleteButton.setId(id);
				deleteButton.setImageResource(R.drawable.delete);
				deleteButton.setBackgroundColor(Color.TRANSPARENT);
				layout.addView(quoteTextView);
				quoteRow.addView(layout);
				quoteRow.addView(deleteButton);
				table.addView(quoteRow, new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				separatorRow.addView(separatorLine);
				table.addView(separatorRow, new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));		
				// The row fields are overwritten on the next pass, so the listeners capture the
				// button id and the list index in final locals instead.
				final int b_id = deleteButton.getId();
				final int listindex=i;
				layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						q_id =favlist.get(listindex).getQ_id();
						System.out.println(q_id);
						authorId=favlist.get(listindex).getAuth_id();
						System.out.println(authorId);
						try {
							Intent myIntent = new Intent(v.getContext(), ViewQuotes.class);
							myIntent.putExtra("qid",q_id);
							myIntent.putExtra("cat", authorId);
							// The threshold only chooses the type extra: q_id 1188 gives type 2
							// and 1189 gives type 1. The value stays in the field for the Back
							// menu item.
							if(q_id<=1188){
								type=2;
							}
							else{
								type=1;
							}
							myIntent.putExtra("type", type);
							startActivityForResult(myIntent, 0);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(v.getContext(), "Class not Found",Toast.LENGTH_SHORT).show();
						}

					}

				});
			
				deleteButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						// On success the old connection is closed and the table cleared before
						// loadContent rebuilds everything. On false nothing changes and no toast
						// appears.
						boolean flag = dbsource.deleteFavourite(b_id);
						if (flag) {
							dbsource.closeDatabse();
							table.removeAllViews();
							loadContent();
							Toast.makeText(arg0.getContext(),
									"Deleted Successfully", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu1, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The three handled items start their intent and return false. Any other item goes to the
		// superclass.
		boolean retvalue;
		switch (item.getItemId()) {
		case R.id.back_settings:
			// type holds the value from the last quote opened on this screen, or 1 if none was
			// opened.
			if(type==1){
			Intent back = new Intent(this, CategoryList.class);
			back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Toast.makeText(this, " You have selected Back ",
					Toast.LENGTH_SHORT).show();
			startActivity(back);
			}
			else{
				Intent back = new Intent(this, AuthorList.class);
				back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Toast.makeText(this, " You have selected Back ",
						Toast.LENGTH_SHORT).show();
				startActivity(back);
			}
			retvalue = false;
			break;
		case R.id.home:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			retvalue = false;
			break;
		case R.id.exit_settings:
			// ACTION_MAIN with CATEGORY_HOME brings up the device home screen. This activity is
			// not finished.
			Intent intent1 = new Intent(Intent.ACTION_MAIN);
			intent1.addCategory(Intent.CATEGORY_HOME);
			Toast.makeText(this, " You have selected EXIT ",
					Toast.LENGTH_SHORT).show();
			startActivity(intent1);

			retvalue = false;
			break;
		default:
			retvalue = super.onOptionsItemSelected(item);
			break;
		}
		return retvalue;
	}

	@Override
	protected void onRestart() {
		// Reopens the connection that onPause and onStop closed when the user returns to this
		// screen.
		dbsource.openDatabse();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// The ad is resumed here and paused in onPause, alongside the database connection.
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
		dbsource.openDatabse();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
		dbsource.closeDatabse();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dbsource.closeDatabse();
	}
}
