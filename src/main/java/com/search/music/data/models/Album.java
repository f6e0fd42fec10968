/*
 * Holds one album's id, name, artist, track count and artwork uri and carries them between
 * components as a Parcelable. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them, and CREATOR is how Android rebuilds instances from a parcel.
 */
package com.search.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album as grouped from the library songs by MediaGrouper (songs with the same album name).
 */
public class Album implements Parcelable {
    private int albumId;
    private String albumName;
    private String artistName;
    private int noOfTracks;
    /**
     * The MediaStore album art of the first song's album id.
     */
    private Uri artwork;

    public Album(int albumId, String albumName, String artistName, int noOfTracks, Uri artwork) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.artwork = artwork;
    }

    /**
     * Reads must follow the write order exactly; reordering either side shifts every later field.
     */
    protected Album(Parcel in) {
        albumId = in.readInt();
        albumName = in.readString();
        artistName = in.readString();
        noOfTracks = in.readInt();
        // Uri's class loader lets the parcel rebuild the Uri, and a null artwork reads back as
        // null.
        artwork = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        dest.writeParcelable(artwork, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    /**
     * The track count is the only field that can change after construction.
     */
    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Uri getArtwork() {
        return artwork;
    }
}
