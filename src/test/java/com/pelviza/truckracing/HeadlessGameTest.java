/*
 * Base for the headless tests. start() builds a fresh TruckRacing, hosted by HeadlessHost, whose
 * ad requests are added to ads. The click helpers turn menu items and level tiles into screen
 * pixels.
 */
package com.pelviza.truckracing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** Starts TruckRacing on the headless backend from a cleared "truck_racing" and clicks as a player would. */
public abstract class HeadlessGameTest {
	final File prefsFile = new File(System.getProperty("user.home"), HeadlessHost.PREFS + "truck_racing");
	final List<Boolean> ads = new ArrayList<Boolean>();
	TruckRacing game;
	HeadlessHost host;

	/**
	 * Runs before and after each test, so that no test sees or leaves saved progress.
	 */
	@Before
	@After
	public void clearPrefs() {
		prefsFile.delete();
	}

	/** A new start of the program, reading what earlier starts saved. */
	void start() {
		game = new TruckRacing(ads::add);
		host = new HeadlessHost(game);
	}

	/** A click at (x, y) in screen pixels, y down. */
	void click(int x, int y) {
		game.touchDown(x, y, 0, 0);
		game.touchUp(x, y, 0, 0);
	}

	void clickMenu(int item) {
		click(400, 162 + 52 * item);
	}

	void clickCornerMenu() {
		click(776, 456);
	}

	void clickTile(int level) {
		// Tiles sit five to a row, 88 px apart from x 224, with rows 96 px apart from y 144: level
		// 7 is at (312, 240).
		click(224 + 88 * ((level - 1) % 5), 144 + 96 * ((level - 1) / 5));
	}

	static List<String> texts(Group group) {
		List<String> texts = new ArrayList<String>();
		for (Actor actor : group.getChildren())
			if (actor instanceof Label) texts.add(((Label)actor).getText().toString());
		return texts;
	}
}
