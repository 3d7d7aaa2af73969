/*
 * Stand-in for the html-textview library (org.sufficientlysecure.htmltextview), which no package
 * registry serves: a small working version with only the members the app calls. See README.md,
 * "Stand-ins".
 */
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the images of an HTML text over HTTP in the background and redraws the TextView when
 * each one arrives. An image that can't be fetched stays empty.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;
    private boolean compressImage;

    public HtmlHttpImageGetter(TextView textView) {
        container = textView;
    }

    /**
     * Decodes images at half size, to save memory.
     */
    public void enableCompressImage(boolean compress) {
        compressImage = compress;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable drawable = new UrlDrawable();
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = compressImage ? 2 : 1;
            Bitmap bitmap = null;
            try (InputStream in = new URL(source).openStream()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                return;
            }
            final Bitmap image = bitmap;
            container.post(() -> {
                drawable.image = new BitmapDrawable(container.getResources(), image);
                drawable.image.setBounds(0, 0, image.getWidth(), image.getHeight());
                drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
                // Lays the text out again with the image's size.
                container.setText(container.getText());
            });
        }).start();
        return drawable;
    }

    private static class UrlDrawable extends BitmapDrawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
