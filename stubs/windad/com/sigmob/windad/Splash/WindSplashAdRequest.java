// Stand-in for the splash-ad SDK's request, which no registry here serves; see README.md.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {
    private final String placementId;

    /**
     * Drops userId and options, which the SDK's request keeps.
     */
    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setFetchDelay(int seconds) {
    }

    public void setDisableAutoHideAd(boolean disable) {
    }
}
