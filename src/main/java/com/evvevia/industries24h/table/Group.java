package com.evvevia.industries24h.table;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One group of a ranking: its title (the header row) and its team rows.
 */
public class Group implements Parcelable {

	public String title;
	public ArrayList<Standing> standing;

	public Group() {
	}

	/**
	 * Fields are read in the order writeToParcel writes them.
	 */
	protected Group(Parcel in) {
		// A null list was written as null and is read back as null.
		title = in.readString();
		standing = in.createTypedArrayList(Standing.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeTypedList(standing);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Group> CREATOR = new Creator<Group>() {
		@Override
		public Group createFromParcel(Parcel in) {
			return new Group(in);
		}

		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}
	};
}
