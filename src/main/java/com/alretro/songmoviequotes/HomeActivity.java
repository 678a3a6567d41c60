/*
 * Home screen that sends each of its five buttons to a screen through one shared listener that
 * switches on the clicked view's id.
 */
package com.alretro.songmoviequotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class HomeActivity extends Activity {
	String catn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		View.OnClickListener bar = new View.OnClickListener() {
			public void onClick(View v) {
				Intent i;
				switch (v.getId()) {
				case R.id.author:
					// The author button opens list 57, titled Movies, as a type 1 category list,
					// not the author list.
					i = QuoteList.open(v.getContext(), 57, 1, "Movies");
					break;
				case R.id.category:
					i = QuoteList.open(v.getContext(), 58, 1, "Songs");
					break;
				case R.id.fav:
					i = new Intent(v.getContext(), ViewFavourites1.class);
					break;
				case R.id.random:
					i = new Intent(v.getContext(), ViewRandom.class);
					break;
				// The listener is set only on these five ids, so this branch handles R.id.update.
				default:
					i = new Intent(v.getContext(), UpdateApp.class);
				}
				startActivity(i);
			}
		};
		for (int id : new int[] { R.id.author, R.id.category, R.id.fav, R.id.random, R.id.update }) {
			findViewById(id).setOnClickListener(bar);
		}
	}
}
