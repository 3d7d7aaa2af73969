/*
 * Stand-in for the banner slider library (ss.com.bannerslider), which no package registry serves:
 * a small working version with only the members the app calls. See README.md, "Stand-ins".
 */
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Says how many slides there are and binds each one's image.
 */
public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
