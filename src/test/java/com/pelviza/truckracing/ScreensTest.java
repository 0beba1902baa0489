/*
 * Tests the menu, level, scores, help and credits screens through clicks and the back key. The
 * checks read the labels of grpCtrl and the saved preferences, restarting the game where a screen
 * is built from saved values.
 */
package com.pelviza.truckracing;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ScreensTest extends HeadlessGameTest {

	@Test
	public void startShowsTheMenuWithItsFourItems() {
		start();
		game.render();
		assertEquals("menu", game.status);
		assertEquals(Arrays.asList("PLAY", "SCORES", "HELP", "CREDITS"), texts(game.grpCtrl));
		// The menu items are the odd children, named menu0 to menu3.
		for (int i = 0; i < 4; i++) assertEquals("menu" + i, game.grpCtrl.getChildren().get(1 + 2 * i).getName());
	}

	@Test
	public void menuItemsOpenTheirScreensAndMenuOrBackReturns() {
		start();
		String[] screens = {"levels", "scores", "help", "credits"};
		String[] titles = {"LEVELS", "SCORES", "HELP", "CREDITS"};
		for (int i = 0; i < 4; i++) {
			clickMenu(i);
			game.render();
			assertEquals(screens[i], game.status);
			assertEquals(titles[i], texts(game.grpCtrl).get(0));
			assertEquals(false, ads.get(ads.size() - 1));
			// Even items close through the corner button and odd ones through the back key, so
			// both routes are covered.
			if (i % 2 == 0) clickCornerMenu(); else game.keyDown(Keys.BACK);
			assertEquals("menu", game.status);
			assertEquals(true, ads.get(ads.size() - 1));
		}
		// Each of the four screens sent showAds(false) on opening and showAds(true) on return: 4 ×
		// 2 = 8 calls.
		assertEquals(8, ads.size());
		clickMenu(2);
		assertEquals(Arrays.asList("HELP", "Drive a truck.", "Collect a stars.", "Try to save a load."), texts(game.grpCtrl));
		game.keyDown(Keys.BACK);
		clickMenu(3);
		assertEquals(Arrays.asList("CREDITS", "Ivan Petrov (c) 2015", "www.gamestudio.example"), texts(game.grpCtrl));
	}

	@Test
	public void levelScreenUnlocksUpToTheSavedLevel() {
		start();
		game.prefs.putInteger("level", 3);
		game.prefs.putInteger("scoresLevel1", 30).putInteger("starsLevel1", 1);
		game.prefs.putInteger("scoresLevel2", 120).putInteger("starsLevel2", 3);
		game.prefs.flush();
		start();
		clickMenu(0);
		List<String> texts = texts(game.grpCtrl);
		// Only the unlocked levels 1 to 3 show a number and a score; level 3 has no saved score,
		// so it shows 0.
		assertEquals(Arrays.asList("LEVELS", "1", "30", "2", "120", "3", "0"), texts);
		int[] cells = {1, 3, 0, 4, 4};
		for (int level = 1; level <= 5; level++) {
			Image tile = (Image)game.grpCtrl.findActor(Integer.toString(level - 1));
			TextureRegion region = ((TextureRegionDrawable)tile.getDrawable()).getRegion();
			// Tile images come from 68-px cells: 1 star uses cell 1, 3 stars cell 3, no stars cell
			// 0, and locked tiles cell 4.
			assertEquals(cells[level - 1] * 68, region.getRegionX());
			// Locked tiles take no hits, so clicking tile 4 below leaves the level screen open.
			assertEquals(level > 3, game.grpCtrl.getStage().hit(tile.getX() + 32, tile.getY() + 32, true) == null);
		}
		clickTile(4);
		assertEquals("levels", game.status);
	}

	@Test
	public void scoresKeepTheTopTenAndPersist() {
		start();
		int[] saved = {500, 300, 200, 100};
		for (int i = 0; i < saved.length; i++) game.prefs.putInteger("scores" + (i + 1), saved[i]);
		game.prefs.putInteger("level", 99);
		game.prefs.flush();
		start();
		// A saved level of 99 still starts the game at level 1.
		assertEquals(1, game.level);
		game.GameTime = "00:01:00";
		game.score = 300;
		game.SaveScores();
		game.score = 0;
		game.SaveScores();
		start();
		// The new 300 goes ahead of the saved 300, whose time was never saved and so reads
		// 00:00:00; empty places read 0.
		int[] expected = {500, 300, 300, 200, 100, 0, 0, 0, 0, 0};
		assertEquals(10, game.masScores.size);
		for (int i = 0; i < 10; i++) assertEquals(expected[i], game.masScores.get(i).score);
		assertEquals("00:01:00", game.masScores.get(1).textTime);
		assertEquals("00:00:00", game.masScores.get(2).textTime);
		clickMenu(1);
		List<String> texts = texts(game.grpCtrl);
		// The title plus four labels for each of the ten rows.
		assertEquals(1 + 40, texts.size());
		assertEquals(Arrays.asList("1.", "Player", "500", "00:00:00"), texts.subList(1, 5));
		assertEquals(Arrays.asList("2.", "Player", "300", "00:01:00"), texts.subList(5, 9));
		assertEquals(Arrays.asList("10.", "Player", "0", "00:00:00"), texts.subList(37, 41));
	}
}
