// Stands in for android.support.v7.widget.RecyclerView (recyclerview-v7).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Only as far as the app's adapter base class needs it: a ViewGroup type plus Adapter and ViewHolder. No screen
 * shows a RecyclerView, so it lays out nothing and the adapters' notify calls have no one to tell.
 */
public class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** Makes and fills the row views. */
    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
        }

        public final void notifyItemChanged(int position) {
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
        }

        public final void notifyItemInserted(int position) {
        }

        public final void notifyItemRemoved(int position) {
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
        }
    }

    /** Holds one row's view. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}
