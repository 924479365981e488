/*
 * Plays one level. A LevelEditor builds and draws the board for WhichWay.level, and the swipe
 * handler turns touches into its moves. Each render adds trail particles and draws the move count,
 * the collected keys, the tutorial hint and, after the end, the stars. On the first frame the
 * editor reports the end, endLevel shows a popup and a particle burst. The stage comes ahead of
 * the swipe handler in the input multiplexer. Buttons and BACK leave through Game.setScreen, which
 * hides and so disposes this screen.
 */
package com.dalnonor.whichway.core.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dalnonor.whichway.core.Assets;
import com.dalnonor.whichway.core.LevelEditor;
import com.dalnonor.whichway.core.OParticle;
import com.dalnonor.whichway.core.Particle;
import com.dalnonor.whichway.core.WhichWay;

import java.util.ArrayList;

public class GameScreen implements Screen {
	
	/**
	 * touchX and touchY hold where the current touch went down, for touchUp to measure the swipe.
	 * backCount becomes 1 once BACK is seen held and is never cleared, since the screen is left
	 * soon after.
	 */
	private int backCount, touchX, touchY;
	
	/**
	 * levelDone makes endLevel run once, turns restart off and shows the stars. soundActive is
	 * read in show and gates every sound.
	 */
	private boolean levelDone, soundActive;
	
	private Stage stage = new Stage();
	
	private SpriteBatch batcher = new SpriteBatch();
	
	private LevelEditor levelEditor = new LevelEditor();
	
	/**
	 * The "levels" preferences; here they are read only for the sound setting.
	 */
	private Preferences prefs = Gdx.app.getPreferences("levels");
	
	/**
	 * These initializers run at construction and fetch from Assets.manager, so the assets must be
	 * loaded before a GameScreen is built. The atlas and sounds stay with the manager, and dispose
	 * leaves them alone.
	 */
	private TextureAtlas txtAtlas = Assets.manager.get("data/graphics/WhichWayPack.pack", TextureAtlas.class);
	
	private Sound click = Assets.manager.get("data/sounds/click.wav", Sound.class), levelDoneSound = Assets.manager.get("data/sounds/leveldone.wav", Sound.class);
	
	private Button back = new Button(Assets.skin, "backtochapters"), restart = new Button(Assets.skin, "restartbutton");
	
	/**
	 * The popup is built in show but added to the stage only by endLevel.
	 */
	private Table popup = new Table();
	
	private Button next = new Button(Assets.skin, "nextbutton"), menu = new Button(Assets.skin, "backtochapters");
	
	/**
	 * Trail particles are drawn by the batch, while the burst particles are scene2d Images on the
	 * stage.
	 */
	private ArrayList<Particle> particles = new ArrayList<>();
	
	private ArrayList<OParticle> oParticles = new ArrayList<>();
	
	/**
	 * Turns a touch-down and touch-up pair into one move. It gets only the events the stage does
	 * not handle.
	 */
	private InputAdapter swipe = new InputAdapter() {
		
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			
			touchX = screenX;
			touchY = screenY;
			return true;
			
		}
		
		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			
			// A swipe runs mostly along one axis and over a twentieth of the width. Screen y
			// grows downward, while the board's up is y + 1.
			if (!levelEditor.getEndGame()) {
				
				// At width 360 the threshold is 360 / 20 = 18 pixels. From (180,400) to (190,250),
				// dx is 10 and dy is 150, so the horizontal test fails; 150 > 18 and y fell, so
				// moveUp runs. The vertical threshold also uses the width.
				if (Math.abs(screenX - touchX) > Math.abs(screenY - touchY) && Math.abs(screenX - touchX) > Gdx.graphics.getWidth() / 20) {
					
					if (screenX > touchX)
						levelEditor.moveRight(false);
					else
						levelEditor.moveLeft(false);
					
				}
				
				else if (Math.abs(screenY - touchY) > Gdx.graphics.getWidth() / 20) {
					
					if (screenY < touchY)
						levelEditor.moveUp(false);
					else
						levelEditor.moveDown(false);
					
				}
				
			}
			
			// Both handlers return true, so the touch counts as handled.
			return true;
			
		}
	};
	
	@Override
	public void show() {
		
		// Sound stays on when the setting was never saved.
		soundActive = prefs.getBoolean("soundActive", true);
		
		// Builds the board from the static level, so callers set WhichWay.level before showing
		// this screen.
		levelEditor.setupScene(WhichWay.level);
		
		if (WhichWay.wwListener.getBannerAds())
			WhichWay.wwListener.showAds(true);
		
		// back and restart sit in the band above the board, the move count and the hint below it
		back.setBounds(WhichWay.width / 20.0f, WhichWay.height - (WhichWay.height - WhichWay.width) / 4.0f - WhichWay.width * 3.0f / 80.0f, WhichWay.width * 9.0f / 40.0f,
				WhichWay.width * 3.0f / 40.0f);
		
		// restart is a width/7 square whose right edge sits at 19/20 of the width. Its centre,
		// like back's, lies a quarter of the top band below the top: 640 − 280/4 = 570 at 360 by
		// 640.
		restart.setBounds(WhichWay.width * 19.0f / 20.0f - WhichWay.width / 7.0f, WhichWay.height - (WhichWay.height - WhichWay.width) / 4.0f - WhichWay.width / 14.0f,
				WhichWay.width / 7.0f, WhichWay.width / 7.0f);
		
		// The popup is centred: at width 360 it is 324 by 259.2 at (18, 190.4).
		popup.setBounds(WhichWay.width / 20.0f, (WhichWay.height - WhichWay.width * 18.0f / 25.0f) / 2.0f, WhichWay.width * 9.0f / 10.0f, WhichWay.width * 18.0f / 25.0f);
		popup.setSkin(Assets.skin);
		popup.setBackground("startable");
		// The top padding places both buttons below the row where render draws the stars.
		popup.add(next).size(WhichWay.width / 7.0f, WhichWay.width / 7.0f).padTop(WhichWay.width * 3.0f / 10.0f).padRight(WhichWay.width / 12.0f);
		popup.add(menu).size(WhichWay.width * 9.0f / 40.0f, WhichWay.width * 3.0f / 40.0f).padTop(WhichWay.width * 3.0f / 10.0f);
		
		// Listeners are attached here, and show runs once per instance because hide disposes the
		// screen.
		addButtonListeners();
		
		stage.addActor(back);
		stage.addActor(restart);
		
		// The stage is first in the multiplexer, so a touch the stage handles does not reach the
		// swipe handler.
		Gdx.input.setInputProcessor(new InputMultiplexer(stage, swipe));
		// Keeps the platform from acting on BACK, so backButtonCheck can handle it.
		Gdx.input.setCatchBackKey(true);
		
	}
	
	@Override
	public void render(float delta) {
		
		Gdx.gl.glClearColor(174 / 255.0f, 214 / 255.0f, 234 / 255.0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// drawCharacter also advances a slide, so moves progress only as frames render.
		levelEditor.drawScene();
		levelEditor.drawCharacter();
		
		// While sliding, one particle a frame trails from the character's drawn centre.
		if (levelEditor.getCharacter().getMoving() && !levelEditor.getEndGame())
			particles.add(new Particle(levelEditor.getCharacter().getRPosX() - levelEditor.getCharacter().getObjSize() / 2.0f,
					(WhichWay.height - WhichWay.width) / 2.0f + levelEditor.getCharacter().getRPosY() - levelEditor.getCharacter().getObjSize() / 2.0f,
					levelEditor.getCharacter().getObjSize(), levelEditor.getCharacter().getWhereMoving()));
		
		// levelDone makes this fire on the first end frame only.
		if (levelEditor.getEndGame() && !levelDone)
			endLevel();
		
		// The stage is drawn before the batch, so everything the batch draws below lies above the
		// buttons and popup.
		stage.act();
		
		stage.draw();
		
		// From here the batch draws the particles, the move count, the keys, the hint and the
		// stars. The count is centred in the bottom band: at width 360 with 12 moves, the two
		// digits start at x 160.8 with a step of 19.2, at y (640 − 360) / 4 = 70.
		batcher.begin();
		
		particlesMove();
		
		// move count, drawn digit by digit
		for (int i = 0; i < String.valueOf(levelEditor.getMoveNumber()).length(); i++)
			batcher.draw(txtAtlas.findRegion("n" + Integer.toString(Character.digit(String.valueOf(levelEditor.getMoveNumber()).charAt(i), 10))),
					WhichWay.width / 2.0f - String.valueOf(levelEditor.getMoveNumber()).length() * WhichWay.width * 6.0f / 225.0f + WhichWay.width * 12.0f / 225.0f * i,
					(WhichWay.height - WhichWay.width) / 4.0f, WhichWay.width * 144.0f / 2250.0f, WhichWay.width * 12.0f / 150.0f);
		
		// Only collected keys of the three slots are drawn. Each is a W/12 square at x W/2 − W/8 +
		// i·W/12 (135, 165 and 195 at width 360), centred on the same line as back and restart.
		for (int i = 0; i < 3; i++)
			if (levelEditor.getKeys()[i])
				batcher.draw(txtAtlas.findRegion("key"), WhichWay.width / 2.0f - WhichWay.width / 8.0f + WhichWay.width / 12.0f * i,
						WhichWay.height - (WhichWay.height - WhichWay.width) / 4.0f - WhichWay.width / 24.0f, WhichWay.width / 12.0f, WhichWay.width / 12.0f);
		
		// Only level 0 shows a tutorial hint, picked by name from getTutNumber (for example tut2),
		// drawn in the bottom band under the move count.
		if (WhichWay.level == 0)
			batcher.draw(txtAtlas.findRegion("tut" + Integer.toString(levelEditor.getTutNumber())), WhichWay.width / 5.0f, (WhichWay.height - WhichWay.width) / 20.0f,
					WhichWay.width * 3.0f / 5.0f, (WhichWay.height - WhichWay.width) / 6.0f);
		
		// getSuccess stars are centred around W/2, W/10 apart. Three stars at width 360 sit at x
		// 126, 162 and 198, at y 356.
		if (levelDone)
			for (int i = 0; i < levelEditor.getSuccess(); i++)
				batcher.draw(txtAtlas.findRegion("stardg2"), WhichWay.width / 2.0f - levelEditor.getSuccess() * WhichWay.width / 20.0f + WhichWay.width / 10.0f * i,
						WhichWay.height / 2.0f + WhichWay.width / 10.0f, WhichWay.width / 12.0f, WhichWay.width / 12.0f);
		
		batcher.end();
		
		// This is checked after drawing, so a switch to the menu happens at the end of the frame.
		backButtonCheck();
		
	}
	
	@Override
	public void resize(int width, int height) {}
	
	@Override
	public void pause() {}
	
	@Override
	public void resume() {}
	
	@Override
	public void hide() {
		
		// Game.setScreen calls hide on the screen it leaves, so every exit frees this screen's
		// resources and the instance cannot be shown again.
		dispose();
		
	}
	
	@Override
	public void dispose() {
		
		// Only what this screen created is freed; the assets stay with Assets.manager.
		stage.dispose();
		batcher.dispose();
		levelEditor.dispose();
		
	}
	
	private void endLevel() {
		
		// Set first, so render's check fails from the next frame on.
		levelDone = true;
		
		if (soundActive)
			levelDoneSound.play();
		
		// Adding the popup to the stage brings its next and menu buttons into input.
		stage.addActor(popup);
		
		// burst from the door in the four directions, drawn above the popup
		for (int i = 0; i < 40; i++) {
			
			// Each burst particle starts where the trail particles do. The value i % 4 + 1 cycles
			// through directions 1 to 4, ten particles each.
			OParticle oParticle = new OParticle(levelEditor.getCharacter().getRPosX() - levelEditor.getCharacter().getObjSize() / 2.0f,
					(WhichWay.height - WhichWay.width) / 2.0f + levelEditor.getCharacter().getRPosY() - levelEditor.getCharacter().getObjSize() / 2.0f,
					levelEditor.getCharacter().getObjSize(), i % 4 + 1);
			// The image takes the skin drawable named by the particle and is sized to its
			// diameter.
			oParticle.setImage(new Image(Assets.skin, oParticle.getTextureName()));
			oParticle.getImage().setSize(oParticle.getR() * 2.0f, oParticle.getR() * 2.0f);
			// The images are added after the popup, so they are drawn above it.
			stage.addActor(oParticle.getImage());
			oParticles.add(oParticle);
			
		}
		
	}
	
	private void particlesMove() {
		
		// Both kinds live 20 frames: a Particle by its duration, an OParticle by its opacity.
		for (int i = particles.size() - 1; i >= 0; i--) {
			
			particles.get(i).moveParticle();
			particles.get(i).setDuration(particles.get(i).getDuration() - 1);
			// Drawn centred on the particle's point with side 2r. Removal comes after the draw, so
			// a particle still shows on the frame its duration reaches 0.
			batcher.draw(txtAtlas.findRegion(particles.get(i).getTextureName()), particles.get(i).getX() - particles.get(i).getR(), particles.get(i).getY() - particles.get(i).getR(),
					particles.get(i).getR() * 2.0f, particles.get(i).getR() * 2.0f);
			
			if (particles.get(i).getDuration() <= 0)
				particles.remove(i);
			
		}
		
		for (int i = oParticles.size() - 1; i >= 0; i--) {
			
			oParticles.get(i).moveParticle();
			oParticles.get(i).setOpacity(oParticles.get(i).getOpacity() - 1);
			oParticles.get(i).getImage().setPosition(oParticles.get(i).getX() - oParticles.get(i).getR(), oParticles.get(i).getY() - oParticles.get(i).getR());
			// Alpha is opacity / 20, so opacity 10 draws at 0.5.
			oParticles.get(i).getImage().setColor(1, 1, 1, oParticles.get(i).getOpacity() / 20.0f);
			
			if (oParticles.get(i).getOpacity() <= 0) {
				
				// The image leaves the stage before the particle leaves the list; otherwise it
				// would stay drawn.
				oParticles.get(i).getImage().remove();
				oParticles.remove(i);
				
			}
			
		}
		
	}
	
	private void addButtonListeners() {
		
		// Each navigation builds a new MainScreen. Returns from here pass true, while
		// WhichWay.create passes false.
		back.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				((Game) Gdx.app.getApplicationListener()).setScreen(new MainScreen(true));
				
			}
		});
		
		restart.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Once finished, WhichWay.level already points past this level, so restart waits
				// for the popup's choice.
				if (!levelDone) {
					
					if (soundActive)
						click.play();
					// Rebuilds the board from the same level, which resets the move count and the
					// character.
					levelEditor.setupScene(WhichWay.level);
					
				}
				
			}
		});
		
		// The editor has already advanced WhichWay.level, and this chapter check picks the screen.
		// Level 0 becomes 1, and 1 / 12 = 0 matches chapter 0, so a new GameScreen plays it. After
		// level 11 with the next chapter locked, the level stays 11 while the chapter becomes 1,
		// so 0 ≠ 1 returns to the menu. With that chapter open, the level is 12, and 12 / 12 = 1
		// plays on.
		next.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				// endGame leaves the level behind its chapter only when the next chapter is
				// still locked.
				if (WhichWay.level / 12 == WhichWay.chapter)
					((Game) Gdx.app.getApplicationListener()).setScreen(new GameScreen());
				else
					((Game) Gdx.app.getApplicationListener()).setScreen(new MainScreen(true));
				
			}
		});
		
		menu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (soundActive)
					click.play();
				((Game) Gdx.app.getApplicationListener()).setScreen(new MainScreen(true));
				
			}
		});
		
	}
	
	private void backButtonCheck() {
		
		// Acts once BACK is let go: the menu exits on a BACK still held on its start page.
		if (Gdx.input.isKeyPressed(Keys.BACK))
			backCount = 1;
		
		else if (backCount > 0) {
			
			// Runs on the first frame BACK is up after being held. If BACK is held for two frames,
			// the switch comes on the third.
			if (soundActive)
				click.play();
			((Game) Gdx.app.getApplicationListener()).setScreen(new MainScreen(true));
			
		}
		
	}
	
}
