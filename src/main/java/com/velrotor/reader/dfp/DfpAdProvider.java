/*
 * Hands out interstitial fragments for a catalog and keeps at most one preloaded ad view per
 * spread. The pages that carry ads come from a resource array, and a page of -1 makes the
 * constructor preload the two wildcard spreads. When a fragment is requested and an enabled
 * preloaded view exists for its spread, the fragment gets that view and a fresh one is preloaded
 * in its place.
 */
package com.velrotor.reader.dfp;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.fragments.AbstractInterstitialFragment;
import com.velrotor.reader.providers.AdProvider;
import com.velrotor.reader.utilities.SpreadHelper;

import java.util.HashMap;

@Keep
public class DfpAdProvider implements AdProvider {
    private static final String TAG = DfpAdProvider.class.getSimpleName();

    /**
     * Keyed by spread. Each preload overwrites the entry, so a spread never holds more than one
     * view.
     */
    private final HashMap<Spread, ViewGroup> mViews = new HashMap<>();
    private final Context mContext;
    private final Catalog mCatalog;
    private final int[] mPages;
    
    public DfpAdProvider(Context context, Catalog catalog) {
        mContext = context;
        mCatalog = catalog;

        Application.getAppResources().getStringArray(R$array.dfp_ad_settings);

        mPages = Application.getAppResources().getIntArray(R$array.dfp_ad_pages);
        // A page of -1 stands for any spread, so its views are preloaded here
        for (int page : mPages) {
            if (page == -1) {
                preload(SpreadHelper.firstWildcardSpread());
                preload(SpreadHelper.secondWildcardSpread());
            }
        }
    }

    @Override
    public Fragment getAdFragment(int position, Spread spread) {
        AbstractInterstitialFragment<ViewGroup> fragment = DfpInterstitialDetailFragment.newInstance(position, spread, mCatalog);

        // A missing or disabled view leaves the fragment to build its own ad view.
        if (mViews.containsKey(spread) && mViews.get(spread).isEnabled()) {
            L.debug(TAG, "Using cached page specific interstitial for spread " + spread);
            fragment.setAdView(mViews.get(spread));
            preload(spread);
        }

        return fragment;
    }

    @Override
    public int[] getAdPages() {
        // Returns the array itself, so changes made by a caller show up in later calls.
        return mPages;
    }

    public void preload(final Spread spread) {
        L.debug(TAG, "Pre-loading DFP view for spread " + spread);
        // The view is created with a null listener, unlike the views the fragment builds for
        // itself.
        mViews.put(spread, new DfpNativeAdHelper().createAdView(mContext, spread, mCatalog, null));
    }

    @Override
    public void unload() {
        synchronized (mViews) {
            mViews.clear();
        }
    }

}
