/*
 * Builds the LWJGL3 window settings and hands them, with a new TruckRacing, to Lwjgl3Application,
 * which runs the game loop on this thread until the window closes. The anonymous handler is the
 * game's only route back to the platform.
 */
package com.pelviza.truckracing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: the game in an 800x480 window. A desktop has no ads, so ad requests are logged.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Truck Racing");
		config.setWindowedMode(800, 480);
		// A device draws at its display's 60 Hz; without vsync (Xvfb) the frame rate, and so the physics, would run free.
		config.setForegroundFPS(60);
		new Lwjgl3Application(new TruckRacing(new IActivityRequestHandler() {
			@Override
			public void showAds(boolean show) {
				Gdx.app.log("ads", "showAds " + show);
			}
		}), config);
	}
}
