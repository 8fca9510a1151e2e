/*
 * The ad unit and placement ids as compile-time string constants, which Java inlines into every
 * class that reads them.
 */
package app;

/**
 * Ad unit ids; placeholders until the real ids are set.
 */
public class AdConfig {

    public static final String BANNER_AD_UNIT_ID = "BANNER_AD_UNIT_ID_PLACEHOLDER";
    public static final String INTERSTITIAL_AD_UNIT_ID = "INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER";
    public static final String placementId = "PLACEMENT_ID_PLACEHOLDER";
}
