package com.dratezo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.DbTools;
import com.dratezo.dbTools.LastDBTool;
import com.dratezo.dbTools.RadioTableBean;
import com.dratezo.list.FavAdapter;
import com.dratezo.radiofragment.radio;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A page inside Browse: the stations of one directory, or with "recents" the recently played
 * ones, latest first. A row opens the Live page with that station.
 */
@SuppressLint("ValidFragment")
public class TitleFragment extends Fragment
{
	/**
	 * Filled in onCreateView before onActivityCreated builds the adapter. The click listener
	 * indexes it by position, so its order must match the rows shown.
	 */
	ArrayList<RadioTableBean> radioList = new ArrayList<RadioTableBean>();
	int layoutId = R.layout.title;
	int listId = R.id.titleList;

	/**
	 * Null after a recreation through the no-argument constructor, until onActivityCreated sets
	 * it.
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;

	@SuppressLint("ValidFragment")
	public TitleFragment(FragmentManager fm_)
	{
		fm = fm_;
	}

	// the framework recreates a fragment (after a rotation) through this constructor
	public TitleFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// not a tab's name: Back returns to the list instead of asking to quit
		radio.showPage = "title";
		getRadioList();
		return inflater.inflate(layoutId, null);
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (fm == null)
		{
			fm = getFragmentManager();
		}
		ListView myList = (ListView) getView().findViewById(listId);
		// FavAdapter copies titles and logos into its own lists, so later changes to radioList do
		// not show in the rows.
		myList.setAdapter(new FavAdapter(getActivity().getApplicationContext(), radioList));
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LiveFragment lf = new LiveFragment(fm);
				ft = fm.beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putParcelable("radio", radioList.get(position));
				lf.setArguments(bundle);
				ft.replace(R.id.content, lf);
				// On the back stack, so Back returns to this list.
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}

	public void getRadioList()
	{
		Context context = getActivity().getApplicationContext();
		// The same instance can build its view again after a back-stack pop; clearing keeps the
		// rows from doubling.
		radioList.clear();
		if ("recents".equals(getArguments().getString("dirName")))
		{
			LastDBTool dbt = new LastDBTool(context);
			SQLiteDatabase db = dbt.getWritableDatabase();
			// Created by hand, for the same reason as in SettingFragment: the file may exist
			// without this table.
			dbt.onCreate(db);
			radioList.addAll(dbt.queryAll(db));
			// queryAll gives the latest played last
			Collections.reverse(radioList);
			dbt.close();
			return;
		}
		DbTools dbTools = new DbTools(context);
		SQLiteDatabase db = dbTools.getReadableDatabase();
		// Every station is read and filtered here through isListed, which SearchFragment
		// overrides.
		for (RadioTableBean rtb : dbTools.query(db))
		{
			if (isListed(rtb))
			{
				radioList.add(rtb);
			}
		}
		db.close();
	}

	boolean isListed(RadioTableBean rtb)
	{
		// An exact, case-sensitive match on dir1.
		return getArguments().getString("dirName").equals(rtb.getDir1());
	}
}
