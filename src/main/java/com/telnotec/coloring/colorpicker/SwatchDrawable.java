/*
 * Layer drawable that tints its layers with one color, and with a darker shade of that color while
 * pressed or focused.
 */
package com.telnotec.coloring.colorpicker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class SwatchDrawable extends LayerDrawable {
    private int color;
    public SwatchDrawable(Drawable[] layers, int color) {
        super(layers);
        this.color = color;
    }

    private int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value to 70 percent, leaving hue and saturation unchanged. For example, a
        // value of 1.0 becomes 0.7.
        hsv[2] *= 0.7f;
        return Color.HSVToColor(hsv);
    }

    @Override
    public boolean isStateful()
    {
        // Without this, the view would not pass state changes to the drawable, and onStateChange
        // would never run.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states)
    {
        boolean showDark = false;
        for (int state : states)
        {
            if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused)
            {
                showDark = true;
                break;
            }
        }

        if (showDark)
        {
            // SRC_ATOP keeps each layer's alpha and replaces its color, so the swatch keeps its
            // shape while its fill takes the tint.
            super.setColorFilter(darkenColor(color), PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        return super.onStateChange(states);
    }
}
