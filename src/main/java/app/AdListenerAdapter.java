/*
 * Subclasses b_2, overrides no method, and only keeps the splash screen it was built with in a
 * final field.
 */
package app;

import big.joker.sdcardcleanner.SplashScreen;

import c.d.b.a.a.b_2;

/**
 * The splash's interstitial listener. Nothing waits on it: the splash moves on after its delay
 * whether or not the ad has loaded.
 */
public class AdListenerAdapter extends b_2 {

    public final SplashScreen splashScreen;

    public AdListenerAdapter(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }
}
