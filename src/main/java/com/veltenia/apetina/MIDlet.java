/*
 * A cookbook MIDlet that sets its branding colours and feature flags, registers per-category and
 * tab icon images, and builds a widget factory whose header and footer images are scaled to the
 * default font height. After layout it caps the font on portrait screens, installs a glyph font
 * cache, and derives several ItemMetrics palettes from the default layout. It also supplies
 * Norwegian strings and a splash panel keyed by a query cut from the info URL, and draws a waiting
 * screen and rounded overlay panels. onLayoutDone must compute the capped height before fontFor
 * reads it.
 */
package com.veltenia.apetina;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

import unnamed.CategoryData;
import unnamed.ClipUtil;
import unnamed.GlyphFontCache;
import unnamed.ItemMetrics;
import unnamed.NorwegianStrings;
import unnamed.RecipeDataLoader;
import unnamed.RecipeDatabase;
import unnamed.RoundedButton;
import unnamed.ScrollContainer;
import unnamed.SplashLoadTask;
import unnamed.TellFriendScreen;
import unnamed.TextFont;
import unnamed.TiledImage;
import unnamed.UiFactory;
import unnamed.WidgetFactory;
import unnamed.GameScreen;

public class MIDlet extends AbstractCookbookMIDlet
{
	/**
	 * Assigned only in onLayoutDone, so it is null before that runs.
	 */
	private GlyphFontCache fontCache;
	
	public MIDlet()
	{
		super();
		// These run after super(), so they override anything the base constructor assigned to the
		// same inherited fields.
		storeName = "APTNA";
		clearColor = 0xffffffff;
		barColor = 0x9CC369;
		shadowColor = 0x6F9F10;
		highlightColor = 0x6F9F10;
		fillColor = 0xffffffff;
		borderColor = 0xffffffff;
		showTellFriendOption = true;
		debugEnabled = true;
		
		extraMenusEnabled = true;
		reservedFlag = true;
	}
	
	public final void setupGame()
	{
		super.setupGame();
		RecipeDataLoader.initialize();
		// Registers one key per category index. With three names this maps cat0 to cat2 onto
		// /cat0.png to /cat2.png, and an empty array registers none.
		for( int c = 0; c < CategoryData.categoryNames.length; c++ )
		{
			state.registerUrl( "cat" + c, "/cat" + c + ".png" );
		}
		
		state.registerUrl( "catf", "/catf.png" );
		state.registerUrl( "info", "/info.png" );
		state.registerUrl( "recipe", "/recipes.png" );
		state.registerUrl( "list", "/list.png" );
		state.registerUrl( "photo", "/picture.png" );
		state.registerUrl( "info_w", "/info_white.png" );
		state.registerUrl( "recipe_w", "/recipes_white.png" );
		state.registerUrl( "list_w", "/list_white.png" );
		state.registerUrl( "photo_w", "/picture_white.png" );
	}
	
	/**
	 * Returns the text after the first occurrence of the fixed prefix, or an empty string for null
	 * input or no match. For example, prefix followed by id=7 yields id=7, and a string ending in
	 * the prefix yields an empty string.
	 */
	private static String parseUserQuery( String userQuery )
	{
		if( userQuery == null )
			return "";
		if( userQuery.indexOf( "http://www.dairy.example/appuser?" ) >= 0 )
			return userQuery.substring( userQuery.indexOf( "http://www.dairy.example/appuser?" ) + "http://www.dairy.example/appuser?".length() );
		return "";
	}
	
	public final UiFactory createFactory()
	{
		WidgetFactory factory = new WidgetFactory();
		
		TiledImage top = new TiledImage( loadImage( "/logo_top.png" ) );
		TiledImage bottom = new TiledImage( loadImage( "/cheese.png" ) );
		TiledImage checkMarker = new TiledImage( loadImage( "/chk.png" ) );
		
		int extra = 0;
		TextFont font = ScrollContainer.defaultLayout.getFont( true );
		// extra is assigned inside the condition, so it holds twice the font height on both
		// branches. With font height 12, extra is 24. A top image of height 40 passes the test (24
		// < 36) and is resized with 20, while the bottom image is always resized with 24.
		if( ( extra = font.height * 2 ) < top.getHeight2() - 4 )
		{
			top.resize( 0, extra - 4, 1 );
		}
		
		bottom.resize( 0, extra, 1 );
		// Static field, so every later reader shares this header image and each createFactory call
		// replaces it.
		RoundedButton.metrics = top;
		factory.setViews( top, bottom, checkMarker );
		
		return factory;
	}
	
	public final void onLayoutDone()
	{
		// The portrait cap below lowers this too, so fontFor later uses the capped height.
		int fontHeight = ScrollContainer.defaultLayout.getFontHeight();
		
		// On portrait screens, cap the font height at a tenth of the screen height.
		if(getScreenHeight() > getScreenWidth() && fontHeight > getScreenHeight()/10)
		{
			// For example, on a 240x320 screen with font height 36, 36 exceeds 32, so the layout
			// and fontHeight both become 32.
			int newSize = getScreenHeight()/10;
			ScrollContainer.defaultLayout.setFontIndex(newSize);
			fontHeight = newSize;
		}
		
		fontCache = new GlyphFontCache( navigator );
		// getResourceAsStream returns null when /font.res is absent, and that null is passed on to
		// addFontStream.
		fontCache.addFontStream( this.getClass().getResourceAsStream( "/font.res" ), 0 );
		ScrollContainer.defaultLayout.style = fontCache;
		ScrollContainer.defaultLayout.setRanges( 0xffffffff, 0x000000, 0x6f9f10, 0x000000 );
		categoryScreen = new ItemMetrics( ScrollContainer.defaultLayout );
		categoryScreen.setRanges( 0xffffffff, 0x000000, 0x6f9f10, 0x000000 );
		categoryScreen.setLowerRange( 0, 0 );
		categoryScreen.setSideOffsets( 0, 0 );
		
		favouriteScreen = new ItemMetrics( ScrollContainer.defaultLayout );
		favouriteScreen.setRanges( 0x6f9f10, 0x000000, 0x6f9f10, 0x000000 );
		
		planScreen = new ItemMetrics( ScrollContainer.defaultLayout );
		planScreen.setRanges( 0x9CC369, 0x000000, 0x6F9F10, 0x000000 );
		planScreen.setLowerRange( 0xBEDAE8,0xE8E8E8);
		planScreen.setSideOffsets(0xffffffff,0xE8E8E8);
		// Copied from categoryScreen rather than from the default layout, then given its own
		// ranges.
		mealScreen = new ItemMetrics( categoryScreen );
		mealScreen.setRanges( 0xffffffff, 0x000000, 0x6f9f10, 0x000000 );
		mealScreen.setSideRanges( 0xffffffff, 0x000000, 0x6f9f10, 0x000000 );
		settingsScreen = new ItemMetrics( ScrollContainer.defaultLayout );
		settingsScreen.setSideOffsets( 0xE8E8E8, 0x000000 );
		settingsScreen.setLowerRange( 0x9CC369,0xE8E8E8);
		// settingsDetails is held only locally and reaches the cache only through the loadMetrics
		// array below.
		ItemMetrics settingsDetails = new ItemMetrics( ScrollContainer.defaultLayout );
		settingsDetails.setRanges( 0xEF1829, 0x000000, 0xEF1829,0x1 );
		ItemMetrics settingsButton = new ItemMetrics( ScrollContainer.defaultLayout );
		settingsButton.setRanges( 0x0F4D93, 0x1, 0x0F4D93, 0x1 );
		
		bottomPalette = settingsButton;
		
		// fontHeight is the value after any portrait cap was applied.
		fontCache.fontFor( fontHeight, 0x6f9f10, 0x000000 );
		// Called after fontFor, with eight metrics including the default layout itself.
		fontCache.loadMetrics( new ItemMetrics[] 
		  {
			ScrollContainer.defaultLayout, bottomPalette, categoryScreen, favouriteScreen, planScreen, mealScreen, settingsScreen, settingsDetails
		  }
		);
	}
	
	public final RecipeDatabase createStrings()
	{
		NorwegianStrings view = new NorwegianStrings();
		// Strings are loaded before the view is returned, so callers get a filled database.
		view.loadStrings();
		return view;
	}
	
	public final void paintGame( Graphics graphics )
	{
		// Clears the whole screen before the waiting text is drawn, so no previous frame shows
		// through.
		graphics.setColor( 0xffffff );
		graphics.fillRect( 0, 0, getScreenWidth(), getScreenHeight() );
		graphics.setColor( 0x0F4D93 );
		// The text's top edge sits at mid-screen.
		graphics.drawString( "Vennligst vent...", getScreenWidth() / 2, getScreenHeight() / 2, Graphics.HCENTER | Graphics.TOP );
	}
	
	public final String addSplashPanel()
	{
		selectedKey = getAppProperty( "MIDlet-Info-URL" );
		if( selectedKey == null )
		{
			selectedKey = System.getProperty( "MIDlet-Info-URL" );
		}
		// Because parseUserQuery maps null to an empty string, SplashLoadTask never receives null
		// even when neither property is set.
		selectedKey = parseUserQuery( selectedKey );
		TiledImage logo = new TiledImage( loadImage( "/logo_splash.png" ) );
		dataManager.addPanel( new SplashLoadTask( this, logo, selectedKey ) );
		return "splash";
	}
	
	public final boolean onDrawOverlay( Graphics g, int x, int y, int w, int h )
	{
		// The header is drawn first, the full-screen fill goes over it, and the panel at the given
		// rectangle sits on top. The method always returns true.
		drawHeader( g, GameScreen.currentMenu.parentPanel );
		ClipUtil.fillRoundRect( g, 0, 0, getScreenWidth(), getScreenHeight(), 1140850688, 0, false, true );
		drawRoundedPanel( g, x, y, w, h, false );
		return true;
	}
	
	public static void drawRoundedPanel( Graphics graphics, int x, int y, int width, int height, boolean pushed )
	{
		// The radius is half of height minus 2, capped at 5. Height 8 gives 3, height 30 gives 5,
		// and heights 1 or 2 give 0. The panel is inset by one pixel on every side.
		int rad = Math.min( (height - 2) / 2, 5 );
		if( pushed )
		{
			ClipUtil.fillRoundRect( graphics, x + 1, y + 1, width - 2, height - 2, rad, 48, 0xdee6d3, 0x6f9f10, 0, 0, 0, 100, 0, 1 );
			return;
		}
		ClipUtil.fillRoundRect( graphics, x + 1, y + 1, width - 2, height - 2, rad, 48, 0xffffffff, 0xe8e8e8, 0, 0, 0, 100, 0, 1 );
	}
	
	public final void addExtraPanels()
	{
		// Only the tell-friend screen is added here.
		dataManager.addPanel( new TellFriendScreen( this ) );
	}
	
}
