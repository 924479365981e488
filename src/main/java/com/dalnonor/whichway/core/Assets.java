/*
 * Holds one shared AssetManager and Skin as static state. queueLoading queues the texture atlas,
 * the menu music and the sound effects, then blocks until all of them are loaded. After that,
 * setSkin can build the Skin from its JSON description and the loaded atlas.
 */
package com.dalnonor.whichway.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Assets {
    public static AssetManager manager = new AssetManager();
    public static Skin skin;

    public static void queueLoading() {
        manager.load("data/graphics/WhichWayPack.pack", TextureAtlas.class);
        manager.load("data/sounds/menu.mp3", Music.class);
        manager.load("data/sounds/click.wav", Sound.class);
        manager.load("data/sounds/move.wav", Sound.class);
        manager.load("data/sounds/star.wav", Sound.class);
        manager.load("data/sounds/leveldone.wav", Sound.class);
        manager.load("data/sounds/warp.wav", Sound.class);
        manager.load("data/sounds/wall.wav", Sound.class);
        manager.finishLoading();
    }

    public static void setSkin() {
        // The skin is built only on the first call. It reads the atlas from the manager, so
        // queueLoading must have finished beforehand or the get fails.
        if (skin == null) {
            skin = new Skin(Gdx.files.internal("data/graphics/skin.json"),
                manager.get("data/graphics/WhichWayPack.pack", TextureAtlas.class));
        }
    }

    public static boolean update() {
        return manager.update();
    }

    public static void resetManager() {
        manager = new AssetManager();
    }
}
