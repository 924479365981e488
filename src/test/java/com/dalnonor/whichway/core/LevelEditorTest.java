/*
 * Checks LevelEditor's rules on hand-built boards. board() loads the current level, swaps its cell
 * map for the given pieces, each written as {type, x, y}, and places the character. slide() issues
 * one move and draws until the character stops, so a test reads the resting cell. Later tests
 * check the scoring and unlocking stored in the "levels" preferences, and that each level's listed
 * solution finishes in its three-star move count.
 */
package com.dalnonor.whichway.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class LevelEditorTest extends GdxTest {
    /**
     * levels[n][0] holds level n's move limits for three, two and one stars.
     */
    private int[][][] levels = new Levels().getLevels();

    /** Level editor set up on the current level, with its board replaced by the given pieces. */
    @SuppressWarnings("unchecked")
    private LevelEditor board(int charX, int charY, int[]... pieces) {
        LevelEditor editor = new LevelEditor();
        editor.setupScene(WhichWay.level);
        HashMap<Integer, Entity> cells = (HashMap<Integer, Entity>) field(editor, "blockType");
        cells.clear();
        // Cells are keyed (y − 1) · 9 + x, so the piece {3, 1, 5} goes under key 37.
        for (int[] piece : pieces) cells.put((piece[2] - 1) * 9 + piece[1], new Entity(piece[0], piece[1], piece[2]));
        editor.setCharacter(new Entity(0, charX, charY));
        return editor;
    }

    /** Swipes once and draws frames until the slide ends. */
    static void slide(LevelEditor editor, char move) {
        if (move == 'U') editor.moveUp(false);
        else if (move == 'D') editor.moveDown(false);
        else if (move == 'L') editor.moveLeft(false);
        else editor.moveRight(false);
        // Stops after at most 200 frames, or when the level ends.
        for (int i = 0; i < 200 && editor.getCharacter().getMoving() && !editor.getEndGame(); i++) editor.drawCharacter();
    }

    private void assertAt(LevelEditor editor, int x, int y) {
        assertEquals(x + "," + y, editor.getCharacter().getPosX() + "," + editor.getCharacter().getPosY());
    }

    @Test
    void wallsAndEdgesStopASlide() {
        // The piece at (1, 5) stops the upward slide one cell short. A right slide that cannot
        // move from the edge is not counted, so the count stays at two.
        LevelEditor editor = board(1, 1, new int[] {3, 1, 5});
        slide(editor, 'U');
        assertAt(editor, 1, 4);
        slide(editor, 'R');
        assertAt(editor, 9, 4);
        slide(editor, 'R');
        assertEquals(2, editor.getMoveNumber());
    }

    @Test
    void oneWayBlocksPassOnlyTheirWay() {
        // Pieces 4 and 7 let the character through going up and right; piece 6 stops it coming
        // down.
        LevelEditor editor = board(1, 1, new int[] {4, 1, 3}, new int[] {7, 5, 9}, new int[] {6, 9, 5});
        slide(editor, 'U');
        assertAt(editor, 1, 9);
        slide(editor, 'R');
        assertAt(editor, 9, 9);
        slide(editor, 'D');
        assertAt(editor, 9, 6);
    }

    @Test
    void keysAreCountedAndTheDoorNeedsAllThree() {
        // The first upward slide picks up keys 21 and 22 and crosses the door at (1, 5) without
        // ending. After key 23, the later upward slide through the door ends the level.
        LevelEditor editor = board(1, 1, new int[] {21, 1, 3}, new int[] {1, 1, 5}, new int[] {22, 1, 7}, new int[] {23, 5, 9});
        slide(editor, 'U');
        assertEquals(2, editor.getKeyNumber());
        assertFalse(editor.getEndGame());
        slide(editor, 'R');
        assertArrayEquals(new boolean[] {true, true, true}, editor.getKeys());
        slide(editor, 'D');
        slide(editor, 'L');
        slide(editor, 'U');
        assertTrue(editor.getEndGame());
    }

    @Test
    void aCrossedSpikeBecomesAWall() {
        // Passing piece 10 going up leaves a block there, which stops the slide back down at (1,
        // 6).
        LevelEditor editor = board(1, 1, new int[] {10, 1, 5});
        slide(editor, 'U');
        assertAt(editor, 1, 9);
        slide(editor, 'D');
        assertAt(editor, 1, 6);
    }

    @Test
    void aTeleporterSendsTheCharacterOnPastTheOther() {
        // Entering piece 8 while moving right sends the character on from piece 9 at (6, 7) to the
        // edge. The way back works in reverse.
        LevelEditor editor = board(1, 3, new int[] {8, 4, 3}, new int[] {9, 6, 7});
        slide(editor, 'R');
        assertAt(editor, 9, 7);
        slide(editor, 'L');
        assertAt(editor, 1, 3);
        assertEquals(2, editor.getMoveNumber());
    }

    @Test
    void aTeleporterWhosePartnerIsOnTheEdgeAheadLeavesTheCharacterOnThePartner() {
        // Piece 9 at (6, 9) lies on the top edge, so the slide stops on it. The preemptive timeout
        // fails the test rather than hanging if the slide never stops.
        LevelEditor editor = board(3, 1, new int[] {8, 3, 4}, new int[] {9, 6, 9});
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> slide(editor, 'U'));
        assertAt(editor, 6, 9);
    }

    @Test
    void theTutorialHintFollowsTheMovesOnLevelZero() {
        LevelEditor editor = board(5, 5);
        assertEquals(0, editor.getTutNumber());
        int[] hints = new int[5];
        for (int i = 0; i < 5; i++) {
            slide(editor, "ULDRL".charAt(i));
            hints[i] = editor.getTutNumber();
        }
        // These are the hint numbers after U, L, D, R and L.
        assertArrayEquals(new int[] {2, 3, 1, 1, 0}, hints);
    }

    /** Finishes the given level with one slide over three keys and the door after movesBefore moves. */
    private LevelEditor finish(int level, int movesBefore) {
        WhichWay.level = level;
        WhichWay.chapter = level / 12;
        // One right slide from (1, 1) takes the keys at x 2 to 4 and the door at x 5, so the final
        // count is movesBefore + 1.
        LevelEditor editor = board(1, 1, new int[] {21, 2, 1}, new int[] {22, 3, 1}, new int[] {23, 4, 1}, new int[] {1, 5, 1});
        editor.setMoveNumber(movesBefore);
        slide(editor, 'R');
        assertTrue(editor.getEndGame());
        return editor;
    }

    @Test
    void endGameScoresAgainstTheLimitsAndNeverLowersAScore() {
        Preferences prefs = Gdx.app.getPreferences("levels");
        // With limits L0, L1 and L2, a count at or under L0 scores 3, at or under L1 scores 2, at
        // or under L2 scores 1, and above that 0. Stars are stored as one letter per level, 'a'
        // plus the stars, so level 3 keeps 'd' after a two-star run.
        int[] success = {finish(3, levels[3][0][0] - 1).getSuccess(), finish(3, levels[3][0][1] - 1).getSuccess(),
            finish(4, levels[4][0][2] - 1).getSuccess(), finish(4, levels[4][0][2]).getSuccess(), finish(5, levels[5][0][1] - 1).getSuccess()};
        assertArrayEquals(new int[] {3, 2, 1, 0, 2}, success);
        assertEquals("aaadbc", prefs.getString("levelstars").substring(0, 6));
        assertEquals(72, prefs.getString("levelstars").length());
    }

    @Test
    void finishingUnlocksTheNextLevelAndAtThirtyStarsTheNextChapter() {
        Preferences prefs = Gdx.app.getPreferences("levels");
        finish(0, 0);
        assertEquals(1, WhichWay.level);
        assertEquals(2, prefs.getInteger("maxlevel"));
        finish(5, 0);
        assertEquals(2, prefs.getInteger("maxlevel"));
        // Eight levels at 'd' make 24 stars. Level 9 adds 3 for 27, still chapter 1, and level 10
        // reaches 30, which opens chapter 2.
        prefs.putString("levelstars", "dddddddd" + "a".repeat(64));
        finish(9, 0);
        assertEquals(1, prefs.getInteger("maxchapter", 1));
        finish(10, 0);
        assertEquals(2, prefs.getInteger("maxchapter"));
        assertEquals(3, prefs.getInteger("maxlevel"));
    }

    @Test
    void theLastLevelOfAChapterMovesOnOnlyIntoAnUnlockedChapter() {
        // With maxchapter unset, finishing level 11 moves the chapter to 1 but keeps the level at
        // 11. Once chapter 2 is open, the level advances to 12.
        finish(11, 0);
        assertEquals(1, WhichWay.chapter);
        assertEquals(11, WhichWay.level);
        Gdx.app.getPreferences("levels").putInteger("maxchapter", 2);
        finish(11, 0);
        assertEquals(12, WhichWay.level);
    }

    @Test
    void everyLevelFinishesWithinItsThreeStarLimit() throws Exception {
        // solutions.txt holds one line of U, D, L and R moves per level, in level order.
        BufferedReader solutions = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/solutions.txt")));
        assertEquals(72, levels.length);
        for (int level = 0; level < 72; level++) {
            String solution = solutions.readLine();
            WhichWay.level = level;
            WhichWay.chapter = level / 12;
            LevelEditor editor = new LevelEditor();
            editor.setupScene(level);
            for (char move : solution.toCharArray()) slide(editor, move);
            assertTrue(editor.getEndGame(), "level " + level);
            // Each solution must finish in exactly the three-star limit.
            assertEquals(levels[level][0][0], editor.getMoveNumber(), "level " + level);
        }
    }
}
