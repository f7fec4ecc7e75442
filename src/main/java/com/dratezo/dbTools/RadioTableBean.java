/*
 * Holds one station's thirteen column values as strings and carries them across a Parcel.
 * writeToParcel packs them into one string array in constructor order, and
 * CREATOR.createFromParcel reads that array back and passes its elements by index to the same
 * constructor, so both sides must keep the same field order.
 */
package com.dratezo.dbTools;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One station row, with the 13 columns in the table's order; it travels between fragments in the
 * "radio" argument.
 */
public class RadioTableBean implements Parcelable
{
	private String stationid, title, dir1, genre, streamlanguage, iconname, playurl, website,
			iconurl, bandwidth, f1, f2, f3;

	public RadioTableBean(String stationid, String title, String dir1, String genre,
			String streamlanguage, String iconname, String playurl, String website,
			String iconurl, String bandwidth, String f1, String f2, String f3)
	{
		this.stationid = stationid;
		this.title = title;
		this.dir1 = dir1;
		this.genre = genre;
		this.streamlanguage = streamlanguage;
		this.iconname = iconname;
		this.playurl = playurl;
		this.website = website;
		this.iconurl = iconurl;
		this.bandwidth = bandwidth;
		this.f1 = f1;
		this.f2 = f2;
		this.f3 = f3;
	}

	public String getStationid() { return stationid; }
	public String getTitle() { return title; }
	public String getDir1() { return dir1; }
	public String getGenre() { return genre; }
	public String getStreamlanguage() { return streamlanguage; }
	public String getIconname() { return iconname; }
	public String getPlayurl() { return playurl; }
	public String getWebsite() { return website; }
	public String getIconurl() { return iconurl; }
	public String getBandwidth() { return bandwidth; }
	public String getF1() { return f1; }
	public String getF2() { return f2; }
	public String getF3() { return f3; }

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A single array keeps writing and reading symmetric; a new column must be added here, in
		// the constructor and at the matching index in createFromParcel, or the fields shift.
		dest.writeStringArray(new String[] { stationid, title, dir1, genre, streamlanguage,
				iconname, playurl, website, iconurl, bandwidth, f1, f2, f3 });
	}

	public static final Parcelable.Creator<RadioTableBean> CREATOR = new Parcelable.Creator<RadioTableBean>()
	{
		public RadioTableBean createFromParcel(Parcel in)
		{
			// Expects exactly the 13-element array written above; a shorter array would throw
			// ArrayIndexOutOfBoundsException on the first missing index.
			String[] v = in.createStringArray();
			return new RadioTableBean(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
					v[10], v[11], v[12]);
		}

		public RadioTableBean[] newArray(int size)
		{
			return new RadioTableBean[size];
		}
	};
}
