/*
 * Runs the main menu screen. It shows a splash background with one centered menu panel at a time
 * (play, sounds, instructions or quit), flanked by left and right arrow buttons that cycle through
 * the panels. beforeShow loads the images and sprites, lays out the six rectangles in menuItems,
 * selects the play panel and starts the menu music when sound is on; afterHide frees the same
 * resources. Key releases and pointer taps both move the selection through prevItem and nextItem,
 * which wrap around and call recalculate to reposition the panels. Both can also activate the
 * selected panel, which switches screens, toggles sound or quits. paint reads the rectangles and
 * holdingItemIndex, and update asks the canvas to repaint on every call.
 */
package sk.minotra.hungryworms;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.graphics.Rendering2D;
import sk.minotra.hungryworms.screen.IScreen;
import sk.minotra.hungryworms.util.Keys;
import sk.minotra.hungryworms.util.Rectangle;
import sk.minotra.hungryworms.util.Tools;

public class ScreenMainMenu implements IScreen
{
	/**
	 * Indices into menuItems. The two arrows take 0 and 1, and the selectable panels form the
	 * contiguous range ITEM_PLAY..ITEM_QUIT, which nextItem, prevItem and recalculate rely on.
	 */
	private static final int ITEM_LEFT_ARROW = 0;
	private static final int ITEM_RIGHT_ARROW = 1;
	private static final int ITEM_PLAY = 2;
	private static final int ITEM_SOUNDS = 3;
	private static final int ITEM_INSTRUCTIONS = 4;
	private static final int ITEM_QUIT = 5;
	
	private int selectedMenuItem = ITEM_PLAY;
	
	int mode;
	long modeDelay;
	
	/**
	 * Screen-space bounds used for both hit testing and painting, indexed by the ITEM_ constants.
	 * They are only filled in by beforeShow, so paint and the pointer handlers need beforeShow to
	 * have run first.
	 */
	Rectangle [] menuItems = new Rectangle [6];
	Rectangle centeredItem = null;
	int menuBackgroundH = 0;

	/**
	 * Index of the rectangle under the last pointer press, or -1 for none. paint highlights it,
	 * and pointerReleased acts only when the release lands on the same rectangle.
	 */
	private int holdingItemIndex = -1;
	
	boolean allMissed = true;
	
	MainCanvas mc;
	
	
	public ScreenMainMenu (MainCanvas mc)
	{
		this.mc = mc;
	}
	
	
	public void beforeShow ()
	{
		MainCanvas.mlog("ScreenMainMenu beforeShow() - IN");
		
		Resources.loadImages(new int [] {Resources.IMG_SPLASH, Resources.IMG_PLAY, Resources.IMG_SELECTOR, Resources.IMG_ABOUT, Resources.IMG_EXIT, Resources.IMG_INSTRUCTIONS});
		Resources.loadSprites(new int [] {Resources.SPR_ARROWS, Resources.SPR_SOUNDS});
		
		createMenuItems();
		
		// Same bounds as the play panel: horizontally centered, with its bottom edge mainUIOffset
		// above the screen bottom. For example, WIDTH 240, mainTableSize 160, HEIGHT 320,
		// arrowBackgroundSize 40 and mainUIOffset 10 give x 40 and y 270.
		centeredItem = new Rectangle ( (MainCanvas.WIDTH-MainCanvas.mainTableSize)>>1, MainCanvas.HEIGHT - (MainCanvas.arrowBackgroundSize + MainCanvas.mainUIOffset), MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);
		
		// Each arrow is a square whose center sits emptySpaceOnSides4 outside the panel's left or
		// right edge, vertically centered on the panel. With panel x 40, right 200,
		// emptySpaceOnSides4 20 and size 40, the left arrow starts at 40-20-20 = 0 and the right
		// one at 200+20-20 = 200.
		menuItems [ITEM_LEFT_ARROW] = new Rectangle (centeredItem.x - MainCanvas.emptySpaceOnSides4 - (MainCanvas.arrowBackgroundSize >> 1), centeredItem.getCenterY() - (MainCanvas.arrowBackgroundSize>>1), MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize);
		menuItems [ITEM_RIGHT_ARROW] = new Rectangle (centeredItem.getRight() + MainCanvas.emptySpaceOnSides4 - (MainCanvas.arrowBackgroundSize >> 1), centeredItem.getCenterY() - (MainCanvas.arrowBackgroundSize>>1), MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize);
		
		// Each showing starts on play with nothing held, which matches the layout from
		// createMenuItems, where only play is on screen.
		selectedMenuItem = ITEM_PLAY;
		holdingItemIndex = -1;
		
		// Width is 1.5 times the width of the play image, right-aligned inside the mainUIOffset margin.
		// For example, a 30 px image gives 45 px.
		MainCanvas.selectItemWithLoading = new Rectangle (MainCanvas.WIDTH - (MainCanvas.mainUIOffset + (Resources.resImgsW [Resources.IMG_PLAY] * 3 / 2)), MainCanvas.HEIGHT - (MainCanvas.mainUIOffset + MainCanvas.arrowBackgroundSize), Resources.resImgsW [Resources.IMG_PLAY] * 3 / 2, MainCanvas.arrowBackgroundSize);
		
		MainCanvas.mlog("ScreenMainMenu beforeShow() - OUT");
		
		// stopAll runs first so the menu loop does not overlap whatever was still playing.
		if (MainCanvas.soundManager.soundsOn())
		{
			MainCanvas.soundManager.stopAll();
			MainCanvas.soundManager.play(Sounds.SOUND_MENU, -1);
		}
	}
	
	
	public void afterHide ()
	{
		MainCanvas.mlog("ScreenMainMenu afterHide() - IN");
		
		// Frees exactly the lists loaded in beforeShow, so the two pairs of lists must be kept in
		// step.
		Resources.freeImages(new int [] {Resources.IMG_SPLASH, Resources.IMG_PLAY, Resources.IMG_SELECTOR, Resources.IMG_ABOUT, Resources.IMG_EXIT, Resources.IMG_INSTRUCTIONS});
		Resources.freeSprites(new int [] {Resources.SPR_ARROWS, Resources.SPR_SOUNDS});
		
		MainCanvas.mlog("ScreenMainMenu afterHide() - OUT");
	}
	
	
	private void createMenuItems ()
	{
		// 1.5 times the height of the about image. For example, 40 px gives 60.
		menuBackgroundH = Resources.resImgsH [Resources.IMG_ABOUT] + (Resources.resImgsH [Resources.IMG_ABOUT] >> 1);
		
		// Only play starts on screen. Sounds, instructions and quit are laid out one, two and
		// three screen widths to the right, outside the visible area, until recalculate moves
		// them.
		menuItems [ITEM_PLAY] = new Rectangle ( (MainCanvas.WIDTH-MainCanvas.mainTableSize)>>1, MainCanvas.HEIGHT - (MainCanvas.arrowBackgroundSize + MainCanvas.mainUIOffset), MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);
		menuItems [ITEM_SOUNDS] = new Rectangle (MainCanvas.WIDTH + ( (MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1), MainCanvas.HEIGHT - (MainCanvas.arrowBackgroundSize + MainCanvas.mainUIOffset), MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);
		menuItems [ITEM_INSTRUCTIONS] = new Rectangle (2 * MainCanvas.WIDTH + ( (MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1), MainCanvas.HEIGHT - (MainCanvas.arrowBackgroundSize + MainCanvas.mainUIOffset), MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);
		menuItems [ITEM_QUIT] = new Rectangle (3 * MainCanvas.WIDTH + ( (MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1), MainCanvas.HEIGHT - (MainCanvas.arrowBackgroundSize + MainCanvas.mainUIOffset), MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);
	}
	
	
	// Moves every menu item off screen except the selected one, which is centered.
	private void recalculate ()
	{
		// Starting at ITEM_PLAY leaves the arrows where beforeShow put them. For example,
		// selecting sounds with width 160 on a 240 screen centers it at x 40, while the other
		// panels go to -1000.
		for (int i=ITEM_PLAY; i<menuItems.length; ++i)
		{
			menuItems [i].x = -1000;
			if (i == selectedMenuItem)
			{
				menuItems [i].x = (MainCanvas.WIDTH - menuItems [i].width) >> 1;
			}
		}
	}

	
	public void update (long lastRunLenght)
	{
		repaint();
	}
	

	public void paint (Graphics g)
	{
		Tools.setFullClip(g);
		g.drawImage(Resources.resImgs [Resources.IMG_SPLASH], 0, 0, Graphics.TOP | Graphics.LEFT);
		
		// All six rectangles get a window skin background, using the highlighted skin for the held
		// one. Panels that are out of view are drawn outside the visible area.
		for (int i=0; i<menuItems.length; ++i)
		{
			if (holdingItemIndex == i)
			{
				Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs [Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], menuItems [i]);
			}
			else
			{
				Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs [Resources.SPR_WINDOW_SKIN], menuItems [i]);
			}
		}
		
		g.drawImage(Resources.resImgs [Resources.IMG_PLAY], menuItems [ITEM_PLAY].getCenterX() - (Resources.resImgsW [Resources.IMG_PLAY] >> 1), menuItems [ITEM_PLAY].getCenterY() - (Resources.resImgsH [Resources.IMG_PLAY] >> 1), Graphics.LEFT | Graphics.TOP);

		// Frame 0 is used when sounds are on and frame 1 when off. The flag is read on every
		// paint, so a toggle shows on the next repaint.
		if (SoundManager.bSoundsOn)
		{
			Resources.resSprs [Resources.SPR_SOUNDS].setFrame(0);
		}
		else
		{
			Resources.resSprs [Resources.SPR_SOUNDS].setFrame(1);
		}
		
		Resources.resSprs [Resources.SPR_SOUNDS].setPosition(menuItems [ITEM_SOUNDS].getCenterX() - (Resources.resSprsW [Resources.SPR_SOUNDS]>>1), menuItems [ITEM_SOUNDS].getCenterY() - (Resources.resSprsH [Resources.SPR_SOUNDS]>>1));
		Resources.resSprs [Resources.SPR_SOUNDS].paint(g);
		g.drawImage(Resources.resImgs [Resources.IMG_ABOUT], menuItems [ITEM_INSTRUCTIONS].getCenterX() - (Resources.resImgsW [Resources.IMG_ABOUT] >> 1), menuItems [ITEM_INSTRUCTIONS].getCenterY() - (Resources.resImgsH [Resources.IMG_ABOUT] >> 1), Graphics.LEFT | Graphics.TOP);
		g.drawImage(Resources.resImgs [Resources.IMG_EXIT], menuItems [ITEM_QUIT].getCenterX() - (Resources.resImgsW [Resources.IMG_EXIT] >> 1), menuItems [ITEM_QUIT].getCenterY() - (Resources.resImgsH [Resources.IMG_EXIT] >> 1), Graphics.LEFT | Graphics.TOP);
		
		
		// One shared sprite draws both arrows, so the frame and position are set before each
		// paint: frame 0 goes in the left rectangle and frame 1 in the right.
		Resources.resSprs [Resources.SPR_ARROWS].setFrame(0);
		Resources.resSprs [Resources.SPR_ARROWS].setPosition(menuItems [ITEM_LEFT_ARROW].getCenterX() - (Resources.resSprs [Resources.SPR_ARROWS].getWidth() >> 1), menuItems [ITEM_LEFT_ARROW].getCenterY() - (Resources.resSprs [Resources.SPR_ARROWS].getHeight() >> 1));
		Resources.resSprs [Resources.SPR_ARROWS].paint(g);

		Resources.resSprs [Resources.SPR_ARROWS].setFrame(1);
		Resources.resSprs [Resources.SPR_ARROWS].setPosition(menuItems [ITEM_RIGHT_ARROW].getCenterX() - (Resources.resSprs [Resources.SPR_ARROWS].getWidth() >> 1), menuItems [ITEM_RIGHT_ARROW].getCenterY() - (Resources.resSprs [Resources.SPR_ARROWS].getHeight() >> 1));
		Resources.resSprs [Resources.SPR_ARROWS].paint(g);
	}
	
	
	public void repaint ()
	{
		mc.repaint();
	}

	
	public void keyPressed (int key)
	{

	}
	
	
	public void keyReleased (int k)
	{
		// Action code 5 activates the selected panel, and codes 3 and 4 step to the previous and
		// next one. The three checks are independent, so a key matching several actions runs each
		// of them.
		if (Keys.isActionGeneratedByKey(5, k))
		{
			if (selectedMenuItem == ITEM_PLAY)
			{
				mc.setActiveScreen(MainCanvas.SCREEN_SELECT_PACK, null);
			}
			else if (selectedMenuItem == ITEM_QUIT)
			{
				X.quitApp();
			}
			else if (selectedMenuItem == ITEM_INSTRUCTIONS)
			{
				mc.setActiveScreen(MainCanvas.SCREEN_INSTRUCTIONS, null);
			}
			else if (selectedMenuItem == ITEM_SOUNDS)
			{
				// Flips the current state. When sound is now on, the menu loop restarts and a
				// click plays; when off, everything stops.
				SoundManager.bSoundsOn = !MainCanvas.soundManager.soundsOn();
				
				if (SoundManager.bSoundsOn)
				{
					MainCanvas.soundManager.stopAll();
					MainCanvas.soundManager.play(Sounds.SOUND_MENU, -1);
					
					SoundManager.playSfx("menu-click1.wav");
				}
				else
				{
					MainCanvas.soundManager.stopAll();
				}
			}
		}

		if (Keys.isActionGeneratedByKey(3, k))
		{
			prevItem();
		}
		
		if (Keys.isActionGeneratedByKey(4, k))
		{
			nextItem();
		}
	}
	
	
	public void nextItem ()
	{
		// Only indices 2..5 are stepped through, wrapping past ITEM_QUIT. For example 5 becomes 6
		// and wraps to 2.
		++selectedMenuItem;
		
		if (selectedMenuItem > ITEM_QUIT)
		{
			selectedMenuItem = ITEM_PLAY;
		}
		recalculate();
	}
	
	
	public void prevItem ()
	{
		// Wraps the other way: 2 becomes 1 and wraps to 5.
		--selectedMenuItem;
		
		if (selectedMenuItem < ITEM_PLAY)
		{
			selectedMenuItem = ITEM_QUIT;
		}
		
		recalculate();
	}

	
	public void pointerPressed (int pX, int pY)
	{
		// There is no break, so if rectangles overlap, the highest index containing the point
		// wins. When nothing is hit, holdingItemIndex is left as it was.
		for (int i=0; i<menuItems.length; ++i)
		{
			if (menuItems [i].contains(pX, pY))
			{
				holdingItemIndex = i;
			}
		}
		
		MainCanvas.mlog("ScreenMainMenu pointerPressed()");
		MainCanvas.mlog("\tholdingItemIndex = " + holdingItemIndex);
	}

	
	public void pointerDragged (int pX, int pY)
	{

	}
	
	
	public void pointerReleased (int pX, int pY)
	{
		MainCanvas.mlog("ScreenMainMenu pointerReleased() - IN");
		
		allMissed = true;
		
		// Stops at the first rectangle containing the release point. The tap counts only if that
		// index equals the pressed one, so sliding off a button cancels it.
		for (int i=0; i<menuItems.length; ++i)
		{
			if (menuItems [i].contains(pX, pY))
			{
				if (holdingItemIndex == i)
				{
					allMissed = false;
				}
				
				break;
			}
		}
		
		
		// Cleared before dispatch so the highlight drops whether or not the tap counted.
		holdingItemIndex = -1;
		
		
		if (allMissed)
		{
			MainCanvas.mlog("\tall missed");
		}
		else
		{
			// Dispatch tests the rectangles again by the release point rather than by
			// holdingItemIndex. Because the unselected panels lie outside the screen, normally
			// only the centered panel or an arrow matches.
			if (menuItems [ITEM_PLAY].contains(pX, pY))
			{
				SoundManager.playSfx("menu-click1.wav");
				
				mc.setActiveScreen(MainCanvas.SCREEN_SELECT_PACK, null);
			}
			else if (menuItems [ITEM_SOUNDS].contains(pX, pY))
			{
				// Same toggle as in keyReleased, but here every activated item also plays the
				// click sound.
				SoundManager.bSoundsOn = !MainCanvas.soundManager.soundsOn();
				
				if (MainCanvas.soundManager.soundsOn())
				{
					MainCanvas.soundManager.stopAll();
					MainCanvas.soundManager.play(Sounds.SOUND_MENU, -1);
					
					SoundManager.playSfx("menu-click1.wav");
				}
				else
				{
					MainCanvas.soundManager.stopAll();
				}
			}
			else if (menuItems [ITEM_INSTRUCTIONS].contains(pX, pY))
			{
				SoundManager.playSfx("menu-click1.wav");
				mc.setActiveScreen(MainCanvas.SCREEN_INSTRUCTIONS, null);
			}
			else if (menuItems [ITEM_QUIT].contains(pX, pY))
			{
				SoundManager.playSfx("menu-click1.wav");
				X.quitApp();
			}
			else if (menuItems [ITEM_LEFT_ARROW].contains(pX, pY))
			{
				SoundManager.playSfx("menu-click1.wav");
				prevItem();
				MainCanvas.mlog("\tLEFT ARROW PRESSED");
			}
			else if (menuItems [ITEM_RIGHT_ARROW].contains(pX, pY))
			{
				SoundManager.playSfx("menu-click1.wav");
				nextItem();
				
				MainCanvas.mlog("\tRIGHT ARROW PRESSED");
			}
			
			MainCanvas.mlog("ScreenMainMenu pointerReleased() - OUT");
		}
	}

	
	void tr (String s)
	{
	}
}
