/*
 * Two results arrive independently: the map from getMapAsync and the station list from
 * getReteOsservativa. Each ends in drawMarkers, which does nothing until the map exists, so
 * whichever comes second draws the markers. The fragment holds three pieces of shared state: mMap,
 * arr_marker and filtro. The spinner changes filtro and redraws every marker with the new snippet.
 * Each marker carries its Stazioni as its tag, and onMarkerClick passes that tag to the detail
 * activity.
 */
package it.vallatia.limet.Fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.vallatia.limet.Activities.DettaglioStazioneMeteoActivity;
import it.vallatia.limet.Activities.MainActivity;
import it.vallatia.limet.Model.FilterMappa;
import it.vallatia.limet.Model.ParametriStazione;
import it.vallatia.limet.Model.PreMarkerObj;
import it.vallatia.limet.Model.Stazioni;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of the observation network: one marker per station with coordinates, labelled with the
 * value chosen in the filter selector. A marker tap opens the station's detail.
 */
public class ReteOsservativaFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Where the map opens before a position is known: the middle of Liguria.
     */
    public static final LatLng CENTRO_LIGURIA = new LatLng(44.25, 8.75);

    View parent_view;
    Spinner spinner_filtro;
    GoogleMap mMap;

    /**
     * Stays empty until the backend answers; drawMarkers reads it on every redraw.
     */
    ArrayList<PreMarkerObj> arr_marker = new ArrayList<>();
    /**
     * The filter whose value labels the markers until the user picks another in the spinner.
     */
    FilterMappa filtro = FilterMappa.TEMP_ATTUALE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.fragment_rete_osservativa, container, false);
        initUI();
        loadData();
        return parent_view;
    }

    public void initUI() {
        spinner_filtro = parent_view.findViewById(R.id.spinner_filtro);
        // The spinner's positions follow FilterMappa.values() in order, which lets onItemSelected
        // turn a position straight into a constant.
        ArrayAdapter<FilterMappa> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, FilterMappa.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_filtro.setAdapter(adapter);
        spinner_filtro.setOnItemSelectedListener(this);

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map is created in code and put into map_container; getMapAsync calls onMapReady once
        // it is ready.
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }

    /**
     * Keeps the stations whose parameters give both coordinates as numbers.
     */
    public void loadData() {
        BackendMethods.getReteOsservativa(response -> {
            // Makes a new list rather than adding to the old one, so a second load replaces the
            // stations instead of doubling them.
            arr_marker = new ArrayList<>();
            try {
                // If the JSON breaks partway, the stations already read stay in the list and are
                // still drawn at the end.
                JSONArray arr = new JSONObject(response).getJSONArray("data");
                for (int i = 0; i < arr.length(); i++) {
                    Stazioni stazione = new Stazioni(arr.getJSONObject(i));
                    ParametriStazione parametri = stazione.getParametriStazione_obj();
                    // Stations with no parameters or no coordinates are skipped without a log.
                    if (parametri == null || parametri.getLatitude() == null || parametri.getLongitude() == null) {
                        continue;
                    }
                    // A coordinate that is not a plain number, such as "44,3" written with a
                    // comma, makes parseDouble throw; only that station is dropped and logged.
                    try {
                        PreMarkerObj marker = new PreMarkerObj();
                        marker.setLatLng(new LatLng(Double.parseDouble(parametri.getLatitude()), Double.parseDouble(parametri.getLongitude())));
                        marker.setStazioni(stazione);
                        marker.setBitmap(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                        arr_marker.add(marker);
                    } catch (NumberFormatException e) {
                        Log.e("RETEOSSERVAT", "coordinate non valide: " + stazione.getStazione());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after both good and broken JSON, though not when the request fails, since only
            // the error logger runs then.
            drawMarkers();
        }, error -> Log.e("RETEOSSERVAT", String.valueOf(error)));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        // Opens at zoom 8 on CENTRO_LIGURIA. doshowMyCurrentLocation then moves to zoom 11 when a
        // position is known.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTRO_LIGURIA, 8));
        drawMarkers();
        doshowMyCurrentLocation();
    }

    public void drawMarkers() {
        if (mMap == null) {
            return;
        }
        // Clears the old markers first, so a filter change does not stack a second set of markers
        // on top.
        mMap.clear();
        for (PreMarkerObj obj : arr_marker) {
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(obj.getLatLng())
                    .title(obj.getStazioni().getStazione())
                    .snippet(valoreFiltro(obj.getStazioni(), filtro))
                    .icon(obj.getBitmap()));
            // The tag is how onMarkerClick gets the station back, casting it to Stazioni.
            marker.setTag(obj.getStazioni());
        }
    }

    /**
     * The station's reading that filter names, with its unit; "n.d." when the reading can't be
     * read.
     */
    public static String valoreFiltro(Stazioni s, FilterMappa filter) {
        // Any runtime exception thrown by a reading's accessor becomes "n.d." instead of breaking
        // the redraw.
        try {
            switch (filter) {
                case TEMP_MASSIMA: return s.tempMaxStr() + " °C";
                case TEMP_MINIMA: return s.tempMinimaStr() + " °C";
                // The dew point arrives as a number and is formatted here with at least one
                // integer digit and one decimal, using the default locale's separator: 7.06 gives
                // "7.1 °C" and 0.44 gives "0.4 °C".
                case DEW_POINT: return new DecimalFormat("###0.0").format(s.dewPointAttuale()) + " °C";
                case WIND_CHILL: return s.windChillAttualeStr() + " °C";
                // No unit is appended here for humidity, wind or rain.
                case UMIDITA_ATTUALE: return s.umiditaAttualeStr();
                case VENTO: return s.intesitaVentoAttualeStr();
                case PIOGGIA_ATTUALE: return s.cumulataOdiernaStr();
                case PIOGGIA_MESE: return s.cumulataMensileStr();
                case PIOGGIA_ANNO: return s.cumulataAnnualeStr();
                case PRESSIONE: return s.pressioneAttualeStr() + " hPa";
                // Covers TEMP_ATTUALE and any constant not listed above.
                default: return s.tempAttualeStr() + " °C";
            }
        } catch (RuntimeException e) {
            return "n.d.";
        }
    }

    /**
     * Centres the map on the last position MainActivity received, if there is one.
     */
    public void doshowMyCurrentLocation() {
        // A static field that MainActivity fills; it is null before any position has been
        // received.
        Location location = MainActivity.mLastLocation;
        if (mMap != null && location != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 11));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Intent intent = new Intent(getActivity(), DettaglioStazioneMeteoActivity.class);
        intent.putExtra("stazione", (Stazioni) marker.getTag());
        startActivity(intent);
        // Returning true consumes the tap, so the map does not run its default handling of moving
        // the camera and opening the info window.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // filtro must be set before drawMarkers, which reads it for every snippet.
        filtro = FilterMappa.values()[position];
        drawMarkers();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
