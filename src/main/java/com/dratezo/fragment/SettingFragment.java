/*
 * Loads the stored "HH:MM:SS" timer into the hours, mins and secs counters when the view is built.
 * Each of the six buttons changes one counter, redraws the three text views and replaces the
 * stored row. The saved string is read back from the shown texts, so showTime must run before
 * saving.
 */
package com.dratezo.fragment;

import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.TimeDbToole;
import com.dratezo.radiofragment.radio;

/**
 * Setting tab: the sleep timer as hours, minutes and seconds, each stepped up or down; every
 * change is stored at once as "HH:MM:SS".
 */
public class SettingFragment extends Fragment implements View.OnClickListener
{
	TextView hourText, minText, secText;
	int hours = 0;
	int mins = 0;
	int secs = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		radio.showPage = "setting";
		View view = inflater.inflate(R.layout.setting, null);
		hourText = (TextView) view.findViewById(R.id.H);
		minText = (TextView) view.findViewById(R.id.M);
		secText = (TextView) view.findViewById(R.id.S);
		int[] buttons = { R.id.hourUp, R.id.hourDown, R.id.minUp, R.id.minDown, R.id.secUp, R.id.secDown };
		for (int id : buttons)
		{
			view.findViewById(id).setOnClickListener(this);
		}

		TimeDbToole dbt = new TimeDbToole(getActivity().getApplicationContext());
		SQLiteDatabase db = dbt.getWritableDatabase();
		// The database name and version are shared with FavDBTool, so it may already exist without
		// this table; creating the table here covers that case.
		dbt.onCreate(db);
		String t = dbt.query(db);
		db.close();
		if (t != null && !t.isEmpty())
		{
			// Assumes three colon-separated numbers: "01:05:30" gives hours 1, mins 5 and secs 30.
			String[] strTime = t.split(":");
			hours = Integer.parseInt(strTime[0]);
			mins = Integer.parseInt(strTime[1]);
			secs = Integer.parseInt(strTime[2]);
		}
		showTime();
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.hourUp:
			hours++;
			break;
		case R.id.hourDown:
			// Hours have no upper limit but never drop below zero.
			hours = Math.max(0, hours - 1);
			break;
		case R.id.minUp:
			mins = (mins + 1) % 60;
			break;
		case R.id.minDown:
			// Adding 59 rather than subtracting 1 keeps the value in 0..59: from 0, (0 + 59) % 60
			// is 59.
			mins = (mins + 59) % 60;
			break;
		case R.id.secUp:
			secs = (secs + 1) % 60;
			break;
		case R.id.secDown:
			secs = (secs + 59) % 60;
			break;
		}
		showTime();

		// stored the way LiveFragment.updateSetting stores a time
		TimeDbToole dbt = new TimeDbToole(getActivity().getApplicationContext());
		SQLiteDatabase db = dbt.getWritableDatabase();
		dbt.onCreate(db);
		// Delete then insert, so the first row that query reads is this value.
		dbt.delete(db);
		dbt.insert(db, hourText.getText() + ":" + minText.getText() + ":" + secText.getText());
		db.close();
	}

	private void showTime()
	{
		hourText.setText(String.format("%02d", hours));
		minText.setText(String.format("%02d", mins));
		secText.setText(String.format("%02d", secs));
	}
}
