// Stand-in for com.google.android.gms:play-services-ads 19.x (not served here): an Ad Manager
// request with custom targeting and test devices, as the code builds it.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What an ad request sends along: custom targeting (key to value) and the test devices. */
public final class PublisherAdRequest {
    private final Map<String, String> customTargeting;
    private final List<String> testDevices;

    private PublisherAdRequest(Builder builder) {
        customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.customTargeting));
        testDevices = Collections.unmodifiableList(new ArrayList<>(builder.testDevices));
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public static final class Builder {
        private final Map<String, String> customTargeting = new LinkedHashMap<>();
        private final List<String> testDevices = new ArrayList<>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        /** Requests from this device get test ads. */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
