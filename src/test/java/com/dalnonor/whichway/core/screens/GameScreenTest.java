/*
 * Drives GameScreen through the captured input processor. play() sets the static level and
 * chapter, installs a new GameScreen and reads its private LevelEditor. swipe() sends one touch
 * pair and renders a frame, and swipes() adds 20 frames after each so the slide ends. The tests
 * cover swipe direction, the finish popup and where its buttons lead, the freeing of textures and
 * shaders, and the back button and key.
 */
package com.dalnonor.whichway.core.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dalnonor.whichway.core.GdxTest;
import com.dalnonor.whichway.core.LevelEditor;
import com.dalnonor.whichway.core.WhichWay;
import java.util.List;
import org.junit.jupiter.api.Test;

class GameScreenTest extends GdxTest {
    private LevelEditor editor;

    private void play(int level) {
        WhichWay.level = level;
        WhichWay.chapter = level / 12;
        game.setScreen(new GameScreen());
        editor = (LevelEditor) field(game.getScreen(), "levelEditor");
    }

    private void swipe(int fromX, int fromY, int toX, int toY) {
        processor.touchDown(fromX, fromY, 0, 0);
        processor.touchUp(toX, toY, 0, 0);
        frames(1);
    }

    /** Plays the moves by swipes, each over 100 pixels, letting every slide end. */
    private void swipes(String moves) {
        for (char move : moves.toCharArray()) {
            // A 100-pixel move from the centre is well over the 18-pixel threshold at width 360.
            // Up is −100 because screen y grows downward.
            int x = move == 'L' ? -100 : move == 'R' ? 100 : 0, y = move == 'U' ? -100 : move == 'D' ? 100 : 0;
            swipe(180, 320, 180 + x, 320 + y);
            frames(20);
        }
    }

    @Test
    void swipesMoveTheCharacterAlongTheirMainAxisWithATrail() {
        play(0);
        // dy of −150 outweighs dx of 10, so this is an up move, and the frame it renders already
        // adds trail particles.
        swipe(180, 400, 190, 250);
        assertEquals(1, editor.getMoveNumber());
        assertTrue(editor.getCharacter().getMoving());
        assertFalse(((List<?>) field(game.getScreen(), "particles")).isEmpty());
        frames(20);
        assertEquals(9, editor.getCharacter().getPosY());
        // Both offsets, 5 and 10, are under the threshold, so no move is made.
        swipe(180, 400, 175, 390);
        assertEquals(1, editor.getMoveNumber());
        // dx of −100 outweighs dy of 40, so the character slides left to column 1.
        swipe(300, 300, 200, 340);
        assertEquals(1, editor.getCharacter().getPosX());
    }

    @Test
    void finishingShowsThePopupAndNextPlaysTheNextLevel() {
        play(0);
        // Level 0 is finished in three moves, which scores three stars.
        swipes("ULD");
        assertTrue(editor.getEndGame());
        assertEquals(3, editor.getSuccess());
        Table popup = (Table) field(game.getScreen(), "popup");
        assertNotNull(popup.getStage());
        assertFalse(((List<?>) field(game.getScreen(), "oParticles")).isEmpty());
        Screen finished = game.getScreen();
        click(find(popup, "nextbutton"));
        assertTrue(game.getScreen() instanceof GameScreen);
        assertNotSame(finished, game.getScreen());
        assertEquals(1, WhichWay.level);
    }

    @Test
    void nextAfterAChapterWhoseNextIsLockedReturnsToTheChapters() {
        play(11);
        // These moves finish level 11 while chapter 1 is still locked, so next leads to the menu.
        swipes("LRULDUR");
        click(find((Table) field(game.getScreen(), "popup"), "nextbutton"));
        assertTrue(game.getScreen() instanceof MainScreen);
    }

    @Test
    void menuReturnsToTheChaptersWithTheStarsEarned() {
        play(0);
        swipes("ULD");
        click(find((Table) field(game.getScreen(), "popup"), "backtochapters"));
        assertTrue(game.getScreen() instanceof MainScreen);
        frames(20);
        click(stage().getRoot().findActor("chaptera3"));
        frames(12);
        assertNotNull(button("level1d"));
        assertNotNull(button("level2a"));
    }

    /** Textures and shaders (one per SpriteBatch) that are still held. */
    private int held() {
        return Texture.getNumManagedTextures() + ShaderProgram.getNumManagedShaderPrograms();
    }

    @Test
    void restartBuildsTheLevelAgainAndLeavingFreesItsPieces() {
        // Counts are taken before the level, with the board, after a restart and after leaving. A
        // restart must free what it replaces, and leaving returns to the menu's count because hide
        // disposes the screen.
        int menu = held();
        play(0);
        int board = held();
        swipes("U");
        click(button("restartbutton"));
        assertEquals(0, editor.getMoveNumber());
        // Level 0 puts the character back at row 3.
        assertEquals(3, editor.getCharacter().getPosY());
        assertEquals(board, held());
        click(button("backtochapters"));
        assertEquals(menu, held());
    }

    @Test
    void backAndTheBackKeyReturnToTheChapters() {
        play(0);
        click(button("backtochapters"));
        assertTrue(game.getScreen() instanceof MainScreen);
        play(0);
        // While BACK is held the screen stays; the first frame after release switches to the menu.
        when(input.isKeyPressed(Keys.BACK)).thenReturn(true);
        frames(2);
        assertTrue(game.getScreen() instanceof GameScreen);
        when(input.isKeyPressed(Keys.BACK)).thenReturn(false);
        frames(1);
        assertTrue(game.getScreen() instanceof MainScreen);
    }
}
