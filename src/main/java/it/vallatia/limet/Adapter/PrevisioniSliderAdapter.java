/*
 * Feeds a banner slider with four fixed forecast images, one per slide, named for 12, 24, 48 and
 * 72 in that order.
 */
package it.vallatia.limet.Adapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class PrevisioniSliderAdapter extends SliderAdapter {

    @Override
    public int getItemCount() {

        // This is fixed at four to match the four cases in onBindImageSlide; any other position
        // would bind nothing.
        return 4;
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        switch (position) {
            case 0:
                // The date query is formatted as day, month, year and hour, so the URL changes
                // every hour. An image cached under the earlier URL is then not reused.
                imageSlideViewHolder.bindImageSlide("https://www.weather-site.example/img-previsioni/previsione12.jpg?date=" + new SimpleDateFormat("ddMMyyyyHH").format(new Date()));
                break;
            case 1:
                imageSlideViewHolder.bindImageSlide("https://www.weather-site.example/img-previsioni/previsione24.jpg?date=" + new SimpleDateFormat("ddMMyyyyHH").format(new Date()));
                break;
            case 2:
                imageSlideViewHolder.bindImageSlide("https://www.weather-site.example/img-previsioni/previsione48.jpg?date=" + new SimpleDateFormat("ddMMyyyyHH").format(new Date()));
                break;
            case 3:
                imageSlideViewHolder.bindImageSlide("https://www.weather-site.example/img-previsioni/previsione72.jpg?date=" + new SimpleDateFormat("ddMMyyyyHH").format(new Date()));
                break;
        }

    }


}
