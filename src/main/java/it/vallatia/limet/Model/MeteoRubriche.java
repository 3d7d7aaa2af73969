/*
 * Holds one record of eight post fields (id, author, two dates, content, title, guid and image)
 * read from JSON, and passes it between Android components as a Parcelable. The JSON constructor
 * fills the fields one key at a time. writeToParcel and the Parcel constructor move the same eight
 * fields in one fixed order that both must keep. CREATOR is the hook the platform uses to rebuild
 * instances from a Parcel.
 */
package it.vallatia.limet.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MeteoRubriche implements Parcelable{

    int ID;
    int post_author;
    String post_date;
    String post_date_gmt;
    String post_content;
    String post_title;
    String guid;
    String img;

    public MeteoRubriche() {
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key only logs a stack trace
     * and leaves that field at 0 or null, while later keys still load.
     */
    public MeteoRubriche(JSONObject o){
        try {
            this.setID(o.getInt("ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setPost_author(o.getInt("post_author"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setPost_date(o.getString("post_date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setPost_date_gmt(o.getString("post_date_gmt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setPost_content(o.getString("post_content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setPost_title(o.getString("post_title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setGuid(o.getString("guid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setImg(o.getString("img"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Must read in exactly the order writeToParcel writes: two ints, then six Strings. Swapping
     * two reads would shift every later value into the wrong field.
     */
    protected MeteoRubriche(Parcel in) {
        ID = in.readInt();
        post_author = in.readInt();
        post_date = in.readString();
        post_date_gmt = in.readString();
        post_content = in.readString();
        post_title = in.readString();
        guid = in.readString();
        img = in.readString();
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getID() {
        return ID;
    }
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getPost_author() {
        return post_author;
    }
    public void setPost_author(int post_author) {
        this.post_author = post_author;
    }

    public String getPost_date() {
        return post_date;
    }
    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getPost_date_gmt() {
        return post_date_gmt;
    }
    public void setPost_date_gmt(String post_date_gmt) {
        this.post_date_gmt = post_date_gmt;
    }

    public String getPost_content() {
        return post_content;
    }
    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_title() {
        return post_title;
    }
    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getGuid() {
        return guid;
    }
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Required by Parcelable: the platform calls createFromParcel to rebuild an object and
     * newArray to allocate a typed array of the given size.
     */
    public static final Creator<MeteoRubriche> CREATOR = new Creator<MeteoRubriche>() {
        @Override
        public MeteoRubriche createFromParcel(Parcel in) {
            return new MeteoRubriche(in);
        }

        @Override
        public MeteoRubriche[] newArray(int size) {
            return new MeteoRubriche[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored, and the write order here defines the layout that the
        // Parcel constructor reads back.
        parcel.writeInt(ID);
        parcel.writeInt(post_author);
        parcel.writeString(post_date);
        parcel.writeString(post_date_gmt);
        parcel.writeString(post_content);
        parcel.writeString(post_title);
        parcel.writeString(guid);
        parcel.writeString(img);
    }

}
