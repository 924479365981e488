/*
 * Boolean getters report platform options such as banner ads, void methods carry out requests, and
 * WhichWay keeps the one instance in a static field.
 */
package com.dalnonor.whichway.core;

/**
 * The platform's services, handed in by the launcher.
 */
public interface WWListener {
    public boolean getBannerAds();

    public void showAds(boolean show);

    public boolean getTwitterButton();

    public boolean getRemoveAdsButton();

    public boolean getSoundButton();

    public boolean getRateButton();

    public void rateApp();

    public void goTwt();

    public void removeAds();

    public void redeemCode();
}
