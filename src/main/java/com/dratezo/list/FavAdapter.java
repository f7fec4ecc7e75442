package com.dratezo.list;

import android.content.Context;

import com.dratezo.dbTools.RadioTableBean;

import java.util.ArrayList;

/**
 * A TitleAdapter over station rows: each row shows the station's title and its logo from
 * assets/logoImg.
 */
public class FavAdapter extends TitleAdapter {

	public FavAdapter(Context context, ArrayList<RadioTableBean> radioList) {
		// Two lists of the same length and order as radioList, so row i's title and logo belong
		// together.
		super(context, column(radioList, true), column(radioList, false));
	}

	// the titles, or the logo file names, in the rows' order
	private static ArrayList<String> column(ArrayList<RadioTableBean> radioList, boolean title) {
		ArrayList<String> values = new ArrayList<String>();
		for (RadioTableBean rtb : radioList) {
			// The logo is the row's icon file name.
			values.add(title ? rtb.getTitle() : rtb.getIconname());
		}
		return values;
	}
}
