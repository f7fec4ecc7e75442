/*
 * Browse screen that lists station directories followed by stations that have no directory, with a
 * search box above them. onCreate loads dirList, titleList, stationidTitleList and imageList from
 * DbTools once. onCreateView highlights the browse tab on radio's static views, and
 * onActivityCreated binds the list and the search box. List position 0 opens recents, positions 1
 * to dirList.size() open a directory, and later positions index into stationidTitleList. A
 * submitted search is saved to a comma-separated history in SharedPreferences and handed to
 * SearchFragment.
 */
package com.dratezo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.DbTools;
import com.dratezo.dbTools.RadioTableBean;
import com.dratezo.list.MyAdapter;
import com.dratezo.radiofragment.radio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class BrowseFragment extends Fragment
{
	ListView myList = null;
	public ArrayList<String> dirList = new ArrayList<String>();
	public ArrayList<String> titleList = new ArrayList<String>();
	public ArrayList<String> searchList = new ArrayList<String>();
	/**
	 * Filled by the same filter as titleList; the click handler treats the same index in both
	 * lists as one station.
	 */
	public ArrayList<String> stationidTitleList = new ArrayList<String>();
	ArrayList<String> imageList = new ArrayList<String>();
	RadioTableBean rt = null;
	
	
	MultiAutoCompleteTextView autoCompleteTextView;
	private FragmentManager fm;
	private FragmentTransaction ft;  
		
	/**
	 * Maps each list position to whether the user tapped it; onCreate fills every position with
	 * false.
	 */
	private Map<Integer,Boolean> userClicked;
	
	@SuppressLint("ValidFragment")
	public BrowseFragment(FragmentManager fm_)
	{
		fm = fm_;
	}
	
	// the framework recreates a fragment (after a rotation) through this constructor
	public BrowseFragment()
	{
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// fm is null when the framework recreated the fragment through the no-argument
		// constructor.
		if (fm == null)
		{
			fm = getFragmentManager();
		}
		// Must run before the row count below, which is sized from the loaded lists.
		getRadioListInfo();
		userClicked = new HashMap<Integer,Boolean>();
		// One extra row for recents at position 0. Example: 3 directories and 5 stations give
		// rowCount 9, positions 0 to 8.
		int rowCount = 1;
		if (dirList.size()>0)
		{
			rowCount = rowCount+dirList.size();
		}
		if (titleList.size()>0)
		{
			rowCount = rowCount+titleList.size();
		}
		for (int i=0;i<rowCount;i++)
			{
				userClicked.put(i, false);
			}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
			// Highlights the browse tab in brown and resets the other three tabs to green through
			// views held statically by radio.
			radio.browseImage.setBackgroundColor(getResources().getColor(R.color.brown));
			radio.tv1.setBackgroundColor(getResources().getColor(R.color.brown));
			radio.tv1.setTextColor(Color.WHITE);
			
			radio.liveImage.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv2.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv2.setTextColor(Color.BLACK);
			
			radio.favImage.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv3.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv3.setTextColor(Color.BLACK);
			
			radio.settingImage.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv4.setBackgroundColor(getResources().getColor(R.color.green));
			radio.tv4.setTextColor(Color.BLACK);
			
			radio.showPage = "browse";
		return inflater.inflate(R.layout.browse, null);
	}
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		setView();
		myList.setOnItemClickListener(
		new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) 
			{
				// Marks the row in MyAdapter's static selection map as well as in this fragment's
				// own map.
				MyAdapter.isSelected.put(position, true);
				userClicked.put(position, true);	
				// Example with 3 directories: position 2 opens dirList.get(1), and position 5
				// opens the station at stationidTitleList.get(1).
				if (position == 0)
				{
					TitleFragment lf = new TitleFragment(fm);
					ft = fm.beginTransaction();
					Bundle bundle =new Bundle();
					bundle.putString("dirName", "recents");
					lf.setArguments(bundle);
					ft.replace(R.id.content, lf);
					ft.addToBackStack(null);
					ft.commit();
				}
				else if (position<=dirList.size()) 
				{
					String dirName = dirList.get(position-1);
					TitleFragment lf = new TitleFragment(fm);
					ft = fm.beginTransaction();
					Bundle bundle =new Bundle();
					bundle.putString("dirName", dirName);
					lf.setArguments(bundle);
					ft.replace(R.id.content, lf);
					ft.addToBackStack(null);
					ft.commit();
				}
				else 
				{
					LiveFragment lf = new LiveFragment(fm);
					ft = fm.beginTransaction();
					Bundle bundle =new Bundle();
					// getRadioInfo sets rt, which the bundle reads on the next line; rt is null if
					// no row has that id.
					getRadioInfo(stationidTitleList.get((position-dirList.size()-1)));
					bundle.putParcelable("radio", rt);
					lf.setArguments(bundle);
					ft.replace(R.id.content, lf);
					ft.addToBackStack(null);
					ft.commit();
				} 
			}
		});
		autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{ 
				public boolean onEditorAction(TextView v, int num, KeyEvent e) 
				{ 
						// IME_NULL covers the Enter key, and IME_ACTION_SEARCH covers the
						// keyboard's search button.
						if (num==EditorInfo.IME_NULL||num==EditorInfo.IME_ACTION_SEARCH) 
						{   
							String searchChar = autoCompleteTextView.getText().toString().trim();
							if (!searchChar.equals(""))
							{
								// Saves the term to history and fills searchList; only the raw
								// text is passed to SearchFragment.
								searchMethod();
								SearchFragment lf = new SearchFragment(fm);
								ft = fm.beginTransaction();
								Bundle bundle =new Bundle();
								bundle.putString("searchChar", searchChar);
								lf.setArguments(bundle);
								ft.replace(R.id.content, lf);
								ft.addToBackStack(null);
								ft.commit();
							}		
						} 	        
					// Returning false leaves the event to the view's default handling as well.
					return false; 
				}    
 		});
	}
	
	public void setView()
	{
		myList = (ListView) getView().findViewById(R.id.dirList);
		autoCompleteTextView= (MultiAutoCompleteTextView) getView().findViewById(R.id.auto);     
	    autoCompleteTextView.setTokenizer(new SemicolonTokenizer(' ')); 
		// Suggestions appear after a single typed character.
		autoCompleteTextView.setThreshold(1); 
		initAutoComplete("history", autoCompleteTextView);

		MyAdapter adapter = new MyAdapter(getActivity().getApplicationContext(),dirList,titleList,imageList);    
		// Reapplies the highlight to tapped rows when the view is rebuilt; keys 0 to size-1 all
		// exist because onCreate filled them.
		for (int i = 0; i < userClicked.size(); i++) 
		{
			if (userClicked.get(i)) 
			{
				adapter.setSelectedPosition(i);
			}
		}
		myList.setAdapter(adapter);
		myList.setItemsCanFocus(false);
		myList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	//fills the auto complete text view with the saved search history
	private void initAutoComplete(String field,MultiAutoCompleteTextView autoCompleteTextView)
	{   
		//loads array of saved searches into a string array
		SharedPreferences sp = getActivity().getSharedPreferences("network_url", Context.MODE_PRIVATE);
		// With no saved history the default "nothing" becomes the only suggestion.
		String longhistory = sp.getString("history", "nothing");
		String[] histories = longhistory.split(",");			
		//adds array into auto complete text view
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.updown_style, histories);
		// Keeps the first five entries, which are the newest because saveHistory prepends.
		if(histories.length > 5)
		{
			String[] newHistories = new String[5];
			System.arraycopy(histories, 0, newHistories, 0, 5); 
			adapter = new ArrayAdapter<String>(getActivity(), R.layout.updown_style, newHistories);
		}
		autoCompleteTextView.setAdapter(adapter);
		autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				MultiAutoCompleteTextView view = (MultiAutoCompleteTextView) v;
				if (hasFocus)
				{
					// Opens the suggestion list as soon as the box gains focus, without waiting
					// for typing.
					view.showDropDown();
				}
			}
		});
	} 
	
	//method to save the searches into the auto complete text view as a history
	private void saveHistory(String field,MultiAutoCompleteTextView autoCompleteTextView)
	{
		String text = autoCompleteTextView.getText().toString().trim();
		SharedPreferences sp = getActivity().getSharedPreferences("network_url",
		Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "nothing");
		
		// Entries are separated by commas, so a term that contains a comma splits into several
		// suggestions; a term is not added again if it is already present as a whole entry.
		if (!("," + longhistory).contains("," + text + ","))
		{
				StringBuilder sb = new StringBuilder(longhistory);
				// Prepends so the newest term comes first. Example: "rock,nothing" plus the term
				// jazz becomes "jazz,rock,nothing".
				sb.insert(0, text + ",");
				// commit writes synchronously, so the next initAutoComplete sees the new entry.
				sp.edit().putString("history", sb.toString()).commit();
		}     
    }
	public void searchMethod()
	{

		String text = autoCompleteTextView.getText().toString().trim();
		if (!text.equals(""))
		{
			saveHistory("history", autoCompleteTextView);
			if (searchList.size() != 0)
			{
				// Results from a previous search are cleared before matching again.
				searchList.clear();
			}
		}
		else
		{
			return;
		}
		for (String s:dirList)
		{
			// Names and search text are both lower-cased, so the match ignores case.
			if (s.toLowerCase().startsWith(text.trim().toLowerCase()))
				{
					searchList.add(s);	
				}
		}

		for (String s:titleList)
		{
			if (s.toLowerCase().startsWith(text.trim().toLowerCase()))
				{
					searchList.add(s);	
				}
		}

	}

	public void getRadioListInfo()
	{
		// Loads only once per fragment instance, so the lists survive a view being rebuilt from
		// the back stack.
		if (titleList.size()!=0 || dirList.size()!=0)
		{
			return;
		}
		DbTools dbTools = new DbTools(getActivity().getApplicationContext());
		SQLiteDatabase db = dbTools.getReadableDatabase();
		// Distinct non-empty directory names.
		dirList = dbTools.query(db, "dir1");

		// The title, stationid and icon lists all come from rows whose dir1 is empty.
		titleList = dbTools.query(db, "title","dir1","");

		stationidTitleList = dbTools.query(db, "stationid","dir1","");
		imageList = dbTools.query(db, "iconname","dir1","");
			
		db.close();
		
	}
	
	public void getRadioInfo(String stationid)
	{
		DbTools dbTools = new DbTools(getActivity().getApplicationContext());
		SQLiteDatabase db = dbTools.getReadableDatabase();
		// sqlEscapeString wraps the id in quotes and doubles any quote inside it before it is
		// pasted into the where clause.
		String where = "stationid="+DatabaseUtils.sqlEscapeString(String.valueOf(stationid));
		rt = dbTools.queryRS(db, where);
		db.close();
	}

}
