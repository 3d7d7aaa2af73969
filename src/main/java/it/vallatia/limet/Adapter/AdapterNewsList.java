/*
 * Binds News items to rows showing a local date, the title, a plain-text preview of the content
 * and an article image. getView turns the GMT post date into local time with the same parse,
 * offset and format steps the other post adapters use. It strips HTML from the body and shortens
 * it through truncate, then asks Glide to load the image named by getImg. The list is held by
 * reference and swapped by setArr_news without any notification.
 */
package it.vallatia.limet.Adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.vallatia.limet.Model.News;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.R;
import it.vallatia.limet.Utility.DateUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdapterNewsList extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<News> arr_news;

    public AdapterNewsList(Context ctx, ArrayList<News> arr_news){
        inflater = LayoutInflater.from(ctx);
        this.arr_news = arr_news;
        this.ctx = ctx;
    }


    @Override
    public int getCount() {
        return arr_news.size();
    }

    @Override
    public Object getItem(int position) {
        return arr_news.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not values taken from the News item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder= null;
        View vi = convertView;
        // A new row is inflated once, and its four views are cached in a ViewHolder tag so
        // recycled rows skip the lookups.
        if (convertView==null){
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_news_list, parent, false);

            holder.txt_data = vi.findViewById(R.id.txt_data);
            holder.txt_testo = vi.findViewById(R.id.txt_testo);
            holder.img_articolo = vi.findViewById(R.id.img_articolo);
            holder.txt_title = vi.findViewById(R.id.txt_titolo);

            vi.setTag(holder);
        }else{
            holder = (ViewHolder)vi.getTag();
        }

        News ob_news = arr_news.get(position);

        // Adds the zone's offset at the post's date (in Italy 2 hours for a post of daylight time
        // and 1 hour otherwise). A date that doesn't parse empties the recycled row's old text.
        if (DateUtility.parseDate(ob_news.getPost_date_gmt())!=null){
            TimeZone tz = TimeZone.getDefault();
            // The pattern spells out the month in the device's default locale, because no Locale
            // is passed.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy HH:mm");
            sdf.setTimeZone(tz);

            Date date_parsing = DateUtility.parseDate(ob_news.getPost_date_gmt());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date_parsing);
            cal.add(Calendar.MILLISECOND, tz.getOffset(date_parsing.getTime()));

            // Logs the parsed instant at error level on every bind.
            Log.e("DT",date_parsing.toString());

            holder.txt_data.setText(sdf.format(cal.getTime()));

        } else {
            holder.txt_data.setText("");
        }

        // Html.fromHtml turns the markup into plain text before truncate cuts it, so a
        // 500-character body becomes 200 characters plus "...", 203 in all.
        holder.txt_testo.setText(truncate(Html.fromHtml(ob_news.getPost_content()).toString(),200));
        holder.txt_title.setText(ob_news.getPost_title());

        // The image path is a fixed uploads prefix followed by getImg. Glide ties the load to ctx
        // and replaces any request still pending on a recycled ImageView.
        Glide.with(ctx).load("https://www.weather-news.example/wp-content/uploads/" + ob_news.getImg()).into(holder.img_articolo);

        MyApplication ma = (MyApplication)ctx.getApplicationContext();
        if(ma!=null) {

            holder.txt_title.setTypeface(ma.getRaleway_bold());
            // The typefaces are applied only when the application object is available. The texts
            // above are set either way.
            holder.txt_testo.setTypeface(ma.getRaleway_regular());

        }


        return vi;
    }

    /**
     * Keeps the first length characters and adds "...". With length 200, a 200-character string is
     * returned as it is.
     */
    public static String truncate(String str, int length) {
        if (str.length() > length) {
            // truncate the string
            return str.substring(0, length) + "...";
        }
        // do nothing
        return str;
    }

    static class ViewHolder{
        TextView txt_testo;
        TextView txt_data;
        ImageView img_articolo;
        TextView txt_title;

    }

    public ArrayList<News> getArr_news() {
        return arr_news;
    }

    /**
     * Swaps only the reference. The list view sees the new list after notifyDataSetChanged.
     */
    public void setArr_news(ArrayList<News> arr_news) {
        this.arr_news = arr_news;
    }
}
