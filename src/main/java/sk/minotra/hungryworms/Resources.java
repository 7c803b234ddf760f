/*
 * Loads, caches and frees the game's images, sprite sheets, bitmap fonts and text bundles in
 * static arrays indexed by the integer constants declared here. Call initGraphicsDirs and
 * initLangDirs first, because every later load builds its resource path from the folder strings
 * they set. Each load* method maps an index to a file name, loads the file once into its slot and
 * records sizes; the matching free* methods null the slot so the next load reads the file again.
 * The batch loaders call refreshLoading after each image or sprite so a loading screen can repaint
 * between items.
 */
package sk.minotra.hungryworms;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.hungryworms.graphics.GFont;
import sk.minotra.hungryworms.text.ResourceBundle;

public class Resources
{
	/**
	 * Folder for sprite sheets, used by loadSprite; stays "/" (resource root) when
	 * initGraphicsDirs meets a screen width it does not list.
	 */
	private static String graphicsBaseDir = "/";
	/**
	 * Folder for plain images and the font image, used by loadImage and loadGFont; also stays "/"
	 * for unlisted widths.
	 */
	private static String graphicsDisplayDir = "/";
	
	/* IMAGES *****************************************************************/
	public static final int IMG_SPLASH = 0; 
	public static final int IMG_INLOGIC_LOGO = 1;
	public static final int IMG_BG_1 = 2;
	public static final int IMG_BG_2 = 3;
	public static final int IMG_BG_3 = 4;
	public static final int IMG_SELECTOR = 5;
	public static final int IMG_ROTATE = 6;
	public static final int IMG_ABOUT = 7;
	public static final int IMG_BACK = 8;
	public static final int IMG_EXIT = 9;
	public static final int IMG_INSTRUCTIONS = 10;
	public static final int IMG_LOCKED = 11;
	public static final int IMG_NO = 12;
	public static final int IMG_YES = 13;
	public static final int IMG_PACK_SMALL = 14;
	public static final int IMG_PLAY = 15;
	public static final int IMG_RESTART = 16;
	public static final int IMG_LANG_EN = 17;
	public static final int IMG_LANG_DE = 18;		
	public static final int IMG_LANG_FR = 19;
	public static final int IMG_LANG_IT = 20;
	public static final int IMG_LANG_ES = 21;
	public static final int IMG_LANG_PT = 22;
	public static final int IMG_LANG_RU = 23;
	public static final int IMG_LANG_SK = 24;
	public static final int IMG_STAR = 25;
	public static final int IMG_POINTER_DOT = 26;
	public static final int IMG_WORM_SAD = 27;
	public static final int IMG_WORM_HAPPY = 28;
	public static final int IMG_STAR_GRAY = 29;
	public static final int IMG_STICK_LIGHT = 30;
	public static final int IMG_STICK_DARK = 31;
	public static final int IMG_RESULT_BAR_EMPTY = 32;
	public static final int IMG_RESULT_BAR_FULL = 33;
	public static final int IMG_POWER_BAR = 34;
	public static final int IMG_POWER_BAR_BG = 35;
	public static final int IMG_RETURN_TO_MENU = 36;
	public static final int IMG_PACK_BIG = 37;
	public static final int IMG_RED_BUTTON = 38;
	public static final int IMG_WIN = 39;
	/**
	 * Size of the three image arrays below, so every IMG_ index must stay below this value.
	 */
	public static final int TOTAL_IMGS = 40; 
	/**
	 * One cached Image per IMG_ index; a slot is null until loaded, after a failed load, and after
	 * freeing.
	 */
	public static Image[] resImgs = new Image[TOTAL_IMGS];
	/**
	 * Width and height arrays start at 0 and are set to -1 by freeImage and freeImages; a failed
	 * load leaves them unchanged.
	 */
	public static int[] resImgsW = new int[TOTAL_IMGS];
	public static int[] resImgsH = new int[TOTAL_IMGS];
		
	/* SPRITES ****************************************************************/
	public static final int SPR_ACORN = 0;
	public static final int SPR_BOMB = 1;
	public static final int SPR_WOOD = 2;
	public static final int SPR_FREEZE = 3;
	public static final int SPR_FRUIT_1 = 4;
	public static final int SPR_FRUIT_2 = 5;
	public static final int SPR_HONEY = 6;
	public static final int SPR_ICE = 7;
	public static final int SPR_MARSHMALLOW = 8;
	public static final int SPR_ROCK = 9;
	public static final int SPR_TRIPLE_SHOT = 10;
	public static final int SPR_ARROWS = 11;
	public static final int SPR_WINDOW_SKIN = 12;
	public static final int SPR_SOUNDS = 13;
	public static final int SPR_WINDOW_SKIN_HIGHLIGHTED = 14;
	public static final int SPR_WORM = 15;
	public static final int SPR_SMOKE = 16;
	public static final int SPR_STONE_PARTICLES = 17;
	public static final int SPR_WOOD_PARTICLES = 18;
	public static final int SPR_SMOKE_BOMB = 19;
	public static final int SPR_LOADING_DOTS = 20;
	public static final int SPR_123 = 21;
	public static final int SPR_GAME_ARROWS = 22;
	public static final int SPR_ARROWS_H = 23;
	public static final int TOTAL_SPRS = 24;
	/**
	 * Sprites built by loadSprite; the width and height arrays hold the size of one frame, not of
	 * the whole sheet.
	 */
	public static Sprite[] resSprs = new Sprite[TOTAL_SPRS];
	public static int[] resSprsW = new int[TOTAL_SPRS];
	public static int[] resSprsH = new int[TOTAL_SPRS];
	
	/* TEXTS ******************************************************************/
	public static final int TEXT_MAIN = 0;
	/**
	 * Size of resTexts; TEXT_MAIN is its only slot.
	 */
	public static final int TOTAL_TEXTS = 1;
	
	/* GAME FONTS *************************************************************/
	public static final int GFONT_MAIN = 0;
	public static final int TOTAL_GFONTS = 1;
	/**
	 * Fonts built by loadGFont, one slot per GFONT_ index.
	 */
	public static GFont[] resGFonts = new GFont[TOTAL_GFONTS];
	
	/* TEXTS KEYS *************************************************************/
	public static final int TEXT_MAIN_INSTRUCTIONS = 2;
	public static final int TEXT_REALY_QUIT = 3;
	public static final int TEXT_MAIN_ENABLE_MUSIC = 4;
	
	public static final int TEXT_MAIN_YES = 5;
	public static final int TEXT_MAIN_NO = 6;
	
	public static final int TEXT_WIN = 7;
	public static final int TEXT_1_STAR = 8;
	public static final int TEXT_2_STAR = 9;
	public static final int TEXT_3_STAR = 10;
	
	public static final int TEXT_PERFECT_RES = 11;
	
	public static ResourceBundle[] resTexts = new ResourceBundle[TOTAL_TEXTS];
	/**
	 * Set by initLangDirs; until then loadText reads from the resource root.
	 */
	private static String langDir = "/";
	
	/**
	 * Picks the graphics folders from the screen width, with the height refining some cases; any
	 * width not listed leaves both folders unchanged.
	 */
	public static void initGraphicsDirs(int screenWidth, int screenHeight)
	{
		if (screenWidth == 240)
		{
			graphicsBaseDir = "/240x320/";
			// For a 240-wide screen taller than 320 only the base folder changes, so the display
			// folder keeps whatever value it already held.
			if (screenHeight > 320)
				graphicsBaseDir = "/240x400/";
			else
				graphicsDisplayDir = "/240x320/";
		}
		else if (screenWidth == 320)
		{
			// A 320-wide screen reads its sprites from the 240x320 set but its images from the
			// 320x480 set, so the two folder settings can differ.
			graphicsBaseDir = "/240x320/";
			graphicsDisplayDir = "/320x480/";			
		}
		else if (screenWidth == 360)
		{
			graphicsBaseDir = "/360x640/";
			graphicsDisplayDir = "/360x640/";
		}
		else if (screenWidth == 480)
		{
			graphicsBaseDir = "/480x800/";
			// Both taller branches pick the same folder: 480x800 gives "/480x800/", while 480x640
			// falls to the last branch and gives "/480x640/".
			if (screenHeight > 800)
				graphicsDisplayDir = "/480x800/";
			else if (screenHeight > 640)
				graphicsDisplayDir = "/480x800/";
			else
				graphicsDisplayDir = "/480x640/";
		}
		else if (screenWidth == 540)
		{
			graphicsBaseDir = "/540x960/";
			graphicsDisplayDir = "/540x960/";
		}
		else if (screenWidth == 600)
		{
			graphicsBaseDir = "/600x1024/";
			graphicsDisplayDir = "/600x1024/";
		}
	}
	
	/**
	 * Repaints the loading screen only while MainCanvas.loading is set, so callers may call it
	 * unconditionally between load steps.
	 */
	public static void refreshLoading()
	{
		if (MainCanvas.loading)
			X.mainCanvas.repaintLoading();
	}
	
	/**
	 * Wraps Image.createImage and returns null instead of throwing when the resource is absent or
	 * cannot be decoded; callers must check for null.
	 */
	public static Image createImage(String imgName)
	{
		Image image = null;
		try
		{
			image = Image.createImage(imgName);
		}
		catch (Exception ex)
		{
		}
		
		return image;
	}
	
	/**
	 * Cuts an image into a grid of equal frames; a null image or a zero slice count raises an
	 * exception that is caught, so null is returned.
	 */
	public static Sprite createSprite(Image image, int slicesX, int slicesY)
	{
		Sprite sprite = null;
		try
		{			
			// Integer division drops any remainder: a 100-pixel-wide sheet with 3 slices gives
			// 33-pixel frames.
			int sprWidth = image.getWidth()/slicesX;
			int sprHeight = image.getHeight()/slicesY;
			sprite = new Sprite(image, sprWidth, sprHeight);
		}
		catch (Exception ex)
		{
		}
		
		return sprite;
	}
	
	/**
	 * Loads one image from the display folder; an index with no case leaves the name null and the
	 * call does nothing.
	 */
	public static void loadImage(int imgIdx)
	{						
		String imgName = null;
		switch (imgIdx)
		{					
			case IMG_SPLASH: imgName = "splash"; break;
			case IMG_INLOGIC_LOGO: imgName = "l"; break;
			case IMG_BG_1: imgName = "bg_1"; break;
			case IMG_BG_2: imgName = "bg_2"; break;
			case IMG_BG_3: imgName = "bg_3"; break;
			case IMG_SELECTOR: imgName = "mi_selector"; break;
			case IMG_ROTATE: imgName = "rot"; break;
			case IMG_ABOUT: imgName = "ui_about"; break;
			case IMG_BACK: imgName = "ui_back"; break;
			case IMG_EXIT: imgName = "ui_exit"; break;
			case IMG_INSTRUCTIONS: imgName = "ui_instructions"; break;
			case IMG_LOCKED: imgName = "ui_locked"; break;
			case IMG_NO: imgName = "ui_no"; break;
			case IMG_YES: imgName = "ui_yes"; break;
			case IMG_PACK_SMALL: imgName = "ui_pack_small"; break;
			case IMG_PLAY: imgName = "ui_play"; break;
			case IMG_RESTART: imgName = "ui_restart"; break;
			case IMG_LANG_EN: imgName = "lang_en"; break;
			case IMG_LANG_DE: imgName = "lang_de"; break;
			case IMG_LANG_FR: imgName = "lang_fr"; break;
			case IMG_LANG_IT: imgName = "lang_it"; break;
			case IMG_LANG_ES: imgName = "lang_es"; break;
			case IMG_LANG_PT: imgName = "lang_pt"; break;
			case IMG_LANG_RU: imgName = "lang_ru"; break;
			case IMG_LANG_SK: imgName = "lang_sk"; break;
			case IMG_STAR: imgName = "star_light"; break;
			case IMG_POINTER_DOT: imgName = "pointer_dot"; break;
			case IMG_WORM_SAD: imgName = "cervik_smutny"; break;
			case IMG_WORM_HAPPY: imgName = "cervik_vesely"; break;
			case IMG_STAR_GRAY: imgName = "star_gray"; break;
			case IMG_STICK_LIGHT: imgName = "stick_light"; break;
			case IMG_STICK_DARK: imgName = "stick_dark"; break;
			case IMG_RESULT_BAR_EMPTY: imgName = "result_bar_empty"; break;
			case IMG_RESULT_BAR_FULL: imgName = "result_bar_full"; break;
			case IMG_POWER_BAR: imgName = "power_bar"; break;
			case IMG_POWER_BAR_BG: imgName = "power_bar_bg"; break;
			case IMG_RETURN_TO_MENU: imgName = "ui_back_to_menu"; break;
			case IMG_PACK_BIG: imgName = "ui_pack_big"; break;
			case IMG_RED_BUTTON: imgName = "red_button"; break;
			case IMG_WIN: imgName = "win"; break;
		}				

		if (imgName != null)
		{						
			// Skips slots that already hold an image, so repeated loads reuse the cached copy
			// until it is freed.
			if (resImgs[imgIdx] == null)
			{								
				// The path is folder plus name plus ".png", e.g. "/360x640/" + "ui_play" gives
				// "/360x640/ui_play.png".
				resImgs[imgIdx] = createImage(graphicsDisplayDir + imgName + ".png");				
				// Sizes are recorded only on success, so a missing file leaves the slot null and
				// the sizes untouched.
				if (resImgs[imgIdx] != null)
				{
					resImgsW[imgIdx] = resImgs[imgIdx].getWidth();
					resImgsH[imgIdx] = resImgs[imgIdx].getHeight();
				}
			}
		}
	}
	
	/**
	 * Dropping the reference lets the image be collected; the -1 sizes distinguish freed slots
	 * from the initial 0.
	 */
	public static void freeImage(int imgIdx)
	{			
		resImgs[imgIdx] = null;
		
		resImgsW[imgIdx] = -1;
		resImgsH[imgIdx] = -1;
	}
	
	/**
	 * Loads each listed index in order, repainting the loading screen after every one.
	 */
	public static void loadImages(int[] imgsIdx)
	{		
		for (int i = 0; i < imgsIdx.length; i++)
		{									
			loadImage(imgsIdx[i]);
			
			refreshLoading();
		}
	}
	
	/**
	 * Same effect as calling freeImage for each listed index.
	 */
	public static void freeImages(int[] imgsIdx)
	{				
		for (int i = 0; i < imgsIdx.length; i++)
		{													
			resImgs[imgsIdx[i]] = null;
			
			resImgsW[imgsIdx[i]] = -1;
			resImgsH[imgsIdx[i]] = -1;
		}
	}
	
	/**
	 * Loads one sprite sheet from the base folder and slices it into frames; slicesX and slicesY
	 * default to 1 for an index with no case, though such an index is then skipped because the
	 * name stays null.
	 */
	public static void loadSprite(int sprIdx)
	{				
		String sprName = null;
		int slicesX = 1, slicesY = 1;
		switch (sprIdx)
		{						
			case SPR_ACORN: sprName = "i_acorn"; slicesX = 3; slicesY = 1; break;			
			case SPR_BOMB: sprName = "i_bomb"; slicesX = 2; slicesY = 1; break;
			case SPR_WOOD: sprName = "i_wood"; slicesX = 2; slicesY = 1; break;
			case SPR_FREEZE: sprName = "i_freeze"; slicesX = 2; slicesY = 1; break;
			case SPR_FRUIT_1: sprName = "i_fruit_1"; slicesX = 6; slicesY = 1; break;
			case SPR_FRUIT_2: sprName = "i_fruit_2"; slicesX = 6; slicesY = 1; break;
			case SPR_HONEY: sprName = "i_honey"; slicesX = 2; slicesY = 1; break;
			case SPR_ICE: sprName = "i_ice"; slicesX = 1; slicesY = 1; break;
			case SPR_MARSHMALLOW: sprName = "i_marshmallow"; slicesX = 3; slicesY = 1; break;
			case SPR_ROCK: sprName = "i_rock"; slicesX = 3; slicesY = 1; break;
			case SPR_TRIPLE_SHOT: sprName = "i_triple_shot"; slicesX = 2; slicesY = 1; break;
			case SPR_ARROWS: sprName = "ui_arrows"; slicesX = 2; slicesY = 1; break;	
			// The window skins are 3 by 3 grids, so a frame is one third of the sheet in each
			// direction.
			case SPR_WINDOW_SKIN: sprName = "ui_window_skin"; slicesX = 3; slicesY = 3; break;
			case SPR_SOUNDS: sprName = "ui_sound_on_off"; slicesX = 2; slicesY = 1; break;
			case SPR_WINDOW_SKIN_HIGHLIGHTED: sprName = "ui_window_skin_highlighted"; slicesX = 3; slicesY = 3; break;
			// The worm sheet is one row of 18 frames; a 360-pixel-wide sheet would give 20-pixel
			// frames.
			case SPR_WORM: sprName = "worm"; slicesX = 18; slicesY = 1; break;
			case SPR_SMOKE: sprName = "smoke"; slicesX = 5; slicesY = 1; break;
			case SPR_STONE_PARTICLES: sprName = "stone_particles"; slicesX = 6; slicesY = 1; break;
			case SPR_WOOD_PARTICLES: sprName = "wood_particles"; slicesX = 6; slicesY = 1; break;
			case SPR_SMOKE_BOMB: sprName = "smoke_bomb"; slicesX = 5; slicesY = 1; break;
			case SPR_LOADING_DOTS: sprName = "loading_dots"; slicesX = 2; slicesY = 1; break;
			case SPR_123: sprName = "123"; slicesX = 3; slicesY = 1; break;
			case SPR_GAME_ARROWS: sprName = "ui_game_arrows"; slicesX = 2; slicesY = 1; break;
			// This sheet is sliced into 1 column and 2 rows, so its frames are stacked vertically.
			case SPR_ARROWS_H: sprName = "ui_arrows_v"; slicesX = 1; slicesY = 2; break;
		}				

		if (sprName != null)
		{						
			// An already loaded sprite is kept, so reloading does not create a new Sprite object.
			if (resSprs[sprIdx] == null)
			{								
				// The sheet Image is held only by the Sprite built from it; if loading fails,
				// createSprite receives null and also returns null.
				Image tmpImg = createImage(graphicsBaseDir + sprName + ".png");				
				
				resSprs[sprIdx] = createSprite(tmpImg, slicesX, slicesY);	
				
				// Sprite.getWidth and getHeight report one frame's size, so these arrays hold
				// frame sizes.
				if (resSprs[sprIdx] != null)
				{
					resSprsW[sprIdx] = resSprs[sprIdx].getWidth();
					resSprsH[sprIdx] = resSprs[sprIdx].getHeight();
				}
			}
		}
	}
	
	/**
	 * Only clears the slot; the frame sizes in resSprsW and resSprsH are left as they were.
	 */
	public static void freeSprite(int sprIdx)
	{			
		resSprs[sprIdx] = null;
	}
	
	/**
	 * Loads each listed sprite in order with a loading-screen repaint after each.
	 */
	public static void loadSprites(int[] sprsIdx)
	{		
		for (int i = 0; i < sprsIdx.length; i++)
		{												
			loadSprite(sprsIdx[i]);
			
			refreshLoading();
		}
	}
	
	/**
	 * Clears only the sprite slots, like freeSprite.
	 */
	public static void freeSprites(int[] sprsIdx)
	{				
		for (int i = 0; i < sprsIdx.length; i++)
		{												
			resSprs[sprsIdx[i]] = null;
		}
	}
	
	/**
	 * Builds the main font from its image, choosing the character table and width table by the
	 * image's pixel height.
	 */
	private static GFont createGFontInstr(Image gFontImg)
	{		
		char fontChars1[] = {'A' ,'B' ,'Æ' ,'C','D' ,'E' ,'F', 'G' ,'H' ,'I' ,'J','K','L' ,'M' ,'N' ,'O' ,'P' ,'Q' ,'R' ,'S' ,'T' ,'U' ,'V' ,'W' ,'X' ,'Y','Z' ,'Á','À' ,'Ä' ,'Å' ,'Â','Ã' ,'Ç' ,'Č','Ď' ,'É' ,'È' ,'Ë' ,'Ê' ,'Í' ,'Ì' ,'Ï' ,'Î' ,'Ľ' ,'Ñ' ,'Ň' ,'Ó' ,'Ò' ,'Ö' ,'Ô' ,'Õ' ,'Ù' ,'Ú' ,'Ü' ,'Ý' ,'Ů' ,'Ŕ' ,'Ř' ,'Š' ,'Ś' ,'Ť' ,'Ž' ,'$','£' ,'¥' ,'#' ,'&' ,'*' ,'@','\\' ,'€' ,'®' ,'©' ,'™' ,'[' ,'(','{' ,'}' ,')' ,']' ,'|' ,'%' ,'°' ,'<' ,'>' ,'+' ,'=' ,'.' ,',' ,':' ,';' ,'\'' ,'`' ,'“' ,'!' ,'?' ,'-' ,'_',   '÷', '0' ,'1' ,'2' ,'3', '4' ,'5' ,'6' ,'7' ,'8' ,'9' ,'ß' ,'Ð' ,'¿','¡' ,'/'};
		char fontChars2[] = {'A' ,'A' ,'B','C','D' ,'E' ,'F', 'G' ,'H' ,'I' ,'J','K','L' ,'M' ,'N' ,'O' ,'P','Q' ,'R' ,'S' ,'T' ,'U' ,'V' ,'W' ,'X' ,'Y','Z' ,'Á','A' ,'Ä' ,'A' ,'Â','A' ,'Ç' ,'Č','Ď' ,'É' ,'E' ,'Ë' ,'E' ,'Í' ,'I' ,'I' ,'Î' ,'Ľ' ,'N' ,'Ň' ,'Ó' ,'O' ,'Ö' ,'Ô' ,'O' ,'U'  ,'Ú' ,'Ü' ,'U' ,'Ý' ,'Ů' ,'Ŕ' ,'Ř' ,'Š' ,'Ś' ,'Ť' ,'Ž' ,'$','L' ,'Y' ,'#' ,'&' ,'*' ,'@','/' ,'€' ,'®' ,'©' ,'™' ,'[' ,'(','{' ,'}' ,')' ,']' ,'|' ,'%' ,'°' ,'<' ,'>' ,'+' ,'=' ,'.' ,',' ,':' ,';' ,'\'' ,'`' ,'“','!' ,'?' ,'-' ,'_' ,'÷' ,'0' ,'1' ,'2' ,'3' ,'4' ,'5' ,'6' ,'7' ,'8' ,'9' ,'ß' ,'?' ,'?' ,'!' };
		short fontCharsWidth[];
		char fontChars[];
		short spaceBetweenChars = 0;
		
		// Height 12 uses the second character table; heights 15 and 31 and any other height use
		// the first, each with its own width table.
		switch (gFontImg.getHeight())
		{			
			case 12:
			{
				fontChars = fontChars2;
				fontCharsWidth = new short[] { 7,9,7,7,7,6,6,7,7,4,6,7,6,7,7,7,7,7,7,7,6,7,7,10,7,8,7,7,7,7,7,7,7,7,7,7,6,6,8,7,5,5,6,6,6,7,7,7,7,7,7,7,7,7,7,7,8,7,7,7,7,7,6,7,7,7,8,9,9,9,10,7,9,11,10,9,5,5,6,6,5,5,4,8,7,7,7,8,6,4,4,4,4,4,5,7,4,8,6,8,8,7,5,7,7,8,7,7,7,7,7,7,8,7,4 };
				spaceBetweenChars = 0;
				break;					
			}			
			case 15:
			{					
				fontChars = fontChars1;
				fontCharsWidth = new short[] {8,8,13,7,7,8,6,7,7,3,2,7,3,12,7,8,8,8,5,6,5,8,7,11,8,6,8,7,8,8,8,7,8,6,7,11,7,8,8,8,4,4,6,4,6,7,8,8,8,8,8,8,7,7,7,8,7,6,5,6,7,6,7,8,8,9,7,10,5,10,6,7,6,9,10,3,3,4,4,3,3,1,11,3,7,6,7,7,4,3,3,4,4,5,6,4,7,5,5,3,8,5,7,7,9,8,7,8,8,7,8,9,7,3,6 };
				spaceBetweenChars = 0;
				break;
			}
			case 31:
			{					
				fontChars = fontChars1;
				fontCharsWidth = new short[] {16,15,26,14,15,16,11,15,14,5,5,14,6,23,15,16,15,16,10,13,11,14,14,23,15,14,14,15,16,16,15,15,15,14,13,21,15,16,16,15,8,8,11,11,11,15,14,16,16,16,16,16,15,14,14,15,15,10,11,13,13,13,14,15,17,17,15,20,10,19,12,15,11,18,21,6,6,7,8,6,6,3,22,6,13,13,14,15,6,7,6,7,9,9,14,6,14,10,11,6,16,9,15,15,17,15,15,16,15,15,15,18,14,6,12 };
				spaceBetweenChars = 0;
				break;
			}
			default:
			{			
				fontChars = fontChars1;
				fontCharsWidth = new short[] { 21, 27, 17, 19, 21, 21, 16, 14, 20, 22, 10, 11, 21, 16, 26, 22, 20, 16, 20, 19, 13, 18, 22, 21, 29, 21, 20, 18, 21, 20, 20, 21, 20, 20, 19, 19, 21, 16, 16, 16, 16, 10, 10, 10, 10, 16, 22, 22, 20, 21, 20, 21, 20, 22, 22, 22, 22, 22, 19, 19, 19, 14, 14, 18, 18, 16, 14, 19, 16, 12, 16, 14, 12, 12, 15, 16, 8, 8, 16, 8, 25, 16, 14, 16, 16, 12, 11, 10, 16, 15, 22, 16, 15, 13, 13, 13, 13, 13, 13, 13, 12, 12, 19, 12, 12, 12, 12, 8, 8, 10, 8, 10, 16, 16, 14, 14, 15, 15, 14, 16, 16, 16, 16, 16, 15, 12, 12, 11, 11, 11, 13, 16, 21, 21, 8, 21, 16, 15, 15, 8, 5, 6, 5, 4, 11, 5, 10, 5, 10, 15, 14, 10, 13, 13, 15, 13, 14, 14, 14, 13, 3, 8 };
				spaceBetweenChars = 0;
				break;
			}
		}
		
		// The first entry of the chosen width array is passed as the last GFont argument.
		return new GFont(gFontImg, fontChars, fontCharsWidth, spaceBetweenChars, fontCharsWidth[0]);
	}
	
	/**
	 * Builds a font from a digits-and-letters character set, choosing widths and spacing from the
	 * image height; spacing is 2 except for 7-pixel images, which use 1.
	 */
	private static GFont createGFontNums(Image gFontImg)
	{
		short fontCharsWidth[];
		short spaceBetweenChars = 2;
		char[] fontChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'S', 'T', 'M' };
		
		switch (gFontImg.getHeight())
		{
			case 7:
			{
				spaceBetweenChars = 1;
				fontCharsWidth = new short[] { 3, 5, 4, 4, 4, 5, 4, 5, 5, 5, 7, 7, 6 };
				break;
			}
			case 9:
			{
				fontCharsWidth = new short[] { 5, 7, 7, 8, 7, 7, 7, 7, 7, 6, 11, 9, 8 };
				break;
			}
			case 15:
			{
				fontCharsWidth = new short[] { 7, 9, 9, 10, 9, 10, 9, 10, 9, 9, 17, 13, 12 };
				break;
			}
			case 21:
			{
				fontCharsWidth = new short[] { 10, 13, 14, 15, 13, 14, 14, 13, 14, 14, 23, 17, 18 };
				break;
			}
			case 29:
			{
				fontCharsWidth = new short[] { 12, 17, 16, 18, 16, 18, 18, 17, 18, 17, 29, 23, 24 };
				break;
			}
			default:
			{
				fontCharsWidth = new short[] { 14, 20, 20, 22, 20, 21, 21, 21, 21, 20, 35, 27 };
				break;
			}
		}
		
		// As in createGFontInstr, the first width entry is also passed as the last GFont argument.
		return new GFont(gFontImg, fontChars, fontCharsWidth, spaceBetweenChars, fontCharsWidth[0]);
	}
	
	/**
	 * Returns at once when the font is already loaded; only GFONT_MAIN has a case, and it reads
	 * "font.png" from the display folder.
	 */
	public static void loadGFont(int gFontIdx)
	{						
		if (resGFonts[gFontIdx] != null) return;
		
		Image gFontImg;
		switch (gFontIdx)
		{
			case GFONT_MAIN: gFontImg = createImage(graphicsDisplayDir + "font.png"); 
							 // A missing font image leaves the slot null, so later calls retry the
							 // load.
							 if (gFontImg == null) return;
							 resGFonts[gFontIdx] = createGFontInstr(gFontImg);
							 break;
		}						
	}
	
	public static void freeGFont(int gFontIdx)
	{			
		resGFonts[gFontIdx] = null;
	}
	
	/**
	 * Unlike the image and sprite batches, this loop does not repaint the loading screen between
	 * fonts.
	 */
	public static void loadGFonts(int[] gFontsIdx)
	{						
		for (int i = 0; i < gFontsIdx.length; i++)
		{									
			loadGFont(gFontsIdx[i]);
		}
	}
	
	public static void freeGFonts(int[] gFontsIdx)
	{			
		for (int i = 0; i < gFontsIdx.length; i++)
		{									
			resGFonts[gFontsIdx[i]] = null;
		}
	}
	
	/**
	 * Must run before loadText; for example "en" gives "/lang/en/", so the main text is then read
	 * from "/lang/en/m.csr".
	 */
	public static void initLangDirs(String langCode)
	{		
		langDir = "/lang/" + langCode + "/";
	}
	
	/**
	 * Unlike the other loaders, this always builds a new bundle and replaces whatever the slot
	 * held.
	 */
	public static void loadText(int textIdx)
	{
		String textPath = null;
		switch (textIdx)
		{
			case TEXT_MAIN: textPath = langDir + "m.csr"; break;
		}
		
		resTexts[textIdx] = new ResourceBundle(X.singleton, textPath);
	}
	
	/**
	 * Nulls the slot so the bundle can be collected; loadText builds it again when needed.
	 */
	public static void freeText(int textIdx)
	{			
		resTexts[textIdx] = null;
	}
}
