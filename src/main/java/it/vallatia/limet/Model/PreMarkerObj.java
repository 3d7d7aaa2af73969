package it.vallatia.limet.Model;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Classe di supporto che abbina una posizione geografica (LatLng) a una Stazione specifica (Stazioni) e a un'icona (BitmapDescriptor)
 *
 */
public class PreMarkerObj {

    /**
     * All three fields stay null until their setters are called, because no constructor fills
     * them.
     */
    LatLng latLng;
    Stazioni stazioni;
    BitmapDescriptor bitmap;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public Stazioni getStazioni() {
        return stazioni;
    }

    public void setStazioni(Stazioni stazioni) {
        this.stazioni = stazioni;
    }

    public BitmapDescriptor getBitmap() {
        return bitmap;
    }

    public void setBitmap(BitmapDescriptor bitmap) {
        this.bitmap = bitmap;
    }

}
