/*
 * Boots the game. The constructor stores the platform listener in a static field, and create
 * records the screen size, loads the assets, builds the skin and opens the start menu. Every
 * screen reads these static fields.
 */
package com.dalnonor.whichway.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.dalnonor.whichway.core.screens.MainScreen;

public class WhichWay extends Game {
    public static float width, height;
    public static int level, chapter;
    public static WWListener wwListener;

    public WhichWay(WWListener listener) {
        wwListener = listener;
    }

    @Override
    public void create() {
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        Assets.resetManager();
        Assets.queueLoading();
        if (Assets.update()) {
            Assets.setSkin();
            setScreen(new MainScreen(false));
        }
    }
}
