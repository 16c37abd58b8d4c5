/*
 * Fills each row of the share picker, reusing a recycled row or inflating the given layout. It
 * places the provider's label and a scaled icon in that row.
 */
package com.velrotor.reader.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrotor.reader.ui.share.ShareDialog;

import java.util.List;

/**
 * The rows of the share picker: each app's icon and name, in a one-TextView layout.
 */
public class ChooserArrayAdapter extends ArrayAdapter<ShareDialog.ShareProvider> {
    private static final int ICON_SIZE_DP = 32;

    private final int layoutId;

    public ChooserArrayAdapter(Context context, int layoutId, List<ShareDialog.ShareProvider> providers) {
        super(context, layoutId, providers);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root view of layoutId must be a TextView, or this cast throws; a recycled row is
        // reused as it is.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
        ShareDialog.ShareProvider provider = getItem(position);
        row.setText(provider.getLabel());
        Drawable icon = provider.getIcon();
        if (icon != null) {
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set
            // here. For example, 32 dp at density 2.0 gives 64 by 64 pixels.
            int size = Math.round(ICON_SIZE_DP * getContext().getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
        }
        // The icon sits at the start edge, so its side follows the layout direction. A null icon
        // clears any icon left over from a recycled row.
        row.setCompoundDrawablesRelative(icon, null, null, null);
        return row;
    }
}
