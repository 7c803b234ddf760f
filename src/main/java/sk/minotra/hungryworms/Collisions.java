package sk.minotra.hungryworms;

/**
 * Collision map over the level grid: one flag per cell, and the conversion of screen pixels to
 * cells. The grid's top-left corner lies at the offsets given to initCollisions.
 */
public class Collisions {
    public static int CD_GRID_SIZE_W = 0;
    public static int CD_GRID_SIZE_H = 0;

    private static int gridWidth = 0, gridHeight = 0;
    private static int xOffset = 0, yOffset = 0;
    private static boolean[] collisions = null;

    /**
     * Sets the geometry and clears the map: no cell collides afterwards.
     */
    public static final void initCollisions(int _gridW, int _gridH, int _cellW, int _cellH, int _xOffset, int _yOffset)
    {
        gridWidth = _gridW;
        gridHeight = _gridH;
        CD_GRID_SIZE_W = _cellW;
        CD_GRID_SIZE_H = _cellH;
        xOffset = _xOffset;
        yOffset = _yOffset;
        collisions = new boolean[ gridWidth * gridHeight ];
    }

    public static final void setCollision(int _x, int _y, boolean _collision)
    {
        collisions[ gridWidth * _y + _x ] = _collision;
    }

    /**
     * A cell outside the grid never collides.
     */
    public static final boolean getCollision(int _x, int _y)
    {
        if(_x >= gridWidth || _x < 0 || _y >= gridHeight || _y < 0)
        {
            return false;
        }
        return collisions[ gridWidth * _y + _x ];
    }

    public static final boolean inCollision(int _px, int _py)
    {
        return getCollision( getPositionOnGridX(_px), getPositionOnGridY(_py) );
    }

    /**
     * Column of the pixel _px, or -1 when it lies left or right of the grid.
     */
    public static final int getPositionOnGridX(int _px)
    {
        final int d = _px - xOffset;
        if(d < 0 || d >= gridWidth * CD_GRID_SIZE_W)
        {
            return -1;
        }
        return d / CD_GRID_SIZE_W;
    }

    /**
     * Row of the pixel _py, or -1 when it lies above or below the grid.
     */
    public static final int getPositionOnGridY(int _py)
    {
        final int d = _py - yOffset;
        if(d < 0 || d >= gridHeight * CD_GRID_SIZE_H)
        {
            return -1;
        }
        return d / CD_GRID_SIZE_H;
    }
}
