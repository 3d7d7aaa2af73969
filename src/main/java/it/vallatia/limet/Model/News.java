/*
 * Builds a post in one of two ways: from a JSON object, or back from a Parcel when it is passed
 * between screens. The four strings are read from JSON one key at a time. They are written to and
 * read from the Parcel in one fixed order, which both sides have to keep.
 */
package it.vallatia.limet.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post of the News and Buongiorno Liguria lists, read from the same JSON keys as
 * MeteoRubriche.
 */
public class News implements Parcelable {

    String post_date_gmt;
    String post_content;
    String post_title;
    String img;

    /**
     * Each key is read on its own: a missing key leaves that field null.
     */
    public News(JSONObject o) {
        // One try per key means a bad key loses only its own field, not the fields after it.
        try {
            this.post_date_gmt = o.getString("post_date_gmt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.post_content = o.getString("post_content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.post_title = o.getString("post_title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.img = o.getString("img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes: date, content, title, image. A swapped
     * pair would put each value in the other's field.
     */
    protected News(Parcel in) {
        post_date_gmt = in.readString();
        post_content = in.readString();
        post_title = in.readString();
        img = in.readString();
    }

    public String getPost_date_gmt() {
        return post_date_gmt;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getImg() {
        return img;
    }

    /**
     * The static CREATOR that Parcelable needs to rebuild a News from an Intent extra.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null fields are written as null strings and come back null on the other side.
        parcel.writeString(post_date_gmt);
        parcel.writeString(post_content);
        parcel.writeString(post_title);
        parcel.writeString(img);
    }
}
