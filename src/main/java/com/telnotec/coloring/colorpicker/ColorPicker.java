/*
 * Dialog that shows a grid of color swatches and reports the chosen color. The palette is built
 * once in the constructor with four columns and this object as its listener, so a swatch click
 * comes back through onColorSelected. That method forwards the color, marks it as selected and
 * closes the dialog. The setters return this for chaining and redraw the palette only when the
 * colors or the selected color change.
 */
package com.telnotec.coloring.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.telnotec.base.util.LayoutUtils;
import com.telnotec.coloring.R;

public class ColorPicker implements ColorSwatch.ColorPickerListener
{
    private Activity activity;
    private Dialog dialog;
    private ColorPickerPalette palette;
    private ColorSwatch.ColorPickerListener listener;

    private int[] colors = null;
    private int selectedColor;

    public ColorPicker(Activity activity)
    {
        this.activity = activity;
        buildDialog();
    }

    private void buildDialog()
    {
        View rootView = LayoutUtils.inflate(activity, R.layout.dialog_color_picker);
        palette = (ColorPickerPalette)rootView.findViewById(R.id.color_picker);
        palette.setup(4, this);
        dialog = new Dialog(activity, R.style.MyTransparentDialog);
        dialog.setContentView(rootView);
    }

    private void updatePalette()
    {
        // Before any colors are set there is nothing to draw. The selected color is kept and
        // applied by the next setColors call.
        if (palette != null && colors != null)
            palette.populate(colors, selectedColor);
    }

    private int[] getColorArray(int resId)
    {
        return activity.getResources().getIntArray(resId);
    }

    public ColorPicker setColors(int resId, int selectedColor)
    {
        return setColors(getColorArray(resId), selectedColor);
    }

    public ColorPicker setOnColorSelectedListener(ColorSwatch.ColorPickerListener listener)
    {
        this.listener = listener;
        return this;
    }

    public ColorPicker setColors(int[] colors, int selectedColor)
    {
        // The array is compared by reference, so passing the same array again with the same
        // selection skips the redraw, even if its contents have changed.
        if (this.colors != colors || this.selectedColor != selectedColor)
        {
            this.colors = colors;
            this.selectedColor = selectedColor;
            updatePalette();
        }
        return this;
    }

    public void show()
    {
        if (colors == null) {
            new IllegalStateException("Colors has to be set!!");
        }

        dialog.show();
    }

    @Override
    public void onColorSelected(int color)
    {
        if (listener != null)
        {
            listener.onColorSelected(color);
        }

        if (color != this.selectedColor)
        {
            this.selectedColor = color;
            palette.populate(colors, this.selectedColor);
        }

        dialog.dismiss();
    }

    public ColorPicker setSelectedColor(int selectedColor)
    {
        if (this.selectedColor != selectedColor)
        {
            this.selectedColor = selectedColor;
            updatePalette();
        }
        return this;
    }
}
