/*
 * Runs one puzzle level on a 9 by 9 board. setupScene builds the pieces from the level data into a
 * map keyed by cell number, the moveUp, moveDown, moveLeft and moveRight calls set the character
 * on the farthest reachable cell, and drawCharacter animates that slide frame by frame while
 * checkEntities reacts to the keys, doors, spikes and teleporters it passes over. Picking up three
 * keys lets the door end the level. endGame then scores the move count against the level's star
 * limits and stores the best rating and the chapter and level unlocks in the "levels" preferences.
 * setupScene must run before any draw or move call, since the character only exists after it.
 */
package com.dalnonor.whichway.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

public class LevelEditor {
	
	/**
	 * Pieces on the board keyed by cell number from coordsToTotal, 1 to 81; a cell holds at most
	 * one piece, and an empty cell has no entry, which the movement code reads as free space.
	 */
	private HashMap<Integer,Entity> blockType = new HashMap<Integer,Entity>();
    /**
     * Level table: for each level, row 0 holds the three star move limits, row 1 the character's
     * three Entity constructor values and each later row one piece's values.
     */
    private Levels levels = new Levels();
    private Entity character;
    private int moveNumber, keyNumber, tutMove, success, maxLevel, maxChapter, chapterStar, maxChapterEarly;
    /**
     * Most moves allowed for three, two and one star, in that order; endGame compares moveNumber
     * against them.
     */
    private int [] stars = new int[3];
    /**
     * Which of the keys with IDs 21, 22 and 23 were picked up; keyNumber counts the pickups and is
     * what opens the door.
     */
    private boolean [] keys = new boolean [3];
    private boolean isEndGame;
    
    /**
     * One character per level across all chapters, 'a' to 'd' meaning zero to three stars.
     */
    private String levelstars;
    
    private Preferences prefs = Gdx.app.getPreferences("levels");
    
    /**
     * Looked up at construction, so the asset manager must already have these sounds loaded when a
     * LevelEditor is created.
     */
    private Sound move = Assets.manager.get("data/sounds/move.wav", Sound.class);
    private Sound star = Assets.manager.get("data/sounds/star.wav", Sound.class);
    private Sound warp = Assets.manager.get("data/sounds/warp.wav", Sound.class);
    private Sound wall = Assets.manager.get("data/sounds/wall.wav", Sound.class);
    
	/**
	 * Read once here; a later change of the setting is only seen by a new LevelEditor.
	 */
	private boolean soundActive = prefs.getBoolean("soundActive", true);
	
    /**
     * Resets every counter and the key flags, then rebuilds the board for levelIndex. Old pieces
     * and the old character are disposed first, so entities from the previous level must not be
     * used after this call.
     */
    public void setupScene(int levelIndex) {
    	
    	// Clearing board
    	dispose();
    	// Clears cells 1 to 81, the range coordsToTotal yields for coordinates 1 to 9.
    	for(int i = 1; i <= 81; i++) {
    		blockType.remove(i);
    	}
    	
    	isEndGame = false;
    	moveNumber = 0;
    	tutMove = 0;
    	keyNumber = 0;
    	keys[0] = false;
    	keys[1] = false;
    	keys[2] = false;
    	success = 0;
    	stars[0] = levels.getLevels()[levelIndex][0][0];
        stars[1] = levels.getLevels()[levelIndex][0][1];
        stars[2] = levels.getLevels()[levelIndex][0][2];
        
    	// ID and initial position of the character
        character = new Entity(levels.getLevels()[levelIndex][1][0], levels.getLevels()[levelIndex][1][1], levels.getLevels()[levelIndex][1][2]);
        
        // Creating blocks, entities and doors
        for (int i = 2; i < levels.getLevels()[levelIndex].length; i++) {
        	Entity entity = new Entity(levels.getLevels()[levelIndex][i][0], levels.getLevels()[levelIndex][i][1], levels.getLevels()[levelIndex][i][2]);
			// A later row on the same cell replaces the earlier piece in the map.
			blockType.put(coordsToTotal(entity.getPosX(), entity.getPosY()), entity);        
        }
    }
    
    /**
     * Draws the pieces cell by cell, then the character only while it stands still; during a slide
     * drawCharacter draws it instead, so both must be called each frame.
     */
    public void drawScene(){
    	
        for(int i = 1; i <= 81; i++) {
            if (blockType.get(i) != null) {
                if(blockType.get(i).getType() == "door") {
                	// The flag passed is true until all three keys are held, the same count that
                	// checkEntities uses to let the door end the level.
                	if (keyNumber == 3) {
                        blockType.get(i).drawDoor(false);
                    } else {
                        blockType.get(i).drawDoor(true);
                    }
                } else {
                	blockType.get(i).drawEntity();	
                }
            }
        }
        if (!character.getMoving()) {
            character.drawEntity();
        }
    }
    
    /**
     * Acts on the piece under the character's drawn position, turned into a cell by posToTotal. It
     * runs every animation frame, so a piece reacts when the sliding sprite reaches its cell, not
     * only where the slide ends.
     */
    private void checkEntities(int direction){
    	
        if (blockType.get(posToTotal(character.getRPosX(), character.getRPosY())) != null) {
            if (blockType.get(posToTotal(character.getRPosX(), character.getRPosY())).getType() == "key") {
            	if (soundActive) star.play();
                if (blockType.get(posToTotal(character.getRPosX(), character.getRPosY())).getID() == 21) {
                    keys[0] = true;
                } else if (blockType.get(posToTotal(character.getRPosX(), character.getRPosY())).getID() == 22) {
                    keys[1] = true;
                } else if (blockType.get(posToTotal(character.getRPosX(), character.getRPosY())).getID() == 23) {
                    keys[2] = true;
                }
                // The key is removed once taken, so later frames on the same cell find nothing and
                // cannot count it twice.
                blockType.remove(posToTotal(character.getRPosX(), character.getRPosY())).dispose();
                keyNumber++;
            } else if (blockType.get(posToTotal(character.getRPosX(), character.getRPosY())).getType() == "door") {
                // With fewer than three keys the door is simply passed over; the charMove methods
                // never stop at doors.
                if (keyNumber == 3) {
                    // Set before endGame so drawCharacter stops animating from the next frame.
                    isEndGame = true;
                    endGame();
                }
            } else if (blockType.get(posToTotal(character.getRPosX(), character.getRPosY())).getType() == "spike") {
            	if (soundActive) wall.play(0.4f);
                // The spike is swapped for a new piece with ID 3 on the same cell; its coordinates
                // come from the drawn position divided by the cell size, e.g. 130 / 40 = 3.
                blockType.remove(posToTotal(character.getRPosX(), character.getRPosY())).dispose();
                Entity entity = new Entity(3, (int) character.getRPosX() / (int) character.getObjSize(), (int) character.getRPosY() / (int) character.getObjSize());
            	blockType.put(coordsToTotal(entity.getPosX(), entity.getPosY()), entity);
            } else if (blockType.get(posToTotal(character.getRPosX(), character.getRPosY())).getType() == "teleporter1") {
                if (soundActive) warp.play();
                // Teleporting to teleporter2
                for (int i = 1; i <= 81; i++) {
                	if (blockType.get(i) != null) {
                		if (blockType.get(i).getType() == "teleporter2"){
                			int whereMoving = character.getWhereMoving();
		                	// moveUp and the other move methods do nothing while a slide is
		                	// running, so the current slide is stopped first to let the call below
		                	// start a new one.
		                	character.setMoving(false);
		                	if (whereMoving == 1) {
		                		// The character is placed one cell past the exit teleporter in
		                		// the travel direction, or on it at the board's edge, then
		                		// slides on in the same direction; the true flag keeps the move
		                		// from being counted.
		                		character.setPosX(blockType.get(i).getPosX());
		                		character.setPosY(Math.min(blockType.get(i).getPosY()+1, 9));
		                		character.equalPos();
		                		// If the slide from that cell is blocked straight away, moveUp
		                		// leaves moving false and the character stands one cell past the
		                		// exit.
		                		moveUp(true);
		                	} else if (whereMoving == 2) {
		                		character.setPosX(blockType.get(i).getPosX());
		                		character.setPosY(Math.max(blockType.get(i).getPosY()-1, 1));
		                		character.equalPos();
		                		moveDown(true);
		                	} else if (whereMoving == 3) {
		                		character.setPosX(Math.max(blockType.get(i).getPosX()-1, 1));
		                		character.setPosY(blockType.get(i).getPosY());
		                		character.equalPos();
		                		moveLeft(true);
		                	} else if (whereMoving == 4) {
		                		character.setPosX(Math.min(blockType.get(i).getPosX()+1, 9));
		                		character.setPosY(blockType.get(i).getPosY());
		                		character.equalPos();
		                		moveRight(true);
		                	}
                		}
                	}
                }
            } else if (blockType.get(posToTotal(character.getRPosX(), character.getRPosY())).getType() == "teleporter2") {
            	if (soundActive) warp.play();
            	
                // Teleporting to teleporter1
                for (int i = 1; i <= 81; i++) {
                	if (blockType.get(i) != null) {
                		if (blockType.get(i).getType() == "teleporter1"){
                			int whereMoving = character.getWhereMoving();
		                	character.setMoving(false);
		                	if (whereMoving == 1) {
		                		character.setPosX(blockType.get(i).getPosX());
		                		character.setPosY(Math.min(blockType.get(i).getPosY()+1, 9));
		                		character.equalPos();
		                		moveUp(true);
		                	} else if (whereMoving == 2) {
		                		character.setPosX(blockType.get(i).getPosX());
		                		character.setPosY(Math.max(blockType.get(i).getPosY()-1, 1));
		                		character.equalPos();
		                		moveDown(true);
		                	} else if (whereMoving == 3) {
		                		character.setPosX(Math.max(blockType.get(i).getPosX()-1, 1));
		                		character.setPosY(blockType.get(i).getPosY());
		                		character.equalPos();
		                		moveLeft(true);
		                	} else if (whereMoving == 4) {
		                		character.setPosX(Math.min(blockType.get(i).getPosX()+1, 9));
		                		character.setPosY(blockType.get(i).getPosY());
		                		character.equalPos();
		                		moveRight(true);
		                	}
                		}
                	}
                }
            }
        }
    }
    
    /**
     * Advances a running slide by half a cell per frame. dist1 is the full slide length in pixels
     * and dist2 the distance drawn so far; the move methods start dist2 at minus half a cell, so
     * the first frame draws at offset 0. Example with a cell size of 40 sliding up from y 2 to y
     * 5: dist1 is 120 and dist2 goes 0, 20, … 120, so the slide ends on the seventh frame.
     */
    public void drawCharacter() {
        if (character.getMoving() && !isEndGame) {
            if (character.getWhereMoving() == 1) { // up
                character.setDist1((character.getCharPos2() - character.getCharPos1()) * character.getObjSize());
                character.setDist2(character.getDist2()+character.getObjSize()/2);
                character.drawCharacter(1, character.getCharPos1(), character.getDist2());
                // A teleport inside this call restarts the slide with dist2 back at minus half a
                // cell, so the check below cannot end the new slide in the same frame.
                checkEntities(1);
                if (character.getDist2() >= character.getDist1()) {
                    character.setMoving(false);
                }
            } else if (character.getWhereMoving() == 2) { // down
                character.setDist1((character.getCharPos1() - character.getCharPos2()) * character.getObjSize());
                character.setDist2(character.getDist2()+character.getObjSize()/2);
                // Down and left pass a negative offset; the first argument is 1 for vertical
                // slides and 2 for horizontal ones.
                character.drawCharacter(1, character.getCharPos1(), -character.getDist2());
                checkEntities(2);
                if (character.getDist2() >= character.getDist1()) {
                    character.setMoving(false);
                }
            } else if (character.getWhereMoving() == 3) { // left
                character.setDist1((character.getCharPos1() - character.getCharPos2()) * character.getObjSize());
                character.setDist2(character.getDist2()+character.getObjSize()/2);
                character.drawCharacter(2, character.getCharPos1(), -character.getDist2());
                checkEntities(3);
                if (character.getDist2() >= character.getDist1()) {
                    character.setMoving(false);
                }
            } else if (character.getWhereMoving() == 4) { // right
                character.setDist1((character.getCharPos2() - character.getCharPos1()) * character.getObjSize());
                character.setDist2(character.getDist2()+character.getObjSize()/2);
                character.drawCharacter(2, character.getCharPos1(), character.getDist2());
                checkEntities(4);
                if (character.getDist2() >= character.getDist1()) {
                    character.setMoving(false);
                }
            }
        }
    }
    
    /**
     * Sets posY to the end of the slide at once, before any animation. It advances until row 9 or
     * until the next cell holds a wall or a one-way piece for another direction; empty cells and
     * every other piece, keys, doors, spikes, teleporters and onlyup included, are passed through.
     * Example: from (4,2) with a wall at (4,6), posY ends at 5.
     */
    public void charMoveUp(){
        while (character.getPosY() != 9) {
            if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() + 1)) == null) {
                character.setPosY(character.getPosY() + 1);
	        } else {
	            if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() + 1)).getType() == "wall") {
	                break;
	            } else if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() + 1)).getType() == "onlydown") {
	                break;
	            } else if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() + 1)).getType() == "onlyleft") {
	                break;
	            } else if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() + 1)).getType() == "onlyright") {
	                break;
	            } else {
	                character.setPosY(character.getPosY() + 1);
	            }
	        }
        }
    }
    
    /**
     * Same as charMoveUp but toward row 1; it stops before wall, onlyup, onlyleft and onlyright.
     */
    public void charMoveDown(){
        while (character.getPosY() != 1) {
	        if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() - 1)) == null) {
	            character.setPosY(character.getPosY() - 1);
	        } else {
                if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() - 1)).getType() == "wall") {
                    break;
                } else if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() - 1)).getType() == "onlyup") {
                    break;
                } else if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() - 1)).getType() == "onlyleft") {
                    break;
                } else if (blockType.get(coordsToTotal(character.getPosX(), character.getPosY() - 1)).getType() == "onlyright") {
                    break;
                } else {
                    character.setPosY(character.getPosY() - 1);
                }
            }
        }
    }
    
    /**
     * Toward column 1; it stops before wall, onlyup, onlydown and onlyright.
     */
    public void charMoveLeft(){
        while (character.getPosX() != 1) {
	        if (blockType.get(coordsToTotal(character.getPosX() - 1, character.getPosY())) == null) {
	            character.setPosX(character.getPosX() - 1);
	        } else {
                if (blockType.get(coordsToTotal(character.getPosX() - 1, character.getPosY())).getType() == "wall") {
                    break;
                } else if (blockType.get(coordsToTotal(character.getPosX() - 1, character.getPosY())).getType() == "onlyup") {
                    break;
                } else if (blockType.get(coordsToTotal(character.getPosX() - 1, character.getPosY())).getType() == "onlydown") {
                    break;
                } else if (blockType.get(coordsToTotal(character.getPosX() - 1, character.getPosY())).getType() == "onlyright") {
                    break;
                } else {
                    character.setPosX(character.getPosX() - 1);
                }
            }
        }
    }
    
    /**
     * Toward column 9; it stops before wall, onlyup, onlydown and onlyleft.
     */
    public void charMoveRight(){
        while (character.getPosX() != 9) {
	        if (blockType.get(coordsToTotal(character.getPosX() + 1, character.getPosY())) == null) {
                character.setPosX(character.getPosX() + 1);
            } else {
                if (blockType.get(coordsToTotal(character.getPosX() + 1, character.getPosY())).getType() == "wall") {
                    break;
                } else if (blockType.get(coordsToTotal(character.getPosX() + 1, character.getPosY())).getType() == "onlyup") {
                    break;
                } else if (blockType.get(coordsToTotal(character.getPosX() + 1, character.getPosY())).getType() == "onlydown") {
                    break;
                } else if (blockType.get(coordsToTotal(character.getPosX() + 1, character.getPosY())).getType() == "onlyleft") {
                    break;
                } else {
                    character.setPosX(character.getPosX() + 1);
                }
            }
        }
    }
    
    /**
     * Starts an upward slide unless one is already running. The start row goes to charPos1 and the
     * row after charMoveUp to charPos2; if they are equal nothing starts. A teleported slide is
     * neither counted nor heard; only a player move raises moveNumber, sets the tutorial step and
     * plays the sound.
     */
    public void moveUp(boolean teleported){
    	if (!character.getMoving()) {
            // Minus half a cell, so drawCharacter's first increment brings it to 0.
            character.setDist2(-character.getObjSize()/2);
            character.setWhereMoving(1);
            character.setCharPos1(character.getPosY());
            charMoveUp();
            character.setCharPos2(character.getPosY());
	        if (character.getCharPos2() - character.getCharPos1() != 0 && teleported) {
	            character.setMoving(true);
	        } else if (character.getCharPos2() - character.getCharPos1() != 0 && !teleported) {
	            character.setMoving(true);
	            moveNumber++;
	            // In level 0 tutMove records the last counted move for the tutorial: 2 after up, 1
	            // after down or right.
	            if (WhichWay.level == 0) tutMove = 2;
	            if (soundActive) move.play(0.2f);
	        }
        }
    }
    
    /**
     * Mirror of moveUp toward row 1, with direction 2.
     */
    public void moveDown(boolean teleported){
    	if (!character.getMoving()) {
            character.setDist2(-character.getObjSize()/2);
            character.setWhereMoving(2);
            character.setCharPos1(character.getPosY());
            charMoveDown();
            character.setCharPos2(character.getPosY());
	        if (character.getCharPos2() - character.getCharPos1() != 0 && teleported) {
	            character.setMoving(true);
	        } else if (character.getCharPos2() - character.getCharPos1() != 0 && !teleported){
	            character.setMoving(true);
	            moveNumber++;
	            if (WhichWay.level == 0) tutMove = 1;
	            if (soundActive) move.play(0.2f);
	        }
        }
    }
    
    public void moveLeft(boolean teleported){
    	if (!character.getMoving()) {
            character.setDist2(-character.getObjSize()/2);
            character.setWhereMoving(3);
            character.setCharPos1(character.getPosX());
            charMoveLeft();
            character.setCharPos2(character.getPosX());
	        if (character.getCharPos2() - character.getCharPos1() != 0 && teleported) {
	            character.setMoving(true);
	        } else if (character.getCharPos2() - character.getCharPos1() != 0 && !teleported){
	            character.setMoving(true);
	            moveNumber++;
	            // A left move right after a down or right move (tutMove 1) resets the tutorial
	            // step to 0; any other left move sets it to 3.
	            if (WhichWay.level == 0) {
	            	if (tutMove == 1) {
	            		tutMove = 0;
	            	} else tutMove = 3;
	            }
	            if (soundActive) move.play(0.2f);
	        }
        }
    }
    
    public void moveRight(boolean teleported){
    	if (!character.getMoving()) {
            character.setDist2(-character.getObjSize()/2);
            character.setWhereMoving(4);
            character.setCharPos1(character.getPosX());
            charMoveRight();
            character.setCharPos2(character.getPosX());
	        if (character.getCharPos2() - character.getCharPos1() != 0 && teleported) {
	            character.setMoving(true);
	        } else if (character.getCharPos2() - character.getCharPos1() != 0 && !teleported){
	            character.setMoving(true);
	            moveNumber++;
	            if (WhichWay.level == 0) tutMove = 1;
	            if (soundActive) move.play(0.2f);
	        }
        }
    }
    
    /**
     * Called from checkEntities when the door is reached with all keys. It moves WhichWay.level or
     * WhichWay.chapter on, scores the run, keeps the best rating of the finished level and raises
     * the unlocked chapter and level counts.
     */
    private void endGame() {
        
    	// Levels are numbered across chapters, 12 per chapter. For level L in chapter C, with 12C
    	// <= L <= 12C+11, the last level 12C+11 moves the chapter on and leaves level alone; any
    	// other level moves level on. Example: level 5 in chapter 0 gives 6 <= 11, so level
    	// becomes 6; level 11 gives 12, so chapter becomes 1.
    	if (WhichWay.level-(WhichWay.chapter*12)+1 <= 11) {
    		WhichWay.level += 1;
    	} else {
    		WhichWay.chapter += 1;
    	}
        
        levelstars = prefs.getString("levelstars", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        
        // The first limit that moveNumber does not exceed decides the stars. Example with limits
        // 5, 8, 12: 7 moves give 2 and 13 moves give 0.
        if (moveNumber <= stars[0]) {
            success = 3;
        } else if (moveNumber <= stars[1]) {
            success = 2;
        } else if (moveNumber <= stars[2]) {
            success = 1;
        } else success = 0;
        
        char [] levelstars2 = levelstars.toCharArray();
        
        // The sum is 0 only when the chapter just moved on and level was left alone; in both
        // branches the index written is the level just finished. Example: after level 11 of
        // chapter 0, 11 + 1 - 12 = 0 and index 11 is used; after level 5, level is 6 and index 5
        // is used.
        if (WhichWay.level+1-(WhichWay.chapter*12) == 0) {
        	// The stored letter is only raised: a worse run never replaces a better rating.
        	if (success == 3) {
        		levelstars2[WhichWay.level] = 'd';
            } else if (success == 2 && levelstars2[WhichWay.level] != 'd') {
            	levelstars2[WhichWay.level] = 'c';
            } else if (success == 1 && levelstars2[WhichWay.level] != 'c' && levelstars2[WhichWay.level] != 'd') {
            	levelstars2[WhichWay.level] = 'b';
            } else if (success == 0 && levelstars2[WhichWay.level] != 'b' && levelstars2[WhichWay.level] != 'c' && levelstars2[WhichWay.level] != 'd'){
            	levelstars2[WhichWay.level] = 'a';
            }
        } else {
        	if (success == 3) {
        		levelstars2[WhichWay.level - 1] = 'd';
            } else if (success == 2 && levelstars2[WhichWay.level - 1] != 'd') {
            	levelstars2[WhichWay.level - 1] = 'c';
            } else if (success == 1 && levelstars2[WhichWay.level - 1] != 'c' && levelstars2[WhichWay.level - 1] != 'd') {
            	levelstars2[WhichWay.level - 1] = 'b';
            } else if (success == 0 && levelstars2[WhichWay.level - 1] != 'b' && levelstars2[WhichWay.level - 1] != 'c' && levelstars2[WhichWay.level - 1] != 'd'){
            	levelstars2[WhichWay.level - 1] = 'a';
            }
        }
        
        levelstars = String.valueOf(levelstars2);
        prefs.putString("levelstars", levelstars);
        chapterStar = 0;
        // Total stars over all 72 levels, 'a' to 'd' adding 0 to 3.
        for (int i = 0; i <= 71; i++){
        	if(levelstars.charAt(i) == 'a') {
                chapterStar += 0;
            } else if (levelstars.charAt(i) == 'b') {
                chapterStar += 1;
            } else if (levelstars.charAt(i) == 'c') {
                chapterStar += 2;
            } else if (levelstars.charAt(i) == 'd') {
                chapterStar += 3;
            }
        }
        
        // Kept so the level check below can tell whether this call unlocked a chapter.
        maxChapterEarly = prefs.getInteger("maxchapter", 1);
        
    	maxChapter = prefs.getInteger("maxchapter", 1);

        // The else-if chain unlocks at most one chapter per call, at 30, 66, 103, 140 and 175
        // total stars. Example: maxChapter 1 with 70 stars becomes 2 now, and 3 only after a later
        // finished level.
        if (maxChapter <= 1 && chapterStar >= 30) {
            maxChapter++ ;
            prefs.putInteger("maxchapter", maxChapter);
        } else if (maxChapter <= 2 && chapterStar >= 66){
            maxChapter++ ;
            prefs.putInteger("maxchapter", maxChapter);
        } else if (maxChapter <= 3 && chapterStar >= 103){
            maxChapter++ ;
            prefs.putInteger("maxchapter", maxChapter);
        } else if (maxChapter <= 4 && chapterStar >= 140) {
            maxChapter++ ;
            prefs.putInteger("maxchapter", maxChapter);
        } else if (maxChapter <= 5 && chapterStar >= 175) {
            maxChapter++ ;
            prefs.putInteger("maxchapter", maxChapter);
        }
        
        // WhichWay.chapter counts from 0 and maxChapter from 1, so this holds when the chapter
        // just entered is unlocked, and level then moves to that chapter's first level. Example:
        // after level 11, chapter 1 with maxChapter 2 gives level 12; with maxChapter 1 level
        // stays 11.
        if (WhichWay.chapter < maxChapter && WhichWay.level+1-(WhichWay.chapter*12) == 0) WhichWay.level += 1;
        
        maxLevel = prefs.getInteger("maxlevel", 1);

        // maxLevel goes up by one when it equals the new current level or when this call unlocked
        // a chapter.
        if (maxLevel == WhichWay.level || maxChapterEarly != maxChapter) {
        	maxLevel++;
            prefs.putInteger("maxlevel", maxLevel);
        }
        // Values written with put are only stored once flush runs.
        prefs.flush();
    }
    
    /**
     * Cell number for 1-based board coordinates in rows of 9: (1,1) is 1, (3,2) is 12 and (9,9) is
     * 81.
     */
    private int coordsToTotal(int x, int y) {
        return (y - 1) * 9 + x;
    }
    
    /**
     * Turns a drawn pixel position into a cell number by dividing by the cell size and truncating;
     * with a size of 40, (85, 130) gives x 2, y 3 and cell 20.
     */
    private int posToTotal(float posX, float posY) {
    	final int x = (int)(posX / character.getObjSize());
        final int y = (int)(posY / character.getObjSize());
        return coordsToTotal(x, y);
    }
    
    /**
     * Frees the pieces on the board and the character, before a new level is built or when the
     * game screen closes.
     */
    public void dispose() {
        for (Entity entity : blockType.values()) entity.dispose();
        // character is null before the first setupScene, which calls this method.
        if (character != null) character.dispose();
    }
    
    public void setCharacter(Entity value) {
        this.character = value;
    }
    
    public Entity getCharacter() {
        return this.character;
    }
    
    public void setKeyNumber(int value) {
        this.keyNumber = value;
    }
    
    public int getKeyNumber() {
        return this.keyNumber;
    }
    
    public void setMoveNumber(int value) {
        this.moveNumber = value;
    }
    
    public int getMoveNumber() {
        return this.moveNumber;
    }
    
    public int getTutNumber() {
        return this.tutMove;
    }
    
    /**
     * Returns the field itself, so the caller sees later pickups.
     */
    public boolean[] getKeys() {
        return this.keys;
    }
    
    public boolean getEndGame() {
        return this.isEndGame;
    }
    
    public int getSuccess() {
        return this.success;
    }

}
