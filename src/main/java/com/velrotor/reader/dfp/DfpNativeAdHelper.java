/*
 * Builds a native custom-template ad view for a spread, or for a slot without one, and returns it
 * before any ad has loaded. The inflated layout is filled later, when the AdLoader's template
 * callback fires: an image loaded by Glide, a WebView loading an HTML URL, or inline HTML. The ad
 * unit id is chosen from parallel page-number and id resource arrays, and a targeting value from
 * parallel key and value arrays. A load error, or an ad with no usable asset, sends a local
 * REMOVE_SPREAD broadcast carrying the spread. A filled view is tagged "SUCCESS" and reported to
 * the caller's listener.
 */
package com.velrotor.reader.dfp;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.velrotor.reader.Application;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.User;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DfpNativeAdHelper {
    private static final String logTag = "DfpNativeAdHelper";

    /**
     * Orientation is always targeted, but the catalog keys are added only for a non-null catalog.
     * The last key's name comes from a string resource, and its value from findTargetingValue,
     * which is "" when no entry matches.
     */
    protected void addTargeting(PublisherAdRequest.Builder builder, Catalog catalog) {
        boolean isLandscape = Screen.isLandscape();
        builder.addCustomTargeting("orientation", isLandscape ? "landscape" : "portrait");
        if (catalog != null) {
            builder.addCustomTargeting("publicationdate", catalog.getPublicationDate());
            builder.addCustomTargeting("customer", catalog.getCustomer());
            builder.addCustomTargeting("folderid", catalog.getFolderId());
            // For example, customer "acme" with folder "12" looks up the key "acme/12".
            String targetingValue = findTargetingValue(catalog.getCustomer(), catalog.getFolderId());
            builder.addCustomTargeting(Application.getResourceProvider().getString(R$string.targetingKey), targetingValue);
        }
    }

    /**
     * The ad-level listener; only a load failure acts, and every other callback just logs.
     */
    private com.google.android.gms.ads.AdListener createAdListener(final Spread spread) {
        return new com.google.android.gms.ads.AdListener() {
            // Sends the same local broadcast as the template listener's removeSpread, so a
            // receiver can drop the spread whose ad failed.
            private void removeSpread() {
                Intent intent = new Intent();
                intent.setAction("com.velrotor.reader.action.REMOVE_SPREAD");
                intent.putExtra("spread", spread);
                LocalBroadcastManager.getInstance(Application.getAppContext()).sendBroadcast(intent);
            }

            @Override
            public void onAdLoaded() {
                L.debug(logTag, "Dfp ad loaded for spread " + spread);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                L.debug(logTag, "DFP interstitial couldn't load, removing spread for " + spread);
                // Each known error code only picks a log message, and unknown codes log the raw
                // number.
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    L.error(logTag, "The ad request was successful, but no ad was returned due to lack of ad inventory.");
                } else if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    L.error(logTag, "The ad request was unsuccessful due to network connectivity.");
                } else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    L.error(logTag, "The ad request was invalid; for instance, the ad unit ID was incorrect.");
                } else if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    L.error(logTag, "Something happened internally; for instance, an invalid response was received from the ad server.");
                } else {
                    L.error(logTag, "Error. Reason: " + i);
                }

                // The spread is removed for every failure code, not just for no-fill.
                removeSpread();
            }

            @Override
            public void onAdOpened() {
                L.debug(logTag, "Dfp ad opened for spread " + spread);
            }

            @Override
            public void onAdClosed() {
                L.debug(logTag, "Dfp ad closed for spread " + spread);
            }

            @Override
            public void onAdLeftApplication() {
                L.debug(logTag, "Dfp ad left app on spread " + spread);
            }
        };
    }

    /**
     * Enables JavaScript for ad HTML while turning off file and content access, and routes
     * navigation to external apps.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView htmlView) {

        WebSettings webSettings = htmlView.getSettings();
        // An initial scale of 1 combined with the wide viewport makes the page lay out at its own
        // width and be zoomed out to fit the view.
        htmlView.setInitialScale(1);
        htmlView.getSettings().setUseWideViewPort(true);
        htmlView.getSettings().setAllowFileAccess(false);
        htmlView.getSettings().setAllowContentAccess(false);
        webSettings.setJavaScriptEnabled(true);
        htmlView.setWebChromeClient(new WebChromeClient());

        htmlView.setWebViewClient(new WebViewClient() {
           @Override
           public void onPageFinished(WebView view, String url) {
           }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String externalUrl) {

                // Every navigation started by the ad page goes to an external activity; returning
                // true keeps the WebView on the ad.
                openLink(view.getContext(), externalUrl);
                return true;
            }
        });

        // In debug builds this replaces the plain chrome client set above with one that logs
        // console output; returning true marks each message as handled.
        if (L.isDebugEnabled()) {
            htmlView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    L.debug(logTag, cm.message() + " -- From line " + cm.lineNumber() + " of "
                        + cm.sourceId());
                    return true;
                }
            });
        }

        // This switch is process-wide and affects all WebViews. It exists only from KitKat, hence
        // the version check.
        if (L.isDebugEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private static void openLink(Context context, String url) {
        if (url != null && !url.contains("://")) {
            // use default "http"
            url = "http://" + url;
        }
        url = URLHelper.prepareUrl(url);
        // With no app to handle the link, the error is only logged and the click has no effect.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            L.error(logTag, "No activity found to open " + url);
        }
    }

    /**
     * Derives the ad unit from the spread's pages and the template id from resources, so spread
     * must be non-null here.
     */
    public FrameLayout createAdView(final Context context, final Spread spread,
                                 Catalog catalog, final AdListener adListener) {
        String templateId = Application.getResourceProvider().getString(R$string.templateId);
        return createAdView(context, this.getAdUnitId(spread), templateId, spread, catalog, adListener);
    }

    /**
     * The same for an ad of [adUnitId] in template [templateId], e.g. an ad module of a kiosk page,
     * which has no spread (null).
     */
    public FrameLayout createAdView(final Context context, String adUnitId, String templateId, final Spread spread,
                                 Catalog catalog, final AdListener adListener) {
        // Inflated without a parent, so the caller attaches the returned view. The layout root
        // must be a NativeCustomAdView or the cast fails.
        LayoutInflater inflater = LayoutInflater.from(context);
        final NativeCustomAdView adView = (NativeCustomAdView) inflater.inflate(R$layout.adLayout, null, false);
        final ImageView imageView = (ImageView)adView.findViewById(R$id.adImageView);
        final WebView htmlView = (WebView) adView.findViewById(R$id.htmlView);
        this.configureWebView(htmlView);

        // Reports the click with the asset name chosen at load time. Before the ad loads,
        // performAssetClick does nothing, but onAdClick still fires.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adView.performAssetClick(adView.getAssetName());
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }
        });

        // When a fling passes GestureListener's thresholds the detector returns true for the final
        // event, so the image does not receive it and a swipe is not treated as a click.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureListener());
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return gestureDetector.onTouchEvent(ev);
            }
        });

        final TextView headline = (TextView)adView.findViewById(R$id.headlineView);
        NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener templateListener = new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
            @Override
            public void onCustomTemplateAdLoaded(NativeCustomTemplateAd nativeCustomTemplateAd) {
                L.debug(logTag, "Native custom template ad loaded");

                // Stored first so that later clicks and impressions on the view reach this ad.
                adView.setNativeAd(nativeCustomTemplateAd);

                boolean isTablet = Screen.isTablet();
                boolean isLandscape = Screen.isLandscape();
                // Candidates run from most to least specific: a tablet in landscape tries
                // "landscape_tablet", then "any_tablet", then "any". The first one with a non-null
                // URI wins.
                List<String> assetNameCandidates = new ArrayList<>(3);
                assetNameCandidates.add((isLandscape ? "landscape" : "portrait") + "_" + (isTablet ? "tablet" : "phone"));
                assetNameCandidates.add("any_" + (isTablet ? "tablet" : "phone"));
                assetNameCandidates.add("any");

                Uri imageUri = null;
                for (String assetName: assetNameCandidates) {
                    NativeAd.Image image = nativeCustomTemplateAd.getImage(assetName);
                    if (image != null && image.getUri() != null) {
                        adView.setAssetName(assetName);
                        imageUri = image.getUri();
                        break;
                    }
                }

                // Without an image, html_url is preferred over inline html.
                CharSequence htmlUrlText = nativeCustomTemplateAd.getText("html_url");
                CharSequence htmlText = nativeCustomTemplateAd.getText("html");
                String html_url = htmlUrlText != null ? htmlUrlText.toString() : null;
                String html = htmlText != null ? htmlText.toString() : null;
                // Only the image branch can leave the headline visible; the HTML branches hide it.
                if (imageUri != null) {
                    htmlView.setVisibility(View.GONE);

                    // Uses the application context, so the load is not tied to the hosting
                    // activity; the placeholder shows until the image arrives.
                    Glide.with(Application.getAppContext())
                        .load(imageUri)
                        .apply(new RequestOptions().placeholder(R$drawable.placeholderImage))
                        .into(imageView);
                } else if (!TextUtils.isEmpty(html_url)) {
                    imageView.setVisibility(View.GONE);
                    headline.setVisibility(View.GONE);

                    adView.setAssetName("html_url");
                    htmlView.loadUrl(html_url);
                } else if (!TextUtils.isEmpty(html)) {
                    imageView.setVisibility(View.GONE);
                    headline.setVisibility(View.GONE);

                    adView.setAssetName("html");
                    htmlView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } else {
                    // With no image, URL or HTML, the spread is removed and the method returns
                    // early. The tag is then not set and the caller's listener is not called.
                    L.debug(logTag, "No image matching orientation and size");
                    removeSpread();
                    return;
                }

                // An empty or missing "Headline" asset hides the headline view.
                if (!TextUtils.isEmpty(nativeCustomTemplateAd.getText("Headline"))) {
                    headline.setText(nativeCustomTemplateAd.getText("Headline"));
                } else {
                    headline.setVisibility(View.GONE);
                }

                // The tag is set only on this success path, so it tells a filled view from an
                // empty one.
                adView.setTag("SUCCESS");
                if (adListener != null) {
                    adListener.onTemplateAdLoaded(nativeCustomTemplateAd);
                }
            }

            private void removeSpread() {
                Intent intent = new Intent();
                intent.setAction("com.velrotor.reader.action.REMOVE_SPREAD");
                intent.putExtra("spread", spread);
                LocalBroadcastManager.getInstance(Application.getAppContext()).sendBroadcast(intent);
            }
        };

        // Asks the SDK for image URIs rather than downloaded images; the URIs read above are then
        // loaded by Glide.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build();
        // No custom click listener is passed. Clicks are reported through performClick on the
        // stored ad.
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forCustomTemplateAd(templateId, templateListener, null)
                .withAdListener(createAdListener(spread))
                .withNativeAdOptions(adOptions)
                .build();

        PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();

        // When the resource flag is set, the device id, upper-cased, is registered as a test
        // device.
        boolean isTestDevice = Application.getResourceProvider().getBoolean(R$bool.testDeviceFlag);
        if (isTestDevice) {
            String android_id = User.getDeviceId().toUpperCase(Locale.getDefault());

            requestBuilder.addTestDevice(android_id);
        }
        // Add targeting
        this.addTargeting(requestBuilder, catalog);
        // The request is asynchronous; the view is returned empty and filled by the listeners.
        adLoader.loadAd(requestBuilder.build());
        return adView;
    }

    /**
     * Both arrays are indexed together, and the first index whose page number equals the spread's
     * left or right page wins. An entry of -1 matches spreads whose leftPage is below -1. For
     * example, page numbers {3, -1} and a spread of pages 2 and 3 give adUnitIds[0].
     */
    public String getAdUnitId(Spread spread) {
        String[] adUnitIds = Application.getResourceProvider().getStringArray(R$array.adUnitIds);
        int[] pageNumbers = Application.getResourceProvider().getIntArray(R$array.pageNumbers);

        for (int i = 0; i < pageNumbers.length; i++) {
            if (spread.pages.leftPage == pageNumbers[i] || spread.pages.rightPage == pageNumbers[i] || spread.pages.leftPage<-1 && pageNumbers[i] == -1) {
                return adUnitIds[i];
            }
        }

        //Fall back to a random adUnitId
        if (pageNumbers.length > 0) {
            // Math.random() is in [0, 1), so the index ranges from 0 to length minus 1; with no
            // entries the id is "".
            return adUnitIds[(int)(Math.random()*pageNumbers.length)];
        } else {
            return "";
        }
    }

    /**
     * A linear search through parallel arrays that returns the first match, or "" when none
     * matches. A null customer still forms the key "null/…" through string concatenation.
     */
    public String findTargetingValue(String customer, String folderId) {
        String key = customer + "/" + folderId;
        String[] keys = Application.getResourceProvider().getStringArray(R$array.targetingKeys);
        String[] values = Application.getResourceProvider().getStringArray(R$array.targetingValues);
        int index = 0;
        for (String s : keys) {
            if (key.equals(s)) {
                return values[index];
            }
            index++;
        }
        return "";
    }

    /**
     * A fling counts when the finger moves more than 120 pixels along one axis at over 200 pixels
     * per second on that axis. For example, x moving from 300 to 150 with velocityX of -500
     * matches the first branch.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                return true;
            } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                return true;
            } else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 200) {
                return true;
            } else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200) {
                return true;
            }
            return false;
        }
    }

    /**
     * Callbacks for the caller: onTemplateAdLoaded fires only once a view has been filled, and
     * onAdClick fires on each image click.
     */
    public interface AdListener {
        public void onTemplateAdLoaded(NativeCustomTemplateAd nativeAd);
        public void onAdClick();
    }
}
