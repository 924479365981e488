/*
 * Same as OParticle without opacity or image: one particle placed near a point with a random
 * sideways offset of -1, 0 or +1 times spread/15, moving by a fixed random speed on each
 * moveParticle call, with a random texture name.
 */
package com.dalnonor.whichway.core;

import java.util.Random;

public class Particle {
    
    private int regRand, textRand, duration;
    private float x, y, dirX, dirY, r;
    private String textureName;
    private Random random;
    
    /**
     * direction is 1 up, 2 down, 3 left or 4 right; any other value gives no offset and no speed.
     */
    public Particle(float posX, float posY, float spread, int direction) {
    	
        random = new Random();
    	
    	r = WhichWay.width / 100.0F;
    	
        x = posX;
        y = posY;
        
        // Position (1 = up, 2 = down, 3 = left, 4 = right)
        if (direction == 1 || direction == 2) {
            regRand = random.nextInt(3) - 1;
            x += regRand * (spread / 15);
        }
        else if (direction == 3 || direction == 4) {
            regRand = random.nextInt(3) - 1;
            y += regRand * (spread / 15);
        }
        
        // Starts at 20; only setDuration changes it.
        duration = 20;
        if (direction == 1) {
            dirX = 0;
            // Speed is width/300 plus a random whole number below width/200, e.g. 2 to 4 for a
            // width of 600; width must be at least 200 for nextInt's bound to be positive.
            dirY = WhichWay.width / 300.0F  + random.nextInt((int) (WhichWay.width / 200.0F));
        } else if (direction == 2) {
            dirX = 0;
            dirY = -WhichWay.width / 300.0F  - random.nextInt((int) (WhichWay.width / 200.0F));
        } else if (direction == 3) {
            dirX = -WhichWay.width / 300.0F - random.nextInt((int) (WhichWay.width / 200.0F));
            dirY = 0;
        } else if (direction == 4) {
            dirX = WhichWay.width / 300.0F + random.nextInt((int) (WhichWay.width / 200.0F));
            dirY = 0;
        }
        
        // Image
        textRand = random.nextInt(4);
        if (textRand == 0) {
            textureName = "particle1";
        } else if (textRand == 1) {
            textureName = "particle2";
        } else if (textRand == 2) {
            textureName = "particle3";
        } else if (textRand == 3) {
            textureName = "particle4";
        }
    }
    
    public void moveParticle() {
        x += dirX;
        y += dirY;
    }
    
    public void setDuration(final int value) {
        duration = value;
    }
    
    public int getDuration() {
        return duration;
    }

    public void setX(final float value) {
        x = value;
    }
    
    public float getX() {
        return x;
    }
    
    public void setY(final float value) {
        y = value;
    }
    
    public float getY() {
        return y;
    }
    
    public float getR() {
        return r;
    }

	public String getTextureName() {
		return textureName;
	}
}
