/*
 * Base for reader pages that show an ad. Subclasses supply the ad view, the page id and the
 * impression report; this class reads the page's arguments, puts the view into a full-size layout
 * and tracks visibility. onCreate reads the arguments, and onCreateView calls initAdView before
 * adding the view. onResume marks the ad visible before calling recordImpression, so isAdVisible
 * is already true inside it.
 */
package com.velrotor.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;

/**
 * A page of the reader that shows an ad between the spreads of an issue. Its arguments carry the
 * spread ("extra_spread") and the issue ("extra_catalog"); the ad view, given beforehand with
 * setAdView or made in initAdView, fills the page. The ad counts as visible while the page is the
 * resumed one, and each time it becomes visible an impression is recorded.
 */
public abstract class AbstractInterstitialFragment<V extends View> extends Fragment {
    protected V adView;
    protected Spread spread;
    protected Catalog catalog;
    private boolean adVisible;

    /** A view made (and loading) beforehand; without one, initAdView makes it. */
    public void setAdView(V adView) {
        this.adView = adView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spread = getArguments().getParcelable("extra_spread");
            // Without arguments, or with a key missing, spread and catalog stay null.
            catalog = (Catalog) getArguments().getSerializable("extra_catalog");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initAdView(savedInstanceState);
        RelativeLayout page = new RelativeLayout(inflater.getContext());
        // adView must be non-null here and must have no parent: a view still attached to an
        // earlier page makes addView throw, so initAdView has to detach it.
        page.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        adVisible = true;
        // Every resume counts, so coming back from another app or page records another impression.
        recordImpression();
    }

    @Override
    public void onPause() {
        adVisible = false;
        super.onPause();
    }

    public boolean isAdVisible() {
        return adVisible;
    }

    /** Makes adView unless one was set; a set one may still hang in an earlier page. */
    protected abstract void initAdView(Bundle savedInstanceState);

    /** Reports that the ad was seen; called each time the page becomes visible. */
    protected abstract void recordImpression();

    /** The page's position id in the reader. */
    public abstract int getItemId();
}
