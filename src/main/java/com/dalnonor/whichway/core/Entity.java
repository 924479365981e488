/*
 * Represents one board object whose numeric id selects its type string and its texture file, and
 * draws it with its own SpriteBatch on a 9-tile-wide square board centred vertically on the
 * screen. Grid positions are 1-based: posX, posY are drawn at (posX-1)*objSize and
 * overflow+(posY-1)*objSize, while rPosX and rPosY hold posX*objSize and posY*objSize. Ids 0, 8
 * and 9 spin while drawn, and id 1 keeps a second texture for its closed state. The other fields
 * are plain state that callers store and read back.
 */
package com.dalnonor.whichway.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Entity {
    private SpriteBatch batcher;

    private Texture texture;
    private Texture texture2;
    private TextureRegion region;

    private int id;
    private String type;
    private int posX;
    private int posY;
    private float objSize;
    private float rPosX;
    private float rPosY;
    private float dist1;
    private float dist2;
    private int rotation;
    private float overflow;
    private boolean isMoving;
    private int whereMoving;
    private int charPos1;
    private int charPos2;

    public Entity(int idX, int x, int y) {
        batcher = new SpriteBatch();

        id = idX;

        // Ids 21, 22 and 23 all map to "key", and any id not listed leaves type null.
        if (id == 0) type = "character";
        else if (id == 1) type = "door";
        else if (id == 21) type = "key";
        else if (id == 22) type = "key";
        else if (id == 23) type = "key";
        else if (id == 3) type = "wall";
        else if (id == 4) type = "onlyup";
        else if (id == 5) type = "onlydown";
        else if (id == 6) type = "onlyleft";
        else if (id == 7) type = "onlyright";
        else if (id == 8) type = "teleporter1";
        else if (id == 9) type = "teleporter2";
        else if (id == 10) type = "spike";

        // The board is 9 tiles wide, so a 720-pixel-wide screen gives 80-pixel tiles.
        objSize = WhichWay.width / 9f;

        // vertical margin that centres the square board on the screen
        overflow = (WhichWay.height - WhichWay.width) / 2f;

        // The file name is built from the id, so id 21 loads entity21.png.
        texture = new Texture(Gdx.files.internal("data/graphics/entity" + Integer.toString(id) + ".png"));
        if (id == 1) texture2 = new Texture(Gdx.files.internal("data/graphics/entity11.png"));

        // Only the spinning ids need a region, because the rotating draw call takes a
        // TextureRegion. The region covers the top-left 128x128 pixels, and other ids leave it
        // null.
        if (id == 0 || id == 8 || id == 9) {
            region = new TextureRegion(texture, 0, 0, 128, 128);
        }

        posX = x;
        posY = y;

        // These positions ignore the overflow and stay 1-based: with posX 3 and objSize 80, rPosX
        // is 240.
        rPosX = posX * objSize;
        rPosY = posY * objSize;
    }

    public void drawEntity() {
        batcher.begin();
        if (id == 0) {
            // The angle grows 6 degrees per frame, and on the frame it reaches 360 it resets to 0
            // instead of growing: 354, 360, 0, 6.
            if (rotation >= 360) rotation = 0;
            else rotation += 6;
            batcher.draw(region, (posX - 1) * objSize, (overflow + (posY - 1) * objSize),
                objSize/2, objSize/2, objSize, objSize,1, 1, rotation);
        } else if (id == 8 || id == 9) {
            // Teleporters turn at half the character's rate, 3 degrees per frame.
            if (rotation >= 360) rotation = 0;
            else rotation += 3;
            batcher.draw(region, (posX - 1) * objSize, (overflow + (posY - 1) * objSize),
                objSize/2, objSize/2, objSize, objSize,1, 1, rotation);
        } else batcher.draw(texture, (posX - 1) * objSize, (overflow + (posY - 1) * objSize),
            objSize, objSize);
        batcher.end();

        // Resyncs the pixel position with the grid, so a setPosX or setPosY change takes effect
        // here after the draw.
        rPosX = posX * objSize;
        rPosY = posY * objSize;
    }

    public void drawDoor(boolean open) {
        batcher.begin();
        // The closed branch draws texture2, which only id 1 loads.
        if (open) batcher.draw(texture, (posX - 1) * objSize, (overflow + (posY - 1) * objSize),
            objSize, objSize);
        else batcher.draw(texture2, (posX - 1) * objSize, (overflow + (posY - 1) * objSize),
            objSize, objSize);
        batcher.end();

        rPosX = posX * objSize;
        rPosY = posY * objSize;
    }

    /**
     * Draws the character mid-slide, using region, which only the spinning ids create. Axis 1
     * slides vertically from row pos, axis 2 slides horizontally from column pos, and dist is the
     * pixel offset; the other coordinate comes from the stored grid position. Any other axis draws
     * nothing. The moving axis's pixel position follows the slide: axis 2, pos 4, dist 20 and
     * objSize 80 give rPosX 340.
     */
    public void drawCharacter(int axis, int pos, float dist) {
        batcher.begin();
        if (axis == 1) {
            if (rotation >= 360) rotation = 0;
            else rotation += 6;
            batcher.draw(region, (posX - 1) * objSize, (overflow + (pos - 1) * objSize + dist),
                objSize/2, objSize/2, objSize, objSize,1, 1, rotation);
            rPosY = pos * objSize + dist;
        } else if (axis == 2) {
            if (rotation >= 360) rotation = 0;
            else rotation += 6;
            batcher.draw(region, (pos - 1) * objSize + dist, (overflow + (posY - 1) * objSize),
                objSize/2, objSize/2, objSize, objSize,1, 1, rotation);
            rPosX = pos * objSize + dist;
        }
        batcher.end();
    }

    public void setPosX(int pos) {
        posX = pos;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosY(int pos) {
        posY = pos;
    }

    public int getPosY() {
        return posY;
    }

    public void setID(int idX) {
        id = idX;
    }

    public int getID() {
        return id;
    }

    public void setType(String typeX) {
        type = typeX;
    }

    public String getType() {
        return type;
    }

    public void setObjSize(float size) {
        objSize = size;
    }

    public float getObjSize() {
        return objSize;
    }

    public void setDist1(float dist) {
        dist1 = dist;
    }

    public float getDist1() {
        return dist1;
    }

    public void setDist2(float dist) {
        dist2 = dist;
    }

    public float getDist2() {
        return dist2;
    }

    public void setRPosX(float pos) {
        rPosX = pos;
    }

    public float getRPosX() {
        return rPosX;
    }

    public void setRPosY(float pos) {
        rPosY = pos;
    }

    public float getRPosY() {
        return rPosY;
    }

    public void setMoving(boolean val) {
        isMoving = val;
    }

    public boolean getMoving() {
        return isMoving;
    }

    public void setWhereMoving(int val) {
        whereMoving = val;
    }

    public int getWhereMoving() {
        return whereMoving;
    }

    public void setCharPos1(int pos) {
        charPos1 = pos;
    }

    public int getCharPos1() {
        return charPos1;
    }

    public void setCharPos2(int pos) {
        charPos2 = pos;
    }

    public int getCharPos2() {
        return charPos2;
    }

    /**
     * Snaps both pixel positions back onto the current grid cell.
     */
    public void equalPos() {
        rPosX = posX * objSize;
        rPosY = posY * objSize;
    }

    /**
     * Frees this entity's own SpriteBatch and textures once it leaves the board.
     */
    public void dispose() {
        // Each entity owns its batch and its textures, so every Entity created needs its own
        // dispose call.
        batcher.dispose();
        texture.dispose();
        if (texture2 != null) texture2.dispose();
    }
}
