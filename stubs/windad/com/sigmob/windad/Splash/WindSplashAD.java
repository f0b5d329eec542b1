// Stand-in for the splash-ad SDK, an ad service that no registry here serves; see README.md.
// It makes no request and shows nothing: every load reports that no ad is available.
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAd() {
        // Reports failure before loadAd returns, whereas the SDK reports only after its network
        // request.
        listener.onSplashAdLoadFail(new WindAdError(-1, "no ad available"), request.getPlacementId());
    }

    public boolean isReady() {
        return false;
    }

    public void show(ViewGroup container) {
        listener.onSplashAdShowError(new WindAdError(-1, "no ad available"), request.getPlacementId());
    }

    public void destroy() {
    }
}
