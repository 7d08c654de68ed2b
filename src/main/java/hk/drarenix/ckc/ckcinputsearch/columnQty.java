/*
 * Inflates the given cell layout once to learn its width, then divides the screen width by it to
 * find how many cells fit across. The result is never below one.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * How many cells of a layout fit side by side across the screen, at least one.
 */
class columnQty {
    private final Context context;
    private final int layoutRes;

    columnQty(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    int calculateNoOfColumns() {
        View cell = LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
        // A fixed width is used as written. match_parent and wrap_content are negative, so those
        // cells are measured instead.
        int cellWidth = cell.getLayoutParams().width;
        if (cellWidth <= 0) {
            cell.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            cellWidth = cell.getMeasuredWidth();
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px screen with 200 px cells gives 5 columns. A cell wider than the
        // screen, or one that measures 0, gives 1.
        return Math.max(1, cellWidth > 0 ? screenWidth / cellWidth : 1);
    }
}
