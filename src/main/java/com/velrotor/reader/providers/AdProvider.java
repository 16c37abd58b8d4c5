package com.velrotor.reader.providers;

import androidx.fragment.app.Fragment;

import com.velrotor.reader.base.model.Spread;

/**
 * Ads shown between the spreads of an issue in the reader.
 */
public interface AdProvider {

    /** The ad page shown at reader position [position] for [spread]. */
    Fragment getAdFragment(int position, Spread spread);

    /** The pages after which an ad is shown; -1 stands for any spread. */
    int[] getAdPages();

    /** Drops the preloaded ads, e.g. when the reader closes. */
    void unload();
}
