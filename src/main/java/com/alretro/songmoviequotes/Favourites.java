/*
 * Read-only copy of one favourite row: its own id, the quote text, the author id and the quote's
 * _id.
 */
package com.alretro.songmoviequotes;

public class Favourites {
	private int id;
	private String quote;
	private int auth_id;
	private int q_id;

	public Favourites(int id, String quote, int auth_id, int q_id) {
		this.id = id;
		this.quote = quote;
		this.auth_id = auth_id;
		this.q_id = q_id;
	}

	public int getId() {
		return id;
	}

	public String getQuote() {
		return quote;
	}

	public int getAuth_id() {
		return auth_id;
	}

	public int getQ_id() {
		return q_id;
	}
}
