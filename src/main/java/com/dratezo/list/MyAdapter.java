/*
 * Builds and draws list rows: a fixed Recents row, then one row per dirList entry, then one per
 * titleList entry, each stored as a map with img1, title and img2 values. init fills this row data
 * once, from the constructor. getView reads it by position to fill a recycled or newly inflated
 * list_images view. Row highlighting comes from the static isSelected map, which each new adapter
 * rebuilds with one false entry per row.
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

public class MyAdapter extends BaseAdapter {
	public ArrayList<String> dirList = new ArrayList<String>();
	public ArrayList<String> titleList = new ArrayList<String>();
	public ArrayList<String> imageList = new ArrayList<String>();

	private LayoutInflater mInflater;

	private List<Map<String, Object>> mData;
	/**
	 * Static, so every instance shares it; keys are row positions, with Recents at 0, and each
	 * init replaces the whole map.
	 */
	public static Map<Integer, Boolean> isSelected;

	public final class ViewHolder {
		public ImageView img1;
		public TextView title;
		public ImageView img2;
	}

	Context context;

	public MyAdapter(Context context, ArrayList<String> dirList,
			ArrayList<String> titleList) {

		this.mInflater = LayoutInflater.from(context);
		this.dirList = dirList;
		this.titleList = titleList;
		this.context = context;
		init();
	}

	public MyAdapter(Context context, ArrayList<String> dirList,
			ArrayList<String> titleList, ArrayList<String> imageList) {
		this.mInflater = LayoutInflater.from(context);
		this.dirList = dirList;
		this.titleList = titleList;
		this.imageList = imageList;
		this.context = context;
		init();
	}

	private void init() {
		// Starts at -1 and is raised before each use, so the first title pairs with imageList
		// entry 0.
		int imgIndex = -1;
		mData = new ArrayList<Map<String, Object>>();

		if (mData.size() > 0) {
			mData.clear();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img1", R.drawable.recents);
		map.put("title", "Recents");
		map.put("img2", R.drawable.sign_in);
		mData.add(map);
		for (String dir : dirList) {
			map = new HashMap<String, Object>();
			map.put("img1", R.drawable.radio0);
			// Names of 33 or more characters keep their first 30 and gain "...", so a 40-character
			// name shows as 33; names of 31 or 32 characters stay whole.
			if (dir.length() >= 33) {
				dir = dir.substring(0, 30) + "...";
			}
			map.put("title", dir);
			map.put("img2", R.drawable.sign_in);
			mData.add(map);
		}

		for (String title : titleList) {
			map = new HashMap<String, Object>();
			imgIndex++;
			Bitmap icon = null;
			// With the three-argument constructor imageList stays an empty list, so every title
			// row falls back to radio0.
			if (imageList != null && imageList.size() > imgIndex) {
				try {
					// An IOException, or a stream that does not decode, leaves icon null and so
					// also falls back to radio0.
					InputStream logo = context.getAssets().open("logoImg/" + imageList.get(imgIndex));
					icon = BitmapFactory.decodeStream(logo);
					logo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (icon == null) {
				map.put("img1", R.drawable.radio0);
			} else {
				map.put("img1", icon);
			}
			if (title.length() >= 33) {
				title = title.substring(0, 30) + "...";
			}
			map.put("title", title);
			// An empty img2 marks a title row; getView tests it to skip recycling and to leave the
			// right-hand image unset.
			map.put("img2", "");
			mData.add(map);
		}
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
		String img2 = String.valueOf(mData.get(position).get("img2"));
		// Title rows always inflate a new view: img2 is set only for the other rows, so a recycled
		// view would keep the image of whichever row used it before.
		if ("".equals(img2.trim())) {
			convertView = null;
		}
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_images, null);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// img1 holds either an Integer drawable id or a Bitmap; the Integer cast throws for a
		// Bitmap, and the catch then shows it as a bitmap.
		try {
			holder.img1.setImageResource((Integer) mData.get(position).get(
					"img1"));
		} catch (Exception ex) {
			try {
				holder.img1.setImageBitmap((Bitmap) mData.get(position).get(
						"img1"));
			} catch (Exception eb) {
			}
		}
		holder.img1.setFocusable(false);
		holder.img1.setFocusableInTouchMode(false);
		holder.title.setText(mData.get(position).get("title")
				.toString());
		holder.title.setFocusable(false);
		holder.title.setFocusableInTouchMode(false);
		// Unboxes the map entry, so position must have a key; selected rows use the test colour,
		// others black.
		if (isSelected.get(position)) {
			holder.title.setTextColor(context.getResources().getColor(
					R.color.test));
		} else {
			holder.title.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		if (!"".equals(img2.trim())) {
			holder.img2.setBackgroundResource((Integer) mData.get(position)
					.get("img2"));
			holder.img2.setFocusable(false);
			holder.img2.setFocusableInTouchMode(false);
		}
		return convertView;
	}

	// 改变选中状态
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MyAdapter.isSelected = isSelected;
	}

	// 将指定位置标记为选中
	public void setSelectedPosition(int position) {
		// Out-of-range positions are ignored and earlier marks stay, so several rows can be
		// highlighted at once.
		if (position >= 0 && position < isSelected.size()) {
			isSelected.put(position, true);
		}
	}
}
