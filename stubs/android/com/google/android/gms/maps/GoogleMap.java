/*
 * Stand-in for the Google Maps SDK (a map renderer, not rebuilt here): the map view lists its
 * camera position and its markers as text rows; a tap on a row is a tap on that marker. See
 * README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final LinearLayout view;
    private final TextView cameraRow;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(LinearLayout view) {
        this.view = view;
        cameraRow = new TextView(view.getContext());
        view.addView(cameraRow);
        moveCamera(new CameraUpdate(cameraPosition));
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView row = new TextView(view.getContext());
        row.setPadding(0, 16, 0, 16);
        row.setText(marker.getTitle() + ": " + marker.getSnippet());
        row.setOnClickListener(v -> {
            if (onMarkerClickListener != null) {
                onMarkerClickListener.onMarkerClick(marker);
            }
        });
        view.addView(row);
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        view.removeViews(1, view.getChildCount() - 1);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        cameraRow.setText("Centro: " + cameraPosition.target.latitude + ", " + cameraPosition.target.longitude
                + " (zoom " + cameraPosition.zoom + ")");
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
