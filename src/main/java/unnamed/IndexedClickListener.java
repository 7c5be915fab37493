/*
 * Wraps a callback and a fixed position so a view click reports that position along with the
 * clicked view to the callback.
 */
package unnamed;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
    public interface IndexedClickCallback {
        void onItemClick(int index, View view);
    }

    final IndexedClickCallback callback;
    final int position;

    public IndexedClickListener(IndexedClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(position, view);
    }
}
