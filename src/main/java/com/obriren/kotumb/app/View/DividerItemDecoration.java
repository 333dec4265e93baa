/*
 * RecyclerView asks getItemOffsets for each row's gap and then calls onDraw to paint the lines
 * into those gaps. Both go through isLastItem, which reads the adapter's item count from state, so
 * the final row gets neither gap nor line.
 */
package com.obriren.kotumb.app.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable (e.g. R.drawable.divider) as a line below every row of a vertical list except
 * the last. The line's height is the drawable's intrinsic height, and each row is offset by it.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerItemDecoration(Context context, int resId) {
        // A null drawable makes both callbacks do nothing, so the list draws no lines and adds no
        // spacing.
        divider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The line spans the list's padded width, not each row's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line attached to a row while it animates.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || isLastItem(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // A drawable without a natural size reports -1 as its intrinsic height, which becomes a
        // zero gap here.
        outRect.set(0, 0, 0, Math.max(divider.getIntrinsicHeight(), 0));
    }

    private boolean isLastItem(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row with NO_POSITION, such as one being removed, counts as not last and keeps its
        // line; with 5 items, only position 4 is last.
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }
}
