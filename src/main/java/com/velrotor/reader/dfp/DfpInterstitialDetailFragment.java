/*
 * Fragment that shows one ad view for a spread of a catalog. The view is either a preloaded one
 * set from outside or one the fragment builds itself, with itself as listener. newInstance stores
 * the id, spread and catalog as arguments, and getItemId and toString read the id back. When the
 * ad finishes loading while already visible, an impression is recorded, which only custom native
 * ad views do explicitly.
 */
package com.velrotor.reader.dfp;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.fragments.AbstractInterstitialFragment;

public class DfpInterstitialDetailFragment extends AbstractInterstitialFragment<ViewGroup> implements DfpNativeAdHelper.AdListener {
    private static final String TAG = DfpInterstitialDetailFragment.class.getSimpleName();

    public static DfpInterstitialDetailFragment newInstance(int id, Spread spread, Catalog catalog) {
        DfpInterstitialDetailFragment fragment = new DfpInterstitialDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("extra_unique_id", id);
        bundle.putParcelable("extra_spread", spread);
        bundle.putSerializable("extra_catalog", catalog);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initAdView(Bundle savedInstanceState) {
        // A view set before this point was built elsewhere and may still sit in an earlier layout.
        // It must be detached first, since a view can have only one parent, and the cast requires
        // that parent to be a RelativeLayout.
        if (adView == null) {
            adView = new DfpNativeAdHelper().createAdView(getActivity(), spread, catalog, this);
        } else {
            // This is a preloaded ad view, make sure it has no active parent
            RelativeLayout parent = (RelativeLayout) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }
    }

    protected void recordImpression() {
        // Only custom native ad views record the impression explicitly
        if (adView instanceof NativeCustomAdView) {
            L.debug(TAG, "Dfp ad for " + spread + " recording impression");
            ((NativeCustomAdView) adView).recordImpression();
        }
    }

    @Override
    public int getItemId() {
        if (getArguments() != null) {
            return getArguments().getInt("extra_unique_id");
        } else {
            // -1 marks a fragment created without arguments.
            return -1;
        }
    }

    @Override
    public void onDestroy() {
        // The ad view reference is cleared before the platform's onDestroy runs.
        adView = null;
        super.onDestroy();
    }

    @Override
    public String toString() {
        if (getArguments() != null) {
            return "" + getArguments().getInt("extra_unique_id");
        } else {
            return super.toString();
        }
    }

    @Override
    public void onTemplateAdLoaded(NativeCustomTemplateAd ad) {
        // on loaded: if we are already visible, record an impression
        if (isAdVisible()) {
            L.debug(TAG, "Dfp ad for " + spread + " was already visible when finished loading");
            recordImpression();
        }
    }

    @Override
    public void onAdClick() {
        // Do nothing
    }
}
