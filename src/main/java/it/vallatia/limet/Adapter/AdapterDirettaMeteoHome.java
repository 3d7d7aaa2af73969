/*
 * Binds MeteoRubriche posts to rows that show a publication date and a title. For each row,
 * getView parses the post's GMT date string with DateUtility.parseDate, shifts it by the device
 * zone's offset, and formats it as "dd MMMM yyyy HH:mm". It applies the typefaces and the title
 * only when the application object is available. The list is held by reference, and
 * setArr_diretta_meteo replaces it without notifying the list view.
 */
package it.vallatia.limet.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.vallatia.limet.Model.MeteoRubriche;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.R;
import it.vallatia.limet.Utility.DateUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdapterDirettaMeteoHome extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<MeteoRubriche> arr_diretta_meteo;

    public AdapterDirettaMeteoHome(Context ctx, ArrayList<MeteoRubriche> arr_diretta_meteo){
        inflater = LayoutInflater.from(ctx);
        this.arr_diretta_meteo = arr_diretta_meteo;
        this.ctx = ctx;
    }


    @Override
    public int getCount() {
        return arr_diretta_meteo.size();
    }

    @Override
    public Object getItem(int position) {
        return arr_diretta_meteo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are stable only while the list stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder= null;
        View vi = convertView;
        // A new row is inflated once, and both TextViews are cached in a ViewHolder tag that
        // recycled rows reuse.
        if (convertView==null){
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_diretta_meteo_home, parent, false);

            holder.txt_data = vi.findViewById(R.id.txt_data);
            holder.txt_titolo = vi.findViewById(R.id.txt_titolo);

            vi.setTag(holder);
        }else{
            holder = (ViewHolder)vi.getTag();
        }

        MeteoRubriche ob_meteo = arr_diretta_meteo.get(position);

        // If the GMT date doesn't parse, txt_data is emptied, whatever a recycled row last held.
        if (DateUtility.parseDate(ob_meteo.getPost_date_gmt())!=null){
            TimeZone tz = TimeZone.getDefault();
            // No Locale is given, so the month name is written out in full in the device's default
            // language.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy HH:mm");
            sdf.setTimeZone(tz);

            Date date_parsing = DateUtility.parseDate(ob_meteo.getPost_date_gmt());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date_parsing);
            // The shift is the zone's offset at the post date. In Italy a parsed 10:00 shows as
            // 12:00 for a post of daylight time and as 11:00 otherwise.
            cal.add(Calendar.MILLISECOND, tz.getOffset(date_parsing.getTime()));

            // Writes the parsed instant to the log at error level each time a dated row is bound.
            Log.e("DT",date_parsing.toString());

            holder.txt_data.setText(sdf.format(cal.getTime()));

        } else {
            holder.txt_data.setText("");
        }


        MyApplication ma = (MyApplication)ctx.getApplicationContext();
        if(ma!=null) {

            holder.txt_data.setTypeface(ma.getRaleway_bold());



            // The title is set inside this block as well, so it also depends on the cast
            // application object being non-null.
            holder.txt_titolo.setText(ob_meteo.getPost_title());
            holder.txt_titolo.setTypeface(ma.getRaleway_regular());

        }


        return vi;
    }

    static class ViewHolder{
        TextView txt_titolo;
        TextView txt_data;

    }

    public ArrayList<MeteoRubriche> getArr_diretta_meteo() {
        return arr_diretta_meteo;
    }

    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards so the list view reads the
     * new list.
     */
    public void setArr_diretta_meteo(ArrayList<MeteoRubriche> arr_diretta_meteo) {
        this.arr_diretta_meteo = arr_diretta_meteo;
    }
}
