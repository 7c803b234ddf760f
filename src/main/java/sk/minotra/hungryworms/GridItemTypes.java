package sk.minotra.hungryworms;

/**
 * Values of the level grid's cells. Every value is a set of bit flags: one kind bit, for a fruit
 * also the bit of its picture (GIT_FRUIT | GIT_FRUIT_3), and the state bits GridController adds
 * during play. 0 is an empty cell.
 */
public class GridItemTypes {
    public static final int GIT_FRUIT = 1;
    public static final int GIT_FRUIT_1 = 2;
    public static final int GIT_FRUIT_2 = 4;
    public static final int GIT_FRUIT_3 = 8;
    public static final int GIT_FRUIT_4 = 16;
    public static final int GIT_FRUIT_5 = 32;
    public static final int GIT_FRUIT_6 = 64;
    public static final int GIT_BOMB = 128;
    public static final int GIT_FREEZE = 256;
    public static final int GIT_WOOD = 512;
    public static final int GIT_STRONG_WOOD = 1024;
    public static final int GIT_DAMAGED_STRONG_WOOD = 2048;
    public static final int GIT_IRON = 4096;
    public static final int GIT_GLUE = 8192;
    public static final int GIT_SPIKED_BALL = 16384;
    public static final int GIT_BONUS_TRIPLE_SHOT = 32768;

    // States, added to a kind by GridController.
    public static final int GIT_FREEZED = 65536;
    public static final int GIT_ABOUT_TO_EXPLODE = 131072;
    public static final int GIT_ABOUT_TO_FREEZE = 262144;

    // Effect flags, as GridController.hitGridItemOn reads them.
    public static final int GITE_DISAPPEAR = 2;
    public static final int GITE_INCREMENT_SUCCESS = 4;
    public static final int GITE_BOOM = 8;
    public static final int GITE_FREEZE = 16;
    public static final int GITE_DECREMENT_LIFE_OF_ITEM = 32;
    public static final int GITE_STOP_PROJECTILE = 64;
    public static final int GITE_DESTROY_PROJECTILE = 128;
    public static final int GITE_BOUNCE = 256;
    public static final int GITE_RELEASE_SPIKED_BALL = 512;
    public static final int GITE_TRIPLE_SHOT = 1024;

    /**
     * What a hit on a cell holding _item does. A frozen item only bounces. An item reached by a
     * blast always disappears and keeps only what it carries (fruit still counts, a bomb still
     * booms, a freezer still freezes, an acorn still drops its ball, a bonus still gives its
     * shot), so the blast sweep that hits it again ends.
     */
    public static final int getEffectOfItem(int _item)
    {
        int effect = 0;
        if( (_item & GIT_FRUIT) != 0 )
        {
            effect = GITE_DISAPPEAR | GITE_INCREMENT_SUCCESS;
        }
        else if( (_item & GIT_BOMB) != 0 )
        {
            // The worm goes up with the bomb.
            effect = GITE_DISAPPEAR | GITE_BOOM | GITE_DESTROY_PROJECTILE;
        }
        else if( (_item & GIT_FREEZE) != 0 )
        {
            effect = GITE_DISAPPEAR | GITE_FREEZE;
        }
        else if( (_item & GIT_WOOD) != 0 )
        {
            effect = GITE_DISAPPEAR | GITE_BOUNCE;
        }
        else if( (_item & GIT_STRONG_WOOD) != 0 )
        {
            // Cracks into GIT_DAMAGED_STRONG_WOOD, which the next hit breaks.
            effect = GITE_DECREMENT_LIFE_OF_ITEM | GITE_BOUNCE;
        }
        else if( (_item & GIT_DAMAGED_STRONG_WOOD) != 0 )
        {
            effect = GITE_DISAPPEAR | GITE_BOUNCE;
        }
        else if( (_item & GIT_IRON) != 0 )
        {
            effect = GITE_BOUNCE;
        }
        else if( (_item & GIT_GLUE) != 0 )
        {
            effect = GITE_STOP_PROJECTILE;
        }
        else if( (_item & GIT_SPIKED_BALL) != 0 )
        {
            effect = GITE_DISAPPEAR | GITE_RELEASE_SPIKED_BALL;
        }
        else if( (_item & GIT_BONUS_TRIPLE_SHOT) != 0 )
        {
            effect = GITE_DISAPPEAR | GITE_TRIPLE_SHOT;
        }

        if( (_item & GIT_ABOUT_TO_EXPLODE) != 0 )
        {
            effect = ( effect & ~(GITE_BOUNCE | GITE_STOP_PROJECTILE | GITE_DECREMENT_LIFE_OF_ITEM) ) | GITE_DISAPPEAR;
        }
        else if( (_item & GIT_FREEZED) != 0 )
        {
            effect = GITE_BOUNCE;
        }
        return effect;
    }
}
