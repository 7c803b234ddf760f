/*
 * Keeps the level as a static row-major int array of item-type bit flags, sizes it to the screen
 * and resolves projectile hits against it. setCanvasSize calls initGrid, which picks the playable
 * area, square cell size and centring offsets, allocates the array and mirrors occupied cells into
 * Collisions; lookups need it first because grid starts null. hitGridItemOn applies every effect
 * bit of a struck item: sounds, particles, ScreenGame counters and animation frames. Bombs and
 * freezers mark their 3×3 neighbourhood, then a full scan feeds marked cells back through
 * hitGridItemOn recursively. All state is static and shared.
 */
package sk.minotra.hungryworms;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.util.Particles;
import sk.minotra.hungryworms.util.RandomNum;

public class GridController {
    /**
     * In the default layout playable height is width*100/86, e.g. 480 wide gives 558.
     */
    public static final int MAIN_RATIO = 86;
    /**
     * Pixel position of cell (0,0); cell (x,y) starts at xOffset + x*cell width.
     */
    public static int xOffset = 0, yOffset = 0;
    /**
     * Cell size in pixels and its half; adding the half reaches a cell's centre.
     */
    private static int itemInGridW = 0, itemInGridH = 0, itemInGridW2 = 0, itemInGridH2 = 0;
    /**
     * Cell (x,y) sits at index gridWidth*y + x; 0 means empty, any other value is a set of
     * GridItemTypes flags.
     */
    public static int[] grid = null;
    private static int gridWidth = 0, gridHeight = 0;
    private static int CANVAS_WIDTH = 0, CANVAS_HEIGHT = 0;
    private static int PLAYABLE_AREA_WIDTH = 0, PLAYABLE_AREA_HEIGHT = 0;    
    
    /**
     * Set by a bomb or freeze hit to request the rescan; every call, nested ones included, clears
     * it on entry.
     */
    private static boolean recalcGrid = false;
    
    /**
     * Flat index of the last cell shouldBounceOn reported, -1 until then.
     */
    public static int bouncedItem = -1;
    /**
     * Flat index of the last stop-projectile cell hit, -1 until then.
     */
    public static int honeyItem = -1;
    
    /**
     * Pitch of the fruit sound: each fruit hit raises it by 0.1, so a run plays 1.1, 1.2 and so
     * on, and a call whose own item is not fruit resets it to 1.
     */
    static float fFruitSampleRate = 1f;
    
    /**
     * Always builds a 12 by 14 grid, so a new canvas size discards the current contents.
     */
    public static final void setCanvasSize(int _w, int _h)
    {
        CANVAS_WIDTH = _w;
        CANVAS_HEIGHT = _h;
        initGrid(12,14);
    }

    /**
     * Equals the playable width, which is rounded down to whole cells, e.g. 12 × 40 = 480.
     */
    public static final int getGridPixelWidth()
    {
        return gridWidth * itemInGridW;
    }

    public static final int getGridWidth() {
        return gridWidth;
    }

    public static final int getGridHeight() {
        return gridHeight;
    }    

    /**
     * Zeroes every cell and rebuilds Collisions from the empty grid, reusing the array; it
     * allocates only when initGrid has not.
     */
    public static final void resetGrid() {

        if( grid == null )
        {
            grid = new int[ gridWidth * gridHeight ];
        }

        for(int y = 0; y < gridHeight; y++)
        {
            for(int x = 0; x < gridWidth; x++)
            {
                int idx = gridWidth * y + x;
                grid[idx] = 0;
            }
        }

        // Collisions receives the cell size and offsets, so initGrid must have computed them
        // first.
        Collisions.initCollisions(gridWidth, gridHeight, itemInGridW, itemInGridH, xOffset, yOffset);

        // Turns the flat index back into a cell, e.g. i 27 with width 12 gives y 2, x 3.
        for( int i = 0; i < grid.length; i++ )
        {
            final int y = i / gridWidth;
            final int x = i - gridWidth * y;
            if( grid[i] != 0 )
                Collisions.setCollision( x, y, true );
            else
                Collisions.setCollision( x, y, false );
        }
    }

    /**
     * Recomputes the layout for a _w by _h grid from the stored canvas size, so setCanvasSize's
     * fields must be set first; existing cell contents are lost.
     */
    public static final void initGrid(int _w, int _h) {
        gridWidth = _w;
        gridHeight = _h;
        tr("gridWidth: " + gridWidth);
        tr("gridHeight: " + gridHeight);
        // Certain reported screen sizes get fixed playable sizes, with each width rounded down to
        // a multiple of gridWidth, e.g. (240/12)*12 = 240.
        if(MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400)
        {
        	PLAYABLE_AREA_WIDTH = (240 / gridWidth) * gridWidth;
            PLAYABLE_AREA_HEIGHT = 279;
            xOffset = (CANVAS_WIDTH - PLAYABLE_AREA_WIDTH)>>1;
            yOffset = (CANVAS_HEIGHT - PLAYABLE_AREA_HEIGHT)>>1;
        }
        else if(MainCanvas.WIDTH_FROM_DC == 320 && MainCanvas.HEIGHT_FROM_DC == 240)
        {
        	PLAYABLE_AREA_WIDTH = (176 / gridWidth) * gridWidth;
            PLAYABLE_AREA_HEIGHT = 204;
            xOffset = (CANVAS_WIDTH - PLAYABLE_AREA_WIDTH)>>1;
            yOffset = (CANVAS_HEIGHT - PLAYABLE_AREA_HEIGHT)>>1;
        }
        else if(MainCanvas.WIDTH_FROM_DC == 220 && MainCanvas.HEIGHT_FROM_DC < 230)
        {
        	PLAYABLE_AREA_WIDTH = (128 / gridWidth) * gridWidth;
            PLAYABLE_AREA_HEIGHT = 148;
            xOffset = (CANVAS_WIDTH - PLAYABLE_AREA_WIDTH)>>1;
            yOffset = (CANVAS_HEIGHT - PLAYABLE_AREA_HEIGHT)>>1;
        }
        else if(MainCanvas.WIDTH == 600)
        {
        	PLAYABLE_AREA_WIDTH = (480 / gridWidth) * gridWidth;
            PLAYABLE_AREA_HEIGHT = 558;
            xOffset = (CANVAS_WIDTH - PLAYABLE_AREA_WIDTH)>>1;
            yOffset = (CANVAS_HEIGHT - PLAYABLE_AREA_HEIGHT)>>1;
        }
        else
        {
            // Default: widest multiple of gridWidth within the canvas, height from MAIN_RATIO.
            // E.g. canvas 480×800 gives width 480, height 558, xOffset 0 and yOffset (800-558)>>1
            // = 121.
            PLAYABLE_AREA_WIDTH = (CANVAS_WIDTH / gridWidth) * gridWidth;
            PLAYABLE_AREA_HEIGHT = ((CANVAS_WIDTH * 100) / MAIN_RATIO);

            xOffset = (CANVAS_WIDTH - PLAYABLE_AREA_WIDTH)>>1;
            yOffset = (CANVAS_HEIGHT - PLAYABLE_AREA_HEIGHT)>>1;
        }
        tr("xOffset: " + xOffset);
        tr("yOffset: " + yOffset);
        tr("PLAYABLE_AREA_WIDTH: " + PLAYABLE_AREA_WIDTH);
        tr("PLAYABLE_AREA_HEIGHT: " + PLAYABLE_AREA_HEIGHT);
        tr("CANVAS_WIDTH: " + CANVAS_WIDTH);
        tr("CANVAS_HEIGHT: " + CANVAS_HEIGHT);

        // Cells are square and sized from width alone, so 14 rows of 40 pixels span 560, not the
        // 558-pixel playable height.
        itemInGridW = PLAYABLE_AREA_WIDTH / gridWidth;
        itemInGridH = itemInGridW;

        itemInGridW2 = itemInGridW>>1;
        itemInGridH2 = itemInGridH>>1;

        // Drops the old array and requests a collection before allocating the new one.
        if( grid != null )
        {
            grid = null;
            System.gc();
        }

        grid = new int[ gridWidth * gridHeight ];
        for( int i = 0; i < grid.length; i++ )
        {
            grid[i] = 0;
        }

        // Must follow the cell size and offset updates above, since Collisions is built from them.
        Collisions.initCollisions(gridWidth, gridHeight, itemInGridW, itemInGridH, xOffset, yOffset);

        for( int i = 0; i < grid.length; i++ )
        {
            final int y = i / gridWidth;
            final int x = i - gridWidth * y;
            if( grid[i] != 0 )
                Collisions.setCollision( x, y, true );
            else
                Collisions.setCollision( x, y, false );
        }

    }

    /**
     * Caller must keep 0 ≤ _x < gridWidth and 0 ≤ _y < gridHeight; only the cell value changes,
     * Collisions is left as it was.
     */
    public static final void setGridItemOn(int _type, int _x, int _y)
    {
        grid[ gridWidth * _y + _x ] = _type;
    }

    /**
     * _idx is the flat index gridWidth*y + x.
     */
    public static final void setGridItemOn(int _type, int _idx)
    {
        grid[ _idx ] = _type;
    }

    /**
     * True only for an occupied in-range cell whose item effect has the bounce bit, and then
     * records its index in bouncedItem.
     */
    public static final boolean shouldBounceOn(int _x, int _y)
    {
        if(_x >= gridWidth || _x < 0 || _y >= gridHeight || _y < 0)
        {
            return false;
        }
        final int itemPositionInGrid = gridWidth * _y + _x; //position of current affected item in array

        final int itemType = grid[itemPositionInGrid];
        if( itemType == 0 )
        {
            return false;
        }
        else
        {
            final int effectOfAffectedItem = GridItemTypes.getEffectOfItem( itemType );
            // bounce effect
            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_BOUNCE) )
            {
                bouncedItem = itemPositionInGrid;
                return true;
            }
        }
        return false;
    }

    /**
     * Same checks as shouldBounceOn but for the stop-projectile bit, and records nothing.
     */
    public static final boolean shouldStopOn(int _x, int _y)
    {
        if(_x >= gridWidth || _x < 0 || _y >= gridHeight || _y < 0)
        {
            return false;
        }
        final int itemPositionInGrid = gridWidth * _y + _x; //position of current affected item in array

        final int itemType = grid[itemPositionInGrid];
        if( itemType == 0 )
        {
            return false;
        }
        else
        {
            final int effectOfAffectedItem = GridItemTypes.getEffectOfItem( itemType );
            // stop-projectile effect
            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_STOP_PROJECTILE) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the effect bits of the item at cell (_x,_y) in a fixed order: bounce sounds, stop,
     * destroy, triple shot, spiked ball, damage, disappear, success count, boom, freeze, then the
     * rescan. Returns true only when a stop-projectile item halts the projectile; every other
     * path, including empty or out-of-range cells, returns false.
     */
    public static final boolean hitGridItemOn(int _x, int _y, Projectile _projectile)
    {
    	boolean bHitFruit = false;
        // Cleared on every call, including the nested ones the rescan makes.
        recalcGrid = false;
        if(_x >= gridWidth || _x < 0 || _y >= gridHeight || _y < 0)
        {
            return false;
        }
        final int itemPositionInGrid = gridWidth * _y + _x; //position of current affected item in array

        final int itemType = grid[itemPositionInGrid];
        final int gridLen = grid.length;
        if( itemType == 0 )
        {
            return false;
        }
        else
        {
            final int effectOfAffectedItem = GridItemTypes.getEffectOfItem( itemType );
            tr("effectOfAffectedItem: " + effectOfAffectedItem);
            tr("itemType: " + itemType);
            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_BOUNCE) )
            {
                tr("GITE_BOUNCE");
                // The bounce sound follows the item flags: one for iron, another for frozen; both
                // play if both are set.
                if(flagIsPresent(itemType, GridItemTypes.GIT_IRON))
                	SoundManager.playSfx("odraz1.wav");
                if(flagIsPresent(itemType, GridItemTypes.GIT_FREEZED))
                	SoundManager.playSfx("zmrazene1.wav");
            }

           // Returns at once, so a stopping item gets none of the later effects and stays in the
           // grid.
           if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_STOP_PROJECTILE) )
            {
                tr("GITE_STOP_PROJECTILE");
                SoundManager.playSfx("med2.wav");
                honeyItem = itemPositionInGrid;
                _projectile.stop();
                return true;
            }

            // Destroying the projectile does not end the hit; the remaining effects still apply.
            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_DESTROY_PROJECTILE) )
            {
                tr("GITE_DESTROY_PROJECTILE");
                _projectile.destroy();
            }

            // triple shot bonus
            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_TRIPLE_SHOT) )
            {
                PointerController.nextShotTriple = true;
                // Lowering the fired count gives the shot back, and the text is refreshed to show
                // it.
                ScreenGame.projectilesFired--;
                ScreenGame.refreshProjectileCountText();
                SoundManager.playSfx("bonus1.wav");
            }

            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_RELEASE_SPIKED_BALL) )
            {
                tr("GITE_RELEASE_SPIKED_BALL");
                SoundManager.playSfx("zalud1.wav");
                // Fires from the cell centre, e.g. offset 0, cell width 40 and _x 3 give 0 + 120 +
                // 20 = 140.
                PointerController.fireAt(0, Projectile.TYPE_SPIKED_BALL, xOffset + itemInGridW * _x + itemInGridW2, yOffset + itemInGridH * _y + itemInGridH2);
            }

            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_DECREMENT_LIFE_OF_ITEM) )
            {
                tr("GITE_DECREMENT_LIFE_OF_ITEM");
                // The whole value is replaced rather than OR-ed, so other flags on the cell are
                // dropped.
                grid[ itemPositionInGrid ] = GridItemTypes.GIT_DAMAGED_STRONG_WOOD;
                SoundManager.playSfx("odraz-kamen1.wav");

                for(int i = 0; i < 5; i++)
                {
                    Particles.createParticle(
                            xOffset + itemInGridW * _x + itemInGridW2,
                            yOffset + itemInGridH * _y + itemInGridH2,
                            RandomNum.getRandomInt(15) + 15,
                            RandomNum.getRandomInt(7) + 50,
                            0,
                            3,
                            0,
                            0,
                            20,
                            ScreenGame.stone_particles,
                            RandomNum.getRandomUInt(6) );
                }
            }

            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_DISAPPEAR) )
            {
                tr("GITE_DISAPPEAR");

                if(flagIsPresent(itemType, GridItemTypes.GIT_FRUIT))
                {
                	bHitFruit = true;
                	// Raised before playing, so the first fruit of a run already sounds at 1.1.
                	fFruitSampleRate += 0.1f;
                	SoundManager.playSfx("ovoce1.wav", fFruitSampleRate);
                }

                Collisions.setCollision(_x, _y, false);

                // Reads grid again rather than itemType, so a cell just rewritten to damaged
                // strong wood takes this branch.
                if( flagIsPresent(grid[ itemPositionInGrid ], GridItemTypes.GIT_DAMAGED_STRONG_WOOD ) )
                {
                    ScreenGame.crackedStoneFrameCounter[ itemPositionInGrid ] = 0;
                    SoundManager.playSfx("odraz-kamen1.wav");

                    for(int i = 0; i < 5; i++)
                    {
                        Particles.createParticle(
                                xOffset + itemInGridW * _x + itemInGridW2,
                                yOffset + itemInGridH * _y + itemInGridH2,
                                RandomNum.getRandomInt(15) + 15,
                                RandomNum.getRandomInt(7) + 50,
                                0,
                                3,
                                0,
                                0,
                                20,
                                ScreenGame.stone_particles,
                                RandomNum.getRandomUInt(6) );
                    }
                }
                else if( flagIsPresent(grid[ itemPositionInGrid ], GridItemTypes.GIT_WOOD ) )
                {
                    ScreenGame.crackedWoodFrameCounter[ itemPositionInGrid ] = 0;
                    SoundManager.playSfx("odraz-drevo1.wav");

                    for(int i = 0; i < 5; i++)
                    {
                        Particles.createParticle(
                                xOffset + itemInGridW * _x + itemInGridW2,
                                yOffset + itemInGridH * _y + itemInGridH2,
                                RandomNum.getRandomInt(15) + 15,
                                RandomNum.getRandomInt(7) + 50,
                                0,
                                3,
                                0,
                                0,
                                20,
                                ScreenGame.wood_particles,
                                RandomNum.getRandomUInt(6) );
                    }
                }
                else if(!flagIsPresent(grid[ itemPositionInGrid ], GridItemTypes.GIT_BOMB ) )
                {
                    // Remaining non-bomb items restart the smoke animation at this cell; bombs get
                    // no smoke frame here.
                    ScreenGame.smokeFrames[ itemPositionInGrid ] = 0;
                }
                // Cleared only after the flag checks above, which need the original value.
                grid[ itemPositionInGrid ] = 0;
            }

            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_INCREMENT_SUCCESS) )
            {
                tr("GITE_INCREMENT_SUCCESS");
                ScreenGame.importantItemsShooted++;
            }

            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_BOOM) )
            {
                tr("GITE_BOOM");
                SoundManager.playSfx("vybuch1.wav");
                // Marks every occupied cell in the 3×3 block around the hit, the hit cell
                // included. Columns are range-checked directly, rows only through the flat index
                // range: at _x 0, _y 0 column -1 is skipped and row -1 gives index -12, which is
                // skipped.
                for(int i = -1; i < 2; i++)
                {
                    for(int j = -1; j < 2; j++)
                    {
                        if(_x+j < 0 || _x+j >= gridWidth)
                        {
                            continue;
                        }
                        int tmpItemPositionInGrid = gridWidth * ( _y+i ) + ( _x+j );
                        if(tmpItemPositionInGrid < 0 || tmpItemPositionInGrid >= gridLen)
                        {
                            continue;
                        }
                        if(grid[ tmpItemPositionInGrid ] == 0)
                        {
                            continue;
                        }
                        grid[ tmpItemPositionInGrid ] |= GridItemTypes.GIT_ABOUT_TO_EXPLODE;
                    }
                }
                // Restarts the bomb smoke at the hit cell and requests the rescan below.
                ScreenGame.smokeBombFrames[ itemPositionInGrid ] = 0;
                recalcGrid = true;
            }

            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_FREEZE) )
            {
                tr("GITE_FREEZE");
                SoundManager.playSfx("zmrazovac1.wav");
                for(int i = -1; i < 2; i++)
                {
                    for(int j = -1; j < 2; j++)
                    {
                        if(_x+j < 0 || _x+j >= gridWidth)
                        {
                            continue;
                        }
                        int tmpItemPositionInGrid = gridWidth * ( _y+i ) + ( _x+j );
                        if(tmpItemPositionInGrid < 0 || tmpItemPositionInGrid >= gridLen)
                        {
                            continue;
                        }
                        if(grid[ tmpItemPositionInGrid ] == 0)
                        {
                            continue;
                        }
                        // Marks the same 3×3 block; the rescan turns the mark into the frozen
                        // flag.
                        grid[ tmpItemPositionInGrid ] |= GridItemTypes.GIT_ABOUT_TO_FREEZE;
                    }
                }
                recalcGrid = true;
            }

            // Read once before the scan; nested calls clear the static flag, but the running loops
            // carry on.
            if(recalcGrid)
            {
                for(int y = 0; y < gridHeight; y++)
                {
                    for(int x = 0; x < gridWidth; x++)
                    {
                        final int idx = gridWidth * y + x;

                        // Fires when a cell carries both the about-to-explode and bomb bits (the
                        // second test needs both as well), so a marked bomb is hit through a
                        // nested call.
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_BOMB )
                                || flagIsPresent(grid[idx], GridItemTypes.GIT_BOMB | GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_ABOUT_TO_FREEZE ) )
                        {
                            hitGridItemOn(x, y, _projectile);
                        }

                        // A marked cell that is not also marked to explode and has no GIT_FREEZE
                        // bit becomes frozen; since every bit of the mark is present, subtracting
                        // it clears exactly those bits.
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_FREEZE ) )
                        {
                            if( !flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE) )
                            {
                                if( !flagIsPresent(grid[idx], GridItemTypes.GIT_FREEZE) )
                                {
                                    grid[idx] -= GridItemTypes.GIT_ABOUT_TO_FREEZE;
                                    grid[idx] |= GridItemTypes.GIT_FREEZED;
                                }
                            }
                        }

                        // Marked freezers, fruit, triple-shot bonuses, spiked balls and frozen
                        // fruit are hit through nested calls so their own effects run; marked
                        // wood, strong wood, damaged strong wood, iron and glue are simply removed
                        // with smoke and no collision.
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_FREEZE) )
                        {
                            hitGridItemOn(x, y, _projectile);
                        }
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_FRUIT) )
                        {
                            hitGridItemOn(x, y, _projectile);
                        }
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_BONUS_TRIPLE_SHOT) )
                        {
                            hitGridItemOn(x, y, _projectile);
                        }
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_WOOD) )
                        {
                            Collisions.setCollision(x, y, false);
                            // Zeroing the cell makes the later tests in this iteration fail for
                            // it.
                            grid[idx] = 0;
                            ScreenGame.smokeFrames[ idx ] = 0;
                        }
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_STRONG_WOOD) )
                        {
                            Collisions.setCollision(x, y, false);
                            grid[idx] = 0;
                            ScreenGame.smokeFrames[ idx ] = 0;
                        }
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_DAMAGED_STRONG_WOOD) )
                        {
                            Collisions.setCollision(x, y, false);
                            grid[idx] = 0;
                            ScreenGame.smokeFrames[ idx ] = 0;
                        }
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_IRON) )
                        {
                            Collisions.setCollision(x, y, false);
                            grid[idx] = 0;
                            ScreenGame.smokeFrames[ idx ] = 0;
                        }
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_SPIKED_BALL) )
                        {
                            hitGridItemOn(x, y, _projectile);
                        }
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_GLUE) )
                        {
                            Collisions.setCollision(x, y, false);
                            grid[idx] = 0;
                            ScreenGame.smokeFrames[ idx ] = 0;
                        }
                        if( flagIsPresent(grid[idx], GridItemTypes.GIT_FRUIT | GridItemTypes.GIT_ABOUT_TO_EXPLODE | GridItemTypes.GIT_FREEZED) )
                        {
                            hitGridItemOn(x, y, _projectile);
                        }

                    }
                }

            }
            // A call whose own item was not fruit ends the fruit run by resetting the pitch.
            if(bHitFruit == false)
            {
            	fFruitSampleRate = 1f;
            }
        }    



        return false;
    }

    /**
     * Counts cells whose item effect has the success bit, calling getEffectOfItem on empty cells
     * as well; grid must already be allocated.
     */
    public static final int getImportantItemsCount()
    {
        int res = 0;
        for( int i = 0, len = grid.length; i < len; i++ )
        {
            final int effectOfAffectedItem = GridItemTypes.getEffectOfItem( grid[i] );
            // success-incrementing items
            if( flagIsPresent(effectOfAffectedItem, GridItemTypes.GITE_INCREMENT_SUCCESS) )
            {
                res++;
            }
        }
        tr( "wat: " + res );

        return res;
    }

    /**
     * True only if every bit of _flags is set in _mask: mask 0b1011 with flags 0b0011 gives true,
     * with 0b0110 false, and flags 0 always give true.
     */
    public static final boolean flagIsPresent(int _mask, int _flags) {
        return ( _mask & _flags ) == _flags;
    }

    /**
     * The body is empty, so trace calls print nothing, though their string arguments are still
     * built.
     */
    public static final void tr(String _s) {
    }

    /**
     * Cell width in pixels; getGridSizeH returns the same value because cells are square.
     */
    public static final int getGridSizeW() {
        return itemInGridW;
    }

    public static final int getGridSizeH() {
        return itemInGridH;
    }

    /**
     * Half-cell sizes for reaching a centre, e.g. 20 for a 40-pixel cell.
     */
    public static final int getGridSizeW2() {
        return itemInGridW2;
    }

    public static final int getGridSizeH2() {
        return itemInGridH2;
    }
}
