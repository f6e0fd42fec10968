/*
 * Carries an artist's name, track and album counts and artwork uri as a Parcelable. writeToParcel
 * and the parcel constructor share one field order, and CREATOR rebuilds instances, for example
 * when one is passed in an Intent or Bundle.
 */
package com.search.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist as grouped from the library songs by MediaGrouper (songs with the same artist name).
 */
public class Artist implements Parcelable {
    private String artistName;
    private int noOfTracks;
    private int noOfAlbums;
    /**
     * The MediaStore album art of the first song's album id.
     */
    private Uri artwork;

    public Artist(String artistName, int noOfTracks, int noOfAlbums, Uri artwork) {
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.noOfAlbums = noOfAlbums;
        this.artwork = artwork;
    }

    /**
     * The field order must match writeToParcel: a string, two ints, then the Uri.
     */
    protected Artist(Parcel in) {
        artistName = in.readString();
        noOfTracks = in.readInt();
        noOfAlbums = in.readInt();
        // Reading with Uri's class loader restores the artwork, or null if none was written.
        artwork = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        dest.writeInt(noOfAlbums);
        dest.writeParcelable(artwork, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    /**
     * The counts are the only fields that can change after construction.
     */
    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public void setNoOfAlbums(int noOfAlbums) {
        this.noOfAlbums = noOfAlbums;
    }

    public Uri getArtwork() {
        return artwork;
    }
}
