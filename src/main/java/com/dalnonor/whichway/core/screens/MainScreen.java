/*
 * Runs the game's menu screen in libGDX. It has a title page with a logo and start button, a
 * chapter grid, a level grid for one chapter, and two slide-in popups. Each frame, render calls
 * actorsMove, which steps actor positions by precomputed moveRatio values and changes the page
 * number when a slide ends. It then calls charMove, which flies a spinning sprite across the title
 * page. Click listeners and the BACK key only set flags and step sizes, so all sliding happens in
 * actorsMove. Progress and the sound setting come from the "levels" preferences, read in show
 * before addButtonListeners builds the level and chapter buttons from them.
 */
package com.dalnonor.whichway.core.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dalnonor.whichway.core.Assets;
import com.dalnonor.whichway.core.WhichWay;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds every menu actor for the life of the screen. Widgets start parked outside the visible
 * area: grids and titles at x = width, popups near x = -width. They are added to or removed from
 * the stage as the page changes, so their positions persist between slides.
 */
public class MainScreen implements Screen {
	
	/**
	 * backCount debounces the BACK key, and chapterStar is a per-chapter star sum reused while
	 * building buttons. missingStars is the number drawn in the star popup, and charX, charY, dir
	 * and charRotation drive the flying sprite. opacity runs from 0 to 50 for the pulsing hint,
	 * and maxLevel, maxChapter and spChapter are progress values read from preferences.
	 */
	private int backCount, chapterStar, missingStars, charRotation, charX, charY, dir, maxChapter, maxLevel, opacity, spChapter;
	
	/**
	 * page1Active stops the title animation from opening the chapter page more than once.
	 * table1Move and table2Move choose whether each grid slides in (true) or out (false).
	 * popupActive and popup2Active mean a popup is on screen, and popupMove and popupMove2 choose
	 * whether it slides in or out.
	 */
	private boolean fadingOut, charMove, page1Active, soundActive, table1Move, table2Move, popupActive, popup2Active, popupMove, popupMove2;
	
	/**
	 * levelstars holds one star letter per level, 72 in all. chapterName and starNumberString are
	 * scratch names for skin styles and atlas regions.
	 */
	private String chapterName, levelstars, starNumberString;
	
	/**
	 * Per-frame step sizes in pixels, each computed once just before its slide starts so the slide
	 * ends after a fixed number of frames. moveRatio01 lowers the logo, 1 and 2 move the chapter
	 * grid in and out, 3 and 4 the level grid, and 5 and 6 the two popups.
	 */
	private float moveRatio01, moveRatio1, moveRatio2, moveRatio3, moveRatio4, moveRatio5, moveRatio6;
	
	/**
	 * Horizontal offset added to the star text drawn over popup. It moves by the same steps as
	 * popup, so it always equals popup's x minus width/20, and it is 0 when popup is fully in.
	 */
	private float starTextPos;
	
	private Stage stage = new Stage();
	
	/**
	 * The logo and the flying sprite load their own textures here, and dispose releases them;
	 * every other widget comes from the shared Assets skin and manager.
	 */
	private Image logo = new Image(new Texture("data/graphics/logo.png"));
	
	/**
	 * First 128 by 128 pixel cell of entity0.png, which charMove draws as the sprite crossing the
	 * title page.
	 */
	private TextureRegion region = new TextureRegion(new Texture("data/graphics/entity0.png"), 0, 0, 128, 128);
	
	private Random random = new Random();
	
	private Button start = new Button(Assets.skin, "startbutton");
	
	/**
	 * Draws everything outside the stage: the flying sprite, the pulsing hint and the popup
	 * overlay.
	 */
	private SpriteBatch batcher = new SpriteBatch();
	
	private Image letsgo = new Image(Assets.skin, "letsgo");
	
	private Table table1 = new Table();
	
	private Button back1 = new Button(Assets.skin, "backtostart");
	
	private Image chapters = new Image(Assets.skin, "chapters");
	
	private Table table2 = new Table();
	
	private Button backToChapters = new Button(Assets.skin, "backtochapters");
	
	private Image levels = new Image(Assets.skin, "levels");
	
	/**
	 * Chapter labels, all given the same bounds under the levels title. Only the one for
	 * WhichWay.chapter is on the stage, and it slides with the level grid.
	 */
	private Image chapter1 = new Image(Assets.skin, "chapter1"), chapter2 = new Image(Assets.skin, "chapter2"),
			chapter3 = new Image(Assets.skin, "chapter3"), chapter4 = new Image(Assets.skin, "chapter4"),
			chapter5 = new Image(Assets.skin, "chapter5"), chapter6 = new Image(Assets.skin, "chapter6");
	
	/**
	 * All 72 level buttons built in addButtonListeners. The index is the global level number from
	 * 0, so chapter c uses entries c*12 to c*12+11.
	 */
	private ArrayList<Button> levelButtons = new ArrayList<>();
	
	private Image newchapters = new Image(Assets.skin, "newchapters");
	
	private Table footer = new Table();
	
	private Button rateButton = new Button(Assets.skin, "ratebutton"), twtButton = new Button(Assets.skin, "twtbutton"),
			adsButton = new Button(Assets.skin, "adsbutton"), soundButton1 = new Button(Assets.skin, "soundbutton1"),
			soundButton2 = new Button(Assets.skin, "soundbutton2");
	
	/**
	 * Keys read here are soundActive, levelstars, maxlevel, maxchapter and spchapter; soundActive
	 * is the only key this screen writes.
	 */
	private Preferences prefs = Gdx.app.getPreferences("levels");
	
	private Music menuTheme = Assets.manager.get("data/sounds/menu.mp3", Music.class);
	
	/**
	 * 0 is the title page, 1 the chapter grid, 2 the level grid. actorsMove changes it when a
	 * slide finishes, and render and backButtonCheck branch on it.
	 */
	private int page = 0;
	
	/**
	 * Slide-in panel showing how many stars a locked chapter still needs. It stays parked off the
	 * left edge until a chapter named lockedlevel1 to lockedlevel5 is clicked.
	 */
	private Table popup = new Table();
	
	private TextureAtlas txtAtlas = Assets.manager.get("data/graphics/WhichWayPack.pack", TextureAtlas.class);
	
	private Button cancelButton = new Button(Assets.skin, "cancelbutton");
	
	/**
	 * Second panel, opened by the chapter button named lockedlevel, with gift, cancel and optional
	 * remove-ads buttons.
	 */
	private Table popup2 = new Table();
	
	private Button cancelButton2 = new Button(Assets.skin, "cancelbutton"), giftButton = new Button(Assets.skin, "giftbutton"),
			adsButton2 = new Button(Assets.skin, "adsbutton");
	
	private Sound click = Assets.manager.get("data/sounds/click.wav", Sound.class);
	
	/**
	 * Step by which actorsMove raises the logo each frame while titleMove is set.
	 */
	private float moveRatio0;
	
	/**
	 * True while the logo should rise and the chapter page open; false sends the logo back down to
	 * its title height.
	 */
	private boolean titleMove;
	
	/**
	 * With animateIn, the title-to-chapters transition starts on the first frame, as if start had
	 * been pressed but without the click sound. The step is one eighth of the gap between the
	 * logo's raised y and the screen height. For width 480 and height 800 the raised y is 480 +
	 * 160 + 80 - 32 = 688, so the step is (800 - 688) / 8 = 14.
	 */
	public MainScreen(boolean animateIn) {
		
		if (animateIn) {
			moveRatio0 = (WhichWay.height - (WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f + (WhichWay.height - WhichWay.width) / 4.0f - (WhichWay.height - WhichWay.width) / 10.0f)) / 8.0f;
			titleMove = true;
		}
		
	}
	
	/**
	 * Lays out every widget from WhichWay.width and height, reads progress and sound settings,
	 * builds the buttons and starts the menu music. Sizes use width for the square play area and
	 * height - width for the spare band around it. Both grids are width-by-width squares, centred
	 * vertically and parked just off the right edge.
	 */
	@Override
	public void show() {
		
		if (WhichWay.wwListener.getBannerAds())
			WhichWay.wwListener.showAds(false);
		else
			WhichWay.wwListener.showAds(false);
		
		// The logo is centred horizontally, (h - w) * 3/5 wide and (h - w)/5 tall. Its y here is
		// 10 pixels below the rest height that actorsMove later lowers it back to: 518 against 528
		// for width 480 and height 800.
		logo.setBounds(WhichWay.width / 2.0f - (WhichWay.height - WhichWay.width) * 3.0f / 10.0f, WhichWay.height / 2.0f + WhichWay.width * 2.0f / 10.0f + (WhichWay.height - WhichWay.width) / 10.0f - 10.0f,
				(WhichWay.height - WhichWay.width) * 3.0f / 5.0f, (WhichWay.height - WhichWay.width) / 5.0f);
		
		// The start button is a square, 2/5 of width on each side, centred on the screen.
		start.setBounds(WhichWay.width / 2.0f - WhichWay.width * 2.0f / 10.0f, WhichWay.height / 2.0f - WhichWay.width * 2.0f / 10.0f, WhichWay.width * 2.0f / 5.0f,
				WhichWay.width * 2.0f / 5.0f);
		
		// Titles hang from the top edge of the grid square at y = width + (h - w)/2, shifted one
		// width right so they slide in with their grid. The back button sits left of the title,
		// its top below the title's top by three fifths of their height difference.
		chapters.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 44.0f, WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 100.0f / 530.0f,
				WhichWay.width * 10.0f / 22.0f, WhichWay.width * 100.0f / 530.0f);
		
		back1.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 44.0f - WhichWay.width * 9.0f / 40.0f,
				WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 3.0f / 40.0f - (WhichWay.width * 100.0f / 530.0f - WhichWay.width * 3.0f / 40.0f) * 3.0f / 5.0f,
				WhichWay.width * 9.0f / 40.0f, WhichWay.width * 3.0f / 40.0f);
		
		levels.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 44.0f, WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 100.0f / 530.0f,
				WhichWay.width * 10.0f / 22.0f, WhichWay.width * 100.0f / 530.0f);
		
		backToChapters.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 44.0f - WhichWay.width * 9.0f / 40.0f,
				WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 3.0f / 40.0f - (WhichWay.width * 100.0f / 530.0f - WhichWay.width * 3.0f / 40.0f) * 3.0f / 5.0f,
				WhichWay.width * 9.0f / 40.0f, WhichWay.width * 3.0f / 40.0f);
		
		// Chapter labels are 10/72 of width wide, centred, and sit directly under the levels
		// title.
		chapter1.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 144.0f, WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 100.0f / 530.0f
				- WhichWay.width * 3.0f / 72.0f, WhichWay.width * 10.0f / 72.0f, WhichWay.width * 3.0f / 72.0f);
		chapter2.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 144.0f, WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 100.0f / 530.0f
				- WhichWay.width * 3.0f / 72.0f, WhichWay.width * 10.0f / 72.0f, WhichWay.width * 3.0f / 72.0f);
		chapter3.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 144.0f, WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 100.0f / 530.0f
				- WhichWay.width * 3.0f / 72.0f, WhichWay.width * 10.0f / 72.0f, WhichWay.width * 3.0f / 72.0f);
		chapter4.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 144.0f, WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 100.0f / 530.0f
				- WhichWay.width * 3.0f / 72.0f, WhichWay.width * 10.0f / 72.0f, WhichWay.width * 3.0f / 72.0f);
		chapter5.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 144.0f, WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 100.0f / 530.0f
				- WhichWay.width * 3.0f / 72.0f, WhichWay.width * 10.0f / 72.0f, WhichWay.width * 3.0f / 72.0f);
		chapter6.setBounds(WhichWay.width + WhichWay.width / 2.0f - WhichWay.width * 10.0f / 144.0f, WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f - WhichWay.width * 100.0f / 530.0f
				- WhichWay.width * 3.0f / 72.0f, WhichWay.width * 10.0f / 72.0f, WhichWay.width * 3.0f / 72.0f);
		
		// Both grids cover the square play area but start one full width to the right. actorsMove
		// treats x >= width as parked and x <= 0 as fully in.
		table1.setBounds(WhichWay.width, (WhichWay.height - WhichWay.width) / 2.0f, WhichWay.width, WhichWay.width);
		table1.setFillParent(false);
		
		table2.setBounds(WhichWay.width, (WhichWay.height - WhichWay.width) / 2.0f, WhichWay.width, WhichWay.width);
		table2.setFillParent(false);
		
		// The rate button is centred in the lower band, just above the footer, whose height is (h
		// - w) * 3/10.
		rateButton.setBounds(WhichWay.width / 2.0f - (WhichWay.height - WhichWay.width) * 9.0f / 40.0f, (WhichWay.height - WhichWay.width) * 65.0f / 200.0f,
				(WhichWay.height - WhichWay.width) * 9.0f / 20.0f, (WhichWay.height - WhichWay.width) * 3.0f / 20.0f);
		
		footer.setBounds(0.0f, 0.0f, WhichWay.width, (WhichWay.height - WhichWay.width) * 3.0f / 10.0f);
		
		// Footer cells are squares of (h - w)/4. The pad (width - 3 * (h - w)/4)/4 spreads three
		// such buttons across the row; for width 480 and height 800 that gives 80-pixel buttons
		// with 60-pixel gaps.
		if (WhichWay.wwListener.getTwitterButton())
			footer.add(twtButton).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f)
					.padRight((WhichWay.width - (WhichWay.height - WhichWay.width) * 3.0f / 4.0f) / 4.0f).padBottom((WhichWay.height - WhichWay.width) / 40.0f);
		
		if (WhichWay.wwListener.getRemoveAdsButton())
			footer.add(adsButton).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f);
		
		// Defaults to true, so sound is on until the player turns it off.
		soundActive = prefs.getBoolean("soundActive", true);
		
		// Only one sound button is in the footer at a time: soundButton1 turns sound off and is
		// shown while it is on, and soundButton2 does the reverse.
		if (WhichWay.wwListener.getSoundButton()) {
			
			if (soundActive)
				footer.add(soundButton1).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f)
						.padLeft((WhichWay.width - (WhichWay.height - WhichWay.width) * 3.0f / 4.0f) / 4.0f);
			else
				footer.add(soundButton2).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f)
						.padLeft((WhichWay.width - (WhichWay.height - WhichWay.width) * 3.0f / 4.0f) / 4.0f);
			
		}
		
		footer.setFillParent(false);
		
		// one character per level: 'a' = no star, 'b' = one, 'c' = two, 'd' = three
		levelstars = prefs.getString("levelstars", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		
		// The defaults unlock level 1 and chapter 1 on a fresh install. spChapter must be 1 for
		// chapter 6 to be anything other than the lockedlevel button.
		maxLevel = prefs.getInteger("maxlevel", 1);
		
		maxChapter = prefs.getInteger("maxchapter", 1);
		
		spChapter = prefs.getInteger("spchapter", 0);
		
		// Must run after the preference reads above, because the level and chapter buttons are
		// built from levelstars, maxLevel, maxChapter and spChapter.
		addButtonListeners();
		
		stage.addActor(logo);
		stage.addActor(start);
		
		// Both popups start one width to the left, at x = -width + width/20. Ten steps of width/10
		// bring them to x = width/20, which centres a panel 9/10 of width wide.
		popup.setBounds(-WhichWay.width + WhichWay.width / 20.0f, (WhichWay.height - WhichWay.width * 18.0f / 25.0f) / 2.0f, WhichWay.width * 9.0f / 10.0f, WhichWay.width * 18.0f / 25.0f);
		popup.setSkin(Assets.skin);
		popup.setBackground("startable");
		popup.setFillParent(false);
		
		// Matches popup's starting offset, keeping the star text aligned with the panel.
		starTextPos = -WhichWay.width;
		
		popup.add(cancelButton).size(WhichWay.width / 7.0f, WhichWay.width / 7.0f).padTop(WhichWay.width * 3.0f / 10.0f);
		stage.addActor(popup);
		
		popup2.setBounds(-WhichWay.width + WhichWay.width / 20.0f, (WhichWay.height - WhichWay.width * 18.0f / 25.0f) / 2.0f, WhichWay.width * 9.0f / 10.0f, WhichWay.width * 18.0f / 25.0f);
		popup2.setSkin(Assets.skin);
		popup2.setBackground("errortable");
		popup2.setFillParent(false);
		
		popup2.add(giftButton).size(WhichWay.width / 7.0f, WhichWay.width / 7.0f).padTop(WhichWay.width * 3.0f / 10.0f).padRight(WhichWay.width / 12.0f);
		popup2.add(cancelButton2).size(WhichWay.width / 7.0f, WhichWay.width / 7.0f).padTop(WhichWay.width * 3.0f / 10.0f);
		
		if (WhichWay.wwListener.getRemoveAdsButton())
			popup2.add(adsButton2).size(WhichWay.width / 7.0f, WhichWay.width / 7.0f).padTop(WhichWay.width * 3.0f / 10.0f).padLeft(WhichWay.width / 12.0f);
		
		stage.addActor(popup2);
		
		// The stage must receive input for any button to respond. Catching BACK delivers the key
		// to backButtonCheck, which handles it per page.
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);
		
		// Music starts only if sound is on; soundButton2 restarts it later with the same volume
		// and looping.
		if (soundActive) {
			
			menuTheme.setVolume(0.7f);
			menuTheme.play();
			menuTheme.setLooping(true);
			
		}
		
	}
	
	/**
	 * Each frame first advances the slides, then draws the flying sprite, then the stage, so stage
	 * actors cover the sprite. Off the title page, popup is drawn again through batcher so the
	 * star number and icons land on top of it, and popup2 after them so it covers that text. On
	 * the title page the pulsing hint is drawn instead, and the BACK key is checked last, after
	 * this frame's movement.
	 */
	@Override
	public void render(float delta) {
		
		Gdx.gl.glClearColor(174 / 255.0f, 214 / 255.0f, 234 / 255.0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		actorsMove();
		charMove();
		
		stage.act();
		
		stage.draw();
		
		if (page != 0) {
			
			batcher.begin();
			
			popup.draw(batcher, 1.0f);
			
			// missing stars needed to unlock the chapter, drawn digit by digit
			for (int i = 0; i < String.valueOf(missingStars).length(); i++) {
				
				// Each decimal digit maps to an atlas region named n followed by that digit.
				starNumberString = "n" + Integer.toString(Character.digit(String.valueOf(missingStars).charAt(i), 10));
				// The star icon and the digits form one group centred at width/2 + starTextPos;
				// the icon is 12/150 of width and each digit advances 12/225 of width. For width
				// 480 and 16 stars the group is 38.4 + 2 * 25.6 = 89.6 wide. With popup fully in,
				// the icon starts at 195.2 and the digits at 233.6 and 259.2.
				batcher.draw(txtAtlas.findRegion(starNumberString), starTextPos + WhichWay.width / 2.0f - (WhichWay.width * 12.0f / 150.0f + String.valueOf(missingStars).length()
						* WhichWay.width * 12.0f / 225.0f) / 2.0f + WhichWay.width * 12.0f / 150.0f + WhichWay.width * 12.0f / 225.0f * i, WhichWay.height / 2.0f - WhichWay.width * 9.0f / 300.0f
						+ WhichWay.width * 4.0f / 25.0f - WhichWay.width * 9.0f / 150.0f - WhichWay.width / 36.0f, WhichWay.width * 144.0f / 2250.0f, WhichWay.width * 12.0f / 150.0f);
				
			}
			
			// These three regions also add starTextPos, so all the star text follows popup as it
			// slides.
			batcher.draw(txtAtlas.findRegion("stardg1"), WhichWay.width / 2.0f - WhichWay.width * 9.0f / 60.0f + starTextPos, WhichWay.height / 2.0f - WhichWay.width * 9.0f / 300.0f + WhichWay.width * 4.0f / 25.0f,
					WhichWay.width * 9.0f / 30.0f, WhichWay.width * 9.0f / 150.0f);
			batcher.draw(txtAtlas.findRegion("stardg2"), starTextPos + WhichWay.width / 2.0f - (WhichWay.width * 12.0f / 150.0f + String.valueOf(missingStars).length() * WhichWay.width * 12.0f / 225.0f)
					/ 2.0f, WhichWay.height / 2.0f - WhichWay.width * 9.0f / 300.0f + WhichWay.width * 4.0f / 25.0f - WhichWay.width * 9.0f / 150.0f - WhichWay.width / 36.0f, WhichWay.width * 12.0f / 150.0f,
					WhichWay.width * 12.0f / 150.0f);
			batcher.draw(txtAtlas.findRegion("stardg3"), WhichWay.width / 2.0f - WhichWay.width * 18.0f / 60.0f + starTextPos, WhichWay.height / 2.0f - WhichWay.width * 9.0f / 300.0f + WhichWay.width * 4.0f / 25.0f
					- WhichWay.width * 9.0f / 150.0f - WhichWay.width * 12.0f / 150.0f - WhichWay.width / 36.0f, WhichWay.width * 18.0f / 30.0f, WhichWay.width * 9.0f / 150.0f);
			
			popup2.draw(batcher, 1.0f);
			
			batcher.end();
			
		}
		
		else
			displayLetsGo();
		
		backButtonCheck();
		
	}
	
	@Override
	public void resize(int width, int height) {}
	
	@Override
	public void pause() {}
	
	@Override
	public void resume() {}
	
	/**
	 * Hiding frees this screen's resources straight away, so a hidden MainScreen cannot be shown
	 * again and a new instance is needed.
	 */
	@Override
	public void hide() {
		
		dispose();
		
	}
	
	/**
	 * Frees the stage, the batch and the two textures created in this class's fields. The skin,
	 * atlas, music and click sound come from Assets.manager and stay loaded.
	 */
	@Override
	public void dispose() {
		
		stage.dispose();
		batcher.dispose();
		((TextureRegionDrawable) logo.getDrawable()).getRegion().getTexture().dispose();
		region.getTexture().dispose();
		
	}
	
	/**
	 * Advances every slide by one step per call and changes page when a slide ends. The blocks run
	 * in order: logo and chapter-page opening, chapter grid, level grid, popup, popup2. Slides
	 * stop once a bound is passed rather than landing on it, since each step is a fixed fraction
	 * of a distance measured once.
	 */
	private void actorsMove() {
		
		if (titleMove) {
			
			// The logo rises until its y reaches width + (h - w) * 13/20. In the constructor
			// example it starts at 518 and rises 14 per frame, passing 688 after 13 frames at 700.
			if (logo.getY() < WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f + (WhichWay.height - WhichWay.width) / 4.0f - (WhichWay.height - WhichWay.width) / 10.0f) 
				logo.setPosition(logo.getX(), logo.getY() + moveRatio0);
			else if (!page1Active) {
				
				// Runs once per opening, because page1Active blocks this branch until the chapter
				// page has slid back out. The grid step is a tenth of its parked x, so table1
				// arrives at 0 after 10 frames.
				page1Active = true;
				moveRatio1 = table1.getX() / 10.0f;
				table1Move = true;
				page = 1;
				start.remove();
				stage.addActor(back1);
				if (WhichWay.wwListener.getRateButton())
					stage.addActor(rateButton);
				stage.addActor(chapters);
				stage.addActor(footer);
				stage.addActor(table1);
				
			}
			
		}
		else if (logo.getY() > WhichWay.height / 2.0f + WhichWay.width * 2.0f / 10.0f + (WhichWay.height - WhichWay.width) / 10.0f) 
			logo.setPosition(logo.getX(), logo.getY() - moveRatio01);
		
		// Chapter grid slide. The chapters title and back1 move with table1 by the same step,
		// keeping their offsets.
		if (page != 0) {
			
			if (table1Move) {
				
				if (table1.getX() > 0.0f) {
					
					table1.setPosition(table1.getX() - moveRatio1, table1.getY());
					chapters.setPosition(chapters.getX() - moveRatio1, chapters.getY());
					back1.setPosition(back1.getX() - moveRatio1, back1.getY());
					
				}
				
			}
			
			else if (table1.getX() < WhichWay.width) {
				
				table1.setPosition(table1.getX() + moveRatio2, table1.getY());
				chapters.setPosition(chapters.getX() + moveRatio2, chapters.getY());
				back1.setPosition(back1.getX() + moveRatio2, back1.getY());
				
			}
			
			else {
				
				// table1 is parked on the right again, so the title page returns with its start
				// button. page is now 0, so the level-grid block below is skipped this frame.
				page1Active = false;
				page = 0;
				table1.remove();
				chapters.remove();
				back1.remove();
				if (WhichWay.wwListener.getRateButton())
					rateButton.remove();
				footer.remove();
				stage.addActor(start);
				
			}
			
		}
		
		// Level grid slide. While it slides in, table1, its title and back1 are pushed left by the
		// same step, so the two grids move as one strip two widths long. Only the current
		// chapter's label moves along.
		if (page != 0) {
			
			if (table2Move) {

				if (table2.getX() > 0.0f) {

					table1.setPosition(table1.getX() - moveRatio3, table1.getY());
					chapters.setPosition(chapters.getX() - moveRatio3, chapters.getY());
					back1.setPosition(back1.getX() - moveRatio3, back1.getY());
					table2.setPosition(table2.getX() - moveRatio3, table2.getY());
					levels.setPosition(levels.getX() - moveRatio3, levels.getY());
					backToChapters.setPosition(backToChapters.getX() - moveRatio3, backToChapters.getY());
					
					if (WhichWay.chapter == 0)
						chapter1.setPosition(chapter1.getX() - moveRatio3, chapter1.getY());
					else if (WhichWay.chapter == 1)
						chapter2.setPosition(chapter2.getX() - moveRatio3, chapter2.getY());
					else if (WhichWay.chapter == 2)
						chapter3.setPosition(chapter3.getX() - moveRatio3, chapter3.getY());
					else if (WhichWay.chapter == 3)
						chapter4.setPosition(chapter4.getX() - moveRatio3, chapter4.getY());
					else if (WhichWay.chapter == 4)
						chapter5.setPosition(chapter5.getX() - moveRatio3, chapter5.getY());
					else if (WhichWay.chapter == 5)
						chapter6.setPosition(chapter6.getX() - moveRatio3, chapter6.getY());

				}
				
				else {
					
					// table2 has reached x <= 0 and table1 is about one width off the left edge.
					// The chapter-page actors leave the stage, but their positions are kept for
					// the slide back.
					page = 2;
					table1.remove();
					back1.remove();
					chapters.remove();
					
				}

			}

			else if (table2.getX() < WhichWay.width) {

				// moveRatio4 is a tenth of table2's remaining distance, so table2 returns to width
				// and table1 to about 0 in 10 frames.
				table1.setPosition(table1.getX() + moveRatio4, table1.getY());
				chapters.setPosition(chapters.getX() + moveRatio4, chapters.getY());
				back1.setPosition(back1.getX() + moveRatio4, back1.getY());
				table2.setPosition(table2.getX() + moveRatio4, table2.getY());
				levels.setPosition(levels.getX() + moveRatio4, levels.getY());
				backToChapters.setPosition(backToChapters.getX() + moveRatio4, backToChapters.getY());
				
				if (WhichWay.chapter == 0)
					chapter1.setPosition(chapter1.getX() + moveRatio4, chapter1.getY());
				else if (WhichWay.chapter == 1)
					chapter2.setPosition(chapter2.getX() + moveRatio4, chapter2.getY());
				else if (WhichWay.chapter == 2)
					chapter3.setPosition(chapter3.getX() + moveRatio4, chapter3.getY());
				else if (WhichWay.chapter == 3)
					chapter4.setPosition(chapter4.getX() + moveRatio4, chapter4.getY());
				else if (WhichWay.chapter == 4)
					chapter5.setPosition(chapter5.getX() + moveRatio4, chapter5.getY());
				else if (WhichWay.chapter == 5)
					chapter6.setPosition(chapter6.getX() + moveRatio4, chapter6.getY());

			}

			else {
				
				// Reached whenever page is not 0 and table2 is parked at x >= width without
				// sliding in, which includes every frame on the chapter page. It sets page to 1
				// and removes the level-page actors, which has no further effect once they are off
				// the stage.
				page = 1;
				table2.remove();
				levels.remove();
				backToChapters.remove();
				
				if (WhichWay.chapter == 0)
					chapter1.remove();
				else if (WhichWay.chapter == 1)
					chapter2.remove();
				else if (WhichWay.chapter == 2)
					chapter3.remove();
				else if (WhichWay.chapter == 3)
					chapter4.remove();
				else if (WhichWay.chapter == 4)
					chapter5.remove();
				else if (WhichWay.chapter == 5)
					chapter6.remove();
				
			}
			
		}
		
		// Popup slides in while popupMove is set and stops once x >= width/20; after cancel it
		// keeps moving right. starTextPos takes the same step so the star text stays on the panel.
		if (page != 0 && popupActive) {
			
			if (popupMove) {

				if (popup.getX() < WhichWay.width / 20.0f) {

					popup.setPosition(popup.getX() + moveRatio5, popup.getY());
					starTextPos += moveRatio5;

				}

			}

			else if (popup.getX() < WhichWay.width + WhichWay.width / 20.0f) {
				
				popup.setPosition(popup.getX() + moveRatio5, popup.getY());
				starTextPos += moveRatio5;
				
			}
			
		}
		
		// popup slid out on the right: put it back to the left, hidden
		if (popup.getX() > WhichWay.width) {
			
			// Steps of width/10 from width/20 put the tenth outward step at 1.05 * width, past
			// width, so the reset happens in the frame the slide ends. Clearing popupActive lets
			// chapter buttons open a popup again.
			popupActive = false;
			popup.setPosition(-WhichWay.width + WhichWay.width / 20.0f, (WhichWay.height - WhichWay.width * 18.0f / 25.0f) / 2.0f);
			starTextPos = -WhichWay.width;
			
		}
		
		// popup2 moves the same way with moveRatio6 but carries no text offset.
		if (page != 0 && popup2Active) {

			if (popupMove2) {

				if (popup2.getX() < WhichWay.width / 20.0f)
					popup2.setPosition(popup2.getX() + moveRatio6, popup2.getY());

			}

			else if (popup2.getX() < WhichWay.width + WhichWay.width / 20.0f)
				popup2.setPosition(popup2.getX() + moveRatio6, popup2.getY());

		}
		
		// Same reset as for popup, this time clearing popup2Active.
		if (popup2.getX() > WhichWay.width) {

			popup2Active = false;
			popup2.setPosition(-WhichWay.width + WhichWay.width / 20.0f, (WhichWay.height - WhichWay.width * 18.0f / 25.0f) / 2.0f);

		}
		
	}
	
	/**
	 * On the title page, starts a new trip whenever the previous one has ended, moves the sprite
	 * one step, and draws it with batcher. dir 0 enters from below moving up, 1 from above moving
	 * down, 2 from the right moving left, 3 from the left moving right. The sprite is width/9
	 * square. Its start along the edge is random within the screen minus the sprite size, so it
	 * stays fully visible while crossing.
	 */
	private void charMove() {
		
		// charMove is false only before the first trip and after a trip ends. Off the title page
		// no trip starts, and the current one freezes until page is 0 again.
		if (!charMove && page == 0) {
			
			charMove = true;
			
			dir = random.nextInt(4);
			
			if (dir == 0) {
				
				charX = random.nextInt((int) (WhichWay.width - WhichWay.width / 9.0f));
				// Each trip starts just outside the edge it enters from, about one sprite size off
				// screen.
				charY = -(int) WhichWay.width / 9;
				
			}
			
			if (dir == 1) {
				
				charX = random.nextInt((int) (WhichWay.width - WhichWay.width / 9.0f));
				charY = (int) WhichWay.height;
				
			}
			
			if (dir == 2) {
				
				charY = random.nextInt((int) (WhichWay.height - WhichWay.width / 9.0f));
				charX = (int) WhichWay.width;
				
			}
			
			if (dir == 3) {
				
				charY = random.nextInt((int) (WhichWay.height - WhichWay.width / 9.0f));
				charX = -(int) WhichWay.width / 9;
				
			}
			
		}
		
		if (page == 0) {
			
			if (dir == 0) {

				// Speed is height/40 per frame in every direction, truncated to an int. For width
				// 480 and height 800 the step is 20, so an upward trip from -53 ends at 1047 after
				// 55 frames. The extra width/2 past the far edge keeps the screen empty for a
				// moment before the next trip.
				charY = (int) (charY + WhichWay.height / 40.0f);

				if (charY >= WhichWay.height + WhichWay.width / 2.0f)
					charMove = false;

			}

			else if (dir == 1) {

				charY = (int) (charY - WhichWay.height / 40.0f);

				if (charY <= -WhichWay.width / 9.0f - WhichWay.width / 2.0f)
					charMove = false;

			}

			else if (dir == 2) {

				charX = (int) (charX - WhichWay.height / 40.0f);

				if (charX <= -WhichWay.width / 9.0f - WhichWay.width / 2.0f)
					charMove = false;

			}

			else if (dir == 3) {

				charX = (int) (charX + WhichWay.height / 40.0f);

				if (charX >= WhichWay.width + WhichWay.width / 2.0f)
					charMove = false;

			}
		
			// Rotation grows 18 degrees per frame, one turn every 20 frames, and wraps to 0 after
			// reaching 360.
			if (charRotation >= 360)
				charRotation = 0;
			else
				charRotation += 18;
			
			batcher.begin();
			// The origin is width/18, half the drawn size, so the sprite spins about its centre at
			// scale 1.
			batcher.draw(region, charX, charY, WhichWay.width / 18.0f, WhichWay.width / 18.0f, WhichWay.width / 9.0f, WhichWay.width / 9.0f, 1, 1, charRotation);
			batcher.end();
			
		}
		
	}
	
	/**
	 * Draws the hint image centred below the start button, its top width/25 below the button's
	 * bottom. opacity climbs by one per frame to 50 and falls back to 0, and alpha is opacity/50,
	 * so one pulse takes about 100 frames.
	 */
	private void displayLetsGo() {
		
		letsgo.setSize(WhichWay.width * 6.0f / 25.0f, WhichWay.width * 12.0f / 125.0f);
		letsgo.setPosition(WhichWay.width / 2.0f - WhichWay.width * 6.0f / 50.0f, WhichWay.height / 2.0f - WhichWay.width * 2.0f / 10.0f - WhichWay.width * 12.0f / 125.0f - WhichWay.width / 25.0f);
		
		if (!fadingOut) {
			if (opacity >= 50)
				fadingOut = true;
			else
				opacity++;
		}
		else {
			if (opacity <= 0)
				fadingOut = false;
			else
				opacity--;
		}
		
		batcher.begin();
		letsgo.draw(batcher, opacity / 50.0f);
		batcher.end();
		
	}
	
	/**
	 * Attaches behaviour to every fixed button and builds the 72 level buttons and 6 chapter
	 * buttons from the progress read in show. Each listener plays the click sound when sound is
	 * on. Most then only set flags and step sizes for actorsMove, or call WhichWay.wwListener.
	 */
	private void addButtonListeners() {
		
		start.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				// Same step as in the constructor. titleMove makes actorsMove raise the logo and
				// then slide the chapter page in.
				moveRatio0 = (WhichWay.height - (WhichWay.width + (WhichWay.height - WhichWay.width) / 2.0f + (WhichWay.height - WhichWay.width) / 4.0f - (WhichWay.height - WhichWay.width) / 10.0f)) / 8.0f;
				titleMove = true;
				
			}
		});
		
		back1.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Ignored while either popup is open. moveRatio01 is an eighth of the logo's
				// height above its rest y, so the logo drops back in 8 frames. moveRatio2 is a
				// tenth of table1's distance to width, so the grid leaves in 10. In the example,
				// 700 - 528 = 172 gives logo steps of 21.5.
				if (!popupActive && !popup2Active) {
					
					moveRatio01 = (logo.getY() - (WhichWay.height / 2.0f + WhichWay.width * 2.0f / 10.0f + (WhichWay.height - WhichWay.width) / 10.0f)) / 8.0f;
					titleMove = false;
					moveRatio2 = (WhichWay.width - table1.getX()) / 10.0f;
					table1Move = false;
					
					if (soundActive)
						click.play();
					
				}
				
			}
		});
		
		// Puts the chapter-page actors back on the stage, still about one width to the left, so
		// the reverse slide in actorsMove can carry them back into view.
		backToChapters.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				moveRatio4 = (WhichWay.width - table2.getX()) / 10.0f;
				table2Move = false;
				stage.addActor(table1);
				stage.addActor(chapters);
				stage.addActor(back1);
				
			}
		});
		
		rateButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				WhichWay.wwListener.rateApp();
				
			}
		});
		
		twtButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				WhichWay.wwListener.goTwt();
				
			}
		});
		
		adsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				WhichWay.wwListener.removeAds();
				
			}
		});
		
		// Turns sound off and saves the setting at once with flush. The click plays before
		// soundActive is cleared, so it is heard. footer.reset empties the row, which is rebuilt
		// in the same order with soundButton2 in the sound slot.
		soundButton1.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				prefs.putBoolean("soundActive", false);
				soundActive = false;
				prefs.flush();
				menuTheme.stop();
				soundButton1.remove();
				footer.reset();
				
				if (WhichWay.wwListener.getTwitterButton())
					footer.add(twtButton).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f)
							.padRight((WhichWay.width - (WhichWay.height - WhichWay.width) * 3.0f / 4.0f) / 4.0f).padBottom((WhichWay.height - WhichWay.width) / 40.0f);
				
				if (WhichWay.wwListener.getRemoveAdsButton())
					footer.add(adsButton).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f);
				
				if (WhichWay.wwListener.getSoundButton())
					footer.add(soundButton2).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f)
							.padLeft((WhichWay.width - (WhichWay.height - WhichWay.width) * 3.0f / 4.0f) / 4.0f);
				
			}
		});
		
		// Turns sound back on. soundActive is still false when the click check runs, so this press
		// makes no click. Music restarts with the same volume and looping as in show.
		soundButton2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				prefs.putBoolean("soundActive", true);
				soundActive = true;
				prefs.flush();
				menuTheme.setVolume(0.7f);
				menuTheme.play();
				menuTheme.setLooping(true);
				soundButton2.remove();
				footer.reset();
				
				if (WhichWay.wwListener.getTwitterButton())
					footer.add(twtButton).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f)
							.padRight((WhichWay.width - (WhichWay.height - WhichWay.width) * 3.0f / 4.0f) / 4.0f).padBottom((WhichWay.height - WhichWay.width) / 40.0f);
				
				if (WhichWay.wwListener.getRemoveAdsButton())
					footer.add(adsButton).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f);
				
				if (WhichWay.wwListener.getSoundButton())
					footer.add(soundButton1).size((WhichWay.height - WhichWay.width) / 4.0f, (WhichWay.height - WhichWay.width) / 4.0f)
							.padLeft((WhichWay.width - (WhichWay.height - WhichWay.width) * 3.0f / 4.0f) / 4.0f);
				
			}
		});
		
		// Clearing popupMove makes actorsMove carry popup out to the right, where it is reset and
		// popupActive cleared.
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				popupMove = false;
				
			}
		});
		
		cancelButton2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				popupMove2 = false;
				
			}
		});
		
		// Closes popup2 the same way as its cancel button, then calls wwListener.redeemCode.
		giftButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				popupMove2 = false;
				WhichWay.wwListener.redeemCode();
				
			}
		});
		
		adsButton2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				popupMove2 = false;
				WhichWay.wwListener.removeAds();
				
			}
		});
		
		// level buttons, 12 per chapter
		for (int i = 1; i <= 72; i++) {
			
			// A level is playable only if its number is within maxLevel and its chapter within
			// maxChapter; otherwise it gets the lockedlevel style. The style name is level, then
			// the level's number inside its chapter, then its star letter, so level 14 with letter
			// c uses level2c.
			if (i >= 1 && i <= 12 && i <= maxLevel && maxChapter >= 1) {
				
				Button button = new Button(Assets.skin, "level" + Integer.toString(i) + levelstars.charAt(i - 1));

				final int buttonLevel = i - 1;
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						
						if (soundActive)
							click.play();
						// buttonLevel is the index within the chapter, and WhichWay.chapter is
						// read at click time. The grid only ever holds the current chapter's
						// buttons, so the result equals the button's global index, i - 1.
						WhichWay.level = WhichWay.chapter * 12 + buttonLevel;
						((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
						
					}
				});
				
				levelButtons.add(button);
				
			}
			
			else if (i >= 13 && i <= 24 && i <= maxLevel && maxChapter >= 2) {
				
				// Same as the first branch; each branch subtracts its chapter's first level number
				// to get the number inside the chapter.
				Button button = new Button(Assets.skin, "level" + Integer.toString(i - 12) + levelstars.charAt(i - 1));

				final int buttonLevel = i - 13;
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						
						if (soundActive)
							click.play();
						WhichWay.level = WhichWay.chapter * 12 + buttonLevel;
						((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
						
					}
				});
				
				levelButtons.add(button);
				
			}
			
			else if (i >= 25 && i <= 36 && i <= maxLevel && maxChapter >= 3) {
				
				Button button = new Button(Assets.skin, "level" + Integer.toString(i - 24) + levelstars.charAt(i - 1));
				
				final int buttonLevel = i - 25;
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						
						if (soundActive)
							click.play();
						WhichWay.level = WhichWay.chapter * 12 + buttonLevel;
						((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
						
					}
				});
				
				levelButtons.add(button);
				
			}
			
			else if (i >= 37 && i <= 48 && i <= maxLevel && maxChapter >= 4) {
				
				Button button = new Button(Assets.skin, "level" + Integer.toString(i - 36) + levelstars.charAt(i - 1));
				
				final int buttonLevel = i - 37;
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						
						if (soundActive)
							click.play();
						WhichWay.level = WhichWay.chapter * 12 + buttonLevel;
						((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
						
					}
				});
				
				levelButtons.add(button);
				
			}
			
			else if (i >= 49 && i <= 60 && i <= maxLevel && maxChapter >= 5) {
				
				Button button = new Button(Assets.skin, "level" + Integer.toString(i - 48) + levelstars.charAt(i - 1));
				
				final int buttonLevel = i - 49;
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						
						if (soundActive)
							click.play();
						WhichWay.level = WhichWay.chapter * 12 + buttonLevel;
						((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
						
					}
				});
				
				levelButtons.add(button);
				
			}
			
			else if (i >= 61 && i <= 72 && i <= maxLevel && maxChapter >= 6) {
				
				Button button = new Button(Assets.skin, "level" + Integer.toString(i - 60) + levelstars.charAt(i - 1));
				
				final int buttonLevel = i - 61;
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						
						if (soundActive)
							click.play();
						WhichWay.level = WhichWay.chapter * 12 + buttonLevel;
						((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
						
					}
				});
				
				levelButtons.add(button);
				
			}
			
			else {
				
				// Locked levels stay in the list so that indexes keep matching level numbers;
				// clicking one only plays the sound.
				Button button = new Button(Assets.skin, "lockedlevel");
				
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						
						if (soundActive)
							click.play();
						
					}
				});
				
				levelButtons.add(button);
				
			}
			
		}
		
		// chapter buttons
		for (int i = 1; i <= 6; i++) {
			
			// Sums the 12 star letters of chapter i, where a to d count 0 to 3, so a chapter holds
			// at most 36 stars.
			chapterStar = 0;
			
			for (int f = (i - 1) * 12; f <= (i - 1) * 12 + 11; f++) {
				
				if (levelstars.charAt(f) == 'a')
					chapterStar += 0;
				else if (levelstars.charAt(f) == 'b')
					chapterStar += 1;
				else if (levelstars.charAt(f) == 'c')
					chapterStar += 2;
				else if (levelstars.charAt(f) == 'd')
					chapterStar += 3;
				
			}
			
			// The style name combines the chapter letter and its star total, e.g. chaptera17 for
			// 17 stars in chapter 1. Chapter 6 is checked against spChapter before maxChapter, so
			// unless spChapter is 1 it is always the lockedlevel style. Other chapters beyond
			// maxChapter use lockedlevel1 to lockedlevel5.
			if (i == 1 && maxChapter >= 1)
				chapterName = "chaptera" + Integer.toString(chapterStar);
			else if (i == 2 && maxChapter >= 2)
				chapterName = "chapterb" + Integer.toString(chapterStar);
			else if (i == 3 && maxChapter >= 3)
				chapterName = "chapterc" + Integer.toString(chapterStar);
			else if (i == 4 && maxChapter >= 4)
				chapterName = "chapterd" + Integer.toString(chapterStar);
			else if (i == 5 && maxChapter >= 5)
				chapterName = "chaptere" + Integer.toString(chapterStar);
			else if (i == 6 && spChapter != 1)
				chapterName = "lockedlevel";
			else if (i == 6 && maxChapter >= 6)
				chapterName = "chapterf" + Integer.toString(chapterStar);
			else if (i == 2)
				chapterName = "lockedlevel1";
			else if (i == 3)
				chapterName = "lockedlevel2";
			else if (i == 4)
				chapterName = "lockedlevel3";
			else if (i == 5)
				chapterName = "lockedlevel4";
			else if (i == 6)
				chapterName = "lockedlevel5";
			
			// The button's name repeats its style name, which the listener reads to pick its
			// branch.
			final Button chapterButton = new Button(Assets.skin, chapterName);
			chapterButton.setName(chapterName);
			
			final int buttonChapter = i - 1;
			chapterButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					if (chapterButton.getName() != "lockedlevel1" && chapterButton.getName() != "lockedlevel2" && chapterButton.getName() != "lockedlevel3"
							&& chapterButton.getName() != "lockedlevel4" && chapterButton.getName() != "lockedlevel5") {
						
						if (chapterButton.getName() == "lockedlevel") {
							
							// popup2 opens only when no popup is on screen; toFront raises it
							// above the other stage actors.
							if (!popupActive && !popup2Active) {
								
								moveRatio6 = WhichWay.width / 10.0f;
								popup2Active = true;
								popup2.toFront();
								popupMove2 = true;
								
								if (soundActive)
									click.play();
								
							}
							
						}
						
						else if (!popupActive && !popup2Active) {
							
							// Sets the chapter used by the level grid, its label and the level
							// buttons' clicks.
							WhichWay.chapter = buttonChapter;
							
							if (buttonChapter == 0)
								stage.addActor(chapter1);
							else if (buttonChapter == 1)
								stage.addActor(chapter2);
							else if (buttonChapter == 2)
								stage.addActor(chapter3);
							else if (buttonChapter == 3)
								stage.addActor(chapter4);
							else if (buttonChapter == 4)
								stage.addActor(chapter5);
							else if (buttonChapter == 5)
								stage.addActor(chapter6);
							
							stage.addActor(backToChapters);
							stage.addActor(levels);
							
							// reset drops the previous chapter's cells before this chapter's 12
							// buttons are laid out.
							table2.reset();
							
							for (int i = 0; i < 12; i++) {
								
								// Four buttons per row, with rows ending after indexes 3, 7 and
								// 11. The first button of each row gets no left pad, so the rows
								// line up.
								if (i != 0 && i != 4 && i != 8)
									table2.add(levelButtons.get(WhichWay.chapter * 12 + i)).size(WhichWay.width / 6.0f, WhichWay.width / 6.0f)
											.padTop(WhichWay.width / 36.0f).padLeft(WhichWay.width / 36.0f);
								else
									table2.add(levelButtons.get(WhichWay.chapter * 12 + i)).size(WhichWay.width / 6.0f, WhichWay.width / 6.0f)
											.padTop(WhichWay.width / 36.0f);
								
								// Top padding of (h - w)/5 on the table pushes the rows below the
								// top edge where the levels title sits; setting it four times has
								// the same effect as setting it once.
								if (i == 0 || i == 1 || i == 2 || i == 3)
									table2.padTop((WhichWay.height - WhichWay.width) / 5.0f);
								
								if (i == 3 || i == 7 || i == 11)
									table2.row();
								
							}
							
							stage.addActor(table2);
							table2Move = true;
							// table2 is parked at x = width here, so the step is width/10 and the
							// slide takes 10 frames.
							moveRatio3 = table2.getX() / 10.0f;
							
							if (soundActive)
								click.play();
							
						}
						
					}
					
					else if (!popupActive && !popup2Active) {
						
						// stars still missing to unlock this chapter
						int earnedStars = 0;
						
						// Sums stars of every level up to the end of the clicked chapter, not just
						// that chapter. The upper bound is (buttonChapter + 1) * 12 - 1, so
						// levelstars must hold at least 72 characters.
						for (int i = 0; i <= (buttonChapter + 1) * 12 - 1; i++) {
							
							if (levelstars.charAt(i) == 'a')
								earnedStars += 0;
							else if (levelstars.charAt(i) == 'b')
								earnedStars += 1;
							else if (levelstars.charAt(i) == 'c')
								earnedStars += 2;
							else if (levelstars.charAt(i) == 'd')
								earnedStars += 3;
							
						}
						
						// Thresholds are cumulative stars over every chapter up to and including
						// the clicked one. Clicking chapter 3 (buttonChapter 2) sums levels 0..35,
						// so with 50 stars earned the popup shows 66 - 50 = 16. buttonChapter 0
						// never reaches here, because chapter 1 is never locked.
						if (buttonChapter == 1)
							missingStars = 30 - earnedStars;
						else if (buttonChapter == 2)
							missingStars = 66 - earnedStars;
						else if (buttonChapter == 3)
							missingStars = 103 - earnedStars;
						else if (buttonChapter == 4)
							missingStars = 140 - earnedStars;
						else if (buttonChapter == 5)
							missingStars = 175 - earnedStars;
						
						// Popup slides in by width/10 per frame and reaches x = width/20 after 10
						// frames.
						moveRatio5 = WhichWay.width / 10.0f;
						popupActive = true;
						popupMove = true;
						
						if (soundActive)
							click.play();
						
					}
					
				}
			});
			
			// Chapters 1 and 5 start a row and get no left pad. The row break after chapter 4
			// gives rows of 4 and 3, the second ending with the newchapters image after chapter 6.
			if (i != 1 && i != 5) {
				
				table1.add(chapterButton).size(WhichWay.width / 6.0f, WhichWay.width / 6.0f).padTop(WhichWay.width / 36.0f).padLeft(WhichWay.width / 36.0f);
				
				if (i == 6)
					table1.add(newchapters).size(WhichWay.width / 6.0f, WhichWay.width / 6.0f).padTop(WhichWay.width / 36.0f).padLeft(WhichWay.width / 36.0f);
				
			}
			
			else
				table1.add(chapterButton).size(WhichWay.width / 6.0f, WhichWay.width / 6.0f).padTop(WhichWay.width / 36.0f);
			
			if (i == 4)
				table1.row();
			
		}
		
	}
	
	/**
	 * A handled press sets backCount to 10. Holding the key does not count down, and each frame
	 * without it lowers the count. So a new press acts only after the key has been up for 10
	 * frames. Page 1 returns to the title, page 2 to the chapters, and page 0 exits the app.
	 */
	private void backButtonCheck() {
		
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			
			if (backCount <= 0) {
				
				if (soundActive)
					click.play();
				backCount = 10;
				
				// Mirrors back1's listener, including ignoring the press while a popup is open.
				if (page == 1) {
					
					if (!popupActive && !popup2Active) {
						
						moveRatio01 = (logo.getY() - (WhichWay.height / 2.0f + WhichWay.width * 2.0f / 10.0f + (WhichWay.height - WhichWay.width) / 10.0f)) / 8.0f;
						titleMove = false;
						moveRatio2 = (WhichWay.width - table1.getX()) / 10.0f;
						table1Move = false;
					
					}
				
				}

				else if (page == 2) {

					// Mirrors the backToChapters listener.
					moveRatio4 = (WhichWay.width - table2.getX()) / 10.0f;
					table2Move = false;
					stage.addActor(table1);
					stage.addActor(chapters);
					stage.addActor(back1);
				
				}
				
				else if (page == 0)
					Gdx.app.exit();
				
				// With a popup open on page 1, the page change above is skipped and BACK closes
				// the popup instead.
				if (page != 0 && popupActive)
					popupMove = false;
				
				if (page != 0 && popup2Active)
					popupMove2 = false;
				
			}
			
		}
		
		else
			backCount--;
		
	}
	
}
