package com.britevik.qqd.adapter.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One row of a CommonAdapter: its inflated view (kept as the view's tag for reuse) and a cache of child views by id.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated against parent for its layout params but not attached; the list attaches it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this holder again on a recycled view.
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new one.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A convert view tagged with something else is not reused, and a new row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The child view with this id (typed by the caller's variable), or null when the row has none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id is not cached, so it is searched for again on every call.
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // The cast is unchecked. Asking for a type the view is not throws ClassCastException at
        // the caller's assignment.
        return (T) view;
    }

    /**
     * Sets the text of a TextView (other view types are left alone).
     */
    public ViewHolder setText(int viewId, String text) {
        View view = getView(viewId);
        // Other view types are skipped here rather than throwing.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * Loads the image at url into an ImageView with Universal Image Loader.
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        // A view with this id that is not an ImageView throws ClassCastException on this
        // assignment.
        ImageView view = getView(viewId);
        if (view != null) {
            ImageLoader.getInstance().displayImage(url, view);
        }
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    /** Hides the view (GONE). */
    public ViewHolder setHide(int viewId) {
        // Absent ids are ignored, so one layout without the view can share a convert.
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    /** Shows the view (VISIBLE). */
    public ViewHolder setShow(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
