/*
 * Adds a fixed gap of decorationHeight pixels below every RecyclerView item.
 */
package si.solnolix.Activity.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int decorationHeight;
    private Context context ;

    public ItemDecoration(int decorationHeight) {
        this.decorationHeight = decorationHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // Only the bottom offset is set; the other sides stay 0, so the first item gets no gap
        // above it.
        outRect.bottom = decorationHeight;
    }
}
