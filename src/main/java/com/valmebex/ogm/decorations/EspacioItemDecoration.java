/*
 * RecyclerView decoration that gives each item a horizontal margin on its left and right and a
 * vertical margin on its top and bottom. It can optionally drop the leading-edge margin of the
 * first item and the trailing-edge margin of the last. Orientation picks which edges count as
 * leading and trailing: left and right for HORIZONTAL, and top and bottom for any other value. The
 * constructors only set fields, and getItemOffsets reads them each time RecyclerView asks for a
 * child's offsets.
 */
package com.valmebex.ogm.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EspacioItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int margenHorizontal;
    private final int margenVertical;
    private final int mOrientation;
    /**
     * The constructors without a flag leave both flags false, so every item then gets full margins
     * on all four sides.
     */
    private boolean omitirPrimer;
    private boolean omitirUltimo;

    public EspacioItemDecoration(
            int margenHorizontal,
            int margenVertical
    ) {
        this.mOrientation = VERTICAL;
        this.margenHorizontal = margenHorizontal;
        this.margenVertical = margenVertical;
    }

    public EspacioItemDecoration(
            int margenHorizontal,
            int margenVertical,
            boolean omitirPrimer
    ) {
        this.mOrientation = VERTICAL;
        this.margenHorizontal = margenHorizontal;
        this.margenVertical = margenVertical;
        this.omitirPrimer = omitirPrimer;
        // With one flag, both ends are skipped or neither is.
        omitirUltimo = omitirPrimer;
    }

    public EspacioItemDecoration(
            int orientation,
            int margenHorizontal,
            int margenVertical
    ) {
        this.mOrientation = orientation;
        this.margenHorizontal = margenHorizontal;
        this.margenVertical = margenVertical;
    }

    public EspacioItemDecoration(
            int orientation,
            int margenHorizontal,
            int margenVertical,
            boolean omitirPrimer
    ) {
        this(orientation, margenHorizontal, margenVertical);
        this.omitirPrimer = omitirPrimer;
        this.omitirUltimo = omitirPrimer;
    }

    public EspacioItemDecoration(
            int orientation,
            int margenHorizontal,
            int margenVertical,
            boolean omitirPrimer,
            boolean omitirUltimo
    ) {
        this(orientation, margenHorizontal, margenVertical);
        this.omitirPrimer = omitirPrimer;
        this.omitirUltimo = omitirUltimo;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A first item that is also the last one, as in a single-item list, matches this branch
        // first, so only its leading margin is dropped even when omitirUltimo is true.
        if (omitirPrimer && parent.getChildAdapterPosition(view) == 0) {
            if (mOrientation == HORIZONTAL) {
                outRect.left = 0;
                outRect.right = margenHorizontal;
                outRect.bottom = outRect.top = margenVertical;
            } else {
                outRect.right = outRect.left = margenHorizontal;
                outRect.top = 0;
                outRect.bottom = margenVertical;
            }
        } else if (omitirUltimo && parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
            if (mOrientation == HORIZONTAL) {
                outRect.left = margenHorizontal;
                outRect.right = 0;
                outRect.bottom = outRect.top = margenVertical;
            } else {
                outRect.right = outRect.left = margenHorizontal;
                outRect.top = margenVertical;
                outRect.bottom = 0;
            }
        } else {
            // Margins apply on both sides of each item, so neighbours end up separated by twice
            // the margin, for example 2 × 16 = 32 between two vertical rows.
            outRect.right = outRect.left = margenHorizontal;
            outRect.bottom = outRect.top = margenVertical;
        }
    }
}
