/*
 * Stand-in for the banner slider library (ss.com.bannerslider), which no package registry serves:
 * a small working version with only the members the app calls. See README.md, "Stand-ins".
 */
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.Slider;

/**
 * One slide's image view.
 */
public class ImageSlideViewHolder {

    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Loads the image at url into this slide through the service given to Slider.init.
     */
    public void bindImageSlide(String url) {
        Slider.getImageLoadingService().loadImage(url, imageView);
    }
}
