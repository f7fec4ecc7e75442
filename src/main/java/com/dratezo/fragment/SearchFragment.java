package com.dratezo.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentManager;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.RadioTableBean;

/**
 * The stations whose title contains the searched text ("searchChar"), in any case; a row opens
 * the Live page with that station.
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends TitleFragment
{
	@SuppressLint("ValidFragment")
	public SearchFragment(FragmentManager fm_)
	{
		super(fm_);
		layoutId = R.layout.search;
		listId = R.id.searchList;
	}

	// the framework recreates a fragment (after a rotation) through this constructor
	public SearchFragment()
	{
		// With fm null, TitleFragment.onActivityCreated takes the fragment's own manager instead.
		this(null);
	}

	@Override
	boolean isListed(RadioTableBean rtb)
	{
		// Both sides are lower-cased, so "KHARKIV" matches "Kharkiv News". A missing "searchChar"
		// argument or a null title throws.
		String searchChar = getArguments().getString("searchChar").toLowerCase();
		return rtb.getTitle().toLowerCase().contains(searchChar);
	}
}
