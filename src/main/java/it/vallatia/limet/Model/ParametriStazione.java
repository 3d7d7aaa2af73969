/*
 * Holds a station's settings read from JSON, keeping all five as raw Strings, and passes them
 * between Android components as a Parcelable. The JSON keys are readable labels containing spaces,
 * and each is read in its own try block, so a missing one only prints a message. The coordinate
 * getters clean the raw text on every call. Parceling writes and reads the untouched fields in one
 * shared order.
 */
package it.vallatia.limet.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParametriStazione implements Parcelable {

    String nomeProprietario;
    String latitude;
    String longitude;
    String livello;
    String visualizza;

    // constructor
    public  ParametriStazione() {

    }

    /**
     * A missing or mistyped key leaves its field null, and the constructor does not throw because
     * of it.
     */
    public ParametriStazione(JSONObject o) {
        try {
            this.setNomeProprietario(o.getString("Nome Proprietario"));
        } catch (JSONException e) {
            System.out.println("no nome proprietario stazione");
        }
        try {
            this.setLatitude(o.getString("Latitudine Stazione"));
        } catch (JSONException e) {
            System.out.println("no latitudine stazione");
        }
        try {
            this.setLongitude(o.getString("Longitudine Stazione"));
        } catch (JSONException e) {
            System.out.println("no longitudine stazione");
        }
        try {
            this.setLivello(o.getString("Livello Stazione"));
        } catch (JSONException e) {
            System.out.println("no livello stazione");
        }
        try {
            this.setVisualizza(o.getString("Visualizza Stazione"));
        } catch (JSONException e) {
            System.out.println("no visualizza stazione");
        }
    }

    /**
     * Reads the five Strings in the same order writeToParcel writes them.
     */
    protected ParametriStazione(Parcel in) {
        nomeProprietario = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        livello = in.readString();
        visualizza = in.readString();
    }

    public static final Creator<ParametriStazione> CREATOR = new Creator<ParametriStazione>() {
        @Override
        public ParametriStazione createFromParcel(Parcel in) {
            return new ParametriStazione(in);
        }

        @Override
        public ParametriStazione[] newArray(int size) {
            return new ParametriStazione[size];
        }
    };

    // getters and setters
    public String getNomeProprietario() { return nomeProprietario; }
    public void setNomeProprietario(String nomeProprietario) { this.nomeProprietario = nomeProprietario; }

    public String getLatitude() {
        // Normalizes the raw text: commas become dots, whitespace is removed, and the letters N, n
        // and E and the degree sign are stripped, so "45,5 N" becomes "45.5". The stored field
        // itself is left unchanged.
        if (latitude != null) {
            return latitude.replaceAll(",", ".").replaceAll("\\s","").replaceAll("N", "").replaceAll("n", "").replaceAll("E","").replaceAll("°","");
        }
        return null;
    }
    public void setLatitude(String latitude) { this.latitude = latitude; }

    public String getLongitude() {
        if (longitude != null) {
            // Applies the same cleanup as getLatitude, and null in gives null out.
            return longitude.replaceAll(",", ".").replaceAll("\\s","").replaceAll("N", "").replaceAll("n", "").replaceAll("E","").replaceAll("°","");
        }
            return null;
    }
    public void setLongitude(String longitude) { this.longitude = longitude; }

    public String getLivello() { return livello; }
    public void setLivello(String livello) { this.livello = livello; }

    public String getVisualizza() { return visualizza; }
    public void setVisualizza(String visualizza) { this.visualizza = visualizza; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the raw, uncleaned coordinates, so a round trip through a Parcel keeps the
        // original text.
        parcel.writeString(nomeProprietario);
        parcel.writeString(latitude);
        parcel.writeString(longitude);
        parcel.writeString(livello);
        parcel.writeString(visualizza);
    }
}
