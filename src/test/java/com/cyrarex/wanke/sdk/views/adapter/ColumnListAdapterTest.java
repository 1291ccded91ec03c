/*
 * Checks how ColumnListAdapter folds a flat list of cells into rows of getColumnNum cells each. It
 * uses an anonymous subclass whose cells are TextViews showing their own index, so a row's
 * contents reveal which cells it was given.
 */
package com.cyrarex.wanke.sdk.views.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColumnListAdapterTest {

    /**
     * Builds a new TextView for every cell and ignores convertView, so the reuse check below is
     * about the row, not the cells.
     */
    private static ColumnListAdapter cells(final Context context, final int count, final int columns) {
        return new ColumnListAdapter(context) {
            @Override public int getAllCount() { return count; }
            @Override public int getColumnNum() { return columns; }
            @Override public View getCellView(int cellIndex, View convertView) {
                TextView cell = new TextView(context);
                cell.setText(String.valueOf(cellIndex));
                return cell;
            }
        };
    }

    @Test
    public void rowsHoldColumnCellsAndTheLastRowTheRest() {
        Context context = RuntimeEnvironment.getApplication();
        ColumnListAdapter adapter = cells(context, 10, 3);
        // Ten cells at three per row round up to four rows holding 3, 3, 3 and 1 cells.
        assertEquals(4, adapter.getCount());

        LinearLayout row = (LinearLayout) adapter.getView(1, null, null);
        assertEquals(3, row.getChildCount());
        // Row 1 starts at cell 1 × 3 = 3.
        assertEquals("3", ((TextView) row.getChildAt(0)).getText().toString());

        // A reused row drops its old cells.
        assertSame(row, adapter.getView(3, row, null));
        assertEquals(1, row.getChildCount());
        // Row 3 holds only cell 9, the tenth cell, so the reused row must have dropped its three
        // earlier cells.
        assertEquals("9", ((TextView) row.getChildAt(0)).getText().toString());

        // Zero columns gives no rows rather than a division by zero, and zero cells likewise gives
        // none.
        assertEquals(0, cells(context, 10, 0).getCount());
        assertEquals(0, cells(context, 0, 3).getCount());
    }
}
