/*
 * Loads the ad provider classes by fully qualified name at run time and checks that each one is an
 * AdProvider. Only DFP_PROVIDER is also built here, through its public (Context, Catalog)
 * constructor. Callers use the ClassNotFoundException to learn that an integration is absent.
 */
package com.velrotor.reader.providers;

import android.content.Context;

import com.velrotor.reader.base.model.Catalog;

/**
 * Creates the ad providers by class name, so that an SDK integration can be left out of a build:
 * asking for one that is not there throws ClassNotFoundException.
 */
public final class AdProviderFactory {
    private static final String DFP_PROVIDER = "com.velrotor.reader.dfp.DfpAdProvider";
    private static final String CXENSE_PROVIDER = "com.velrotor.reader.cxense.CxenseAdProvider";
    private static final String ADTECH_PROVIDER = "com.velrotor.reader.adtech.AdtechAdProvider";

    private AdProviderFactory() {
    }

    /** The reader's ads for [catalog] (Ad Manager native ads). */
    public static AdProvider createDfpProvider(Context context, Catalog catalog) throws ClassNotFoundException {
        try {
            return providerClass(DFP_PROVIDER).getConstructor(Context.class, Catalog.class).newInstance(context, catalog);
        } catch (ClassNotFoundException e) {
            throw e;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(DFP_PROVIDER + " cannot be created", e);
        }
    }

    /** The Cxense integration's provider class. */
    public static Class<? extends AdProvider> createCxenseProvider() throws ClassNotFoundException {
        return providerClass(CXENSE_PROVIDER);
    }

    /** The Adtech integration's provider class. */
    public static Class<? extends AdProvider> createAdtechProvider() throws ClassNotFoundException {
        return providerClass(ADTECH_PROVIDER);
    }

    private static Class<? extends AdProvider> providerClass(String name) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the class exists but doesn't implement
        // AdProvider.
        return Class.forName(name).asSubclass(AdProvider.class);
    }
}
