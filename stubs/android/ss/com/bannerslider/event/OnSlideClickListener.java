/*
 * Stand-in for the banner slider library (ss.com.bannerslider), which no package registry serves:
 * a small working version with only the members the app calls. See README.md, "Stand-ins".
 */
package ss.com.bannerslider.event;

public interface OnSlideClickListener {

    void onSlideClick(int position);
}
