/*
 * Reuses the category list to show the author table, opening each author's quotes by author_id.
 */
package com.alretro.songmoviequotes;

public class AuthorList extends CategoryList {
	{
		table = SQLHelper.AUTHOR_TABLE;
		type = 2;
	}
}
