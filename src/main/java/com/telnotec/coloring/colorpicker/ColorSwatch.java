package com.telnotec.coloring.colorpicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telnotec.coloring.R;

/**
 * One clickable swatch: a tinted image plus a checkmark. A click reports the swatch's color to the
 * listener.
 */
public class ColorSwatch extends FrameLayout implements View.OnClickListener
{
    private int color;
    private ImageView swatchView;
    private ImageView checkView;
    private ColorPickerListener listener;

    public ColorSwatch(Context context, int color, boolean checked, ColorPickerListener listener)
    {
        super(context);
        this.color = color;
        this.listener = listener;

        LayoutInflater.from(context).inflate(R.layout.view_color_picker_swatch, this);
        swatchView = (ImageView) findViewById(R.id.color_picker_swatch);
        checkView = (ImageView) findViewById(R.id.color_picker_checkmark);
        setColor(color);
        setChecked(checked);

        // The whole frame takes clicks, not just the inner image.
        this.setOnClickListener(this);
    }

    private void setChecked(boolean checked)
    {
        if (checked)
        {
            checkView.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE rather than INVISIBLE, so a hidden checkmark takes no layout space.
            checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            listener.onColorSelected(color);
        }
    }

    protected void setColor(int color)
    {
        // A single layer, which SwatchDrawable tints with this color and darkens on press or
        // focus. Mutated, so the tint stays on this swatch instead of reaching every drawable
        // loaded from the same resource.
        Drawable[] layers = new Drawable[1];
        layers[0] = getContext().getResources().getDrawable(R.drawable.color_picker_swatch).mutate();
        SwatchDrawable layerDrawable = new SwatchDrawable(layers, color);
        swatchView.setImageDrawable(layerDrawable);
    }

    public static interface ColorPickerListener
    {
        /**
         * Called when a color is selected.
         */
        public void onColorSelected(int color);
    }
}
