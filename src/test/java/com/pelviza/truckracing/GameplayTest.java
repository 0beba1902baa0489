/*
 * Plays levels through the headless host as a player would: a touch held on one half of the screen
 * for a number of frames, clicks on the menu and the splash, and keys held in host.held during
 * render(). Most tests begin with playLevel(). They then check driving, collecting, winning,
 * losing and scoring from game fields, from Box2D bodies looked up by image name, and from saved
 * preferences.
 */
package com.pelviza.truckracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class GameplayTest extends HeadlessGameTest {

	/** Opens the level from the level screen, with the levels up to it unlocked. */
	void playLevel(int level) {
		start();
		if (level > 1) {
			game.prefs.putInteger("level", level).flush();
			// A second start() reads the flushed value, so the tiles up to this level are unlocked
			// on the level screen.
			start();
		}
		clickMenu(0);
		clickTile(level);
		assertEquals("game", game.status);
		assertEquals(level, game.level);
	}

	void hold(int x) {
		// The touch stays held through every later frame until a test clears touched. x 600 is
		// right of the middle of the 800-px screen, and 200 is left of it.
		host.held.touched = true;
		host.held.x = x;
		host.held.y = 240;
	}

	int framesUntilPaused(int max) {
		int frames = 0;
		// The loop stops at max even if the game never pauses, so callers check the outcome
		// themselves.
		while (!game.paused && frames < max) { game.render(); frames++; }
		return frames;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	Body body(String image) {
		for (RubeImage rubeImage : game.masRubeImage) if (rubeImage.name.equals(image)) return rubeImage.body;
		return null;
	}

	void clickClose() {
		click(400, 305);
	}

	@Test
	public void aLevelOpensFromTheLevelScreenAsAWorld() {
		playLevel(1);
		game.render();
		assertEquals(3, game.items);
		assertEquals("Stars: 0/3", game.lblItems.getText().toString());
		assertEquals("Level: 1", game.lblLevel.getText().toString());
		int groundFixtures = 0;
		for (Body ground : game.masGround) groundFixtures += ground.getFixtureList().size;
		// There is one polygon sprite per ground fixture, not one per ground body.
		assertEquals(groundFixtures, game.masPoly.size);
		assertEquals(game.masRubeImage.size, game.masSpatial.size);
		// Each body's user data is a GameObject that carries the name of its image.
		for (RubeImage image : game.masRubeImage) assertEquals(image.name, ((GameObject)image.body.getUserData()).name);
		assertSame(game.imgGround1, game.imgGround);
		playLevel(7);
		assertSame(game.imgGround3, game.imgGround);
		assertSame(game.imgBGSky3, game.imgBGSky);
	}

	@Test
	public void holdingTheRightHalfDrivesRightAndTheLeftHalfBack() {
		playLevel(1);
		Body truck = body("truck");
		float x = truck.getPosition().x;
		hold(600);
		frames(100);
		assertTrue(truck.getPosition().x > x + 10);
		// way is the truck's x in tens, truncated: x 123.4 gives 12.
		assertEquals((int)(truck.getPosition().x / 10), game.way);
		// The camera stays 10 world units ahead of the truck, to within 0.5.
		assertEquals(truck.getPosition().x + 10, game.cam.position.x, 0.5f);
		hold(200);
		frames(60);
		assertTrue(truck.getLinearVelocity().x < 0);
	}

	@Test
	public void drivingThroughAStarCollectsIt() {
		playLevel(2);
		int images = game.masRubeImage.size, bodies = game.world.getBodyCount();
		hold(600);
		while (game.collect == 0) game.render();
		// The loop above runs, with no frame limit, until the first pickup sets collect; the star
		// is checked as gone after one more frame.
		game.render();
		assertEquals(20, game.scoreLevel);
		assertEquals("Stars: 1/4", game.lblItems.getText().toString());
		assertEquals(images - 1, game.masRubeImage.size);
		assertEquals(game.masRubeImage.size, game.masSpatial.size);
		assertEquals(bodies - 1, game.world.getBodyCount());
	}

	@Test
	public void theTruckOnItsTopLosesAndCloseReloadsTheLevel() {
		playLevel(1);
		World world = game.world;
		Vector2 pivot = body("truck").getPosition().cpy();
		for (RubeImage image : game.masRubeImage) {
			Body body = image.body;
			if (body.getType() != BodyType.DynamicBody) continue;
			// Turns every dynamic body by π about the truck and lifts it 4 units, so the truck and
			// its load land upside down in the same layout. A body 2 units right of the truck ends
			// 2 units left of it and 4 up.
			Vector2 pos = body.getPosition().cpy().sub(pivot).rotateRad((float)Math.PI).add(pivot).add(0, 4);
			body.setTransform(pos, body.getAngle() + (float)Math.PI);
		}
		framesUntilPaused(200);
		assertEquals("lose", game.splashStatus);
		assertTrue(texts(game.grpSplash).contains("TRY AGAIN!"));
		// The last handler call asked for ads on the lose splash.
		assertEquals(true, ads.get(ads.size() - 1));
		int textures = Texture.getNumManagedTextures();
		clickClose();
		// Reloading the level leaves the number of managed textures unchanged.
		assertEquals(textures, Texture.getNumManagedTextures());
		assertEquals("game", game.status);
		assertEquals(1, game.level);
		assertNotSame(world, game.world);
		assertFalse(game.paused);
	}

	@Test
	public void reachingTheEndDeliversTheBoxesAndUnlocksTheNextLevel() {
		playLevel(1);
		hold(600);
		while (!game.moveBox) game.render();
		// Once moveBox turns on, at least 33 frames pass before the splash, which is about a
		// second at the host's 0.03 s per frame.
		assertTrue(framesUntilPaused(100) >= 33);
		assertEquals("win", game.splashStatus);
		assertEquals(5, game.countBox);
		assertEquals(3, game.stars);
		assertTrue(texts(game.grpSplash).contains("WELL DONE!"));
		clickClose();
		assertEquals("levels", game.status);
		assertEquals(2, game.prefs.getInteger("level"));
		// 50 is level 1 times 5 boxes times 10, the same rule that boxesDeliveredGiveStarsInBands
		// checks.
		assertEquals(50, game.prefs.getInteger("scoresLevel1"));
		assertEquals(3, game.prefs.getInteger("starsLevel1"));
		clickTile(2);
		assertEquals(2, game.level);
	}

	@Test
	public void everyLevelIsWonByHoldingRightAndTheScoresFollowTheLast() {
		playLevel(1);
		for (int level = 1; level <= 15; level++) {
			hold(600);
			framesUntilPaused(2000);
			assertEquals("level " + level, "win", game.splashStatus);
			host.held.touched = false;
			clickClose();
			if (level < 15) clickTile(level + 1);
		}
		assertEquals("scores", game.status);
		assertEquals(15, game.prefs.getInteger("level"));
	}

	@Test
	public void noBoxDeliveredLosesTheLevel() {
		playLevel(1);
		// Every box is moved 60 units toward smaller x and set upright before driving.
		for (Body box : game.masBox) box.setTransform(box.getPosition().x - 60, box.getPosition().y, 0);
		hold(600);
		framesUntilPaused(1000);
		assertEquals(0, game.countBox);
		assertEquals("lose", game.splashStatus);
	}

	@Test
	public void boxesDeliveredGiveStarsInBands() {
		playLevel(4);
		int[] stars = {1, 1, 2, 2, 3, 3};
		for (int boxes = 1; boxes <= 6; boxes++) {
			game.countBox = boxes;
			// CountStats is called directly with a set box count, so no driving is needed; index 3
			// of the per-level lists is level 4.
			game.CountStats();
			assertEquals(stars[boxes - 1], game.stars);
			assertEquals(stars[boxes - 1], (int)game.masStarsLevel.get(3));
			// At level 4, 1 box gives 40 points and 1 star, 3 boxes give 120 and 2 stars, and 6
			// give 240 and 3 stars.
			assertEquals(4 * boxes * 10, (int)game.masScoresLevel.get(3));
			assertEquals("win", game.splashStatus);
		}
	}

	@Test
	public void pauseFreezesTheGameAndSoundTogglesOnlyWhileRunning() {
		playLevel(1);
		hold(600);
		frames(40);
		// (24, 456) is the pause button near the bottom-left corner, with y counted downward; (68,
		// 456) is the sound button.
		click(24, 456);
		assertTrue(game.paused);
		Body truck = body("truck");
		Vector2 pos = truck.getPosition().cpy();
		String time = game.GameTime;
		frames(50);
		assertEquals(pos, truck.getPosition());
		assertEquals(time, game.GameTime);
		click(68, 456);
		// The click while paused leaves soundPlay true; the same click after resuming turns it
		// off.
		assertTrue(game.soundPlay);
		click(24, 456);
		assertFalse(game.paused);
		frames(10);
		assertTrue(truck.getPosition().x > pos.x);
		click(68, 456);
		assertFalse(game.soundPlay);
	}

	@Test
	public void plusAndMinusChangeTheLevelAndOTogglesTheDebugView() {
		playLevel(1);
		host.held.keys.add(Keys.PLUS);
		// The host reports a key as pressed only while it is in held.keys, so each key counts only
		// for these render() calls.
		game.render();
		host.held.keys.clear();
		assertEquals(2, game.level);
		assertEquals(3, game.masBox.size);
		host.held.keys.add(Keys.MINUS);
		game.render();
		game.render();
		host.held.keys.clear();
		assertEquals(1, game.level);
		host.held.keys.add(Keys.O);
		game.render();
		host.held.keys.clear();
		game.render();
		assertTrue(game.drawDebug);
	}

	@Test
	public void conveyorsTurn() {
		playLevel(5);
		frames(100);
		// About -1.5 rad, close to a quarter turn clockwise, after 100 frames.
		assertEquals(-1.5f, body("conveerLeft").getAngle(), 0.2f);
		assertEquals(-1.5f, body("conveerRight").getAngle(), 0.2f);
	}
}
