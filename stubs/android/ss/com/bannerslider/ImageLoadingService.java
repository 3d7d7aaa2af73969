/*
 * Stand-in for the banner slider library (ss.com.bannerslider), which no package registry serves:
 * a small working version with only the members the app calls. See README.md, "Stand-ins".
 */
package ss.com.bannerslider;

import android.widget.ImageView;

/**
 * How the slider loads a slide's image; set once with Slider.init.
 */
public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);
}
