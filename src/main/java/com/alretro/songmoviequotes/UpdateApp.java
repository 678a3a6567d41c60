/*
 * Checks a remote server, normally once per calendar day, for new quotes, categories and authors,
 * and writes them into the local database through ConnectionMonitor. onCreate chooses one of three
 * outcomes: no network, already checked today, or a new check run by the UpdateQuote background
 * task. That task first posts the last local quote, category and author indices (postData). It
 * then reads and parses the JSON reply into inserts and a summary message (convertToString). The
 * two methods hand data to each other through the ins and message fields. Every outcome except no
 * network ends in a dialog whose OK button returns to HomeActivity.
 */
package com.alretro.songmoviequotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateApp extends Activity {
	StringBuilder currentdate;
	StringBuilder msb;
	/**
	 * preferences (the "pref" file) stores the key of the last check day under "date". prefs (the
	 * default file) receives the boolean "update" written on each outcome.
	 */
	SharedPreferences preferences;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	SharedPreferences.Editor dedit;
	String setdate;
	TextView txt;
	ConnectionMonitor dbsource;
	int cat_id = 58;
	int author_id = 0;
	String cat_str = Integer.toString(cat_id);
	String author_str = Integer.toString(author_id);
	/**
	 * Reply text from the first '{' onward. It stays null when the reply could not be read.
	 */
	private String result = null;
	/**
	 * Reply stream that postData opens and convertToString consumes and closes. It is null when no
	 * entity came back or the request failed.
	 */
	private InputStream ins = null;
	private BufferedReader reader;
	private StringBuilder sb = null;
	/**
	 * Sizes of the quote and category arrays in the last reply. Quotes are inserted only when one
	 * of them is nonzero.
	 */
	private int countupdate = 0;
	private int catcounter;
	private int authorcounter;
	private String url = "http://cms.quotes-server.example/songsandmovies.php";
	private String message;
	ProgressDialog pDialog;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The database is opened first because postData reads the last indices from it and the
		// parse step inserts into it.
		dbsource = new ConnectionMonitor(getApplicationContext());
		dbsource.openDatabse();
		preferences = getApplicationContext().getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		dedit = prefs.edit();
		edit = preferences.edit();
		msb = new StringBuilder();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		// Lifts all StrictMode thread restrictions, including network use on the main thread, for
		// API levels above Gingerbread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Calendar c = Calendar.getInstance();
		int yy = c.get(Calendar.YEAR);
		System.out.println("Year : " + yy);
		// Calendar.MONTH is zero-based and nothing is zero-padded, so the key has the form
		// day-month-year. For example, day 5 of month index 0 gives "5-0-" followed by the year.
		int mm = c.get(Calendar.MONTH);
		System.out.println("Month : " + mm);
		int dd = c.get(Calendar.DAY_OF_MONTH);
		System.out.println("Day : " + dd);
		currentdate = new StringBuilder().append(dd).append('-').append(mm).append('-').append(yy);
		// The "No date" default never matches a built key, so a first launch always runs a check.
		setdate = preferences.getString("date", "No date");

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active. The activity then closes
		// with a toast and no dialog.
		if (ni == null) {
			Toast.makeText(getApplicationContext(),
					"The device is not connected to internet", Toast.LENGTH_SHORT)
					.show();
			dedit.putBoolean("update", true);
			dedit.commit();
			UpdateApp.this.finish();
		} else if (!currentdate.toString().equals(setdate)) {
			System.out.println(setdate);
			System.out.println(currentdate.toString());
			// The day is saved before the request is sent. postData removes it again on a
			// connection error, so a failed check is retried on the next launch.
			edit.putString("date", currentdate.toString());
			edit.commit();
			new UpdateQuote().execute();
		} else {
			System.out.println(setdate);
			System.out.println(currentdate.toString());
			message = "No updates Available";
			dedit.putBoolean("update", true);
			dedit.commit();
			showMessage(message);
		}
	}

	/**
	 * Runs on the background thread. Reads the last local indices, saves them in "pref" and posts
	 * them as form fields. On success it leaves the response stream in ins for convertToString. On
	 * any exception it sets an error message, removes the saved day (putString with null removes
	 * the key) and stores update as false.
	 */
	void postData() {

		try {
			int index = dbsource.getLastSMS();
			int catindex = dbsource.getLastCategory();
			int authorindex = dbsource.getLastAuthor();
			String index_str = Integer.toString(index);
			String cat_str = Integer.toString(catindex);
			String author_str = Integer.toString(authorindex);
			System.out.println(index_str);
			edit.putInt("previndex", index);
			edit.putInt("lastcat", catindex);
			edit.putInt("catindex", authorindex);
			edit.commit();
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			params.add(new BasicNameValuePair("quote_index", index_str));
			params.add(new BasicNameValuePair("cat_index", cat_str));
			params.add(new BasicNameValuePair("author_index", author_str));
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			// A response without a body leaves ins null. convertToString then cannot read it and
			// keeps this message.
			if (entity != null) {
				ins = entity.getContent();
			} else {
				message = "No update Available";
				dedit.putBoolean("update", true);
				dedit.commit();
			}
		} catch (Exception e) {
			message = "Error in Connection";
			edit.putString("date", null);
			edit.commit();
			dedit.putBoolean("update", false);
			dedit.commit();
			e.printStackTrace();
		}
	}

	/**
	 * Must run after postData. Reads ins into text and drops everything before the first '{'. It
	 * then applies the catlist, authorlist, list and update arrays in that order and builds
	 * message.
	 */
	private void convertToString() {

		// Read the server response
		try {
			// A reader over a null ins fails here, leaving result null, so the parse block below
			// falls into its catch.
			reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"), 8);
			sb = new StringBuilder();
			sb.append(reader.readLine() + "\n");
			String line = "0";
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			ins.close();
			// indexOf returns -1 when the reply has no '{'. substring(-1) then throws, which again
			// leaves result null.
			int index = sb.indexOf("{");
			result = sb.substring(index);
		} catch (Exception e) {
			Log.e("String convert", "Cannot convert insput Stream");
		}

		// Parse JSON data
		try {
			JSONObject jres = new JSONObject(result);
			// catlist and authorlist are optional and detected by a plain text search of the
			// reply. list is always read, and a missing list throws into the catch.
			if (result.contains("catlist")) {
				JSONArray jcat = jres.getJSONArray("catlist");
				System.out.println(jcat.toString());
				catcounter = jcat.length();
				if (catcounter > 0) {
					for (int i = 0; i < jcat.length(); i++) {
						JSONObject jobj = jcat.getJSONObject(i);
						int newcat_id = jobj.getInt("cat_id");
						String newcat_name = jobj.getString("cat_name");
						int newlang_id = jobj.getInt("lang_id");
						// Each new category adds a summary line ahead of the per-category quote
						// counts.
						msb.append("New category added ").append(newcat_name)
								.append('\n');
						dbsource.addtoCategory(newlang_id, newcat_name,
								newcat_id);
						System.out.println("Add Successfull to Category !");
					}
				}
			}
			if (result.contains("authorlist")) {
				JSONArray jauthor = jres.getJSONArray("authorlist");
				authorcounter = jauthor.length();
				if (authorcounter > 0) {
					for (int i = 0; i < jauthor.length(); i++) {
						JSONObject jobj = jauthor.getJSONObject(i);
						int author_id = jobj.getInt("author_id");
						String author_name = jobj.getString("author");
						dbsource.addtoAuthor(author_id, author_name);
						System.out.println("Add Successfull to Authors !");
					}
				}
			}
			JSONArray jarr = jres.getJSONArray("list");
			countupdate = jarr.length();
			System.out.println(countupdate);
			// A reply with only authors still inserts them above but reports no update, because
			// both counters are zero. update is read only inside this branch.
			if (countupdate != 0 || catcounter != 0) {
				for (int i = 0; i < jarr.length(); i++) {

					JSONObject jobj = jarr.getJSONObject(i);
					int cat_id = jobj.getInt("cat_id");
					String joke = jobj.getString("quote");
					int sms_id = jobj.getInt("quote_id");
					int author_id = jobj.getInt("author_id");
					String author_name = jobj.getString("author");
					// Stored author names carry a leading hyphen, so "Name" is saved as "-Name".
					author_name = "-" + author_name;
					dbsource.addtoSMS(joke, cat_id, sms_id, author_id,
							author_name);
				}
				// Each entry adds one summary line. For example, count 3 with cat_name X gives "3
				// SMS added to X".
				JSONArray jup = jres.getJSONArray("update");
				for (int i = 0; i < jup.length(); i++) {
					JSONObject jobj = jup.getJSONObject(i);
					int count = jobj.getInt("count");
					String catname = jobj.getString("cat_name");
					System.out.println(catname);
					msb.append(count).append(" SMS added to ").append(catname)
							.append('\n');
				}
				message = msb.toString();
				System.out.println(message);
				dedit.putBoolean("update", true);
				dedit.commit();
			} else {
				message = "No update available";
				dedit.putBoolean("update", true);
				dedit.commit();
			}
		}

		catch (Exception e) {
			Log.e("Parsering error", "Cannot parse insput Stream");
			// A message already set by postData, for a connection error or an empty body, takes
			// priority over the generic one.
			if (message == null) {
				message = "Error in Connection";
			}
			dedit.putBoolean("update", false);
			dedit.commit();
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reopens the connection closed by onStop when the activity comes back to the foreground.
		dbsource.openDatabse();
	}

	/**
	 * Runs the check off the main thread: onPreExecute and onPostExecute run on the UI thread
	 * around doInBackground. The progress dialog cannot be cancelled, so the user waits for the
	 * result.
	 */
	class UpdateQuote extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(UpdateApp.this);
			pDialog.setMessage("Updating QUOTES...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			postData();
			// Order matters: convertToString reads the ins stream that postData opens.
			convertToString();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			pDialog.dismiss();
			// Every path through postData and convertToString sets message, so the dialog always
			// has text.
			showMessage(message);
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		dbsource.closeDatabse();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbsource.closeDatabse();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dbsource.closeDatabse();
	}

	/**
	 * Shows a non-cancelable dialog whose only exit is OK. OK brings HomeActivity to the top with
	 * CLEAR_TOP and finishes this activity.
	 */
	void showMessage(String message) {
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		aDialog.setMessage(message);
		aDialog.setTitle(R.string.app_name);
		aDialog.setCancelable(false);
		aDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				Intent update = new Intent(getApplicationContext(),
						HomeActivity.class);
				update.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(update);
				UpdateApp.this.finish();
			}
		});
		AlertDialog alertDialog = aDialog.create();
		alertDialog.show();

	}
}
