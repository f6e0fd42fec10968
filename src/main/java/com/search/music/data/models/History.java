/*
 * Plain value pairing a song id with the time it was played, passed between Android components as
 * a Parcelable. The parcel constructor must read the two longs in the order writeToParcel writes
 * them, songId then timePlayed, or the values come back swapped.
 */
package com.search.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class History implements Parcelable {
    private long songId;

    private long timePlayed;

    protected History(Parcel in) {
        songId = in.readLong();
        timePlayed = in.readLong();
    }

    public History(long songId, long timePlayed) {
        this.songId = songId;
        this.timePlayed = timePlayed;
    }

    public History() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(songId);
        dest.writeLong(timePlayed);
    }

    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
}
