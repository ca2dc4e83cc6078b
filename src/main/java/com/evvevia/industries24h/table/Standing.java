/*
 * Parcelable row of a ranking: team name, crest image URI and integer stats for position, games,
 * points and goals. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so a new field has to be added at the same place in both. The position field may be
 * rewritten after parsing when the server leaves it at 0.
 */
package com.evvevia.industries24h.table;

import android.os.Parcel;
import android.os.Parcelable;

public class Standing implements Parcelable{

    public String teamName;
    public String crestURI;
    /**
     * A value of 0 on a group's first entry makes PagerRankingFragment number the group by points.
     */
    public int position;
    public int playedGames;
    public int points;
    public int goals;
    public int goalAgainst;
    public int goalDifference;

    /**
     * The read order has to match writeToParcel field for field, or the values shift into the
     * wrong fields.
     */
    protected Standing(Parcel in) {
        teamName = in.readString();
        crestURI = in.readString();
        position = in.readInt();
        playedGames = in.readInt();
        points = in.readInt();
        goals = in.readInt();
        goalAgainst = in.readInt();
        goalDifference = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teamName);
        dest.writeString(crestURI);
        dest.writeInt(position);
        dest.writeInt(playedGames);
        dest.writeInt(points);
        dest.writeInt(goals);
        dest.writeInt(goalAgainst);
        dest.writeInt(goalDifference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Standing> CREATOR = new Creator<Standing>() {
        @Override
        public Standing createFromParcel(Parcel in) {
            return new Standing(in);
        }

        @Override
        public Standing[] newArray(int size) {
            return new Standing[size];
        }
    };
}
