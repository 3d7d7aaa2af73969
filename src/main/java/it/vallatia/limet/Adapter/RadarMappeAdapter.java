/*
 * Shows a RecyclerView of RadarMappe entries, each row showing the entry's name and its image
 * downloaded from the entry's URL. onCreateViewHolder inflates a row. The ViewHolder looks up its
 * views and attaches click handlers once, and onBindViewHolder fills the row for the position
 * being shown. A click on the row or on its inner layout passes the entry at the row's current
 * position to the RadarMappeListener, if one is set. The setters replace the list or the listener
 * that later binds and clicks read.
 */
package it.vallatia.limet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import it.vallatia.limet.Interfaces.RadarMappeListener;
import it.vallatia.limet.Model.RadarMappe;
import it.vallatia.limet.R;
import it.vallatia.limet.Utility.CustomUI.SquareImageView;

import java.util.ArrayList;

public class RadarMappeAdapter extends RecyclerView.Adapter<RadarMappeAdapter.ViewHolder> {

    ArrayList<RadarMappe> arr_radarmappe;
    Context context;

    /**
     * This is read at click time rather than captured per holder, so setmRadarMappeListener also
     * affects rows already on screen. While it is null, clicks do nothing.
     */
    private RadarMappeListener mRadarMappeListener;

    public RadarMappeAdapter(Activity context, ArrayList<RadarMappe> arr_radarmappe, RadarMappeListener mRadarMappeListener) {

        this.context = context;
        this.arr_radarmappe = arr_radarmappe;
        this.mRadarMappeListener = mRadarMappeListener;
    }
    @Override
    public RadarMappeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_radarmappe, parent, false);

        // Return a new holder instance
        return new RadarMappeAdapter.ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(RadarMappeAdapter.ViewHolder viewHolder, int position) {

        // Name and image come from the same entry. With no caching, every bind, including
        // rebinding a row scrolled back into view, downloads the image again and shows the
        // progress placeholder until it arrives.
        viewHolder.txt_titolo_radar.setText(arr_radarmappe.get(position).getName());

    // Always reload the image, bypassing memory and disk caches
    Glide.with(context).load(arr_radarmappe.get(position).getUrl())
            .apply(new RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.progress_animation)
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .dontTransform())
            .into(viewHolder.imgSticker);

    }

    @Override
    public int getItemCount() {
        // Counts whichever list is current, including one swapped in by setArr_radarmappe.
        return arr_radarmappe.size();
    }

    /**
     * Holds a row's image, title and inner layout, looked up once per inflated row. The click
     * handlers are attached here rather than in onBindViewHolder, so they are not added again on
     * every bind. When clicked, each one finds its entry through getLayoutPosition.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imgSticker;
        TextView txt_titolo_radar;
        LinearLayout linear_layout;

        ViewHolder(View itemView) {
            super(itemView);
            imgSticker = itemView.findViewById(R.id.imgSticker);
            txt_titolo_radar = itemView.findViewById(R.id.txt_titolo_radar);
            linear_layout = itemView.findViewById(R.id.linear_layout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRadarMappeListener != null) {
                        mRadarMappeListener.onClick(arr_radarmappe.get(getLayoutPosition()));

                    }
                }
            });

            // The inner layout gets its own handler doing the same thing, so a tap that this
            // clickable child consumes still reaches the listener.
            linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRadarMappeListener != null) {
                        mRadarMappeListener.onClick(arr_radarmappe.get(getLayoutPosition()));
                    }
                }
            });


        }
    }



    public ArrayList<RadarMappe> getArr_radarmappe() {
        return arr_radarmappe;
    }

    public void setArr_radarmappe(ArrayList<RadarMappe> arr_radarmappe) {
        this.arr_radarmappe = arr_radarmappe;
    }

    public RadarMappeListener getmRadarMappeListener() {
        return mRadarMappeListener;
    }

    public void setmRadarMappeListener(RadarMappeListener mRadarMappeListener) {
        this.mRadarMappeListener = mRadarMappeListener;
    }
}
