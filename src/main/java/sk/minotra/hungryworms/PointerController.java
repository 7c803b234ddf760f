/*
 * Holds the aiming pointer, shot strength and a ring of projectiles as static state shared by the
 * whole game. Setup calls give the pointer its position, world size, per-screen tuning and cached
 * image half-sizes, which paint uses to centre the dots and the worm. Rotation input moves the
 * angle with growing speed, fire puts one or three projectiles into the array, and update advances
 * every projectile each tick, clears destroyed ones and recounts how many are alive. paint draws
 * one or three dotted aim lines along the angle, and the worm only while no projectile is alive.
 */
package sk.minotra.hungryworms;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.util.MathFP;

public class PointerController {
	
	// constants definitions
	public static final int POINTER_ON_CENTER = 2;
	public static final int POINTER_ON_LEFT_SIDE = 1;
	public static final int POINTER_ON_RIGHT_SIDE = 3;
	
	/**
	 * The default is the starting rotation speed; the current speed grows by rotationAcc on every
	 * move step until resetMovingSpeed copies the default back.
	 */
	public static int POINTER_ROTATION_SPEED_DEFAULT = 5; // integer -> normalized 
	public static int POINTER_ROTATION_SPEED = 5; // integer -> normalized 
	private static int POINTER_LENGTH = 100; // in px
	public static final int MAX_PROJECTILES = 50;
	
	// used variables
	private static int positionX = 0;
	private static int positionY = 0;
	
	/**
	 * Angle in degrees, passed to MathFP sine and cosine; resetAngleIfNeeded folds it back into
	 * 0..360 after each move.
	 */
	private static int angle = 270;
	
	private static int numberOfGraphicElements = 6;
	
	private static int worldW = 0;
	private static int worldH = 0;
	
	/**
	 * Ring buffer: projCounter is the next slot to write and wraps to 0, so a new shot overwrites
	 * that slot whether or not it is still in flight.
	 */
	public static Projectile[] projectiles = new Projectile[MAX_PROJECTILES];
	
	public static int strength = 10;		
	public static int strengthOffset = 10;
	public static boolean nextShotTriple = false;

	/**
	 * projCount is recounted by update as the number of non-null slots; fire allows a shot only
	 * when it is zero.
	 */
	public static int projCount = 0;
	public static int projCounter = 0;
	
	public static boolean selectingStrength = false;
	
	private static int cgValue;
	private static int crValue;
	private static int cbValue = 0;
	
	private static int range = 15;
	
	private static int wormSpriteW = -1;
	private static int wormSpriteH = -1;
	private static int wormSpriteW2 = -1;
	private static int wormSpriteH2 = -1;
	
	private static int pointerDotW = -1;
	private static int pointerDotH = -1;
	private static int pointerDotW2 = -1;
	private static int pointerDotH2 = -1;
	
	/**
	 * Carries the remainder of speed divided by the ratio between steps, so slow speeds still turn
	 * the pointer by whole degrees over several steps.
	 */
	private static int pointerRotationIntBuffer = 0;
	private static int pointerRotationIntBufferRatio = 7;
	private static int pointerRotationPixelUpdate = 0;
	
	/**
	 * Half-sizes start at -1 and are used by paint to centre the worm, so this must run after the
	 * sprite resources are loaded.
	 */
	public static final void setWormSprite() {
		wormSpriteW = Resources.resSprs[Resources.SPR_WORM].getWidth();
		wormSpriteH = Resources.resSprs[Resources.SPR_WORM].getHeight();
		wormSpriteW2 = wormSpriteW>>1;
		wormSpriteH2 = wormSpriteH>>1;
	}
	
	public static final void setPointerDotImage() {
		pointerDotW = Resources.resImgs[Resources.IMG_POINTER_DOT].getWidth();
		pointerDotH = Resources.resImgs[Resources.IMG_POINTER_DOT].getHeight();
		pointerDotW2 = pointerDotW>>1;
		pointerDotH2 = pointerDotH>>1;
	}
	
	public static final void setNumberOfElements(int _numberOfElements) {
		numberOfGraphicElements = _numberOfElements;
	}
	
	/**
	 * World width and height are handed to every Projectile created by the fire methods.
	 */
	public static final void setBounds(int _x, int _y, int _w, int _h) {
		positionX = _x;
		positionY = _y;
		
		worldW = _w;
		worldH = _h;
	}
	
	public static final int getPositionX() {
		return positionX;
	}
	
	public static final int getPositionY() {
		return positionY;
	}
	
	/**
	 * Resets the angle and picks rotation and dot-spacing tuning from the screen size; the first
	 * matching branch wins, and a size matching none keeps the previous values. A screen reported
	 * by WIDTH_FROM_DC as 480 wide and under 400 high takes the first branch before the
	 * MainCanvas.WIDTH check is reached.
	 */
	public static final void setPosition(int _x, int _y) {
		angle = 270;
		
		if (MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400) {
			strengthOffset = 5;
			
			POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT = 5;
			POINTER_ROTATION_SPEED = 5; // integer -> normalized
			rotationAcc = 5;
			
			pointerDotsOffset = 2;
			pointerDotsCenterOffset = 4;
			
		} else if (MainCanvas.WIDTH_FROM_DC == 320 && MainCanvas.HEIGHT_FROM_DC < 320) {
			strengthOffset = 5;
			
			POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT = 5;
			POINTER_ROTATION_SPEED = 5; // integer -> normalized
			rotationAcc = 5;
			
			pointerDotsOffset = 2;
			pointerDotsCenterOffset = 2;
			
		} else if (MainCanvas.WIDTH==480) {
			strengthOffset = 10;
			
			POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT = 5;
			POINTER_ROTATION_SPEED = 5; // integer -> normalized
			rotationAcc = 5;
			
			pointerDotsOffset = 4;
			pointerDotsCenterOffset = 4;
		} else if (MainCanvas.WIDTH == 600) {
			strengthOffset = 10;
			
			POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT = 5;
			POINTER_ROTATION_SPEED = 5; // integer -> normalized
			rotationAcc = 5;
			
			pointerDotsOffset = 4;
			pointerDotsCenterOffset = 4;
		} else if (MainCanvas.WIDTH == 360) {
			strengthOffset = 7;
			
			POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT = 5;
			POINTER_ROTATION_SPEED = 5; // integer -> normalized
			rotationAcc = 5;
			
			pointerDotsOffset = 4;
			pointerDotsCenterOffset = 4;
		} else if (MainCanvas.WIDTH == 240 || MainCanvas.WIDTH == 320) {
			strengthOffset = 5;
			
			POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT = 5;
			POINTER_ROTATION_SPEED = 5; // integer -> normalized
			rotationAcc = 5;
			
			pointerDotsOffset = 2;
			pointerDotsCenterOffset = 4;
		} else if (MainCanvas.WIDTH == 176) {
			strengthOffset = 5;
			
			POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT = 5;
			POINTER_ROTATION_SPEED = 5; // integer -> normalized
			rotationAcc = 5;
			
			pointerDotsOffset = 2;
			pointerDotsCenterOffset = 2;
		} else if (MainCanvas.WIDTH == 128) {
			strengthOffset = 5;
			
			POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT = 5;
			POINTER_ROTATION_SPEED = 5; // integer -> normalized
			rotationAcc = 4;
			
			pointerDotsOffset = 1;
			pointerDotsCenterOffset = 2;
		} else if (MainCanvas.WIDTH_FROM_DC == 220 && MainCanvas.HEIGHT_FROM_DC < 230) {
			strengthOffset = 5;
			
			POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT = 5;
			POINTER_ROTATION_SPEED = 5; // integer -> normalized
			rotationAcc = 4;
			
			pointerDotsOffset = 1;
			pointerDotsCenterOffset = 2;
		}
		
		positionX = _x;
		positionY = _y;
	}
	
	static int rotationAcc = 5;
	
	/**
	 * Example with speed 5, acc 5 and ratio 7: step one gives speed 10, buffer 10, move 1,
	 * remainder 3; step two speed 15, buffer 18, move 2, remainder 4; step three speed 20, buffer
	 * 24, move 3, remainder 3.
	 */
	private static final void updateMovingSpeed() {
		POINTER_ROTATION_SPEED += rotationAcc;
		pointerRotationIntBuffer += POINTER_ROTATION_SPEED; 
		pointerRotationPixelUpdate = pointerRotationIntBuffer / pointerRotationIntBufferRatio;
		pointerRotationIntBuffer %= pointerRotationIntBufferRatio;
	}
	
	/**
	 * Restores the starting speed so the next sequence of moves begins with small steps again.
	 */
	public static final void resetMovingSpeed() {
		POINTER_ROTATION_SPEED = POINTER_ROTATION_SPEED_DEFAULT;
	}
	
	public static final void moveToLeft() {
		updateMovingSpeed();
		angle -= pointerRotationPixelUpdate;
		resetAngleIfNeeded();
	}
	
	public static final void moveToRight() {
		updateMovingSpeed();
		angle += pointerRotationPixelUpdate;
		resetAngleIfNeeded();
	}
	
	/**
	 * Wraps by one turn, which is enough while a single step stays under 360; for example 2 minus
	 * 5 gives -3, then 357, and exactly 360 is left as is.
	 */
	public static final void resetAngleIfNeeded() {
		if (angle > 360) {
			angle-= 360;
		}
		if (angle < 0) {
			angle+=360;
		}
	}
	
	static int ratio = 10;
	static int bufferX = 0;
	static int updateX = 0;
	static int bufferY = 0;
	static int updateY = 0;
	static int strengthSelectorPhaseCounter = 0;
	static int strengthSelectorPhase = 0;
	static boolean strengthRising = true;
	static int pointerRadius = -1;
	static int aimX = -1;
	static int aimY = -1;
	static int dx = -1;
	static int dy = -1;
    
    static int tmpRadius = 0;
    
    static int pointerDotsOffset = 0;
    static int pointerDotsCenterOffset = 0;
    
	/**
	 * Walks the segment from (sx1,sy1) to (sx2,sy2) one pixel along the longer axis at a time and
	 * reports whether any sampled point falls in the rectangle; the start point plus count further
	 * points are tested.
	 */
	public static final boolean isCollisionOnDDA(int sx1, int sy1, int sx2, int sy2, int tx, int ty, int tw, int th) {
		int deltax = sx2 - sx1; // the difference between the x's
	    int deltay = sy2 - sy1; // the difference between the y's

	    if (deltay == 0 && deltax == 0) {
	    	// same point
	    	return rectContainsPoint(tx, ty, tw, th, sx1, sy1);
	    }
	    
	    // number of steps along the longer axis
	    int count;
	    if (Math.abs(deltax) > Math.abs(deltay)) {
	        count = Math.abs(deltax);
	    } else {
	        count = Math.abs(deltay);
	    }
	    
	    // per-step increments in 8.8 fixed point
	    int xAdd = (deltax << 8 << 8) / (count << 8);
	    int yAdd = (deltay << 8 << 8) / (count << 8);
	    int x = sx1 << 8; // start x off at the first pixel
	    int y = sy1 << 8; // start y off at the first pixel
	    
	    if (rectContainsPoint(tx, ty, tw, th, sx1, sy1)) {
			return true;
		}
	    
	    // Increments are truncated, so the last sample can stop short of the end: for the example
	    // above, y reaches 1020 shifted right by 8, which is 3, not 4.
	    for (int k = count-1; k >= 0; k--) {
	        x += xAdd;
	        y += yAdd;
			if (rectContainsPoint(tx, ty, tw, th, x>>8, y>>8)) {
				return true;
			}
	    }
	    return false;
	}
	
	/**
	 * Edges are inclusive, so the tested area spans w+1 by h+1 pixels.
	 */
	public static final boolean rectContainsPoint(int x, int y, int w, int h, int px, int py) {
		return px >= x && px <= (x+w) && py >= y && py <= (y+h);
	}
    
    public static final int getAngle() {
		return angle;
	}
    
    /**
     * The product of the MathFP cosine and the radius is shifted right by 6, dividing by 64 and
     * rounding negative values toward minus infinity.
     */
    public static final int getArcX(int _posX, int _angle, int _r) {
        return _posX + ((MathFP.COS(_angle) * _r) >> 6);
    }
    
    public static final int getArcY(int _posY, int _angle, int _r) {
        return _posY + ((MathFP.SIN(_angle) * _r) >> 6);
    }
    
    /**
     * Fires only when no projectile is alive; projCount is raised at once so a second call before
     * the next update is refused. A triple shot uses up the nextShotTriple flag. Returns true when
     * something was fired.
     */
    public static final boolean fire(int _type) {
    	boolean b = false;
    	if (projCount == 0) {
    		if (!nextShotTriple) {
        		fireAt(strength, _type, getPositionX(), getPositionY());
        		projCount++;
    		} else {
        		fireTripleAt(_type, getPositionX(), getPositionY());
        		nextShotTriple = false;
        		projCount += 3;
    		}
    		b = true;
    	}
    	
    	return b;
    }
  
    /**
     * Uses the strength passed in, while fireTripleAt reads the strength field.
     */
    public static final void fireAt(int _strength, int _type, int _x, int _y) {
    	tr("firing with str: "+_strength);
    	projectiles[projCounter] = new Projectile(_type, worldW, worldH);
    	projectiles[projCounter].fire(_strength, _x, _y);
    	incProjCounter();
    }
    
    private static final void incProjCounter() {
    	projCounter++;
		if (projCounter >= projectiles.length) {
			projCounter = 0;
		}
    }
	/**
	 * Fires at the current angle and at 10 degrees either side, matching the three lines drawn by
	 * paint; the side angles are passed without wrapping, so 355 gives 365.
	 */
	public static final void fireTripleAt(int _type, int _x, int _y) {
		// fire projectiles
		// 1st
		projectiles[projCounter] = new Projectile(_type, worldW, worldH);
		projectiles[projCounter].fireWithAngle(strength, _x, _y, angle);
		incProjCounter();
		
		// 2nd
		projectiles[projCounter] = new Projectile(_type, worldW, worldH);
		projectiles[projCounter].fireWithAngle(strength, _x, _y, angle-10);
		incProjCounter();
		
		// 3rd
		projectiles[projCounter] = new Projectile(_type, worldW, worldH);
		projectiles[projCounter].fireWithAngle(strength, _x, _y, angle+10);
		incProjCounter();
		
    }
	/**
	 * Starts the strength at the screen-specific minimum chosen in setPosition.
	 */
	public static final void resetStrength() {
		strength = strengthOffset;
		strengthSelectorPhaseCounter = 0;
		strengthSelectorPhase = 0;
		strengthRising = true;
	}
	
	/**
	 * Each call earns one strength point, consumed by the next update while selectingStrength is
	 * set.
	 */
	public static final void raiseStrengthCounter() {
		strengthSelectorPhaseCounter++;
	}
	
	/**
	 * With strengthOffset 5 the strength climbs by at most one per update and stops at 20. The
	 * projectile loop counts a slot before checking whether it was destroyed, so a projectile
	 * removed this tick still blocks fire until the next update.
	 */
	public static final void update() {
		if (selectingStrength) {
			if (strengthSelectorPhaseCounter >= 1) {
				strengthSelectorPhaseCounter = 0;
				strength++;
				if (strength > strengthOffset+15) {
					strength = strengthOffset+15;
				}
				tr("2 strength: "+strength);
			}
		}
		projCount = 0;
	   	// process projectiles
	   	for (int i = 0; i < projectiles.length; i++) {
	   		if (projectiles[i] != null) {
	   			projectiles[i].update(true);
	   			projCount++;
	   			if (projectiles[i].isDestroyed()) {
	   				projectiles[i] = null;
	   				// Asks the game screen to check for level end after every removal.
	   				ScreenGame.forceLevelEndIfNeeded();
	   			}
	   		}
	   	}
	}
	
	/**
	 * Also rewinds projCounter so the next shot goes into slot 0.
	 */
	public static final void destroyAllProjectiles() {
		for (int i = 0; i < projectiles.length; i++) {
			projectiles[i] = null;
		}
		projCount = 0;
		projCounter = 0;
	}
	
    public static final void paint(Graphics g) {
    	if (!nextShotTriple) {
    		for (int i = 0; i < numberOfGraphicElements; i++) {
    			// With dot offset 2, centre offset 4 and six elements, the dots sit at radii 4, 6,
    			// 8, 10, 12 and 14.
    			tmpRadius = pointerDotsOffset*i+pointerDotsCenterOffset;
    			
    	        int aimX = getArcX(positionX, angle, tmpRadius);
    	        int aimY = getArcY(positionY, angle, tmpRadius);

    	        g.drawImage(Resources.resImgs[Resources.IMG_POINTER_DOT], aimX-pointerDotW2, aimY-pointerDotH2, 0);
    		}
        } else {
        	for (int ang = -10; ang <= 10; ang+=10) {
        		for (int i = 0; i < numberOfGraphicElements; i++) {
        			tmpRadius = pointerDotsOffset*i+pointerDotsCenterOffset;
        			
        	        int aimX = getArcX(positionX, angle+ang, tmpRadius);
        	        int aimY = getArcY(positionY, angle+ang, tmpRadius);

        	        g.drawImage(Resources.resImgs[Resources.IMG_POINTER_DOT], aimX-pointerDotW2, aimY-pointerDotH2, 0);
        		}
        	}
        }
        
        // projCount comes from the last update or from fire, so the worm is hidden from the moment
        // a shot is fired.
        if (projCount == 0) {
			Resources.resSprs[Resources.SPR_WORM].setFrame(0);
			Resources.resSprs[Resources.SPR_WORM].setPosition(positionX-wormSpriteW2, positionY-wormSpriteH2);
			Resources.resSprs[Resources.SPR_WORM].paint(g);
        }
    }
	
    /**
     * Takes a trace message and does nothing with it, though callers still build the string.
     */
    public static void tr(String s) {
    }
}
