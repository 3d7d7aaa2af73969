/*
 * Stand-in for the html-textview library (org.sufficientlysecure.htmltextview), which no package
 * registry serves: a small working version with only the members the app calls. See README.md,
 * "Stand-ins".
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows HTML, with links that open on tap.
 */
public class HtmlTextView extends AppCompatTextView {

    private boolean removeTrailingWhiteSpace = true;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoveTrailingWhiteSpace(boolean remove) {
        removeTrailingWhiteSpace = remove;
    }

    /**
     * Renders html; its images are asked of imageGetter.
     */
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        CharSequence text = Html.fromHtml(html, imageGetter, null);
        if (removeTrailingWhiteSpace) {
            int end = text.length();
            while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
                end--;
            }
            text = text.subSequence(0, end);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
