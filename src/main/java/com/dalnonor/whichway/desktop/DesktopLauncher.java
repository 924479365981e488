/*
 * Runs the game on the desktop with the LWJGL3 backend, in a 360 by 640 window capped at 60 frames
 * per second, with a DesktopListener as the platform services.
 */
package com.dalnonor.whichway.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dalnonor.whichway.core.WhichWay;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Which Way");
        config.setWindowedMode(360, 640);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new WhichWay(new DesktopListener()), config);
    }
}
