// Stand-in for com.google.android.gms:play-services-ads 19.x (not served here): loads native
// custom template ads. The ad server is the stand-in content server (stubs/server, /ads/...),
// reached like the app reaches it: the system property reader.base_url, else the app's string
// resource base_url. It answers from its file of test ads (stubs/server/data/ads.json) keyed by
// ad unit id; a unit it doesn't know, or another template, gets no fill. Impressions and clicks
// are reported to it (/ads/impression, /ads/click), so a test reads them from its requests.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Requests one ad of a unit and hands it to the template's listener, or reports the failure. */
public final class AdLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String adUnitId;
    private final String templateId;
    private final NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener templateListener;
    private final NativeCustomTemplateAd.OnCustomClickListener clickListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context.getApplicationContext();
        adUnitId = builder.adUnitId;
        templateId = builder.templateId;
        templateListener = builder.templateListener;
        clickListener = builder.clickListener;
        adListener = builder.adListener != null ? builder.adListener : new AdListener() { };
    }

    /** Loads an ad in the background; the listeners hear of it on the main thread. */
    public void loadAd(PublisherAdRequest request) {
        Uri.Builder url = Uri.parse(serverUrl(context) + "/ads/native").buildUpon()
                .appendQueryParameter("unit", adUnitId)
                .appendQueryParameter("template", templateId);
        for (Map.Entry<String, String> targeting : request.getCustomTargeting().entrySet()) {
            url.appendQueryParameter("t." + targeting.getKey(), targeting.getValue());
        }
        for (String device : request.getTestDevices()) {
            url.appendQueryParameter("test_device", device);
        }
        new Thread(() -> {
            int error;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
                try {
                    int status = connection.getResponseCode();
                    // Only a 200 brings an ad. Unlike the real SDK, the error code is derived from
                    // this server's HTTP status: 404 gives no fill, and any other status gives an
                    // invalid request.
                    if (status == 200) {
                        StandInTemplateAd ad = new StandInTemplateAd(new JSONObject(read(connection.getInputStream())));
                        MAIN.post(() -> {
                            // Without a template listener a loaded ad is dropped silently. This
                            // stub never calls onAdLoaded, onAdOpened or onAdClosed.
                            if (templateListener != null) {
                                templateListener.onCustomTemplateAdLoaded(ad);
                            }
                        });
                        return;
                    }
                    error = status == 404 ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_INVALID_REQUEST;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // Also reached when base_url is empty: the address becomes a relative
                // "/ads/native?…", and new URL throws MalformedURLException, an IOException.
                error = AdRequest.ERROR_CODE_NETWORK_ERROR;
            } catch (JSONException e) {
                error = AdRequest.ERROR_CODE_INTERNAL_ERROR;
            }
            int code = error;
            MAIN.post(() -> adListener.onAdFailedToLoad(code));
        }, "stand-in-ads").start();
    }

    private static String serverUrl(Context context) {
        String base = System.getProperty("reader.base_url");
        if (base == null || base.isEmpty()) {
            int id = context.getResources().getIdentifier("base_url", "string", context.getPackageName());
            base = id != 0 ? context.getString(id) : "";
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Sends a report to the ad server in the background; its answer doesn't matter. */
    private void report(String path, String assetName) {
        Uri.Builder url = Uri.parse(serverUrl(context) + path).buildUpon()
                .appendQueryParameter("unit", adUnitId)
                .appendQueryParameter("template", templateId);
        if (assetName != null) {
            url.appendQueryParameter("asset", assetName);
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException ignored) {
                // A report that doesn't reach the server is lost, as with the real service.
            }
        }, "stand-in-ads-report").start();
    }

    /** The ad the server answered: {"images": {name: url}, "texts": {name: text}, "click_url": url}. */
    private final class StandInTemplateAd implements NativeCustomTemplateAd {
        private final JSONObject answer;

        StandInTemplateAd(JSONObject answer) {
            this.answer = answer;
        }

        @Override
        public NativeAd.Image getImage(String assetName) {
            JSONObject images = answer.optJSONObject("images");
            String url = images != null ? images.optString(assetName, null) : null;
            if (url == null) {
                return null;
            }
            return new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    // Never a drawable, only the address, whatever NativeAdOptions asked for.
                    return null;
                }

                @Override
                public Uri getUri() {
                    return Uri.parse(url);
                }

                @Override
                public double getScale() {
                    // Always 1, whereas the real SDK reports the image's own scale.
                    return 1;
                }
            };
        }

        @Override
        public CharSequence getText(String assetName) {
            JSONObject texts = answer.optJSONObject("texts");
            return texts != null ? texts.optString(assetName, null) : null;
        }

        @Override
        public void performClick(String assetName) {
            report("/ads/click", assetName);
            if (clickListener != null) {
                clickListener.onCustomClick(this, assetName);
                return;
            }
            String clickUrl = answer.optString("click_url", "");
            if (!clickUrl.isEmpty()) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Called synchronously on the clicking thread right after the browser Intent is
                // started, not posted to the main looper.
                adListener.onAdLeftApplication();
            }
        }

        @Override
        public void recordImpression() {
            report("/ads/impression", null);
        }
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private String templateId;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener templateListener;
        private NativeCustomTemplateAd.OnCustomClickListener clickListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /** Ads of template [templateId] go to [listener]; clicks to [clickListener], or if null the SDK opens the ad. */
        public Builder forCustomTemplateAd(String templateId, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener listener,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            this.templateId = templateId;
            this.templateListener = listener;
            this.clickListener = clickListener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** The stand-in always delivers image addresses only, as the code asks. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
