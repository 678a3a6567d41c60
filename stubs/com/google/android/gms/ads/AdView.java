// Stand-in for Google Mobile Ads' AdView, which no registry here serves: a plain banner
// placeholder (its text and colour come from the layout) that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing in this stub, unlike the real AdView, which requests and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
