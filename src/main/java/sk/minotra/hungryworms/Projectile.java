/*
 * Models a projectile in a 2D world with integer sub-pixel motion: each frame the velocity goes
 * into a buffer, whole multiples of a screen-dependent ratio move the position, and gravity G is
 * then added to the vertical velocity. fire or fireWithAngle arms an idle instance from
 * PointerController, and update then advances it once per call. When asked, update sweeps the
 * segment just travelled against the collision grid; hits are reported to GridController, and
 * bounceable cells reflect the velocity and rewind the position. A stopped projectile is destroyed
 * once it has been stopped for 1024 ms, and one falling below the world height is destroyed at
 * once. paint draws the projectile and, when showPrevSteps is set, the traced path.
 */
package sk.minotra.hungryworms;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.util.MathFP;

public class Projectile
{
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_STRONG = 1;
    /**
     * This is the one type that fire and fireWithAngle treat differently, and paint draws it in
     * black; update moves all three types the same way.
     */
    public static final int TYPE_SPIKED_BALL = 3;
    /**
     * Set at the end of checkCollisionOnWay: dirUp holds when Y grew and dirRight when X shrank,
     * so each pair is always exact opposites.
     */
    private boolean dirUp = false;
    private boolean dirDown = false;
    private boolean dirLeft = false;
    private boolean dirRight = false;

    /**
     * Shared by all instances as the wrap point for frame; with frameCount 0, frame returns to 0
     * on every update.
     */
    public static int frameCount = 0;

    private boolean live = false;
    private int type;

    private int positionX = 0;
    private int positionY = 0;

    /**
     * Recomputed in update and forcePosition from the Collisions cell size, while getGridPositionX
     * divides the current position by the GridController cell size instead.
     */
    private int gridPositionX = -1;
    private int gridPositionY = -1;

    public int prevStepPositionX = 0;
    public int prevStepPositionY = 0;

    /**
     * Holds the sub-pixel remainder; after each move its magnitude stays below ratio.
     */
    private int xBuffer = 0;
    private int yBuffer = 0;
    private int xVelocity = 0;
    private int yVelocity = 0;
    /**
     * Divisor that turns velocity units into pixels, chosen by the constructor from the screen
     * size; radius is overwritten by fire with the launch strength.
     */
    public int ratio = 2;
    public int radius = 10;
    /**
     * Added to yVelocity after each move, so it pulls toward larger Y starting from the next
     * frame.
     */
    private int G = 4;

    private int worldW = 0;
    private int worldH = 0;

    private boolean stopped = false;
    private long stoppedStartedOn = 0;
    private long stoppedDuration = 0;

    static public boolean showPrevSteps = true;
    private int angle = 0;

    public int frame = 0;

    /**
     * The first matching screen test sets ratio, and sizes that match no test keep the default of
     * 2; every branch sets radius to 10, the same as its default. The instance starts not live, so
     * nothing moves before a fire call.
     */
    public Projectile(int _type, int _worldWidth, int _worldHeight)
    {
        if(MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400)
        {
            ratio = 3;
            radius = 10;
        }
        else if(MainCanvas.WIDTH_FROM_DC == 320 && MainCanvas.HEIGHT_FROM_DC < 320)
        {
            ratio = 4;
            radius = 10;
        }
        else if(MainCanvas.WIDTH == 480)
        {
            ratio = 2;
            radius = 10;
        }
        else if(MainCanvas.WIDTH == 600)
        {
            ratio = 2;
            radius = 10;
        }
        else if(MainCanvas.WIDTH == 360)
        {
            ratio = 2;
            radius = 10;
        }
        else if(MainCanvas.WIDTH == 240 || MainCanvas.WIDTH == 320)
        {
            ratio = 3;
            radius = 10;
        }
        else if(MainCanvas.WIDTH == 176)
        {
            ratio = 4;
            radius = 10;
        }
        else if(MainCanvas.WIDTH == 128)
        {
            ratio = 5;
            radius = 10;
        }
        else if(MainCanvas.WIDTH_FROM_DC == 220 && MainCanvas.HEIGHT_FROM_DC < 230)
        {
            ratio = 5;
            radius = 10;
        }

        type = _type;
        live = false;
        worldW = _worldWidth;
        worldH = _worldHeight;
    }

    private final long now()
    {
        return System.currentTimeMillis();
    }

    public final int getType()
    {
        return this.type;
    }

    /**
     * Uses the current position; getGridPositionOnX and getGridPositionOnY apply the same division
     * to any coordinate.
     */
    public final int getGridPositionX()
    {
        return (getPositionX() / GridController.getGridSizeW());
    }

    public final int getGridPositionY()
    {
        return (getPositionY() / GridController.getGridSizeH());
    }

    public final int getGridPositionOnX(int _x)
    {
        return (_x / GridController.getGridSizeW());
    }
    
    public final int getGridPositionOnY(int _y)
    {
        return (_y / GridController.getGridSizeH());
    }

    public final int getPositionX()
    {
        return this.positionX;
    }

    public final int getPositionY()
    {
        return this.positionY;
    }

    public final void setPositionX(int _x)
    {
        this.positionX = _x;
    }

    public final void setPositionY(int _y)
    {
        this.positionY = _y;
    }

    /**
     * Negates the velocity and folds it into the buffer at once. With ratio 3, xBuffer 1 and
     * xVelocity 4, the velocity becomes -4 and the buffer becomes -3 % 3 = 0.
     */
    public final void invertXmotion()
    {
        xVelocity *= -1;
        xBuffer += xVelocity;
        xBuffer %= ratio;
    }

    public final void invertYmotion()
    {
        yVelocity *= -1;
        yBuffer += yVelocity;
        yBuffer %= ratio;
    }

    /**
     * Does nothing unless live; a stopped projectile only runs its timer and neither moves nor
     * collides.
     */
    public final void update(boolean withCollisions)
    {
        if(live)
        {
            if(stopped)
            {
                // The first stopped call only records the start time; each later call adds the
                // elapsed time and restarts the clock. Testing the nonzero case first keeps the
                // first call from adding the whole epoch time.
                if(stoppedStartedOn != 0) {
                    stoppedDuration += now() - stoppedStartedOn;
                    stoppedStartedOn = now();
                }
                if(stoppedStartedOn == 0)
                    stoppedStartedOn = now();

                // Shifting by 10 divides by 1024, so this fires after at least 1024 ms stopped; it
                // also clears GridController.honeyItem.
                if((stoppedDuration >> 10) >= 1)
                {
                    GridController.honeyItem = -1;
                    destroy();
                }
            } else {
                frame++;
                if(frame >= frameCount)
                    frame = 0;

                switch(type)
                {
                    case TYPE_NORMAL:
                    case TYPE_STRONG:
                    case TYPE_SPIKED_BALL:

                        // The saved point is where checkCollisionOnWay starts its sweep.
                        prevStepPositionX = positionX;
                        prevStepPositionY = positionY;

                        // Sub-pixel motion: the velocity collects in the buffer, whole multiples
                        // of ratio move the position and the remainder carries over. With ratio 3
                        // and xVelocity 7, three frames move 2, 2 and 3 pixels, leaving remainders 1,
                        // 2 and 0. Java's % keeps the dividend's sign, so negative velocities
                        // truncate toward zero the same way.
                        xBuffer += xVelocity;
                        positionX += xBuffer / ratio;
                        xBuffer %= ratio;

						yBuffer += yVelocity;
						positionY += yBuffer / ratio;
						yBuffer %= ratio;
                        yVelocity += G;

                        gridPositionX = positionX / Collisions.CD_GRID_SIZE_W;
                        gridPositionY = positionY / Collisions.CD_GRID_SIZE_H;

                        break;
                }

                // A bounce inside the sweep can rewind the position that was just computed.
                if(withCollisions)
                    checkCollisionOnWay();

                // Only the bottom edge ends the flight; the side and top edges are not checked.
                if(positionY > worldH)
                    destroy();
            }
        }
    }

    /**
     * Places the projectile at the point before a bounce and makes the previous point equal to it,
     * so the next sweep starts there. It also advances the buffers and gravity the way a normal
     * step would, but without moving.
     */
    private final void forcePosition(int _x, int _y)
    {
        prevStepPositionX = _x;
        prevStepPositionY = _y;

        positionX = _x;
        positionY = _y;
        gridPositionX = positionX / Collisions.CD_GRID_SIZE_W;
        gridPositionY = positionY / Collisions.CD_GRID_SIZE_H;

        xBuffer += xVelocity;
        xBuffer %= ratio;

        yBuffer += yVelocity;
        yBuffer %= ratio;
        yVelocity += G;
    }

    /**
     * Walks the segment from the previous to the current position in 8.8 fixed point, taking about
     * one sample per two pixels of the longer axis. With deltax 10 and deltay 4, count is 5, xAdd
     * = 655360/1280 = 512 (2 px) and yAdd = 262144/1280 = 204 (about 0.8 px). Five samples end
     * near (10, 3.98).
     */
    public final void checkCollisionOnWay()
    {
        // Calculating movement steps
        int deltax = positionX - prevStepPositionX;
        int deltay = positionY - prevStepPositionY;
        int count = 1;
        int xAdd, yAdd;

        if(Math.abs(deltax) > Math.abs(deltay))
            count = Math.abs(deltax) / 2;
        else
            count = Math.abs(deltay) / 2;

        // Both deltas under 2 give 0; forcing 1 avoids a division by zero and still tests the end
        // point.
        if(count <= 0)
            count = 1;

        // All previous position are pushed by 8 bits left
        xAdd = ((deltax << 8 << 8) / (count << 8));
        yAdd = ((deltay << 8 << 8) / (count << 8));

        int x = (prevStepPositionX << 8);
		int y = (prevStepPositionY << 8);

		int tmpBackShiftedX = 0;
        int tmpBackShiftedY = 0;

		count--;

		int lastPositionInGridX = -1;
		int lastPositionInGridY = -1;

        shouldBounce = false;
        for(int k = count; k >= 0; k--)
		{
			x += xAdd;
			y += yAdd;

			// Samples that stay in the cell tested last are skipped, so each run of samples inside
			// one cell is checked only once.
			if(lastPositionInGridX == Collisions.getPositionOnGridX(x >> 8) && lastPositionInGridY == Collisions.getPositionOnGridY(y >> 8))
                continue;
			lastPositionInGridX = Collisions.getPositionOnGridX(x >> 8);
			lastPositionInGridY = Collisions.getPositionOnGridY(y >> 8);

			// Cells that do not bounce are still reported and the sweep goes on, so one frame can
			// hit several of them before a bounce.
			if(Collisions.inCollision(x >> 8, y >> 8))
			{
                int colX, colY;

				tmpBackShiftedX = (x >> 8);
				tmpBackShiftedY = (y >> 8);

				colX = Collisions.getPositionOnGridX(tmpBackShiftedX);
				colY = Collisions.getPositionOnGridY(tmpBackShiftedY);

                if(GridController.shouldBounceOn(colX, colY))
                {
                    shouldBounce = true;
                    GridController.hitGridItemOn(colX, colY, this);

                    // The bounce is decided from the preceding sample. It must run before
                    // forcePosition, which folds the already inverted velocity into the buffers.
                    doBounceOnItem(colX, colY, (x - xAdd) >> 8, (y - yAdd) >> 8);
                    forcePosition((x - xAdd) >> 8, (y - yAdd) >> 8);

                    // We found what we needed
                    // We need to get out
                    break;
                }
                else
                    GridController.hitGridItemOn(colX, colY, this);
			}
		}

        // After a bounce the previous and current points are equal, so dirDown and dirLeft both
        // end true.
        dirUp = (prevStepPositionY < positionY);
        dirDown = (prevStepPositionY >= positionY);
        dirRight = (prevStepPositionX > positionX);
        dirLeft = (prevStepPositionX <= positionX);
    }

    /**
     * Compares the projectile's distance from the cell centre on each axis. Example: with offset 0
     * and 16-pixel cells, column 2 has centre X 40; a projectile at X 38 gives dX 2, and with dY
     * 20 the vertical motion is inverted. Equal distances are corner hits, which are resolved from
     * the neighbouring cells.
     */
    private void doBounceOnItem(int _x, int _y, int _projectileX, int _projectileY)
    {
        int itemCenterX = GridController.xOffset + Collisions.CD_GRID_SIZE_W  * _x + (Collisions.CD_GRID_SIZE_W >> 1);
        int itemCenterY = GridController.yOffset + Collisions.CD_GRID_SIZE_H * _y + (Collisions.CD_GRID_SIZE_H >> 1);

        int dX, dY;

        dX = MathFP.abs(itemCenterX - _projectileX);
        dY = MathFP.abs(itemCenterY - _projectileY);

        if(dX != dY)
        {
            if(dX < dY)
                invertYmotion();
            else
                invertXmotion();
        }
        else
        {
            // Bounceable cells on both a horizontal and a vertical side mean an inside corner, so
            // both axes reflect.
            if(GridController.shouldBounceOn(_x, _y) && GridController.shouldBounceOn(_x + 1, _y) && GridController.shouldBounceOn(_x, _y + 1))
            {
                invertYmotion();
                invertXmotion();
            }
            else if(GridController.shouldBounceOn(_x, _y) && GridController.shouldBounceOn(_x - 1, _y) && GridController.shouldBounceOn(_x, _y + 1))
            {
                invertYmotion();
                invertXmotion();
            }
            else if(GridController.shouldBounceOn(_x, _y) && GridController.shouldBounceOn(_x + 1, _y) && !Collisions.getCollision(_x, _y + 1))
            {
                invertYmotion();
            }
            else if(GridController.shouldBounceOn(_x, _y) && GridController.shouldBounceOn(_x - 1, _y) && !Collisions.getCollision(_x, _y + 1))
            {
                invertYmotion();
            }
            else if(GridController.shouldBounceOn(_x, _y) && GridController.shouldBounceOn(_x, _y + 1) && !Collisions.getCollision(_x + 1, _y))
            {
                invertXmotion();
            }
            else if(GridController.shouldBounceOn(_x, _y) && GridController.shouldBounceOn(_x, _y - 1) && !Collisions.getCollision(_x + 1, _y))
            {
                invertXmotion();
            }
            else
            {
                invertYmotion();
            }
        }
    }

    /**
     * Cleared at the start of each sweep and set when the sweep ends in a bounce.
     */
    private boolean shouldBounce = false;

    // Debug trace hook; intentionally does nothing
    public static void tr(String _s)
    {
    }

    public final void destroy()
    {
        this.live = false;
    }

    public final boolean isDestroyed()
    {
        return !live;
    }

    /**
     * stopped is cleared only by fire or fireWithAngle; until then update runs the destroy timer.
     */
    public final void stop()
    {
        stopped = true;
    }

    /**
     * Ignored while live. The strength becomes the arc radius, so the velocity is the offset from
     * the pointer position to a point on its arc at that radius. The start position comes from the
     * arguments, while the velocity is based on the pointer's own position.
     */
    public final void fire(int _strength, int _x, int _y)
    {
        if(!live)
        {
            this.radius = _strength;
            this.live = true;
            this.positionX = _x;
            this.positionY = _y;
            this.xBuffer = 0;
            this.yBuffer = 0;
            this.stopped = false;
            this.stoppedStartedOn = 0;
            this.stoppedDuration = 0;

            // Saved so that reset can rebuild the same launch velocity.
            angle = PointerController.getAngle();

            // A spiked ball keeps its current xVelocity, which is 0 on a new instance, so it launches
            // straight up or down.
            if(type != TYPE_SPIKED_BALL)
                this.xVelocity = PointerController.getArcX(PointerController.getPositionX(), angle, radius) - PointerController.getPositionX();
            this.yVelocity = PointerController.getArcY(PointerController.getPositionY(), angle, radius) - PointerController.getPositionY();
        }
    }

    public final void fireWithAngle(int _strength, int _x, int _y, int _angle)
    {
        if(!live)
        {
            this.radius = _strength;
            this.live = true;
            this.positionX = _x;
            this.positionY = _y;
            this.xBuffer = 0;
            this.yBuffer = 0;
            this.stopped = false;
            this.stoppedStartedOn = 0;
            this.stoppedDuration = 0;

            angle = _angle;

            // A spiked ball keeps its existing xVelocity, which is 0 on a new instance.
            if(type != TYPE_SPIKED_BALL)
                this.xVelocity = PointerController.getArcX(PointerController.getPositionX(), angle, radius) - PointerController.getPositionX();
            this.yVelocity = PointerController.getArcY(PointerController.getPositionY(), angle, radius) - PointerController.getPositionY();
        }
    }


    /**
     * Moves the projectile back to the pointer and rebuilds its velocity from the saved angle and
     * radius, for every type including the spiked ball. It leaves live, stopped and the previous
     * point unchanged.
     */
    public final void reset()
    {
        xBuffer = 0;
        yBuffer = 0;

        this.positionX = PointerController.getPositionX();
        this.positionY = PointerController.getPositionY();

        this.xVelocity = PointerController.getArcX(PointerController.getPositionX(), angle, radius) - PointerController.getPositionX();
        this.yVelocity = PointerController.getArcY(PointerController.getPositionY(), angle, radius) - PointerController.getPositionY();
    }

    /**
     * Traces the same segment as checkCollisionOnWay but with one sample per pixel of the longer
     * axis. It draws a mark at each new cell and stops after the first sample that collides.
     */
    public final void paintNextSteps(Graphics g)
    {
        int count = 1;
        int xAdd, yAdd;

        int deltax = positionX - prevStepPositionX;
        int deltay = positionY - prevStepPositionY;

        if(Math.abs(deltax) > Math.abs(deltay))
            count = Math.abs(deltax);
        else
            count = Math.abs(deltay);

        if(count <= 0)
            count = 1;

        // All previous position are pushed by 8 bits left
        xAdd = ((deltax << 8 << 8) / (count << 8));
        yAdd = ((deltay << 8 << 8) / (count << 8));

        int x = (prevStepPositionX << 8);
		int y = (prevStepPositionY << 8);

		g.setColor(0x000000);

		count--;

		int lastPositionInGridX = -1;
		int lastPositionInGridY = -1;

        for(int k = count; k >= 0; k--)
		{
			x += xAdd;
			y += yAdd;

			if(lastPositionInGridX == Collisions.getPositionOnGridX(x >> 8) &&
                lastPositionInGridY == Collisions.getPositionOnGridY(y >> 8))
                continue;
            lastPositionInGridX = Collisions.getPositionOnGridX(x >> 8);
			lastPositionInGridY = Collisions.getPositionOnGridY(y >> 8);

			g.drawRect(x >> 8, y >> 8, 1, 1);
			if(Collisions.inCollision(x >> 8, y >> 8))
			    break;
		}
    }

    public final void paint(Graphics g)
    {
        if(type == TYPE_SPIKED_BALL)
            g.setColor(0x000000);
        else
            g.setColor(0xff0000);
        // A 3x3 square centred on the position.
        g.fillRect(positionX - 1, positionY - 1, 3, 3);

        if(showPrevSteps)
        {
            g.setColor(0xffffff);
            // The outline's width and height of 3 span four pixels, so it extends one pixel past
            // the fill on the right and bottom.
            g.fillRect(prevStepPositionX - 1, prevStepPositionY - 1, 3, 3);
            g.setColor(0x000000);
            g.drawRect(prevStepPositionX - 1, prevStepPositionY - 1, 3, 3);

            paintNextSteps(g);
        }
    }

    /**
     * True only if every bit of _flags is set in _mask: mask 0b0110 with flags 0b0100 gives true,
     * with flags 0b1100 gives false, and flags 0 always gives true.
     */
    public static final boolean flagIsPresent(int _mask, int _flags)
    {
        return ((_mask & _flags) == _flags);
    }
}
