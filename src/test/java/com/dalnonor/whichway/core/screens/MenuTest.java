/*
 * Checks the MainScreen menu pages by clicking on the captured stage: the start page, the chapters
 * page, the locked-chapter popups, a chapter's level list, and the footer buttons that call the
 * spied listener. A test writes its setup into the "levels" preferences and runs game.create()
 * again, so a new MainScreen reads it.
 */
package com.dalnonor.whichway.core.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dalnonor.whichway.core.Assets;
import com.dalnonor.whichway.core.GdxTest;
import com.dalnonor.whichway.core.WhichWay;
import org.junit.jupiter.api.Test;

class MenuTest extends GdxTest {
    private Preferences prefs = Gdx.app.getPreferences("levels");

    private void openChapters() {
        click(button("startbutton"));
        // Twenty frames let the page change finish before the next check.
        frames(20);
    }

    @Test
    void startLoadsTheAssetsAndShowsTheStartPage() {
        assertTrue(game.getScreen() instanceof MainScreen);
        assertNotNull(Assets.skin);
        assertTrue(Assets.manager.isLoaded("data/sounds/menu.mp3"));
        assertNotNull(button("startbutton"));
        // The start page hides banner ads.
        verify(listener).showAds(false);
    }

    @Test
    void startOpensTheChaptersPageAndBackReturnsThenExits() {
        openChapters();
        assertNull(button("startbutton"));
        // The chapters page shows the first chapter tile and the locked tiles under these actor
        // names.
        for (String name : new String[] {"chaptera0", "lockedlevel1", "lockedlevel4", "lockedlevel"})
            assertNotNull(stage().getRoot().findActor(name), name);
        click(button("backtostart"));
        frames(20);
        assertNotNull(button("startbutton"));
        assertNull(stage().getRoot().findActor("chaptera0"));
        // BACK on the start page calls exit, which boot stubbed.
        when(input.isKeyPressed(Keys.BACK)).thenReturn(true);
        frames(1);
        verify(Gdx.app).exit();
    }

    @Test
    void aLockedChapterShowsTheStarsStillMissing() {
        // Four 'd' levels and one 'c' make 14 stars, and the locked tile then reports 52 missing.
        prefs.putString("levelstars", "ddddc" + "a".repeat(67));
        game.create();
        openChapters();
        click(stage().getRoot().findActor("lockedlevel2"));
        frames(12);
        Table popup = (Table) field(game.getScreen(), "popup");
        // The popup slides in to x = width / 20, and after cancel it ends off screen to the left.
        assertEquals(WhichWay.width / 20, popup.getX(), 0.01f);
        assertEquals(52, field(game.getScreen(), "missingStars"));
        click(find(popup, "cancelbutton"));
        frames(12);
        assertTrue(popup.getX() < 0);
    }

    @Test
    void chapterSixStaysLockedAndItsPopupReachesTheListener() {
        // With maxchapter 6, chaptere0 shows, yet the tile named lockedlevel still opens popup2.
        // Its buttons call the listener and leave spchapter at 0.
        prefs.putInteger("maxchapter", 6);
        game.create();
        openChapters();
        assertNotNull(stage().getRoot().findActor("chaptere0"));
        click(stage().getRoot().findActor("lockedlevel"));
        frames(12);
        Table popup2 = (Table) field(game.getScreen(), "popup2");
        assertEquals(WhichWay.width / 20, popup2.getX(), 0.01f);
        click(find(popup2, "giftbutton"));
        click(find(popup2, "adsbutton"));
        verify(listener).redeemCode();
        verify(listener).removeAds();
        assertEquals(0, prefs.getInteger("spchapter", 0));
    }

    @Test
    void anUnlockedChapterListsItsLevelsAndALevelOpensTheGame() {
        // maxchapter 2 and maxlevel 14 open chapter b, with level2a and a locked level. level2a
        // starts level 13, and the showAds(true) check shows that the spied DesktopListener
        // reports banner ads.
        prefs.putInteger("maxchapter", 2);
        prefs.putInteger("maxlevel", 14);
        game.create();
        openChapters();
        click(stage().getRoot().findActor("chapterb0"));
        frames(12);
        assertNotNull(button("level2a"));
        assertNotNull(button("lockedlevel"));
        click(button("backtochapters"));
        frames(12);
        assertNull(button("level2a"));
        click(stage().getRoot().findActor("chapterb0"));
        frames(12);
        click(button("level2a"));
        assertTrue(game.getScreen() instanceof GameScreen);
        assertEquals(13, WhichWay.level);
        verify(listener).showAds(true);
    }

    @Test
    void theSoundButtonStoresTheSettingAndTheMenuFollowsIt() {
        openChapters();
        // soundbutton1 shows while sound is on. Turning it off saves false and updates the screen,
        // and a frame later the button shows as soundbutton2.
        click(button("soundbutton1"));
        assertFalse(prefs.getBoolean("soundActive", true));
        assertEquals(false, field(game.getScreen(), "soundActive"));
        frames(1);
        click(button("soundbutton2"));
        assertTrue(prefs.getBoolean("soundActive", false));
        assertEquals(true, field(game.getScreen(), "soundActive"));
    }

    @Test
    void rateTwitterAndRemoveAdsReachTheListener() {
        openChapters();
        click(button("ratebutton"));
        click(button("twtbutton"));
        // popup2 also holds an adsbutton, so the search is limited to the footer table.
        click(find((Table) field(game.getScreen(), "footer"), "adsbutton"));
        verify(listener).rateApp();
        verify(listener).goTwt();
        verify(listener).removeAds();
    }
}
