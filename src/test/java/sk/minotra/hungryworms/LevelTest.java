/*
 * Drives the game through GameHarness to the first level of the first pack, then checks how that
 * level plays and how each grid item reacts to a hit. Most tests reach the level with toLevel,
 * wipe the grid with clearGrid and place items with put, which writes GridController.grid and the
 * matching Collisions cell together. Hits are made in one of two ways: directly with
 * GridController.hitGridItemOn and a worm built by worm, or by real shots through shoot. shoot
 * sets PointerController's angle by reflection and waits for noShotInFlight before each shot.
 * Results are read back from the static state of GridController, ScreenGame and PointerController.
 */
package sk.minotra.hungryworms;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static sk.minotra.hungryworms.GridItemTypes.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Objects;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import sk.minotra.hungryworms.util.Rectangle;

/**
 * A level as ScreenGame plays it (level 1 of the first pack: 6 fruit, stars at 3/5/6, 5 shots), and the rules of
 * its grid: cells set on the loaded level's grid, hit by a worm through GridController or by shots fired with keys.
 */
public class LevelTest extends GameHarness
{
	/**
	 * W is the grid's column count, so cell (x, y) is index W * y + x of GridController.grid.
	 * MAX_STRENGTH is the strength that shoot waits for before releasing and that worm fires at.
	 */
	private static final int W = 12, MAX_STRENGTH = 20;

	/** From the main menu by keys to the first level of the first pack. */
	private ScreenGame toLevel()
	{
		launchToMenu(false);
		// On the play page 5 opens the pack list, MENU opens the first pack's level tiles and 5
		// starts its first level.
		key(KEYCODE_5);
		key(KEYCODE_MENU);
		key(KEYCODE_5);
		// Both conditions are needed: the grid and counters read next must belong to a level that
		// has finished loading.
		waitFor(() -> screen() instanceof ScreenGame && !MainCanvas.loading);
		return (ScreenGame) screen();
	}

	private static void put(int x, int y, int item)
	{
		// The grid and the collision map are kept in step, because the checks read both; any
		// nonzero item is solid and 0 is free.
		GridController.grid[W * y + x] = item;
		Collisions.setCollision(x, y, item != 0);
	}

	private static int at(int x, int y)
	{
		return GridController.grid[W * y + x];
	}

	private static void clearGrid()
	{
		// Emptying goes through put so collisions are cleared too; index i is column i % W, row i
		// / W, e.g. 25 is (1, 2).
		for (int i = 0; i < GridController.grid.length; i++)
			put(i % W, i / W, 0);
	}

	/** A worm in flight, as the game fires it (not in PointerController's list: nothing else moves it). */
	private static Projectile worm()
	{
		// fire puts the worm in flight from the launcher's current position, so hitGridItemOn can
		// stop or destroy it and the test can read that from the object afterwards.
		Projectile p = new Projectile(0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		p.fire(MAX_STRENGTH, PointerController.getPositionX(), PointerController.getPositionY());
		return p;
	}

	private static boolean noShotInFlight()
	{
		// A shot counts as over only when every projectile slot is null and projCount is 0, which
		// covers anything the shot spawned as well.
		return Arrays.stream(PointerController.projectiles).allMatch(Objects::isNull) && PointerController.projCount == 0;
	}

	private static String hud()
	{
		// The shots-left label, e.g. "5/5" before the first shot and "4/5" after it.
		return new String(ScreenGame.numberOfShotsCharArr);
	}

	/** Aims at angle, holds fire until the power bar is full, releases. */
	private void shoot(int angle) throws ReflectiveOperationException
	{
		// A new shot is aimed only once the last one is gone.
		waitFor(LevelTest::noShotInFlight);
		// angle is not public, so it is set by reflection rather than by turning the aim with the
		// keys a step at a time.
		Field f = PointerController.class.getDeclaredField("angle");
		f.setAccessible(true);
		f.setInt(null, angle);
		// Before the key goes down the strength must sit at its starting offset. Holding 5 starts
		// strength selection, and releasing it fires at the strength reached, here MAX_STRENGTH.
		assertEquals(PointerController.strengthOffset, PointerController.strength);
		keyDown(KEYCODE_5);
		assertTrue(PointerController.selectingStrength);
		waitFor(() -> PointerController.strength == MAX_STRENGTH);
		keyUp(KEYCODE_5);
	}

	private void tapOn(Rectangle r)
	{
		tap(r.getCenterX(), r.getCenterY());
	}

	@Test
	public void levelPlaysFromItsTileToItsStars() throws Exception
	{
		ScreenGame game = toLevel();
		// Level index 0 has 6 fruit to eat and 5 shots, shown as shots left out of the total.
		assertEquals(0, mc.selectedLevel);
		assertEquals(6, ScreenGame.importantItemsForLevel);
		assertEquals("5/5", hud());
		keyDown(KEYCODE_DPAD_LEFT);
		waitFor(() -> PointerController.getAngle() < 270);
		keyUp(KEYCODE_DPAD_LEFT);
		// recorded aims, at full strength: three fruit each
		shoot(229);
		// projectilesFired and the HUD change on release, before the worm lands.
		assertEquals(1, ScreenGame.projectilesFired);
		assertEquals("4/5", hud());
		// With 3 of the 6 fruit eaten the level is still in mode 1, the playing state.
		waitFor(() -> noShotInFlight() && ScreenGame.importantItemsShooted == 3);
		assertEquals(1, ScreenGame.mode);
		shoot(311);
		// The second shot eats the other three. With all 6 eaten the level moves to mode 3, the
		// end state, and records 3 stars for level 0.
		waitFor(() -> ScreenGame.mode == 3 && mc.starsForLevel[0] == 3);
		assertEquals(6, ScreenGame.importantItemsShooted);
		assertEquals(3, field(game, "stars"));
		assertTrue(game.allowNextLevel);
		// The save is checked in the "mainRms" record store: this waits until byte 1 of record 1
		// is 3.
		waitFor(() -> {
			try
			{
				return RecordStore.openRecordStore("mainRms", false).getRecord(1)[1] == 3;
			}
			catch (Exception e)
			{
				return false;
			}
		});
		// Control item 7 of the end screen leads back to the main menu.
		tapOn(game.controlItems[7]);
		assertTrue(screen() instanceof ScreenMainMenu);
		key(KEYCODE_5);
		key(KEYCODE_MENU);
		ScreenSelectLevel levels = (ScreenSelectLevel) screen();
		assertEquals("3/3", new String(levels.starsCharArr[0]));
		// 3 stars open levels 2 (1 star) and 3 (3 stars), not 4 (5 stars)
		assertTrue(mc.allowedLevels[1] && mc.allowedLevels[2]);
		assertFalse(mc.allowedLevels[3]);
	}

	@Test
	public void eachItemOnAHit()
	{
		toLevel();
		// A frozen fruit is the fruit bits plus GIT_FREEZED; it bounces the worm and stays in its
		// cell.
		int frozenFruit = GIT_FRUIT | GIT_FRUIT_1 | GIT_FREEZED;
		// item; left in its cell; fruit counted; bounces; stops the worm; ends the worm
		int[][] cases = { { GIT_FRUIT | GIT_FRUIT_3, 0, 1, 0, 0, 0 }, { GIT_WOOD, 0, 0, 1, 0, 0 },
				{ GIT_STRONG_WOOD, GIT_DAMAGED_STRONG_WOOD, 0, 1, 0, 0 }, { GIT_DAMAGED_STRONG_WOOD, 0, 0, 1, 0, 0 },
				{ GIT_IRON, GIT_IRON, 0, 1, 0, 0 }, { GIT_GLUE, GIT_GLUE, 0, 0, 1, 0 }, { GIT_BOMB, 0, 0, 0, 0, 1 },
				{ frozenFruit, frozenFruit, 0, 1, 0, 0 } };
		clearGrid();
		// Every case except the frozen fruit is placed in row 0. Only the plain fruit counts
		// toward the fruit still to eat, so the count is 1.
		for (int i = 0; i < cases.length - 1; i++)
			put(i, 0, cases[i][0]);
		assertEquals(1, GridController.getImportantItemsCount());
		// Each case runs alone at (5, 5) on an empty grid with a fresh worm. eaten is read first
		// because importantItemsShooted is shared and keeps counting across the cases.
		for (int[] c : cases)
		{
			String item = "item " + c[0];
			clearGrid();
			put(5, 5, c[0]);
			int eaten = ScreenGame.importantItemsShooted;
			Projectile p = worm();
			// For example, strong wood bounces the worm and is left as damaged strong wood, which
			// a second hit clears. Glue stops the worm and stays, and a bomb destroys the worm and
			// empties its cell.
			assertEquals(item, c[3] == 1, GridController.shouldBounceOn(5, 5));
			assertEquals(item, c[4] == 1, GridController.shouldStopOn(5, 5));
			// hitGridItemOn returns true only for an item that stops the worm, in agreement with
			// the worm's own stopped field.
			assertEquals(item, c[4] == 1, GridController.hitGridItemOn(5, 5, p));
			assertEquals(item, c[1], at(5, 5));
			assertEquals(item, c[1] != 0, Collisions.getCollision(5, 5));
			assertEquals(item, eaten + c[2], ScreenGame.importantItemsShooted);
			assertEquals(item, c[4] == 1, field(p, "stopped"));
			assertEquals(item, c[5] == 1, p.isDestroyed());
		}
	}

	@Test
	public void bombsChainAndStayInTheirRows()
	{
		toLevel();
		clearGrid();
		// Hitting the bomb at (3, 5) sets off its neighbour at (4, 5). Together they empty columns
		// 2 to 5 of rows 4 and 5, including the iron at (2, 4) and the fruit, but not the wood at
		// (6, 5), which is two columns from the nearer bomb.
		put(3, 5, GIT_BOMB);
		put(4, 5, GIT_BOMB);
		put(5, 5, GIT_FRUIT | GIT_FRUIT_2);
		put(2, 4, GIT_IRON);
		put(6, 5, GIT_WOOD);
		Projectile p = worm();
		GridController.hitGridItemOn(3, 5, p);
		assertTrue(p.isDestroyed());
		assertEquals(1, ScreenGame.importantItemsShooted);
		for (int x = 2; x < 6; x++)
			assertEquals(0, at(x, 4) + at(x, 5));
		assertEquals(GIT_WOOD, at(6, 5));
		// a blast in an edge column: the cells next to it index-wise, at the other edge, are out of its reach
		int fruit = GIT_FRUIT | GIT_FRUIT_4;
		// The bomb at (0, 9) is index 108, and 95, 107 and 119 are (11, 7), (11, 8) and (11, 9) at
		// the far edge, so that fruit must survive. Likewise the bomb at (11, 2), index 35, sits
		// next to 24, 36 and 48, which are (0, 2) to (0, 4).
		for (int y = 7; y < 10; y++)
			put(11, y, fruit);
		put(0, 9, GIT_BOMB);
		put(1, 10, fruit);
		for (int y = 2; y < 5; y++)
			put(0, y, fruit);
		put(11, 2, GIT_BOMB);
		put(10, 1, fruit);
		GridController.hitGridItemOn(0, 9, worm());
		GridController.hitGridItemOn(11, 2, worm());
		assertEquals(0, at(0, 9) + at(1, 10) + at(11, 2) + at(10, 1));
		for (int y = 0; y < 3; y++)
		{
			assertEquals(fruit, at(11, 7 + y));
			assertEquals(fruit, at(0, 2 + y));
		}
		// This is 1 from the first blast plus the true diagonal neighbours (1, 10) and (10, 1).
		assertEquals(3, ScreenGame.importantItemsShooted);
	}

	@Test
	public void frozenItemsBounceUntilABlast()
	{
		toLevel();
		clearGrid();
		int fruit = GIT_FRUIT | GIT_FRUIT_5;
		// The freeze at (5, 5) reaches its neighbours, but the bomb at (3, 4) is two columns away
		// and stays plain. The freeze at (0, 9), index 108, must not reach index 107, which is
		// (11, 8) at the far edge.
		put(5, 5, GIT_FREEZE);
		put(4, 5, fruit);
		put(4, 4, GIT_WOOD);
		put(6, 5, GIT_IRON);
		put(3, 4, GIT_BOMB);
		put(0, 9, GIT_FREEZE);
		put(11, 8, fruit);
		put(1, 9, fruit);
		GridController.hitGridItemOn(5, 5, worm());
		GridController.hitGridItemOn(0, 9, worm());
		assertEquals(0, at(5, 5) + at(0, 9));
		assertEquals(fruit | GIT_FREEZED, at(4, 5));
		assertEquals(fruit | GIT_FREEZED, at(1, 9));
		assertEquals(GIT_WOOD | GIT_FREEZED, at(4, 4));
		assertEquals(GIT_IRON | GIT_FREEZED, at(6, 5));
		assertEquals(fruit, at(11, 8));
		assertEquals(GIT_BOMB, at(3, 4));
		// the frozen fruit and wood bounce the worm and stay
		assertTrue(GridController.shouldBounceOn(4, 5) && GridController.shouldBounceOn(4, 4));
		// Hits on frozen items eat nothing and leave them in place.
		GridController.hitGridItemOn(4, 5, worm());
		GridController.hitGridItemOn(4, 4, worm());
		assertEquals(0, ScreenGame.importantItemsShooted);
		assertEquals(GIT_WOOD | GIT_FREEZED, at(4, 4));
		// The bomb at (3, 4) reaches (4, 4) and (4, 5). Its blast clears the frozen wood and fruit
		// and the fruit now counts, but the frozen iron at (6, 5) is out of reach.
		GridController.hitGridItemOn(3, 4, worm());
		assertEquals(0, at(4, 5) + at(4, 4) + at(3, 4));
		assertEquals(1, ScreenGame.importantItemsShooted);
		assertEquals(GIT_IRON | GIT_FREEZED, at(6, 5));
	}

	@Test
	public void honeyHoldsTheWormASecond() throws Exception
	{
		toLevel();
		clearGrid();
		// The launcher's column is its x divided by the cell width, so a shot at 270 flies up that
		// column into the glue in row 6.
		int x = PointerController.getPositionX() / GridController.getGridSizeW();
		put(x, 6, GIT_GLUE);
		shoot(270);
		waitFor(() -> PointerController.projectiles[0] != null && (boolean) field(PointerController.projectiles[0], "stopped"));
		long stoppedAt = System.currentTimeMillis();
		Projectile p = PointerController.projectiles[0];
		int y = p.getPositionY();
		// honeyItem is the index of the glue cell holding the worm, W * 6 + x, and becomes -1 once
		// the glue lets go.
		assertEquals(W * 6 + x, GridController.honeyItem);
		// 0.6 s into the hold the same worm is still in slot 0 and has not moved; the whole hold
		// lasts at least 0.8 s.
		Thread.sleep(600);
		assertSame(p, PointerController.projectiles[0]);
		assertEquals(y, p.getPositionY());
		waitFor(LevelTest::noShotInFlight);
		assertTrue(System.currentTimeMillis() - stoppedAt >= 800);
		assertEquals(-1, GridController.honeyItem);
		assertEquals(GIT_GLUE, at(x, 6));
		// fired again, the worm that was held flies
		p.fire(MAX_STRENGTH, PointerController.getPositionX(), PointerController.getPositionY());
		p.update(false);
		assertFalse(p.isDestroyed());
		assertTrue(p.getPositionY() < PointerController.getPositionY());
	}

	@Test
	public void acornDropsASpikedBall()
	{
		toLevel();
		clearGrid();
		put(6, 3, GIT_SPIKED_BALL);
		put(6, 9, GIT_FRUIT | GIT_FRUIT_6);
		Projectile p = worm();
		// The acorn's cell empties and the worm flies on, while a spiked ball joins
		// PointerController's projectiles.
		GridController.hitGridItemOn(6, 3, p);
		assertFalse(p.isDestroyed());
		assertEquals(0, at(6, 3));
		Projectile ball = Arrays.stream(PointerController.projectiles).filter(Objects::nonNull).findFirst().get();
		assertEquals(Projectile.TYPE_SPIKED_BALL, ball.getType());
		// The ball starts at the centre of column 6, xOffset plus 6.5 cell widths, written as * 13
		// / 2 so the half survives integer maths; e.g. a width of 20 gives xOffset + 130.
		assertEquals(GridController.xOffset + GridController.getGridSizeW() * 13 / 2, ball.getPositionX());
		// it falls through the fruit below
		waitFor(() -> noShotInFlight() && at(6, 9) == 0);
		assertEquals(1, ScreenGame.importantItemsShooted);
	}

	@Test
	public void tripleShotBonusRefundsItsShot() throws Exception
	{
		toLevel();
		clearGrid();
		// The bonus goes in the launcher's column at row 6, so a shot at 270 reaches it.
		put(PointerController.getPositionX() / GridController.getGridSizeW(), 6, GIT_BONUS_TRIPLE_SHOT);
		shoot(270);
		waitFor(LevelTest::noShotInFlight);
		// Catching the bonus arms nextShotTriple and gives the shot back, so projectilesFired is 0
		// and the HUD reads 5/5 again.
		assertTrue(PointerController.nextShotTriple);
		assertEquals(0, ScreenGame.projectilesFired);
		assertEquals("5/5", hud());
		shoot(270);
		// The next release puts three worms in flight for the cost of one shot.
		assertEquals(3, Arrays.stream(PointerController.projectiles).filter(Objects::nonNull).count());
		assertFalse(PointerController.nextShotTriple);
		assertEquals("4/5", hud());
	}

	@Test
	public void starsByFruitEaten()
	{
		ScreenGame game = toLevel();
		// fruit eaten when the shots run out; stars shown; stars saved (never lowered by a replay)
		int[][] rounds = { { 2, 0, 0 }, { 3, 1, 1 }, { 4, 1, 1 }, { 5, 2, 2 }, { 6, 3, 3 }, { 3, 1, 3 } };
		for (int[] r : rounds)
		{
			// Each round ends the level by setting the eaten count and using up all 5 shots. For
			// example, {5, 2, 2} gives 2 stars, and the last round {3, 1, 3} shows 1 star while
			// the 3 saved from the 6-fruit round stay.
			ScreenGame.importantItemsShooted = r[0];
			ScreenGame.projectilesFired = 5;
			waitFor(() -> ScreenGame.mode == 3 && mc.starsForLevel[0] == r[2]);
			assertEquals("eaten " + r[0], r[1], field(game, "stars"));
			if (field(ScreenGame.class, "holdingItemIndex").equals(9))
				key(KEYCODE_DPAD_LEFT);
			key(KEYCODE_5);
			assertEquals(1, ScreenGame.mode);
		}
	}

	@Test
	public void collisionsEndAtTheGridsEdges()
	{
		ScreenGame game = toLevel();
		// a level's cells set directly, then a cell by column and row
		int[] cells = new int[GridController.grid.length];
		cells[W + 1] = GIT_IRON;
		game.setLevelData(0, 3, 5, 6, 240, 700, 5, cells);
		// setGridItemOn takes the item first, then the column and row, so (2, 0) is index 2.
		GridController.setGridItemOn(GIT_WOOD, 2, 0);
		for (int i = 0; i < cells.length; i++)
			assertEquals(i == W + 1 ? GIT_IRON : i == 2 ? GIT_WOOD : 0, GridController.grid[i]);
		// The grid spans 12 columns by 14 rows of 20 px from the offsets, so (x1, y1) is the last
		// pixel of cell (11, 13). One pixel past any edge is outside the grid and gives -1.
		int x0 = GridController.xOffset, y0 = GridController.yOffset, x1 = x0 + 12 * 20 - 1, y1 = y0 + 14 * 20 - 1;
		assertEquals(20, Collisions.CD_GRID_SIZE_W);
		Collisions.setCollision(0, 0, true);
		Collisions.setCollision(11, 13, true);
		assertTrue(Collisions.inCollision(x0, y0) && Collisions.inCollision(x1, y1));
		assertFalse(Collisions.inCollision(x0 - 1, y0) || Collisions.inCollision(x0, y0 - 1));
		assertFalse(Collisions.inCollision(x1 + 1, y1) || Collisions.inCollision(x1, y1 + 1));
		assertEquals(11, Collisions.getPositionOnGridX(x1));
		assertEquals(13, Collisions.getPositionOnGridY(y1));
		assertEquals(-1, Collisions.getPositionOnGridX(x0 - 1));
		assertEquals(-1, Collisions.getPositionOnGridX(x1 + 1));
		assertEquals(-1, Collisions.getPositionOnGridY(y0 - 1));
		assertEquals(-1, Collisions.getPositionOnGridY(y1 + 1));
		// a worm that has not moved hits only a target it stands in
		assertFalse(PointerController.isCollisionOnDDA(x0, y0, x0, y0, x1, y1, 20, 20));
		assertTrue(PointerController.isCollisionOnDDA(x1, y1, x1, y1, x1, y1, 20, 20));
	}
}
