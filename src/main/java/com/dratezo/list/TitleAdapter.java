/*
 * Turns parallel lists of titles and logo file names into rows of a title_list view, one row per
 * title, with the logo decoded from assets at the same index. init builds the row maps and resets
 * the static isSelected map once per construction. getView then fills each row and colours
 * selected titles.
 */
package com.dratezo.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteto.cc.radioUkraine.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitleAdapter extends BaseAdapter {

	public ArrayList<String> titleList = new ArrayList<String>();
	public ArrayList<String> imageList = new ArrayList<String>();

	private LayoutInflater mInflater;

	private List<Map<String, Object>> mData;
	public static Map<Integer, Boolean> isSelected;

	public final class ViewHolder {
		public ImageView img1;
		public TextView title;
	}

	Context context;

	public TitleAdapter(Context context, ArrayList<String> titleList,
			ArrayList<String> imageList) {
		this.mInflater = LayoutInflater.from(context);
		this.titleList = titleList;
		this.imageList = imageList;
		this.context = context;
		init();
	}

	private void init() {
		mData = new ArrayList<Map<String, Object>>();
		// Raised before each use, so title i is paired with imageList entry i.
		int imgIndex = -1;

		for (String title : titleList) {
			Map<String, Object> map = new HashMap<String, Object>();
			imgIndex++;
			Bitmap icon = null;
			try {
				// An IOException leaves icon null; the row keeps the null bitmap and getView then
				// shows no logo.
				InputStream logo = context.getAssets().open("logoImg/" + imageList.get(imgIndex));
				icon = BitmapFactory.decodeStream(logo);
				logo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			map.put("img1", icon);
			// Titles of 33 or more characters become their first 30 plus "...", so 40 characters
			// show as 33; shorter ones stay whole.
			if (titleList.get(imgIndex).length() >= 33) {
				map.put("title", titleList.get(imgIndex).substring(0, 30)
						+ "...");
			} else {
				map.put("title", titleList.get(imgIndex));
			}
			mData.add(map);
		}

		// Separate from MyAdapter's map; every row starts unselected.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mData.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows can be reused as they are, because every view in the holder is rewritten
		// below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.title_list, null);
			holder.img1 = (ImageView) convertView.findViewById(R.id.imgList);
			holder.title = (TextView) convertView.findViewById(R.id.titleText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img1.setImageBitmap((Bitmap) mData.get(position).get("img1"));
		holder.img1.setFocusable(false);
		holder.img1.setFocusableInTouchMode(false);
		holder.title.setText(mData.get(position).get("title")
				.toString());
		holder.title.setFocusable(false);
		holder.title.setFocusableInTouchMode(false);
		// position must have an entry in isSelected; selected titles use the test colour, others
		// black.
		if (isSelected.get(position)) {
			holder.title.setTextColor(context.getResources().getColor(
					R.color.test));
		} else {
			holder.title.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		return convertView;
	}

	// 将指定位置标记为选中
	public void setSelectedPosition(int position) {
		// Only marks a row; positions outside the map are ignored and earlier marks stay.
		if (position >= 0 && position < isSelected.size()) {
			isSelected.put(position, true);
		}
	}
}
