/*
 * Holds one tile's id, title and image address, and carries them between screens as a Parcel.
 * DettaglioRadarMappeActivity reads the title and URL back out.
 */
package it.vallatia.limet.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of the Radar e Mappe screens: a title and the image it shows.
 */
public class RadarMappe implements Parcelable {

    /**
     * Travels through the parcel, but no getter here reads it.
     */
    int id;
    String name;
    String url;

    public RadarMappe(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    /**
     * Reads id, then name, then URL: the same order as writeToParcel.
     */
    protected RadarMappe(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public static final Creator<RadarMappe> CREATOR = new Creator<RadarMappe>() {
        @Override
        public RadarMappe createFromParcel(Parcel in) {
            return new RadarMappe(in);
        }

        @Override
        public RadarMappe[] newArray(int size) {
            return new RadarMappe[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(url);
    }
}
