/*
 * Sets up process-wide state when the app starts: an image loader for the banner slider, seven
 * Raleway typefaces from assets, a preferences wrapper and one shared Volley request queue. Other
 * code reaches the queue and preferences through static members, so both need onCreate to have run
 * first. Both request entry points give each request the same timeout policy before queuing it,
 * and one of them first empties the queue's response cache.
 */
package it.vallatia.limet;

import android.content.Context;
import android.graphics.Typeface;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import it.vallatia.limet.Services.PicassoImageLoadingService;
import it.vallatia.limet.SharedPreferences.MyPreferences;

import ss.com.bannerslider.Slider;

public class MyApplication extends MultiDexApplication {

    /**
     * Filled eagerly by initFonts during onCreate; each getter reloads its font from assets only
     * if the field has since been set to null.
     */
    Typeface raleway_bold, raleway_bolditalic, raleway_light, raleway_medium, raleway_regular, raleway_extra_bold, raleway_black;

    /**
     * Static and assigned in onCreate, so it stays null for any code that reads it before the
     * application has been created.
     */
    public static MyPreferences myPreferences;
    /**
     * Single queue shared by every caller of addToRequestQueue and addToRequestQueueNoCache.
     */
    private static RequestQueue mRequestQueue;
    /**
     * How long a request may wait for its connection and for its answer before it fails.
     */
    static final int REQUEST_TIMEOUT_MS = 10000;
    /**
     * Application context kept so the static getRequestQueue can build the queue without a
     * caller-supplied context.
     */
    private static Context mCtx;

    @Override
    public void onCreate() {
        super.onCreate();

        Slider.init(new PicassoImageLoadingService(this));
        MultiDex.install(getApplicationContext());
        initFonts();

        MyApplication.myPreferences = new MyPreferences(this);
        //La prima volta setta a null le ads widgets
        MyApplication.myPreferences.setFirstTimeNumberAds(null);

        // Must be assigned before getRequestQueue runs, since that call builds the queue from
        // mCtx.
        mCtx = this;
        mRequestQueue = getRequestQueue();
    }

    /**
     * Builds the queue on first call and returns the same instance afterwards; it relies on mCtx
     * already being set by onCreate.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx);
        }
        return mRequestQueue;
    }

    public Typeface getRaleway_bold() {
        if(raleway_bold == null) raleway_bold = Typeface.createFromAsset(getAssets(), "raleway_bold.ttf");
        return raleway_bold;
    }

    /**
     * Storing null here makes the next getRaleway_bold call load the font from assets again; the
     * other setters work the same way for their fonts.
     */
    public void setRaleway_bold(Typeface raleway_bold) {
        this.raleway_bold = raleway_bold;
    }

    public Typeface getRaleway_bolditalic() {
        if(raleway_bolditalic == null) raleway_bolditalic = Typeface.createFromAsset(getAssets(), "raleway_bolditalic.ttf");
        return raleway_bolditalic;
    }

    public void setRaleway_bolditalic(Typeface raleway_bolditalic) {
        this.raleway_bolditalic = raleway_bolditalic;
    }

    public Typeface getRaleway_light() {
        if (raleway_light == null) raleway_light = Typeface.createFromAsset(getAssets(), "raleway_light.ttf");
        return raleway_light;
    }

    public void setRaleway_light(Typeface raleway_light) {
        this.raleway_light = raleway_light;
    }

    public Typeface getRaleway_medium() {
        if (raleway_medium == null) raleway_medium = Typeface.createFromAsset(getAssets(), "raleway_medium.ttf");
        return raleway_medium;
    }

    public void setRaleway_medium(Typeface raleway_medium) {
        this.raleway_medium = raleway_medium;
    }

    public Typeface getRaleway_regular() {
        if (raleway_regular == null) raleway_regular = Typeface.createFromAsset(getAssets(), "raleway_regular.ttf");
        return raleway_regular;
    }

    public void setRaleway_regular(Typeface raleway_regular) {
        this.raleway_regular = raleway_regular;
    }

    public Typeface getRaleway_extra_bold() {
        if (raleway_extra_bold == null) raleway_extra_bold = Typeface.createFromAsset(getAssets(), "raleway_extrabold.ttf");
        return raleway_extra_bold;
    }

    public void setRaleway_extra_bold(Typeface raleway_extra_bold) {
        this.raleway_extra_bold = raleway_extra_bold;
    }

    public Typeface getRaleway_black() {
        if (raleway_black == null) raleway_black = Typeface.createFromAsset(getAssets(), "raleway_black.ttf");
        return raleway_black;
    }

    public void setRaleway_black(Typeface raleway_black) {
        this.raleway_black = raleway_black;
    }

    /**
     * Clears the whole shared cache, not just entries for this request, so cached responses for
     * all other requests are dropped too.
     */
    public static <T> void addToRequestQueueNoCache(Request<T> req) {
        getRequestQueue().getCache().clear();
        // -1 retries make Volley send each request once and never retry, so the 1f backoff
        // multiplier never applies. A request with no answer in REQUEST_TIMEOUT_MS fails.
        req.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, -1, 1f));
        getRequestQueue().add(req);
    }

    /**
     * Same timeout policy as addToRequestQueueNoCache, but earlier cached responses stay
     * available.
     */
    public static <T> void addToRequestQueue(Request<T> req) {
        req.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, -1, 1f));
        getRequestQueue().add(req);
    }

    /**
     * Loads all seven fonts up front on every call, replacing any values set through the setters.
     */
    public void initFonts() {
        raleway_bold = Typeface.createFromAsset(getAssets(), "raleway_bold.ttf");
        raleway_bolditalic = Typeface.createFromAsset(getAssets(), "raleway_bolditalic.ttf");
        raleway_light = Typeface.createFromAsset(getAssets(), "raleway_light.ttf");
        raleway_medium = Typeface.createFromAsset(getAssets(), "raleway_medium.ttf");
        raleway_regular = Typeface.createFromAsset(getAssets(), "raleway_regular.ttf");
        raleway_extra_bold = Typeface.createFromAsset(getAssets(), "raleway_extrabold.ttf");
        raleway_black = Typeface.createFromAsset(getAssets(), "raleway_black.ttf");
    }
}
