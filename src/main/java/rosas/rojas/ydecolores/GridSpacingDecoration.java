/*
 * Gives every grid cell the same inset on all four sides.
 */
package rosas.rojas.ydecolores;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid's cells by the given dp: each cell gets half of it on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float dp) {

		// The dp value is converted to px and halved. For example, 8 dp at density 2.0 gives 8 px
		// per side, so two neighbouring cells sit 16 px (8 dp) apart while the grid's outer edges
		// get only 8 px.
		halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
