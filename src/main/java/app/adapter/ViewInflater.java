/*
 * Inflates a layout resource with the parent's context, letting callers choose the root and
 * whether to attach the view to it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View 填充工具。
 */
public final class ViewInflater {

    public static View inflate(ViewGroup parent, int viewId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(viewId, root, attachToRoot);
    }
}
