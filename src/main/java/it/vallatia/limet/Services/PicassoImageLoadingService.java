package it.vallatia.limet.Services;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import it.vallatia.limet.R;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Loads the home slider's images with Picasso, showing the placeholder until the image arrives.
 */
public class PicassoImageLoadingService implements ImageLoadingService {

    private final Picasso picasso;

    public PicassoImageLoadingService(Context context) {
        picasso = new Picasso.Builder(context.getApplicationContext()).build();
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        picasso.load(url).placeholder(R.drawable.progress_animation).into(imageView);
    }
}
