/*
 * Holds one particle of an effect. The constructor places it near a given point with a random
 * sideways offset, gives it a fixed speed along one of four directions and picks one of four
 * texture names at random. moveParticle then adds that speed on each call. Duration and opacity
 * start at 20 and change only through their setters; the Image is supplied by the caller.
 */
package com.dalnonor.whichway.core;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class OParticle {
    
    private int regRand, textRand, duration, opacity;
    private float x, y, dirX, dirY, r;
    private String textureName;
    private Image image;
    private Random random;
    
    /**
     * direction is 1 up, 2 down, 3 left or 4 right; any other value leaves the particle at posX,
     * posY with no speed.
     */
    public OParticle(float posX, float posY, float spread, int direction) {
        
    	random = new Random();
    	
    	r = WhichWay.width / 100.0F;
    	
        x = posX;
        y = posY;
        
        // Position (1 = up, 2 = down, 3 = left, 4 = right)
        if (direction == 1 || direction == 2) {
            // Offset of -1, 0 or +1 times spread/15 across the direction of travel; a spread of
            // 150 gives -10, 0 or 10.
            regRand = random.nextInt(3) - 1;
            x += regRand * (spread / 15);
        }
        else if (direction == 3 || direction == 4) {
            regRand = random.nextInt(3) - 1;
            y += regRand * (spread / 15);
        }
        
        // Particle Stats
        duration = 20;
        opacity = 20;
        if (direction == 1) {
            dirX = 0;
            // Speed is width/300 plus a random whole number below width/200; a width of 600 gives
            // 2 to 4 per step. nextInt needs a positive bound, so width must be at least 200.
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
    
    public void setOpacity(final int value) {
        opacity = value;
    }
    
    public int getOpacity() {
        return opacity;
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
	
	public void setImage(Image value) {
		image = value;
	}
	
	public Image getImage() {
		return image;
	}
}
