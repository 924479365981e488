package com.dalnonor.whichway.desktop;

import com.dalnonor.whichway.core.WWListener;

/**
 * Stand-in for the phone platform's ad, store-rating, Twitter, billing and code-redemption
 * services, which are not rebuilt on the desktop. It only prints what was asked: ads were never
 * paid off, the purchase answers unpaid and a code is always refused.
 */
public class DesktopListener implements WWListener {
    public boolean getBannerAds() {
        return true;
    }

    public void showAds(boolean show) {
        System.out.println("Stand-in: banner ads " + (show ? "shown" : "hidden"));
    }

    public boolean getTwitterButton() {
        return true;
    }

    public boolean getRemoveAdsButton() {
        return true;
    }

    public boolean getSoundButton() {
        return true;
    }

    public boolean getRateButton() {
        return true;
    }

    public void rateApp() {
        System.out.println("Stand-in: rate the app in the store");
    }

    public void goTwt() {
        System.out.println("Stand-in: open the Twitter page");
    }

    public void removeAds() {
        System.out.println("Stand-in: remove-ads purchase not paid, nothing changed");
    }

    public void redeemCode() {
        System.out.println("Stand-in: code refused, chapter 6 stays locked");
    }
}
