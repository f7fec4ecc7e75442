/*
 * Favourites screen. Each time its view is created it highlights the favourites tab and reloads
 * the favourite rows from FavDBTool into radioList in reverse order. A tap opens LiveFragment with
 * the tapped station passed as a Parcelable. userClickedIndex remembers the last tapped row, so
 * the adapter marks it again when the view is rebuilt after returning from the back stack.
 */
package com.dratezo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.FavDBTool;
import com.dratezo.dbTools.RadioTableBean;
import com.dratezo.list.FavAdapter;
import com.dratezo.radiofragment.radio;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FavFragment extends Fragment
{
	ListView myList = null;
	RadioTableBean rt = null;
	ArrayList<RadioTableBean> radioList = new ArrayList<RadioTableBean>();
	FavAdapter adapter = null;
	
	private FragmentManager fm;
	private FragmentTransaction ft; 	
	private Integer userClickedIndex;
	
	@SuppressLint("ValidFragment")
	public FavFragment(FragmentManager fm_)
	{
		fm = fm_;
	} 
	
	// the framework recreates a fragment (after a rotation) through this constructor
	public FavFragment()
	{
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (fm == null)
		{
			fm = getFragmentManager();
		}
		// -1 means no row has been tapped yet.
		userClickedIndex = -1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		    radio.browseImage.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv1.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv1.setTextColor(Color.BLACK);
			
			radio.liveImage.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv2.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv2.setTextColor(Color.BLACK);
			
			radio.favImage.setBackgroundColor(getResources().getColor(R.color.brown));
			radio.tv3.setBackgroundColor(getResources().getColor(R.color.brown));
			radio.tv3.setTextColor(Color.WHITE);
			
			radio.settingImage.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv4.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv4.setTextColor(Color.BLACK);
			
			radio.showPage = "fav";
			
			// Clearing first makes getRadioList reload, because it returns early whenever the list
			// is non-empty; favourites changed elsewhere then show up.
			radioList.clear();
			getRadioList();
		return inflater.inflate(R.layout.title, null);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		setView(); 
	}
	 
	public void setView()
	{
		// Drops references to any earlier list and adapter before binding to the new view.
		if (myList != null) 
		{
			myList = null;
			adapter = null;
		}
		myList = (ListView) getView().findViewById(R.id.titleList); 
		adapter = new FavAdapter(getActivity().getApplicationContext(),radioList);    		      
		adapter.setSelectedPosition(userClickedIndex);
		myList.setAdapter(adapter);
		myList.setItemsCanFocus(false);
		myList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		myList.setOnItemClickListener( 
				new AdapterView.OnItemClickListener() 
				{
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) 
					{
						userClickedIndex = position;
						LiveFragment lf = new LiveFragment(fm);
						ft=fm.beginTransaction();
						Bundle bundle=new Bundle();
						// The adapter was built from radioList, so the tapped position indexes it
						// directly.
						rt = radioList.get(position);
						bundle.putParcelable("radio", rt);
						lf.setArguments(bundle);
						ft.replace(R.id.content, lf);  
						ft.addToBackStack(null);  
						ft.commit();
					}
				});     	      	
	}
	
	public void getRadioList()
	{
		if (radioList.size()!=0)
		{
			return;
		}
		FavDBTool dbTools = new FavDBTool(getActivity().getApplicationContext());
		SQLiteDatabase db = dbTools.getReadableDatabase(); 
		// onCreate is called directly on the handle before the query, as DBManager also does.
		dbTools.onCreate(db);
		ArrayList<RadioTableBean> contactList = dbTools.query(db);
		radioList.clear();
		if (contactList!=null)
		{
			// Reversed, so the last row the query returns is shown first.
			for(int i=contactList.size()-1;i>=0;i--)
			{
				radioList.add(contactList.get(i));
			}
		}
		// Closing the helper also closes the handle it gave out.
		dbTools.close();
	}
}
