/*
 * Table layout that arranges colors as square swatches, a fixed number per row, in snake order:
 * even rows run left to right and odd rows right to left. setup must be called before populate,
 * since it sets the column count, swatch size, margins and the listener handed to each swatch. A
 * final partial row is padded with empty spacer views of the same size, so every row has the same
 * width.
 */
package com.telnotec.coloring.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.telnotec.coloring.R;

public class ColorPickerPalette extends TableLayout
{
    private int swatchSize;
    private int swatchMargin;

    private int columns;
    /**
     * Passed to each swatch created after it is set. Changing it does not reach swatches that
     * already exist.
     */
    public ColorSwatch.ColorPickerListener colorSelectedListener;

    public ColorPickerPalette(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public ColorPickerPalette(Context context)
    {
        super(context);
    }

    private TableRow newRow() {
        TableRow row = new TableRow(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(params);
        return row;
    }

    private ColorSwatch createSwatch(int color, int selectedColor) {
        // A swatch shows its check mark only when its color equals selectedColor, so duplicate
        // colors in the array are all checked.
        ColorSwatch swatch = new ColorSwatch(getContext(), color, color==selectedColor, colorSelectedListener);
        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        swatch.setLayoutParams(params);
        return swatch;
    }

    // Odd rows are filled from right to left.
    private void addToRow(TableRow row, View swatch, int rowNum) {
        if (rowNum % 2 == 0) {
            row.addView(swatch);
        } else {
            row.addView(swatch, 0);
        }
    }

    private ImageView createSpacer() {
        ImageView spacer = new ImageView(getContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        spacer.setLayoutParams(params);
        return spacer;
    }

    public void setup(int columns, ColorSwatch.ColorPickerListener l)
    {
        this.columns = columns;
        Resources res = getResources();
        this.swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small);
        this.swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small);
        colorSelectedListener = l;
    }

    /**
     * With 4 columns and 6 colors, colors 0 to 3 fill row 0 from left to right. Colors 4 and 5 are
     * each inserted at index 0 of row 1, and so are the two spacers, giving spacer, spacer, color
     * 5, color 4.
     */
    public void populate(int[] aColors, int selectedColor)
    {
        if (aColors == null) {
            return;
        }

        // Old rows are removed first, so each call rebuilds the whole grid.
        this.removeAllViews();
        TableRow row = newRow();
        int rowNum = 0;
        int colNum = 0;
        for (int color : aColors) {
            ColorSwatch swatch = createSwatch(color, selectedColor);
            addToRow(row, swatch, rowNum);

            ++colNum;
            if (colNum == columns) {
                addView(row);
                row = newRow();
                ++rowNum;
                colNum = 0;
            }
        }

        // Padding happens only for a partial row. A full last row was already added inside the
        // loop, and its fresh empty row is dropped.
        if (colNum > 0) {
            while (colNum != columns) {
                View v = createSpacer();
                addToRow(row, v, rowNum);
                ++colNum;
            }
            addView(row);
        }
    }
}
