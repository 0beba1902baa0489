// Renderer and input-device stand-ins for the headless tests: libGDX's headless backend hosts the game, with a
// Graphics of 800x480 whose GL20 accepts every shader and draws nothing, and an Input that reports the touches and
// keys a test holds. Its main loop is the test itself: the test thread calls create() once, then render() a frame.
package com.pelviza.truckracing;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.IntSet;

public class HeadlessHost extends HeadlessApplication {
	public static final String PREFS = ".prefs-truckracing-test/";

	/** What the player holds: a touch at (x, y) in screen pixels, y down, and keys. */
	public static class HeldInput extends MockInput {
		public int x, y;
		public boolean touched, justTouched;
		public final IntSet keys = new IntSet();

		public int getX() { return x; }
		public int getY() { return y; }
		public boolean isTouched() { return touched; }
		public boolean justTouched() { return justTouched; }
		public boolean isKeyPressed(int key) { return keys.contains(key); }
	}

	/**
	 * Unlike a GL driver, every call succeeds without drawing. Shaders and programs get handle 1,
	 * compile and link status read 1, and every other call returns 0, false, an empty string or
	 * null.
	 */
	static final GL20 GL = (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
		String name = m.getName();
		if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
		if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
			&& ((Integer)a[1] == GL20.GL_COMPILE_STATUS || (Integer)a[1] == GL20.GL_LINK_STATUS)) ((IntBuffer)a[2]).put(0, 1);
		Class<?> r = m.getReturnType();
		if (r == int.class) return 0;
		if (r == float.class) return 0f;
		if (r == boolean.class) return false;
		return r == String.class ? "" : null;
	});

	final Graphics graphics800x480 = new MockGraphics() {
		public int getWidth() { return 800; }
		public int getHeight() { return 480; }
		public int getBackBufferWidth() { return 800; }
		public int getBackBufferHeight() { return 480; }
		public GL20 getGL20() { return GL; }
		public float getDeltaTime() { return 0.03f; }
	};
	public final HeldInput held = new HeldInput();

	public HeadlessHost(ApplicationListener listener) {
		super(listener, config());
		Gdx.graphics = graphics800x480;
		Gdx.gl = Gdx.gl20 = GL;
		Gdx.input = held;
		listener.create();
	}

	static HeadlessApplicationConfiguration config() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = PREFS;
		return config;
	}

	/**
	 * Empty, unlike HeadlessApplication's loop, which calls create() and render() on its own
	 * thread.
	 */
	@Override
	protected void mainLoop() {
	}

	@Override
	public Graphics getGraphics() { return graphics800x480; }

	@Override
	public Input getInput() { return held; }
}
