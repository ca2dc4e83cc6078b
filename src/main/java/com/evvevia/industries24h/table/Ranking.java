/*
 * Parcelable container for a league ranking: a caption, a matchday and a list of groups. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them. Groups go
 * through Group.CREATOR as a typed list.
 */
package com.evvevia.industries24h.table;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Ranking implements Parcelable {

    public String leagueCaption;
    public int matchday;

    public ArrayList<Group> groups;


    public Ranking() {
    }

    protected Ranking(Parcel in) {
        leagueCaption = in.readString();
        matchday = in.readInt();
        // A null groups list written by writeTypedList reads back as null.
        groups = in.createTypedArrayList(Group.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(leagueCaption);
        dest.writeInt(matchday);
        dest.writeTypedList(groups);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ranking> CREATOR = new Creator<Ranking>() {
        @Override
        public Ranking createFromParcel(Parcel in) {
            return new Ranking(in);
        }

        @Override
        public Ranking[] newArray(int size) {
            return new Ranking[size];
        }
    };
}
