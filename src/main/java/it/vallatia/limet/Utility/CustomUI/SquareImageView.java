/*
 * Image view that is always as tall as it is wide, sizing itself from the width constraint alone.
 */
package it.vallatia.limet.Utility.CustomUI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both dimensions get the width spec, so an exact 200px width gives a 200x200 view and the
     * height spec is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the width so the view stays square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
