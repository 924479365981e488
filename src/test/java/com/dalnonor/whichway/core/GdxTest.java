/*
 * Base for the game's tests. boot builds the headless app once, then before each test clears the
 * saved level data, resets the static level and chapter, and starts a fresh WhichWay with a spied
 * DesktopListener whose calls tests can verify. The spied Gdx.app returns that game as the
 * listener the screens use to switch screens. Tests render through frames, reach the current stage
 * through the captured processor and tap actors at their centre with click.
 */
package com.dalnonor.whichway.core;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.dalnonor.whichway.desktop.DesktopListener;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the game headless: a mocked GL that compiles every shader and names every texture, a
 * 360 x 640 screen and an Input that hands over the screens' input processor.
 */
public abstract class GdxTest {
    /**
     * Shared by all tests in the JVM, so the headless app, the mocked GL and the mocked graphics
     * are built once.
     */
    static HeadlessApplication app;
    protected WhichWay game;
    protected WWListener listener;
    protected Input input = mock(Input.class);
    protected InputProcessor processor;

    @BeforeEach
    protected void boot() {
        if (app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // A negative rate keeps the headless loop from rendering, so only frames() renders.
            config.updatesPerSecond = -1;
            config.preferencesDirectory = ".prefs/whichway-test/";
            app = new HeadlessApplication(new ApplicationAdapter() {}, config);
            // stubOnly keeps no call records, and unstubbed calls return zero or null.
            GL20 gl = mock(GL20.class, withSettings().stubOnly());
            // Nonzero handles make shader, program and texture creation look successful.
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glCreateProgram()).thenReturn(1);
            when(gl.glGenTexture()).thenReturn(1);
            // Only the compile and link status queries read 1; every other query, such as log
            // length, reads 0.
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_COMPILE_STATUS ? 1 : 0))
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any());
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
            Gdx.gl = Gdx.gl20 = gl;
            Gdx.graphics = mock(Graphics.class);
            // WhichWay.create reads these values as the screen size.
            when(Gdx.graphics.getWidth()).thenReturn(360);
            when(Gdx.graphics.getHeight()).thenReturn(640);
        }
        // The mock is new with each test instance, so it is installed and wired each time.
        Gdx.input = input;
        // Captures whatever processor a screen installs, so tests send touches to it directly.
        doAnswer(i -> processor = i.getArgument(0)).when(input).setInputProcessor(any());
        // Clearing and flushing keeps saved stars and unlocks from one test out of the next.
        app.getPreferences("levels").clear();
        app.getPreferences("levels").flush();
        WhichWay.level = 0;
        WhichWay.chapter = 0;
        listener = spy(new DesktopListener());
        game = new WhichWay(listener);
        // doReturn stubs the spy without calling the real method. The game becomes the listener
        // the screens cast to Game, and exit is stubbed so BACK on the start page ends no test.
        Gdx.app = spy(app);
        doReturn(game).when(Gdx.app).getApplicationListener();
        doNothing().when(Gdx.app).exit();
        // create loads the assets and shows the start page, with Gdx.app and input already set.
        game.create();
    }

    protected void frames(int n) {
        // The mocked Graphics returns 0 for the frame time, so every render gets a delta of 0.
        for (int i = 0; i < n; i++) game.render();
    }

    protected Stage stage() {
        // GameScreen puts the stage first in a multiplexer; any other processor is taken to be the
        // stage itself.
        return (Stage) (processor instanceof InputMultiplexer ? ((InputMultiplexer) processor).getProcessors().first() : processor);
    }

    /** The first button on the stage drawn with the named skin style. */
    protected Button button(String style) {
        return find(stage().getRoot(), style);
    }

    /**
     * Searches depth first and compares styles by identity with the skin's, returning the first
     * match in child order, or null.
     */
    protected Button find(Group group, String style) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Button && ((Button) actor).getStyle() == Assets.skin.get(style, Button.ButtonStyle.class)) return (Button) actor;
            Button found = actor instanceof Group ? find((Group) actor, style) : null;
            if (found != null) return found;
        }
        return null;
    }

    protected void click(Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // y is flipped because touch coordinates count down from the top of the 640-pixel screen.
        processor.touchDown((int) at.x, 640 - (int) at.y, 0, 0);
        processor.touchUp((int) at.x, 640 - (int) at.y, 0, 0);
    }

    protected static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only the object's own class, not its superclasses; any failure
            // becomes an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
