/*
 * Runs a libGDX truck game whose screens are chosen by the status string: create loads fonts,
 * textures, sounds and saved progress, and InitScreen clears and rebuilds three stages for the
 * current screen. Each render frame draws the background stage, then in the game screen the
 * level's textured images, ground polygons and sprite stage, then the UI stage, and DrawScreenGame
 * runs input, the clock, box pulling and the Box2D step. A level comes from a RUBE JSON scene;
 * every body-backed image gets a GameObject as user data, whose collect, hit, end and remove flags
 * this class reads and resets but never sets true itself. Reaching the end starts a one-second
 * wait, after which CountStats scores the delivered boxes and ShowSplash and CloseSplash move to
 * the next level or retry. Progress, per-level scores and stars, and a top-ten list persist
 * through Preferences.
 */
package com.pelviza.truckracing;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.Peripheral;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape.Type;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.GearJoint;
import com.badlogic.gdx.physics.box2d.joints.GearJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ShortArray;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.RubeSceneLoader;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

/**
 * Serves as both the application listener and the input processor; create registers this object
 * for input, and the touch callbacks pass events only to stage, so only the UI stage receives
 * clicks while stage2 and stageBG just draw.
 */
public class TruckRacing implements ApplicationListener, InputProcessor {

	/**
	 * status selects the screen: "menu", "levels", "game", "scores", "help", "credits" or "end";
	 * InitScreen and render branch on it. text is scratch space shared by click handlers and title
	 * builders.
	 */
	String status, text;
	
	SpriteBatch batch;
	PolygonSpriteBatch batchPoly;
	OrthographicCamera cam;
	Stage stage, stage2, stageBG;
	Group grpCtrl, grpGame, grpSplash;
	
	TextureRegion rect, rect2;
	BitmapFont font, fontButton, fontTitle;
	Texture tex, imgTitle, imgSplash;
	Texture imgBGSky, imgBGFar, imgBGClose, imgBGClouds;
	Texture imgBGSky1, imgBGFar1, imgBGClose1;
	Texture imgBGSky2, imgBGFar2, imgBGClose2;
	Texture imgBGSky3, imgBGFar3, imgBGClose3;
	Texture imgBGSky4, imgBGFar4, imgBGClose4;
	Texture imgBGSky5, imgBGFar5, imgBGClose5;
	Texture imgBGMenu, imgBGOptions;
	Texture imgBBG, imgBLevelBG;
	Texture imgButtonMenu, imgButtonPause, imgButtonMusic, imgButtonSound;
	Texture imgGround, imgGround1, imgGround2, imgGround3, imgGround4, imgGround5;
	Texture imgGroundItem1, imgGroundItem2, imgGroundItem3;
	Texture imgItem;
	Texture imgPointStart, imgPointEnd;
	
	int buttonWidth, buttonHeight;
	Image btn, img;
	Actor actor, actSplash;
	Image btnMenu, btnPause, btnSound, btnMusic;
	Image imgSky, imgFar, imgClose, imgClouds;
	Image imgTruckBody;
	
	Sound SoundCollect, SoundCountGo, SoundCountPrepare;
	Sound SoundHit, SoundMenuEnter, SoundMenuSelect;
	Sound SoundSplash;
	
	/**
	 * W and H are the screen size in pixels read once in create; every UI size is then scaled by
	 * ss, which is derived from W alone.
	 */
	int W, H, temp;
	int bGameWidth, bGameHeight;
	/**
	 * dt is only refreshed by CountTime, which runs only in an unpaused game, so the stages in
	 * menus act with whatever value it last held, zero before the first game frame.
	 */
	float dt, curFrame, curFrameTime;
	float distX, distY, dist, angle, mouseX, mouseY;
	String gameFolder, playerName;
	int countSec, countMin, countHour, countSoundTruck;
	String GameTime, GameTimeSec, GameTimeMin, GameTimeHour;
	
	Preferences prefs;
	int level, levelSaved, levelNum, levelNumPre, scoreLevel, scoreHigh;
	int BLevelWidth, BLevelHeight, levelStartX, levelStartY, levelSpaceX, levelSpaceY, levelX, levelY;
	int fillCount, fillCountTotal;
	boolean DestroyFlag, RoadFlag;
	boolean crash, showResult, start, timerCount, timerWait;
	int countTextResult, countPrepare, countCollect, countPause, collect, countItems, items, way, countBox;
	int menuNum, menuNumPre, menuWidth, menuHeight, menuSpace, menuX, menuY, menuItems, menuStartX, menuStartY;
	int mode, score, scorePerItem, scoreLife, scorePerClick, shiftCount, positionIterations, velocityIterations;
	int sx, sy, shift, pre, rnd, xp, yp, xpBall, ypBall;
	boolean shiftX, shiftY;
	int exitX, exitY, enterX, enterY, startCell, shiftTime;
	float cellSize;
	int idBall, countPerTime, countPower, countGoals, countSlide, idBallNext;
	int numCells, moveDir, id;
	boolean found;
	boolean ExitMap, moveBox;
	int maxBonus, numlines;
	float D2R, R2D;
	boolean doSleep;

	ParticleEffect parEffect, parEffect2;
	ParticleEmitter parEmitter;
	FPSLogger fps = new FPSLogger();
	Label lbl, lblTime, lblItems, lblScore, lblLevel, lblFPS, lblWay, lblSpeed;
	Label lblScoreLevel, lblCount;
	
	/**
	 * WC is the design width that ss is measured against; create rebuilds ss from it before it
	 * reassigns these same values.
	 */
	int WC = 800, HC = 480, WS = 640, HS = 480, position;
	GL20 gl;
	Input input;
	private IActivityRequestHandler myRequestHandler;
	boolean left, right, up, down;
	Input.TextInputListener textListener;
	String Lang;
	String StringNext, StringLevel, StringScore, StringScores, StringTime, StringPlay;
	String StringLevels, StringHelp, StringCredits, StringMenu, StringExit, StringClose, StringWay;
	String StringAuthor, StringItems, StringEnterName, StringHit, StringPlayer, StringLives;
	Array<String> masHelp = new Array<String>(), masMenu = new Array<String>();
	Array<GameObject> masTextScore = new Array<GameObject>(), masPic = new Array<GameObject>();
	Array<GameObject> masField = new Array<GameObject>(), masParticles = new Array<GameObject>();
	Array<Integer> masNum = new Array<Integer>();
	/**
	 * n is a running counter reused by the menu and level grid loops to number their items.
	 */
	int masLevel[], n, c;
	boolean paused, musicPlay, soundPlay;
	float speed;
	float rotX;
	int num;
	boolean move, turn, select;
	float pointX, pointY, xPre, yPre;
	/**
	 * ss is the screen scale (W / 800); sc converts Box2D metres into the world camera's units
	 * and, times ss, into pixels.
	 */
	float ss, sc;	
	boolean android, buttonOver, mouseDown;
	float xPos, yPos, xPos2, yPos2, forceX, forceY;
	int xStart, yStart;

	/**
	 * masPoly holds the triangulated ground polygons; masSpatial holds one textured quad per RUBE
	 * image, added in the same order as masRubeImage so the two lists share indices.
	 */
	Array<PolySpatial> masPoly = new Array<PolySpatial>();
	Array<SimpleSpatial> masSpatial = new Array<SimpleSpatial>();
	/**
	 * Level textures cached by file path so images that share a file share one Texture; they are
	 * released only in dispose.
	 */
	ObjectMap<String, Texture> masTex = new ObjectMap<String, Texture>();
	Array<Body> masBody = new Array<Body>(), masBox = new Array<Body>(), masGround = new Array<Body>();
	PolygonRegion polyReg;
	PolygonSprite polySpr;
	Array<RubeImage> masRubeImage;
	RubeImage rubeImage;
	PolygonShape polyShape;
	Actor actBGStats;
	
	CustomContactListener contactListener;
	
	EarClippingTriangulator ect;
	
	CircleShape shapeCircle;
	PolygonShape shapePoly, shapePolygon;
	Body body, groundBody, bike, end, endTop;
	BodyDef bodyDef;
	Fixture fixture;
	FixtureDef fixtureDef;
	GameObject obj, obj2, objTruck, objMenuItem, objTextScore;
	GameObject objParticle;
	
	Vector3 testPoint;
	Vector2 gravity, pos, posPre;
	float timeStep, moveStep;
	int count;
	
	Array<GameObject> masScores = new Array<GameObject>();
	
	Array<Fixture> fixtures;
	
	/**
	 * Shared scratch vectors; InitGround declares a local mTmp that hides the first one, and uses
	 * mTmp3 to hold a circle's centre.
	 */
	static final Vector2 mTmp = new Vector2();
	static final Vector2 mTmp3 = new Vector2();
	
	World world;
	Box2DDebugRenderer debugDraw;
	
	Array<Integer> masScoresLevel = new Array<Integer>(), masStarsLevel = new Array<Integer>();
	String StringOptions;
	int colsLevels, rowsLevels, maxLevel, stars;
	int countTime, lives;
	
	RubeSceneLoader loader;
	RubeScene scene;
	RevoluteJoint jointRev;
	RevoluteJointDef jointRevDef;
	PrismaticJoint jointPrizm;
	PrismaticJointDef jointPrizmDef;
	DistanceJoint jointDist;
	DistanceJointDef jointDistDef;
	WeldJoint jointWeld;
	WeldJointDef jointWeldDef;
	MouseJointDef mouseJointDef;
	MouseJoint mouseJoint;
	GearJointDef jointGearDef;
	GearJoint jointGear;
	String splashStatus;
	boolean drawDebug;
	
	int bgNum;
	
	/**
	 * The handler is used only to show or hide ads, and only while android is true.
	 */
	public TruckRacing(IActivityRequestHandler handler) {
		this.myRequestHandler = handler;	
	}

	/**
	 * Loads every asset and sets the scale-dependent sizes before the first screen is built; the
	 * order of the four calls at the end matters, as noted there.
	 */
	@Override
	public void create() {	
		status = "menu";
		
		W = Gdx.graphics.getWidth(); H = Gdx.graphics.getHeight();
		// Scale is width-based only; e.g. a 1280-pixel-wide screen gives ss = 1.6, so a 160-unit
		// button becomes 256 pixels wide.
		ss = W / (float)WC;
		bGameWidth = (int)(40 * ss); 
		bGameHeight =(int)(40 * ss);
		BLevelWidth = (int)(64 * ss); 
		BLevelHeight =(int)(64 * ss);
		
		WS = 640; HS = 480;
		WC = 800; HC = 480;
		
		buttonWidth = (int)(160 * ss); 
		buttonHeight = (int)(40 * ss);
		levelSpaceX = (int)(24 * ss);
		levelSpaceY = (int)(32 * ss); 		
		
		menuWidth = (int)(192 * ss);
		menuHeight = (int)(48 * ss);
		menuSpace = (int)(4 * ss);
		
		level = 1;
				
		sx = 0; sy = 0;
		lives = 3;
		colsLevels = 5; rowsLevels = 3;
		maxBonus = 4;
		maxLevel = 15;
		gameFolder = "truck_racing";
		playerName = "PLAYER1";
		
		position = 1;
		bgNum = 1;
		
		shiftCount = 3;
		numlines = 0;
		
		idBall = 0;
		idBallNext = 0;
		
		// The scaled value is truncated to an int before being stored as a float, e.g. 110 * 0.8 =
		// 88; DrawTextScore uses it as a frame count.
		cellSize = (int)(110 * ss);
		
		D2R = MathUtils.degreesToRadians;
		R2D = MathUtils.radiansToDegrees;
				
		sc = 10;
		
		// Forced on, so every ad toggle in the menus and splash goes to the handler.
		android = true;
		
		// A fixed 0.03 s step is taken once per rendered frame regardless of real frame time, so
		// the simulation speed follows the frame rate.
		timeStep = 0.03f;
		velocityIterations = 8;
		// Box2D solver iteration counts passed to world.step; higher values trade speed for
		// steadier joints and contacts.
		positionIterations = 3;
		
		gravity = new Vector2(0, -10f);
		doSleep = true;
		
		soundPlay = true;
		musicPlay = true;
		turn = true;
		drawDebug = false;
		
		input = Gdx.app.getInput();
		// Catching the back key routes it to keyDown instead of letting the platform close the
		// app.
		input.setInputProcessor(this);
		input.setCatchBackKey(true);
				
		// Preferences are stored under gameFolder's name; every save method writes into this one
		// object.
		prefs = Gdx.app.getPreferences(gameFolder);
		prefs.flush();
		
		pos = new Vector2();
		posPre = new Vector2();
		testPoint = new Vector3();
			
		batch = new SpriteBatch();
		batchPoly = new PolygonSpriteBatch();
		
		gl = Gdx.graphics.getGL20();
				
		// The camera works in world units: at 800x480 the view is 800/1/10 = 80 by 48 units, first
		// centred at (100/10, 96/10) = (10, 9.6); W / 8 and H / 5 are integer divisions.
		cam = new OrthographicCamera(W / ss / sc, H / ss / sc);
		cam.position.set((W / 8) / ss / sc, (H / 5) / ss / sc, 0);
		
		// stageBG holds the sky and parallax layers, stage2 holds the game sprites in grpGame, and
		// stage holds the controls in grpCtrl and the result dialog in grpSplash; all three
		// stretch to the screen size in pixels.
		stage = new Stage(new StretchViewport(W, H));
		stage2 = new Stage(new StretchViewport(W, H));
		stageBG = new Stage(new StretchViewport(W, H));
		
		grpCtrl = new Group(); grpGame = new Group(); grpSplash = new Group(); 
		
		// Font sizes are chosen by scale band; e.g. a 640-wide screen gives ss = 0.8 and the
		// 12/10/14 set, 800 gives 1.0 and the 18/14/20 set.
		if(ss>0 && ss<1) {
			font = new BitmapFont(Gdx.files.internal("data/fonts/font12.fnt"), false);		
			fontButton = new BitmapFont(Gdx.files.internal("data/fonts/font10.fnt"), false);
			fontTitle = new BitmapFont(Gdx.files.internal("data/fonts/font14.fnt"), false);
		} else	if(ss>=1 && ss<1.5) {
			font = new BitmapFont(Gdx.files.internal("data/fonts/font18.fnt"), false);		
			fontButton = new BitmapFont(Gdx.files.internal("data/fonts/font14.fnt"), false);
			fontTitle = new BitmapFont(Gdx.files.internal("data/fonts/font20.fnt"), false);
		} else if(ss>=1.5) {
			font = new BitmapFont(Gdx.files.internal("data/fonts/font32.fnt"), false);		
			fontButton = new BitmapFont(Gdx.files.internal("data/fonts/font24.fnt"), false);
			fontTitle = new BitmapFont(Gdx.files.internal("data/fonts/font32.fnt"), false);
		}

		
		imgBGClouds = new Texture(Gdx.files.internal("data/images/bgClouds.png"));
		imgBGClose1 = new Texture(Gdx.files.internal("data/images/terrain/bgClose1.png"));
		imgBGClose2 = new Texture(Gdx.files.internal("data/images/terrain/bgClose2.png"));
		imgBGClose3 = new Texture(Gdx.files.internal("data/images/terrain/bgClose3.png"));
		imgBGClose4 = new Texture(Gdx.files.internal("data/images/terrain/bgClose4.png"));
		imgBGClose5 = new Texture(Gdx.files.internal("data/images/terrain/bgClose5.png"));
		
		imgBGFar1 = new Texture(Gdx.files.internal("data/images/terrain/bgFar1.png"));
		imgBGFar2 = new Texture(Gdx.files.internal("data/images/terrain/bgFar2.png"));
		imgBGFar3 = new Texture(Gdx.files.internal("data/images/terrain/bgFar3.png"));
		imgBGFar4 = new Texture(Gdx.files.internal("data/images/terrain/bgFar4.png"));
		imgBGFar5 = new Texture(Gdx.files.internal("data/images/terrain/bgFar5.png"));
		
		imgBGMenu = new Texture(Gdx.files.internal("data/images/bgMenu.jpg"));
		imgBGOptions = new Texture(Gdx.files.internal("data/images/bgOptions.jpg"));
		
		imgBGSky1 = new Texture(Gdx.files.internal("data/images/terrain/bgSky1.jpg"));
		imgBGSky2 = new Texture(Gdx.files.internal("data/images/terrain/bgSky2.jpg"));
		imgBGSky3 = new Texture(Gdx.files.internal("data/images/terrain/bgSky3.jpg"));
		imgBGSky4 = new Texture(Gdx.files.internal("data/images/terrain/bgSky4.jpg"));
		imgBGSky5 = new Texture(Gdx.files.internal("data/images/terrain/bgSky5.jpg"));
		
		imgBBG = new Texture(Gdx.files.internal("data/images/buttonBG.png"));
		
		imgButtonMenu = new Texture(Gdx.files.internal("data/images/ButtonMenu.png"));
		imgButtonMusic = new Texture(Gdx.files.internal("data/images/ButtonMusic.png"));
		imgButtonPause = new Texture(Gdx.files.internal("data/images/ButtonPause.png"));
		imgButtonSound = new Texture(Gdx.files.internal("data/images/ButtonSound.png"));
		
		imgBLevelBG = new Texture(Gdx.files.internal("data/images/level.png"));
		
		// imgGround starts as an alias of imgGround1; InitBGGame later points it at the theme's
		// ground texture, which InitGround uses.
		imgGround1 = new Texture(Gdx.files.internal("data/images/ground1.jpg"));
		imgGround = imgGround1;
		imgGround2 = new Texture(Gdx.files.internal("data/images/ground2.jpg"));
		imgGround3 = new Texture(Gdx.files.internal("data/images/ground3.jpg"));
		imgGround4 = new Texture(Gdx.files.internal("data/images/ground4.jpg"));
		imgGround5 = new Texture(Gdx.files.internal("data/images/ground5.jpg"));
		
		imgGroundItem1 = new Texture(Gdx.files.internal("data/images/groundItem1.png"));
		imgGroundItem2 = new Texture(Gdx.files.internal("data/images/groundItem2.png"));
		imgGroundItem3 = new Texture(Gdx.files.internal("data/images/groundItem3.png"));

		imgItem = new Texture(Gdx.files.internal("data/images/item.png"));
		
		imgPointEnd = new Texture(Gdx.files.internal("data/images/pointEnd.png"));
		imgPointStart = new Texture(Gdx.files.internal("data/images/pointStart.png"));
	
		imgSplash = new Texture(Gdx.files.internal("data/images/splash.png"));
		imgTitle = new Texture(Gdx.files.internal("data/images/title.png"));
		
		// Repeat wrap makes the ground texture tile when sampled outside its bounds, and linear
		// filtering smooths it when scaled.
		imgGround.setFilter(TextureFilter.Linear, TextureFilter.Linear); 
		imgGround.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		
		imgGround1.setFilter(TextureFilter.Linear, TextureFilter.Linear); 
		imgGround1.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		imgGround2.setFilter(TextureFilter.Linear, TextureFilter.Linear); 
		imgGround2.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		imgGround3.setFilter(TextureFilter.Linear, TextureFilter.Linear); 
		imgGround3.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		imgGround4.setFilter(TextureFilter.Linear, TextureFilter.Linear); 
		imgGround4.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		imgGround5.setFilter(TextureFilter.Linear, TextureFilter.Linear); 
		imgGround5.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);

		
		// LoadInfo needs prefs and maxLevel, Init must fill the strings before InitScreen builds
		// labels from them, and InitAudio must run before any PlaySound.
		LoadInfo();
		Init();
		InitAudio();
		
		InitScreen();
	}
		
	/**
	 * Frees every font, texture, sound, batch and stage; world and debugDraw are created together
	 * in LoadWorld, so both exist only once a level has been loaded.
	 */
	@Override
	public void dispose() {
		
		font.dispose();
		fontButton.dispose();
		fontTitle.dispose();

		imgBGClose1.dispose();
		imgBGClose2.dispose();
		imgBGClose3.dispose();
		imgBGClose4.dispose();
		imgBGClose5.dispose();
		imgBGClouds.dispose();
		
		imgBGFar1.dispose();
		imgBGFar2.dispose();
		imgBGFar3.dispose();
		imgBGFar4.dispose();
		imgBGFar5.dispose();
		
		imgBGMenu.dispose();
		imgBGOptions.dispose();
		
		imgBGSky1.dispose();
		imgBGSky2.dispose();
		imgBGSky3.dispose();
		imgBGSky4.dispose();
		imgBGSky5.dispose();
		
		imgBBG.dispose();
		
		imgButtonMusic.dispose();
		imgButtonPause.dispose();
		imgButtonSound.dispose();
		
		imgBLevelBG.dispose();
		
		imgGround.dispose();
		imgGround1.dispose();
		imgGround2.dispose();
		imgGround3.dispose();
		imgGround4.dispose();
		imgGround5.dispose();
		
		imgGroundItem1.dispose();
		imgGroundItem2.dispose();
		imgGroundItem3.dispose();
		
		imgItem.dispose();

		imgPointEnd.dispose();
		imgPointStart.dispose();
		
		imgSplash.dispose();
		imgTitle.dispose();
	
		SoundCountGo.dispose();
		SoundCountPrepare.dispose();
		SoundHit.dispose();
		SoundMenuSelect.dispose();
		SoundMenuEnter.dispose();
		SoundSplash.dispose();
		SoundCollect.dispose();
		imgButtonMenu.dispose();
		// Cached level textures are freed here, not when a level is replaced.
		for(Texture t : masTex.values()) { t.dispose(); }
		batch.dispose(); batchPoly.dispose();
		stage.dispose(); stage2.dispose(); stageBG.dispose();
		if(world != null) { world.dispose(); debugDraw.dispose(); }
	}
	
	/**
	 * Lang is fixed to "en", so only the English branch runs; Init appends to masHelp and masMenu
	 * and runs once from create.
	 */
	public void Init() {
		Lang = "en";
		if(Lang.equals("en")) {
			StringAuthor = "Ivan Petrov";
			StringClose = "CLOSE";
			StringCredits = "CREDITS";
			StringEnterName = "enter your name";
			StringExit = "EXIT";
			StringHelp = "HELP";
			StringHit = "Hits";
			StringItems = "Stars";
			StringLevel = "Level";
			StringLevels = "LEVELS";
			StringLives = "Lives";
			StringMenu = "MENU";
			StringNext = "NEXT";
			StringOptions = "OPTIONS";
			StringPlay = "PLAY";
			StringPlayer = "Player";
			StringScore = "Score";
			StringScores = "SCORES";
			StringTime = "Time";
			StringWay = "Distance";
			
			masHelp.add("Drive a truck.");
			masHelp.add("Collect a stars.");
			masHelp.add("Try to save a load.");
		}
		
		if(Lang.equals("ru")) {
			StringAuthor = "Иван Петров";
			StringClose = "ЗАКРЫТЬ";
			StringCredits = "АВТОРЫ";
			StringEnterName = "введите ваше имя";
			StringExit = "ВЫХОД";
			StringHelp = "ПОМОЩЬ";
			StringHit = "Удары";
			StringItems = "Звезды";
			StringLevel = "Уровень";
			StringLevels = "УРОВНИ";
			StringLives = "Жизни";
			StringMenu = "МЕНЮ";
			StringNext = "ДАЛЬШЕ";
			StringOptions = "ОПЦИИ";
			StringPlay = "СТАРТ";			
			StringPlayer = "Игрок";
			StringScore = "Очки";
			StringScores = "ОЧКИ";
			StringTime = "Время";
			StringWay = "Дистанция";
		
			
			masHelp.add("");
			masHelp.add("");
			masHelp.add("");
			masHelp.add("");
		}
		
		// The order of masMenu gives the buttons the names menu0 to menu3 that InitMenu's click
		// handler maps to screens.
		masMenu.add(StringPlay);
		masMenu.add(StringScores);
		masMenu.add(StringHelp);
		masMenu.add(StringCredits);
	
		menuItems = masMenu.size;
	}
	
	/**
	 * Rebuilds the whole current screen from status; clearing the stages also detaches the three
	 * groups, which is why they are added back at the end. The "end" branch goes through EndGame,
	 * which sets status to "game" and calls InitScreen again.
	 */
	public void InitScreen() {
		stage.clear(); stage2.clear(); stageBG.clear();
		grpCtrl.clear(); grpGame.clear(); grpSplash.clear();
		
		if(status.equals("menu")) {
			InitBG(imgBGMenu);
			InitTitle();
			InitMenu();
		}
		else if(status.equals("levels")) {
			InitBG(imgBGOptions);
			InitTextTitle();
			InitLevels();
		}
		else if(status.equals("game")) {
			InitScreenGame();
		}
		else if(status.equals("end")) {
			EndGame();
		}
		else {
			InitBG(imgBGOptions);
			InitTextTitle();
			if(status.equals("scores")) InitTextScores();
			if(status.equals("credits")) InitTextCredits();
			if(status.equals("help")) InitTextHelp();			
		}

		// Every screen but the main menu gets the corner menu button.
		if(!status.equals("menu")) {
			InitButtonMenu();
		}
		
		stage2.addActor(grpGame);
		stage.addActor(grpCtrl);
		stage.addActor(grpSplash);
	}
		
	/**
	 * Builds the game HUD as a row along the top edge, each label starting 170 * ss to the right
	 * of the previous one, with the clock aligned to the right edge.
	 */
	public void InitText() {
		
		lblLevel = new Label(StringLevel + ": " + (level), new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		lblLevel.setPosition(8 * ss, H - lblLevel.getHeight() - 4 * ss);
		grpCtrl.addActor(lblLevel);
	
		lblWay = new Label(StringWay + ": " + (0), new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		lblWay.setPosition(lblLevel.getX() + 170*ss, H - lblLevel.getHeight()- 4 * ss);
		grpCtrl.addActor(lblWay);
		
		lblItems = new Label(StringItems + ": " + collect + "/" + items, new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		lblItems.setPosition(lblWay.getX() + 170*ss, lblLevel.getY());
		grpCtrl.addActor(lblItems);
		
		lblScore = new Label(StringScore + ": ", new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		lblScore.setPosition(lblItems.getX() + 170*ss, lblLevel.getY());
		grpCtrl.addActor(lblScore);

		lblTime = new Label("00:00:00", new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		lblTime.setPosition(W - lblTime.getWidth() - 16*ss, lblLevel.getY());
		grpCtrl.addActor(lblTime);
		
		lblFPS = new Label("", new Label.LabelStyle(font, font.getColor()));
		lblFPS.setPosition(12*ss, H - 64*ss);
	}
	
	/**
	 * Centres the menu vertically; at ss = 1 with four 48-pixel items and 4-pixel gaps, menuStartY
	 * = (480 - 208 + 4) / 2 = 138.
	 */
	public void InitMenu() {
		n = 0;
		menuStartX = (W - menuWidth)/2; menuStartY = (H - (menuItems*(menuHeight + menuSpace)) + menuSpace)/2;
		
		for (int i = 0; i < menuItems; i++) {
			// menuY counts down from the top edge to the button's lower edge, e.g. item 0 at 138 +
			// 48 = 186, so H - menuY = 294 is its bottom in the stage's y-up space.
			menuX = menuStartX; menuY = menuStartY + (n) * (menuHeight + menuSpace) + menuHeight;
			
			// The button sheet holds two looks side by side; the menu uses the left half.
			rect = new TextureRegion(imgBBG, 0, 0, imgBBG.getWidth()/2, imgBBG.getHeight());
			rect2 = new TextureRegion(imgBBG, imgBBG.getWidth()/2, 0, imgBBG.getWidth()/2, imgBBG.getHeight());
			
			// The name carries the index so one handler shape can tell which item was clicked.
			img = new Image(rect); img.setName("menu" + i);
			img.setWidth(menuWidth); img.setHeight(menuHeight);
			img.setPosition(menuX, H-menuY);
			img.addListener(new ClickListener() {
				public void clicked(InputEvent e, float x, float y) {					
					// The labels are untouchable, so the event target is the button image and its
					// name identifies the item.
					text = e.getTarget().getName();
					PlaySound(SoundMenuSelect);
					if(text.equals("menu0")) { status = "levels"; }
					if(text.equals("menu1")) { status = "scores"; }
					if(text.equals("menu2")) { status = "help"; }
					if(text.equals("menu3")) { status = "credits"; }
					
					// Ads are hidden on leaving the main menu and shown again by ExitToMenu.
					if(android) { myRequestHandler.showAds(false); }
					
					InitScreen();
				}
			});
			grpCtrl.addActor(img);
		
			lbl = new Label(masMenu.get(i), new Label.LabelStyle(font, font.getColor()));		
			lbl.setPosition(img.getX()+(img.getWidth()-lbl.getWidth())/2, img.getY()+(img.getHeight()-lbl.getHeight())/2);	
			// Disabling touch on the label lets clicks fall through to the image below it.
			lbl.setTouchable(Touchable.disabled);
			grpCtrl.addActor(lbl);
			n++;
		}
	}
	
	/**
	 * Saves the current total into the top-ten list and restarts the game screen.
	 */
	public void EndGame() {
		SaveScores();
		status = "game";
		InitScreen();
	}
	
	/**
	 * Switches to the scores screen; InitScreen clears grpCtrl and builds the table again through
	 * its scores branch.
	 */
	public void ShowScore() {
		InitTextScores();
		status = "scores";
		InitScreen();
	}
	
	/**
	 * A missing "level" key reads as 0 and is clamped to 1, as is anything above maxLevel, so
	 * level always starts in 1..maxLevel.
	 */
	public void LoadInfo() {
		if (prefs != null) {
			levelSaved = prefs.getInteger("level");
			if((levelSaved <= 0)||(levelSaved > maxLevel)) { levelSaved = 1; }
		}
		
		level = levelSaved;
		LoadScores();
	}
	
	/**
	 * Reads the ten top-score slots (scores1..scores10, time1..time10) and the per-level bests and
	 * stars (scoresLevel1.., starsLevel1..); missing integer keys read as 0.
	 */
	public void LoadScores() {
		
		masScores.clear(); masStarsLevel.clear();
		int i;
		for (i = 0; i < 10; i++) {
			obj = new GameObject();
			obj.score = prefs.getInteger("scores" + (i+1));
			obj.textPlace = Integer.toString(i+1);		
			obj.textUser = "Player";		
			obj.textScores = Integer.toString(obj.score);
			obj.textTime = prefs.getString("time" + (i+1));
			if(obj.textTime=="") { obj.textTime = "00:00:00"; }
			masScores.add(obj);
		}
		
		for (i = 0; i < maxLevel; i++) {
			masScoresLevel.add(prefs.getInteger("scoresLevel" + (i+1)));
			masStarsLevel.add(prefs.getInteger("starsLevel" + (i+1)));
		}
		
		score = 0;
	    // The running total is the sum of each level's stored best, e.g. 30 + 60 and zeros
	    // elsewhere give 90.
	    for (i = 0; i < maxLevel; i++) {
	    	score += masScoresLevel.get(i);
	    }
	}
	
	/**
	 * Only ever raises the stored unlocked level; the flush happens either way.
	 */
	public void SaveInfo() {
		if(level > levelSaved) {
			levelSaved = level;
			prefs.putInteger("level", levelSaved);
		}
		
		prefs.flush();
	}
	
	/**
	 * Inserts the current total into the descending top-ten before the first entry it equals or
	 * beats, then pops the last entry to keep ten; e.g. 300 into [500, 300, ...] lands at index 1.
	 * A total of zero never enters.
	 */
	public void SaveScores() {	
		int i;
		for (i = 0; i < masScores.size; i++) {
			obj = masScores.get(i);			
			if((score > 0) && (score >= obj.score)) {
				obj2 = new GameObject();
				obj2.score = score;
				obj2.textPlace = Integer.toString(i+1);		
				obj2.textUser = "Player";		
				obj2.textScores = Integer.toString(score);
				obj2.textTime = GameTime;
				
				masScores.insert(i, obj2);
				masScores.pop();
				
				break;
			}
		}
		
		// All ten slots are rewritten, since an insert shifts every entry below it.
		for (i = 0; i < masScores.size; i++) {
			obj = masScores.get(i);		
			prefs.putInteger("scores" + (i+1), obj.score);
			prefs.putString("time" + (i+1), obj.textTime);
		}
		
		prefs.flush();
	}

	/**
	 * Writes every level's score and stars, keyed from 1, in one pass.
	 */
	public void SaveScoresLevel() {
		int i;
		for (i = 0; i < masScoresLevel.size; i++) {			
			prefs.putInteger("scoresLevel" + (i+1), masScoresLevel.get(i));			
			prefs.putInteger("starsLevel" + (i+1), masStarsLevel.get(i));			
		}
		
		prefs.flush();
	}
	
	/**
	 * Lays out ten rows from (H + 10 * lineHeight) / 2 downward, one line height apart, so the
	 * table is centred; columns sit at 0.2 * W plus 0, 60, 260 and 380 scaled pixels.
	 */
	public void InitTextScores() {
		int i;
		for (i = 0; i < masScores.size; i++) {
			obj = masScores.get(i);
						
			Label lblNum = new Label(Integer.toString(i+1) + ".", new Label.LabelStyle(fontTitle, fontTitle.getColor()));
			lblNum.setPosition((W - W*0.6f)/2, (H + fontTitle.getLineHeight()*10)/2 - fontTitle.getLineHeight()*i);
			grpCtrl.addActor(lblNum);
			
			Label lblName = new Label(obj.textUser, new Label.LabelStyle(fontTitle, fontTitle.getColor()));
			lblName.setPosition(lblNum.getX() + 60*ss, (H + fontTitle.getLineHeight()*10)/2 - fontTitle.getLineHeight()*i);
			grpCtrl.addActor(lblName);
			
			Label lblScore = new Label(obj.textScores, new Label.LabelStyle(fontTitle, fontTitle.getColor()));
			lblScore.setPosition(lblNum.getX() + 260*ss, (H + fontTitle.getLineHeight()*10)/2 - fontTitle.getLineHeight()*i);
			grpCtrl.addActor(lblScore);
			
			Label lblTime = new Label(obj.textTime, new Label.LabelStyle(fontTitle, fontTitle.getColor()));
			lblTime.setPosition(lblNum.getX() + 380*ss, (H + fontTitle.getLineHeight()*10)/2 - fontTitle.getLineHeight()*i);
			grpCtrl.addActor(lblTime);
		}
	}
	
	/**
	 * Centres a 5 x 3 grid; at ss = 1, W = 800, the row is 5 * 88 - 24 = 416 wide, so levelStartX
	 * = 192, and levelStartY = (480 - (96 + 32)) / 2 = 176.
	 */
	public void InitLevels() {		
		n = 0;
		
		levelStartX = (W - (colsLevels * (BLevelWidth + levelSpaceX) - levelSpaceX))/2;
		levelStartY = (H - ((rowsLevels-2) * (BLevelHeight + levelSpaceY) + levelSpaceY))/2;
		
    	for (int y=0; y < rowsLevels; y++) {
    	  	for (int x=0; x < colsLevels; x++) {
    	        
    	      	// id is the 1-based level number and n the 0-based index into the stars and score
    	      	// lists, so id always equals n + 1.
    	      	id = (y * colsLevels) + x + 1;
    	        
    	        levelX = levelStartX + (x * (BLevelWidth + levelSpaceX));
    	        levelY = levelStartY + (y * (BLevelHeight + levelSpaceY));
    	        
    	        stars = masStarsLevel.get(n);
    	        
    	        // The level sheet holds 68 x 64 frames: columns 0 to 3 show the star count and
    	        // column 4 the locked look used for levels beyond levelSaved.
    	        rect = new TextureRegion(imgBLevelBG, stars * 68, 0, 68, 64);
    	        if(id > levelSaved) { rect = new TextureRegion(imgBLevelBG, 4 * 68, 0, 68, 64); }
    	        
				img = new Image(rect); img.setName(Integer.toString(n));
				img.setWidth(BLevelWidth); img.setHeight(BLevelHeight);
				img.setX(levelX); img.setY(H-levelY);
				// Locked levels ignore touches, so only unlocked ones can start a game.
				if(id > levelSaved) { img.setTouchable(Touchable.disabled); }
				img.addListener(new ClickListener() {
					public void clicked(InputEvent e, float x, float y) {
						// The listener's actor is the clicked tile, whose name holds n, so level
						// becomes n + 1.
						img = (Image)e.getListenerActor();
						level = Integer.parseInt(img.getName()) + 1;
						status = "game";
						InitScreen();
					}
				});
				grpCtrl.addActor(img);
				
				// Only unlocked tiles show their number and, below the tile, their stored best
				// score.
				if(id <= levelSaved) {
					lbl = new Label((n+1) + "", new Label.LabelStyle(font, font.getColor()));
					lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
					lbl.setY(img.getY()+((img.getHeight()-lbl.getHeight()-12*ss)/2));
					lbl.setTouchable(Touchable.disabled);
					grpCtrl.addActor(lbl);
					
					lbl = new Label(String.valueOf(masScoresLevel.get(n)), new Label.LabelStyle(font, font.getColor()));
					lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
					lbl.setY(img.getY()-1.5f*lbl.getHeight());
					lbl.setTouchable(Touchable.disabled);
					grpCtrl.addActor(lbl);
				}
			n++;	
    	  	}
    	}	
	}

	/**
	 * Picks the heading from status; if none matches, the label shows whatever text last held.
	 */
	public void InitTextTitle() {
		
		if(status=="scores") text = StringScores;
		if(status=="levels") text = StringLevels;
		if(status=="options") text = StringOptions;
		if(status=="help") text = StringHelp;
		if(status=="credits") text = StringCredits;

		lbl = new Label(text, new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		lbl.setPosition((W - lbl.getWidth())/2, H - 1.5f*lbl.getHeight());
		grpCtrl.addActor(lbl);
	}
	
	/**
	 * The menu button sits in the bottom-right corner and uses the left half of its sheet.
	 */
	public void InitButtonMenu() {
		rect = new TextureRegion(imgButtonMenu, 0, 0, imgButtonMenu.getWidth()/2, imgButtonMenu.getHeight());
		img = new Image(rect);
		img.setWidth(bGameWidth); img.setHeight(bGameHeight);
		img.setPosition(W - bGameWidth - 4*ss, 4*ss);
		img.addListener(new ClickListener() {
			public void clicked(InputEvent e, float x, float y) {
				ExitToMenu();
			}
		});
		grpCtrl.addActor(img);
	}
	
	/**
	 * The screen is rebuilt before ads are shown again, since the main menu is where ads appear.
	 */
	public void ExitToMenu() {
		PlaySound(SoundMenuSelect);
		status = "menu";
		InitScreen();
		
		if(android) { myRequestHandler.showAds(true); }
	}
	
	/**
	 * Shows the right half of the sheet while running and the left half while paused; a click
	 * flips paused, removes the old image and rebuilds the button with a fresh listener. paused
	 * stops the clock and physics in DrawScreenGame.
	 */
	public void InitButtonPause() {
		rect = new TextureRegion(imgButtonPause, 0, 0, imgButtonPause.getWidth()/2, imgButtonPause.getHeight());
		rect2 = new TextureRegion(imgButtonPause, imgButtonPause.getWidth()/2, 0, imgButtonPause.getWidth()/2, imgButtonPause.getHeight());

		if(paused == false) {
			btnPause = new Image(rect2);
		} else {
			btnPause = new Image(rect);
		}
		
		btnPause.setWidth(bGameWidth); btnPause.setHeight(bGameHeight);
		btnPause.setPosition(4*ss, 4*ss);
		grpCtrl.addActor(btnPause);
		
		btnPause.addListener(new ClickListener() {
			public void clicked(InputEvent e, float x, float y) {
				PlaySound(SoundMenuSelect);
				paused = !paused;
				grpCtrl.removeActor(btnPause);
				InitButtonPause();
			}
		});	
	}
	
	/**
	 * Positions itself from btnPause, so InitButtonPause must run first; clicks are ignored while
	 * paused.
	 */
	public void InitButtonMusic() {
		rect = new TextureRegion(imgButtonMusic, 0, 0, imgButtonMusic.getWidth()/2, imgButtonMusic.getHeight());
		rect2 = new TextureRegion(imgButtonMusic, imgButtonMusic.getWidth()/2, 0, imgButtonMusic.getWidth()/2, imgButtonMusic.getHeight());
		
		if(musicPlay == false) {
			btnMusic = new Image(rect2);
		} else {
			btnMusic = new Image(rect);
		}
		
		btnMusic.setWidth(bGameWidth); btnMusic.setHeight(bGameHeight);
		btnMusic.setPosition(btnPause.getX() + (btnPause.getWidth() + 4 * ss), btnPause.getY());
		grpCtrl.addActor(btnMusic);
		
		btnMusic.addListener(new ClickListener() {
			public void clicked(InputEvent e, float x, float y) {
				PlaySound(SoundMenuSelect);
				if(paused == false) {
					musicPlay = !musicPlay;
					grpCtrl.removeActor(btnMusic); 
					InitButtonMusic();
				}
			}
		});	
	}
	
	/**
	 * Sits one button width plus a gap right of btnPause, so InitButtonPause must run first. The
	 * click sound plays before the toggle, so switching sound off still clicks and switching it on
	 * is silent.
	 */
	public void InitButtonSound() {
		rect = new TextureRegion(imgButtonSound, 0, 0, imgButtonSound.getWidth()/2, imgButtonSound.getHeight());
		rect2 = new TextureRegion(imgButtonSound, imgButtonSound.getWidth()/2, 0, imgButtonSound.getWidth()/2, imgButtonSound.getHeight());

		if(soundPlay == false) {
			btnSound = new Image(rect2);
		} else {
			btnSound = new Image(rect);
		}
		
		btnSound.setWidth(bGameWidth); btnSound.setHeight(bGameHeight);
		btnSound.setPosition(btnPause.getX() + (bGameWidth + 4 * ss), btnPause.getY());
		grpCtrl.addActor(btnSound);
		
		btnSound.addListener(new ClickListener() {
			public void clicked(InputEvent e, float x, float y) {
				PlaySound(SoundMenuSelect);
				if(paused == false) {
					soundPlay = !soundPlay;
					grpCtrl.removeActor(btnSound); 
					InitButtonSound();
				}
			}
		});	
	}
		
	/**
	 * Every effect goes through here, so soundPlay mutes them all at once.
	 */
	public void PlaySound(Sound snd) {
		if(soundPlay) { snd.play(); }
	}
		
	/**
	 * Loads two effects from the particles folder and places them 64 pixels either side of the
	 * screen centre.
	 */
	public void InitParticles() {
		parEffect = new ParticleEffect();
		parEffect.load(Gdx.files.internal("data/particles/par1"), Gdx.files.internal("data/particles"));
		parEffect.setPosition(W/2 + 64, H/2);
		
		parEffect2 = new ParticleEffect();
		parEffect2.load(Gdx.files.internal("data/particles/par2"), Gdx.files.internal("data/particles"));
		parEffect2.setPosition(W/2 - 64, H/2);	
	}
	
	public void InitAudio() {
		SoundCollect = NewSound("data/sounds/collect.wav");
		SoundCountGo = NewSound("data/sounds/countGo.wav");
		SoundCountPrepare = NewSound("data/sounds/countPrepare.wav");
		SoundHit = NewSound("data/sounds/hit.wav");
		SoundMenuEnter = NewSound("data/sounds/menuEnter.wav");
		SoundMenuSelect = NewSound("data/sounds/menuSelect.wav");
		SoundSplash = NewSound("data/sounds/splash.wav");
	}
	
	/**
	 * Both helpers open files from the internal assets folder.
	 */
	public Music NewMusic(final String file) {
		return Gdx.audio.newMusic(Gdx.files.getFileHandle(file, FileType.Internal));
	}

	public Sound NewSound(final String file) {
		return Gdx.audio.newSound(Gdx.files.getFileHandle(file, FileType.Internal));
	}
	
	/**
	 * Calls InitSoundTruck once every 102 calls: the counter climbs from 0 to 101 and the call
	 * that finds it above 100 resets it.
	 */
	public void PlaySoundTruck() {
		if (countSoundTruck > 100) {
			countSoundTruck = 0;
			InitSoundTruck();		
		} else {
			countSoundTruck++;
		}
	}
	
	public void InitSoundTruck() {
		
	}
		
	/**
	 * InitBGGame must run first because it picks the imgGround that LoadWorld's ground polygons
	 * use; LoadWorld precedes InitText so the item count is known; pause precedes sound because
	 * the sound button is placed from it.
	 */
	public void InitScreenGame() {
		masTextScore.clear();
		
		InitBGGame();
		
		LoadWorld();
		InitText();
		InitButtonPause();
		InitButtonSound();
		
		StartUp();
	}
	
	/**
	 * Resets the per-run counters and flags; GameTime shows "00:00" until the first second passes
	 * and CountTime switches it to hh:mm:ss.
	 */
	public void StartUp() {
		countSec = 0; countMin = 0;	countHour = 0; countTime = 0;
		countItems = 0; countCollect = 0; countPrepare = 3;  
		countBox = 0; collect = 0; way = 0; 
		speed = 0;
		scoreLevel = 0;
		crash = false; start = false;
		moveBox = false;
		timerWait = false;
		GameTime = "00:00";
		timerCount = true;
	}
	
	/**
	 * Adds a full-screen image to the background stage.
	 */
	public void InitBG(Texture img) {		
		actor = new Image(img);
		actor.setWidth(W);
		actor.setHeight(H);
		stageBG.addActor(actor);
	}
	
	/**
	 * Each theme covers three levels, e.g. level 7 uses set 3; a level outside 1..15 keeps the
	 * previous theme's textures.
	 */
	public void InitBGGame() {
		
        if(level > 0 && level <= 3) {
        	imgBGSky = imgBGSky1;
        	imgBGFar = imgBGFar1;
        	imgBGClose = imgBGClose1;        	
        	imgGround = imgGround1;
        } 
        else if(level > 3 && level <= 6) {
        	imgBGSky = imgBGSky2;
        	imgBGFar = imgBGFar2;
        	imgBGClose = imgBGClose2;        	
        	imgGround = imgGround2;
        } 
        else if(level > 6 && level <= 9) {
        	imgBGSky = imgBGSky3;
        	imgBGFar = imgBGFar3;
        	imgBGClose = imgBGClose3;        	
        	imgGround = imgGround3;
        } 
        else if(level > 9 && level <= 12) {
        	imgBGSky = imgBGSky4;
        	imgBGFar = imgBGFar4;
        	imgBGClose = imgBGClose4;        	
        	imgGround = imgGround4;
        } 
        else if(level > 12 && level <= 15) {
        	imgBGSky = imgBGSky5;
        	imgBGFar = imgBGFar5;
        	imgBGClose = imgBGClose5;        	
        	imgGround = imgGround5;
        }

        // Layers draw in insertion order: sky, clouds, far hills, near hills. The far and near
        // layers start left of the screen at -W and -W/2 so UpdateWorld can scroll and wrap them.
        imgSky = new Image(imgBGSky);
		imgSky.setWidth(W);
		imgSky.setHeight(H);
		imgSky.setX(0);
		imgSky.setY(0);
		stageBG.addActor(imgSky);
		
		imgClouds = new Image(imgBGClouds);
		imgClouds.setWidth(2048*ss);
		imgClouds.setHeight(128*ss);
		imgClouds.setX(0);
		imgClouds.setY(H-imgClouds.getHeight());
		stageBG.addActor(imgClouds);
		
		imgFar = new Image(imgBGFar);
		imgFar.setWidth(2048*ss);
		imgFar.setHeight(350*ss);
		imgFar.setX(-W);
		imgFar.setY(0);
		stageBG.addActor(imgFar);
		
		imgClose = new Image(imgBGClose);
		imgClose.setWidth(2048*ss);
		imgClose.setHeight(256*ss);
		imgClose.setX(-W/2);
		imgClose.setY(0);
		stageBG.addActor(imgClose);
	}
	
	/**
	 * The title sheet holds one 1024 x 128 row per language, chosen by Lang.
	 */
	public void InitTitle() {
		int row = 0;
		if(Lang=="en") { row = 0; }
		if(Lang=="ru") { row = 1; }
		
        rect = new TextureRegion(imgTitle, 0, row*128, 1024, 128);
        actor = new Image(rect);
        actor.setWidth(W);  actor.setHeight(128*ss);
        actor.setPosition((W - actor.getWidth())/2, H - actor.getHeight());
		grpCtrl.addActor(actor);
	}	

	/**
	 * Builds a level from the RUBE scene file: ground bodies become textured polygons, each image
	 * becomes a SimpleSpatial plus, if it has a body, a sprite whose GameObject is the body's user
	 * data; items become sensors, conveyors get motors, and boxes, end and endTop are remembered.
	 */
	public void LoadWorld() {	
		collect = 0; items = 0;
		masPoly.clear(); masSpatial.clear(); masBox.clear();
		
		// The previous world and its debug renderer are freed before the new scene replaces them;
		// on the first load world is still null.
		if(world != null) { world.dispose(); debugDraw.dispose(); }
		loader = new RubeSceneLoader();
		scene = loader.loadScene(Gdx.files.internal("data/levels/level" + level + ".json"));

		contactListener = new CustomContactListener();
		debugDraw = new Box2DDebugRenderer();
		
		world = scene.getWorld();
		world.setContactListener(contactListener);
	
		// An empty static body at the origin serves as the fixed anchor for the conveyor joints.
		bodyDef = new BodyDef();
		groundBody = world.createBody(bodyDef);
		
		ect = new EarClippingTriangulator();
        masPoly = new Array<PolySpatial>();
        
        // Each body named "ground" is tagged and turned into drawable polygons appended to
        // masPoly.
        masGround = scene.getNamed(Body.class, "ground");
        for(int i = 0; i < masGround.size; i++) {
        	obj = new GameObject(); obj.name = "ground";
        	body = masGround.get(i);
        	body.setUserData(obj);
        	InitGround(body);
        }

        masRubeImage = scene.getImages();
		if (masRubeImage != null) {
			for (int i = 0; i < masRubeImage.size; i++) {
				rubeImage = masRubeImage.get(i);
				                
				// Drops the first three characters of the path stored in the scene and prefixes
				// "data/", e.g. "../images/box.png" becomes "data/images/box.png".
				String texPath = "data/" + rubeImage.file.substring(3, rubeImage.file.length());
				tex = masTex.get(texPath);
				// The cache means a texture is loaded once however many images use it.
				if(tex == null) { tex = new Texture(Gdx.files.internal(texPath)); masTex.put(texPath, tex); }
				tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				if(rubeImage.name.equals("ground")) {
					tex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
				}
				
				// RUBE gives the angle in radians; the spatial takes degrees, e.g. pi / 2 becomes
				// 90.
				SimpleSpatial spat = new SimpleSpatial(tex, rubeImage.flip, rubeImage.body, rubeImage.color, new Vector2(rubeImage.width, rubeImage.height), rubeImage.center, (float)(rubeImage.angleInRads * 180 / Math.PI));
				masSpatial.add(spat);
				
				// When an image has no body, body keeps the value it last held, and the position
				// and angle below are read from that body.
				if(rubeImage.body != null) {
					body = rubeImage.body;
				}
				
				obj = new GameObject(); obj.name = rubeImage.name;
				// Pixels are metres times ss times sc, e.g. a 2 m wide image at ss = 1 gives 20
				// pixels.
				obj.width = rubeImage.width * ss * sc;
				obj.height = rubeImage.height * ss * sc;
				obj.x = body.getPosition().x * ss * sc;
				obj.y = body.getPosition().y * ss * sc;
				obj.angle = (float)(body.getAngle() * 180 / Math.PI);
				
				// Items become sensors so the truck passes through them, and each one counts
				// toward the collect/items HUD total.
				if(obj.name.equals("item")) { 
					body.getFixtureList().first().setSensor(true);
					items++; 
				} 

				// Only body-backed images get a sprite and user data; UpdateWorld casts that user
				// data to GameObject for each such image.
				if(rubeImage.body != null) {
					rect = new TextureRegion(tex, 0, 0, tex.getWidth(), tex.getHeight());
					AddRegion(grpGame, obj, rect);
					body.setUserData(obj);
				}
				
				// Pins the conveyor at its body origin to groundBody with a motor turning at -0.5
				// rad/s under a torque limit of 1000 * ss; the right conveyor below is set up the
				// same way.
				if(obj.name.equals("conveerLeft")) {
				    Vector2 worldCoordsAnchorPoint = body.getWorldPoint(new Vector2(0,0)); 
				    
					jointRevDef = new RevoluteJointDef();
					jointRevDef.bodyA = groundBody;
					jointRevDef.bodyB = body;
					// own anchor position in body coordinates
					jointRevDef.localAnchorA.set(jointRevDef.bodyA.getLocalPoint(worldCoordsAnchorPoint));
					// the box2d world coordinates are converted to the local coordinate system
					jointRevDef.localAnchorB.set(jointRevDef.bodyB.getLocalPoint(worldCoordsAnchorPoint));
					
					jointRevDef.enableMotor = true;
					jointRevDef.motorSpeed = -0.5f;
					jointRevDef.maxMotorTorque = 1000 * ss;
					
					world.createJoint(jointRevDef);
				}
				
				if(obj.name.equals("conveerRight")) {
				    Vector2 worldCoordsAnchorPoint = body.getWorldPoint(new Vector2(0,0)); 
				    
					jointRevDef = new RevoluteJointDef();
					jointRevDef.bodyA = groundBody;
					jointRevDef.bodyB = body;
					// own anchor position in body coordinates
					jointRevDef.localAnchorA.set(jointRevDef.bodyA.getLocalPoint(worldCoordsAnchorPoint));
					// the box2d world coordinates are converted to the local coordinate system
					jointRevDef.localAnchorB.set(jointRevDef.bodyB.getLocalPoint(worldCoordsAnchorPoint));
					
					jointRevDef.enableMotor = true;
					jointRevDef.motorSpeed = -0.5f;
					jointRevDef.maxMotorTorque = 1000 * ss;
					
					world.createJoint(jointRevDef);
				}
				
				// Boxes are later pulled toward endTop by MoveBox once the end is reached.
				if(obj.name.equals("box")) {
					masBox.add(body);
				}
				if(obj.name.equals("end")) {
					end = body;
				}
				if(obj.name.equals("endTop")) {
					endTop = body;
				}
			
			}
		}
	}
	
	/**
	 * Turns each fixture into a world-space polygon scaled by sc: vertices are rotated by the body
	 * angle, moved by the body position, ear-clipped into triangles and wrapped in a PolySpatial.
	 * Static bodies are baked as they are; other bodies pass the body along to the PolySpatial.
	 */
	public void InitGround(Body body) {
		Vector2 bodyPos = new Vector2(); bodyPos.set(body.getPosition());
		float bodyAngle = (float)(body.getAngle() * 180 / Math.PI);
		Vector2 mTmp = new Vector2();
		PolygonShape shape; CircleShape shapec; float r;
		
		rect = new TextureRegion(imgGround);
		fixtures = body.getFixtureList();
		if(fixtures != null && fixtures.size > 0) {
			for(int j = 0; j < fixtures.size; j++ ) {
				fixture = fixtures.get(j);
				// Polygon fixtures use their own vertices directly.
				if(fixture.getType() == Type.Polygon) {
					shape = (PolygonShape)fixture.getShape();
					int vertexCount = shape.getVertexCount();
					float vertices[] = new float[vertexCount * 2];
					if(body.getType() == BodyType.StaticBody) {
						for(int k = 0; k < vertexCount; k++) {
							shape.getVertex(k, mTmp);
							mTmp.rotate(bodyAngle);
							mTmp.add(bodyPos);
							vertices[k*2] = mTmp.x * sc;
							vertices[k*2 + 1] = mTmp.y * sc;
						}
						ShortArray triangleIndices = ect.computeTriangles(vertices);
						PolygonRegion region = new PolygonRegion(rect, vertices, triangleIndices.toArray());
						PolySpatial spatial = new PolySpatial(region, Color.WHITE);
						masPoly.add(spatial);
					} else {
						for(int k = 0; k < vertexCount; k++) {
							shape.getVertex(k, mTmp);
							mTmp.rotate(bodyAngle);
							mTmp.add(bodyPos);
							vertices[k*2] = mTmp.x * sc;
							vertices[k*2 + 1] = mTmp.y * sc;
						}
						ShortArray triangleIndices = ect.computeTriangles(vertices);
						PolygonRegion region = new PolygonRegion(rect, vertices, triangleIndices.toArray());
						PolySpatial spatial = new PolySpatial(region, body, Color.WHITE);
						masPoly.add(spatial);
					}
				} else if(fixture.getType() == Type.Circle) {
					shapec = (CircleShape)fixture.getShape();
					r = shapec.getRadius();
					int vertexCount = (int)(r * 12);
					float vertices[] = new float[vertexCount * 2];
					if(body.getType() == BodyType.StaticBody) {
						mTmp3.set(shapec.getPosition());
						for(int k = 0; k < vertexCount; k++) {
							mTmp.set(r, 0);             
							// Integer division sets the step: with 24 vertices each is exactly 15
							// degrees apart, but with 7 the angles truncate to 0, 51, 102 and so
							// on.
							mTmp.rotate(360 * k / vertexCount);
							mTmp.add(mTmp3);
							mTmp.rotate(bodyAngle);
							mTmp.add(bodyPos);
							vertices[k*2] = mTmp.x * sc;
							vertices[k*2 + 1] = mTmp.y * sc;
						}
						ShortArray triangleIndices = ect.computeTriangles(vertices);
						PolygonRegion region = new PolygonRegion(rect, vertices, triangleIndices.toArray());
						PolySpatial spatial = new PolySpatial(region, Color.WHITE);
						masPoly.add(spatial);
					} else {
						mTmp3.set(shapec.getPosition());
						for(int k = 0; k < vertexCount; k++) {
							mTmp.set(r, 0);             
							mTmp.rotate(360 * k / vertexCount);
							mTmp.add(mTmp3);
							mTmp.rotate(bodyAngle);
							mTmp.add(bodyPos);
							vertices[k*2] = mTmp.x * sc;
							vertices[k*2 + 1] = mTmp.y * sc;
						}
						ShortArray triangleIndices = ect.computeTriangles(vertices);
						PolygonRegion region = new PolygonRegion(rect, vertices, triangleIndices.toArray());
						PolySpatial spatial = new PolySpatial(region, body, Color.WHITE);
						masPoly.add(spatial);
					}
				}
			}
		}
	}
	
	/**
	 * Creates a textured box body from pixel coordinates with y measured from the top: w or h of 0
	 * takes the texture size, half-extents in metres are width / 2 / sc, the angle is given in
	 * degrees, and bodyType 0, 1, 2 picks static, dynamic or kinematic, any other value leaving
	 * the BodyDef default.
	 */
	public Body CreateBox(Texture img, int bodyType, boolean sensor, float x, float y, int w, int h, float angle) {
		if (w == 0) w = img.getWidth(); if (h == 0) h = img.getHeight();

		obj = new GameObject(); obj.name = "Box";
		obj.x = x; obj.y = H-y; obj.width = w * ss; obj.height = h * ss; 
		obj.angle = angle;
		
		// Compared by reference, so only the exact splash texture object renames the object.
		if(img==imgSplash) { obj.name = "Splash"; } 
		
		AddImage(grpGame, obj, img);

		fixtureDef = new FixtureDef();
		fixtureDef.friction = 1f;
		fixtureDef.density = 1f;			
		fixtureDef.restitution = 0f;
		fixtureDef.isSensor = sensor;
			
		shapePolygon = new PolygonShape();	
		shapePolygon.setAsBox(obj.width/2/sc, obj.height/2/sc);
		fixtureDef.shape = shapePolygon;
			
		bodyDef = new BodyDef();
		if(bodyType == 0) { bodyDef.type = BodyDef.BodyType.StaticBody; }
		else if(bodyType == 1) { bodyDef.type = BodyDef.BodyType.DynamicBody; }
		else if(bodyType == 2) { bodyDef.type = BodyDef.BodyType.KinematicBody; }
		
		bodyDef.position.set(obj.x/sc, obj.y/sc);
		bodyDef.angle = (float)Math.toRadians(angle);
		bodyDef.bullet = true;
		
		body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);

		body.setUserData(obj);
		
		return body;
	}
	
	/**
	 * Creates a round body whose diameter h, 0 meaning the texture height, is scaled by ss; the
	 * radius in metres is h * ss / 2 / sc, e.g. 40 pixels at ss = 1 gives 2.
	 */
	public Body CreateCircle(Texture img, int bodyType, float x, float y, float h) {
		if(h==0) { h = img.getHeight(); }
		
		obj = new GameObject(); obj.name = "Circle";
		obj.size = h * ss; obj.width = h * ss; obj.height = h * ss;
		obj.x = x; obj.y = H-y;
				
		AddImage(grpGame, obj, img);

		fixtureDef = new FixtureDef();
		fixtureDef.friction = 0.4f;
		fixtureDef.density = 1f;			
		
		shapeCircle = new CircleShape();
		shapeCircle.setRadius(obj.height/2/sc);
		fixtureDef.shape = shapeCircle;
			
		bodyDef = new BodyDef();
		if(bodyType == 0) { bodyDef.type = BodyDef.BodyType.StaticBody; }
		else if(bodyType == 1) { bodyDef.type = BodyDef.BodyType.DynamicBody; }
		else if(bodyType == 2) { bodyDef.type = BodyDef.BodyType.KinematicBody; }
	
		bodyDef.position.set(obj.x/sc, obj.y/sc);
		bodyDef.angle = obj.angle;
		
		body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);

		body.setUserData(obj);
		if(obj.name == "Player") {
			body.setBullet(true);
		}
		
		return body;
	}
	
	/**
	 * Parses everything after the first five characters as a number, e.g. "field12" gives 12; a
	 * non-numeric rest throws NumberFormatException.
	 */
	public int GetFieldID(String Name) {
		return Integer.valueOf(Name.substring(5, Name.length()));
	}
	
	public void AddTextScore(Group grp, GameObject obj) {

	}
	
	/**
	 * Logging overloads all use an empty tag.
	 */
	public void log(int input) {
		Gdx.app.log("", Integer.toString(input));
	}
	
	public void log(float input) {
		Gdx.app.log("", Float.toString(input));
	}
	
	public void log(String input) {
		Gdx.app.log("", input);
	}
	
	/**
	 * Advances the frame once every speed + 1 calls and wraps to 0 after the last; e.g. speed 3
	 * moves one frame every fourth call.
	 */
	public void Animate(GameObject obj, int speed) {
		if(obj.countAni < speed) {
			obj.countAni++;
		} else {
			obj.countAni = 0;
			if(obj.frame < obj.frames - 1) {
				obj.frame++;
			} else {
				obj.frame = 0;
			}
		}
	}

	/**
	 * Places the image by its bottom-left corner at obj.x, obj.y.
	 */
	public void AddImage(Group grp, GameObject obj, Texture img) {

		obj.img = new Image(img);
		obj.img.setWidth(obj.width);	obj.img.setHeight(obj.height);
		obj.img.setPosition(obj.x, obj.y);	
		grp.addActor(obj.img);
	}
	
	/**
	 * Places the image by its centre and sets the origin there so rotations from UpdateWorld spin
	 * it about its centre.
	 */
	public void AddRegion(Group grp, GameObject obj, TextureRegion rect) {
		obj.img = new Image(rect);
		obj.img.setWidth(obj.width);	obj.img.setHeight(obj.height);
		obj.img.setOriginX(obj.width/2); obj.img.setOriginY(obj.height/2);
		obj.img.setPosition(obj.x - obj.width/2, obj.y - obj.height/2);
		grp.addActor(obj.img);
	}	

	/**
	 * Draws in layers: background stage, then in the game the RUBE images and ground polygons with
	 * the world camera and the sprite stage, then the UI stage. Per-screen logic, including the
	 * game update, runs inside the camera batch afterwards, so the camera moved in UpdateWorld is
	 * applied on the next frame's cam.update.
	 */
	@Override
	public void render() {
		mouseX = input.getX(); mouseY = input.getY();
		
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		gl.glViewport(0, 0, W, H);
		gl.glActiveTexture(GL20.GL_TEXTURE0);
		gl.glEnable(GL20.GL_TEXTURE_2D);
		
		cam.update();

		stageBG.act(dt);
		stageBG.draw();
		
		if(status.equals("game")) {		
			DrawSpatial();
			DrawGround();
			stage2.act(dt);
			stage2.draw();
		}
		
		stage.act(dt);
		stage.draw();

		// The batch gets the world camera here; DrawSpatial sets the same matrix on its own.
		batch.getProjectionMatrix().set(cam.combined);
		batch.begin();
		batch.setColor(Color.WHITE);
		
		if(status == "menu") { DrawScreenMenu(); } 
		else if(status == "levels") { DrawScreenLevels(); } 
		else if(status == "game") { DrawScreenGame(); }
		batch.end();
		
        // The physics outline is drawn last, over everything, only when toggled with the O key.
        if(status == "game") {
        	if(drawDebug == true) {
        		debugDraw.render(world, cam.combined);
        	}		        	
        }
	}
	
	public void DrawScreenMenu() {}
	public void DrawScreenLevels() {}
		
	/**
	 * Input is read even while paused; the clock, box pulling, physics step and HUD refresh all
	 * stop until paused is cleared.
	 */
	public void DrawScreenGame() {
		CheckControls();
		if(paused == false) {
			CountTime();
			MoveBox();
			UpdateWorld();
			
			DrawText();
			DrawTextScore();
		}
	}

	public void DrawText() {
			
		lblItems.setText(StringItems + ": " + collect + "/" + items); 
		lblScore.setText(StringScore + ": " + scoreLevel); 
		lblTime.setText(GameTime); 
		lblWay.setText(StringWay + ": " + Integer.toString(way));	
		lblFPS.setText(Integer.toString(Gdx.graphics.getFramesPerSecond()));
	}
	
	/**
	 * Floats each score text up half a unit per frame and removes it after cellSize frames, 110 at
	 * ss = 1.
	 */
	public void DrawTextScore() {
		int i;
		for(i = 0; i < masTextScore.size; i++) {
			obj = masTextScore.get(i);
			obj.y += 0.5f;
			obj.count++;
			if(obj.count >= cellSize) {
				grpGame.removeActor(obj.lbl);
				masTextScore.removeIndex(i);
			}
		}
	}
	
	/**
	 * Lines are spaced one title line height apart and the block is shifted up by half its total
	 * height so it sits around the middle.
	 */
	public void InitTextHelp() {
		for(int i = 0; i < masHelp.size; i++) {
			yStart = (int)(masHelp.size * fontTitle.getLineHeight()/2);
	        lbl = new Label(masHelp.get(i), new Label.LabelStyle(fontTitle, fontTitle.getColor()));
			lbl.setPosition((W - lbl.getWidth())/2, yStart + (H - lbl.getHeight() - (i * fontTitle.getLineHeight()*2))/2);			
			lbl.setTouchable(Touchable.disabled);
			grpCtrl.addActor(lbl);
		}
	}

	/**
	 * Same layout as the help text, spaced by the body font's line height while drawn in the title
	 * font.
	 */
	public void InitTextCredits() {
		Array<String> masCredits = new Array<String>(); 
		masCredits.add(StringAuthor + " (c) 2015");
		masCredits.add("www.gamestudio.example");
		
		for(int i = 0; i < masCredits.size; i++) {
			yStart = (int)(masCredits.size * font.getLineHeight()/2);
	        lbl = new Label(masCredits.get(i), new Label.LabelStyle(fontTitle, fontTitle.getColor()));
			lbl.setPosition((W - lbl.getWidth())/2, yStart + (H - lbl.getHeight() - (i * font.getLineHeight()*2))/2);			
			lbl.setTouchable(Touchable.disabled);
			grpCtrl.addActor(lbl);
		}
	}
	
	/**
	 * Adds frame time and ticks one second once at least 1 s has gathered, dropping any remainder;
	 * seconds and minutes roll over at 60 and each part is zero-padded, e.g. 3725 s shows
	 * "01:02:05".
	 */
	public void CountTime() {
		dt = Gdx.graphics.getDeltaTime();
		curFrame += dt;	
		if (curFrame >= 1) {
			curFrame = 0;
			countSec++;  
			if(countSec == 60) { countSec = 0; countMin++; }
			if(countMin == 60) { countMin = 0; countHour++; }
			if(countSec < 10) { GameTimeSec = "0" + countSec; } else { GameTimeSec = Integer.toString(countSec); }
			if(countMin < 10) { GameTimeMin = "0" + countMin; } else { GameTimeMin = Integer.toString(countMin); }
			if(countHour < 10) { GameTimeHour = "0" + countHour; } else { GameTimeHour = Integer.toString(countHour); }

			GameTime = GameTimeHour + ":" + GameTimeMin + ":" + GameTimeSec;
		}
		
		// After the end is reached, a second wait runs on its own accumulator and then calls
		// CountStats once.
		if (timerWait == true) {
			curFrameTime += dt;
			if (curFrameTime >= 1) {
				curFrameTime = 0;
				timerWait = false;
				CountStats();	
			}
		}
	}

	/**
	 * Converts the pointer into stage coordinates (y up, relative to grpGame) and rebuilds the
	 * steering flags every frame: a touch left of W / 2 steers left, right of it steers right, and
	 * exactly at the middle does neither.
	 */
	public void CheckControls() {		
		mouseX = input.getX() - grpGame.getX(); 
		mouseY = H - (input.getY() + grpGame.getY());

		left = false;
		right = false;
		up = false;
		down = false;
		
		// These keys are polled, so while held the level changes once per frame and each change
		// reloads the screen.
		if(input.isKeyPressed(Input.Keys.PLUS) && level < maxLevel) {
			level++;
			InitScreen(); 
		}
		if(input.isKeyPressed(Input.Keys.MINUS) && level > 1) {
			level--;
			InitScreen(); 
		}
		// Also polled, so the debug view flips every frame while O is held.
		if(input.isKeyPressed(Input.Keys.O)) {
			drawDebug = drawDebug ? false : true;
		}
		
		if (input.justTouched())	{
			posPre.x = mouseX;
			posPre.y = mouseY;
			mouseDown = true;
		}
		
		if (input.isTouched())	{
			if(mouseX < W/2) { left = true; }
			if(mouseX > W/2) { right = true; }
		}
		 
		if (input.isPeripheralAvailable(Peripheral.Accelerometer)) {
			rotX = input.getAccelerometerY();
		}
	}
	
	/**
	 * Returns degrees with 0 pointing straight up: (0,0) to (0,1) gives 90 - 90 = 0, and (0,0) to
	 * (1,0) gives -90.
	 */
	public float FindAngle(float x1, float y1, float x2, float y2) {
		return (float)(Math.atan2(y2-y1, x2-x1)*R2D) - 90;
	}
	
	/**
	 * Pauses the game, saves the unlocked level and the top-ten list, and builds a centred dialog
	 * with a close button and a result line; a result other than "win" or "lose" leaves text as it
	 * was.
	 */
	public void ShowSplash(String result) {			
		splashStatus = result;
		PlaySound(SoundSplash);
		paused = true; SaveInfo(); SaveScores();		
	
		actSplash = new Image(imgSplash);
		actSplash.setWidth(350*ss); actSplash.setHeight(250*ss);
		actSplash.setPosition((W-actSplash.getWidth())/2, (H-actSplash.getHeight())/2);
		grpSplash.addActor(actSplash);
		
		rect = new TextureRegion(imgBBG, 0, 0, imgBBG.getWidth()/2, imgBBG.getHeight());
		rect2 = new TextureRegion(imgBBG, imgBBG.getWidth()/2, 0, imgBBG.getWidth()/2, imgBBG.getHeight());
		
		img = new Image(rect); 
		img.setWidth(buttonWidth); img.setHeight(buttonHeight);
		img.setPosition(actSplash.getX() + (actSplash.getWidth() - img.getWidth())/2, actSplash.getY() + (img.getHeight()));
		img.addListener(new ClickListener() {
			public void clicked(InputEvent e, float x, float y) {
				PlaySound(SoundMenuSelect);
				CloseSplash();
			}
		});
		
		img.setTouchable(Touchable.enabled);
		grpSplash.addActor(img);
		
		lbl = new Label(StringClose, new Label.LabelStyle(fontButton, fontButton.getColor()));		
		lbl.setPosition(img.getX()+(img.getWidth()-lbl.getWidth())/2, img.getY()+(img.getHeight()-lbl.getHeight())/2);	
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);
		
		if(result.equals("win")) { text = "WELL DONE!"; }
		if(result.equals("lose")) { text = "TRY AGAIN!"; }
		
        lbl = new Label(text, new Label.LabelStyle(fontTitle, fontTitle.getColor())); 	
        lbl.setPosition(actSplash.getX()+(actSplash.getWidth()-lbl.getWidth())/2, actSplash.getY() + actSplash.getHeight()/2 + lbl.getHeight()/2);
        lbl.setTouchable(Touchable.disabled);
        grpSplash.addActor(lbl);		
        
		if(android) { myRequestHandler.showAds(true); }
	}
	
	/**
	 * A win moves level on and opens the level list, or the scores after the last level, and saves
	 * progress; a loss leaves status as "game", so InitScreen reloads the same level.
	 */
	public void CloseSplash() {
		paused = false;
		grpSplash.clear();
		
		if(android) { myRequestHandler.showAds(false); }
		
		if(splashStatus.equals("win")) { 
			if (level < maxLevel) { level++; status = "levels"; } 
			else { status = "scores"; }
			SaveInfo(); 
			SaveScoresLevel();
		}
		
		InitScreen();
	}
	
	/**
	 * Once the end is reached, pulls each box within 256 * ss of endTop toward it with a force of
	 * 30 * ss times its mass; e.g. a box 100 units straight below endTop gets an angle of 90
	 * degrees and a purely upward push.
	 */
	public void MoveBox() {
		if(moveBox) {
			for(int i = 0; i < masBox.size; i++) {
				body = masBox.get(i);
				obj = (GameObject)body.getUserData();
				xPos = body.getPosition().x * sc; yPos = body.getPosition().y * sc;
				xPos2 = endTop.getPosition().x * sc; yPos2 = endTop.getPosition().y * sc;

				// Distances are truncated to whole units before the length and angle are taken.
				distX = (int)(xPos2 - xPos);
				distY = (int)(yPos2 - yPos);
				
				dist = (float)Math.sqrt(Math.pow(distX,2) + Math.pow(distY,2));

				if(dist < 256f * ss) {	
					angle = (float)Math.atan2(distY, distX);
					
					forceX = (float)(30 * ss * body.getMass() * Math.cos(angle));
					forceY = (float)(30 * ss * body.getMass() * Math.sin(angle));		
					body.applyForce(new Vector2(forceX, forceY), body.getWorldCenter(), true);
					
					// A box flagged remove is frozen as a static sensor and counted once;
					// isRemoved keeps later frames from counting it again, and countBox becomes
					// the delivered total in CountStats.
					if(obj.remove && !obj.isRemoved) {
						body.getFixtureList().get(0).setSensor(true);
						body.setType(BodyType.StaticBody);
						obj.isRemoved = true;
						countBox++;
					}
				}
			}
		}
	}
	
	/**
	 * Draws every ground polygon with the world camera; masPoly is refilled only by LoadWorld.
	 */
	public void DrawGround() {
		if (masPoly != null && masPoly.size > 0) {
			batchPoly.setProjectionMatrix(cam.combined);
			batchPoly.begin();
			for (int i = 0; i < masPoly.size; i++) {
				masPoly.get(i).render(batchPoly, 0);
			}
			batchPoly.end();
		}
	}
	
	/**
	 * Draws the RUBE images with the world camera in masSpatial order.
	 */
	public void DrawSpatial() {
		if (masSpatial != null && masSpatial.size > 0) {
			batch.setProjectionMatrix(cam.combined);
			batch.begin();
			for(int i = 0; i < masSpatial.size; i++) {
				masSpatial.get(i).render(batch, 0);
			}
			batch.end();		
		} 
	}
	
	/**
	 * Steps physics, then copies each body's position and angle into its GameObject and sprite,
	 * drives the truck and wheels from the steering flags, and handles the flags on the user data.
	 */
	public void UpdateWorld() {
		world.step(timeStep, velocityIterations, positionIterations);
		world.clearForces();	
		
		for(int i = 0; i < masRubeImage.size; i++) {
			rubeImage = masRubeImage.get(i);
						
			if(rubeImage.body != null) {
				body = rubeImage.body;
	
				obj = (GameObject)body.getUserData();	
				obj.x = body.getPosition().x * ss * sc;
				obj.y = body.getPosition().y * ss * sc;
				obj.angle = (float)(body.getAngle() * 180 / Math.PI);
						
				if(obj.img != null) {
					obj.img.setX(obj.x - obj.width/2);
					obj.img.setY(obj.y - obj.height/2);
					obj.img.setRotation(obj.angle);
				}
				
				if(obj.name.equals("truck")) {
					// The camera centre sits W / 8 pixels ahead of the truck, so the truck appears
					// left of centre.
					cam.position.x = (obj.x + W / 8) / ss / sc;
					cam.position.y = obj.y / ss / sc; 
					
					moveStep = obj.x - obj.xPre;
					
					// Parallax: clouds move 1/24, far hills 1/12 and near hills 1/6 of the truck's
					// pixel movement divided by ss, so nearer layers slide faster.
					imgClouds.setX(imgClouds.getX() - moveStep / (24*ss));
					
					imgFar.setX(imgFar.getX() - moveStep / (12*ss));
					imgClose.setX(imgClose.getX() - moveStep / (6*ss));
					
					// When a layer has scrolled left past half its width it jumps right by half
					// its width, so a texture whose halves match scrolls without end.
					if(imgFar.getX() < -imgFar.getWidth()/2) { imgFar.setX(imgFar.getX() + imgFar.getWidth()/2); }
					if(imgClose.getX() < -imgFar.getWidth()/2) { imgClose.setX(imgClose.getX() + imgClose.getWidth()/2); }
					if(imgClouds.getX() < -imgClouds.getWidth()/2) { imgClouds.setX(imgClouds.getX() + imgClouds.getWidth()/2); }
		
					// speed is the pixel distance moved since last frame and way the distance in
					// hundreds of pixels, e.g. x = 2350 shows 23.
					speed =  (int)Math.abs(obj.x - obj.xPre);
					way =  (int)(obj.x / 100);
					
					// Steering tilts the truck body by torque while the wheels below are pushed
					// sideways by a force proportional to their mass.
					if(left) { body.applyTorque(-20 * ss, true); }
					if(right) { body.applyTorque(20 * ss, true); }
					
					obj.xPre = obj.x;
				
				}
			
				if(obj.name.equals("wheel")) {					
					forceX = 10*ss*body.getMass();
					if (right) { body.applyForce(new Vector2(forceX, 0), body.getWorldCenter(), true); }
					if (left) { body.applyForce(new Vector2(-forceX, 0), body.getWorldCenter(), true); }
				}
				
				// A collected item is removed from the stage, the world and both parallel lists at
				// index i; i-- makes the loop visit the element that shifted into i. The collect
				// check below still runs for the removed item in this pass.
				if(obj.name.equals("item") && obj.remove) {
					PlaySound(SoundCollect);
					grpGame.removeActor(obj.img);
					world.destroyBody(rubeImage.body);
					masRubeImage.removeIndex(i);
					masSpatial.removeIndex(i);
					i--;
				}
			
				// Each collection adds level * 10 points, e.g. 30 per item on level 3.
				if(obj.collect) { 
					obj.collect = false;
					collect++; 	
					scoreLevel += (level * 10);
				}
			
				if(obj.hit) {		
					obj.hit = false;
					PlaySound(SoundHit);
					ShowSplash("lose");
				}
				
				// CountTime calls CountStats one second after timerWait is set; the splash then
				// pauses the game, which stops these updates.
				if(obj.end) {
					moveBox = true;
					timerWait = true;
				}
			}	
		}
	}
	
	/**
	 * The delivered box count sets the stars: 1 to 2 boxes give one star, 3 to 4 give two, 5 or
	 * more give three, and none is a loss. The level score is level * boxes * 10, e.g. level 3
	 * with 4 boxes gives 120, and it replaces the level's stored value.
	 */
	public void CountStats() {
		collect = countBox;
		if(collect > 0) {
			if(collect < 1) { stars = 0; }
			if(collect >= 1 && collect < 3) { stars = 1; }
			if(collect >= 3 && collect < 5) { stars = 2; }
			if(collect >= 5) { stars = 3; }
			
			scoreLevel = level * countBox * 10;
			masScoresLevel.set(level - 1, scoreLevel);	
			masStarsLevel.set(level - 1, stars);
			
			// The total is recomputed from all levels so the top-ten save in ShowSplash uses the
			// new value.
			score = 0;
		    for (int i = 0; i < maxLevel; i++) {
		    	score += masScoresLevel.get(i);
		    }
		
			ShowSplash("win");
		} else {
			ShowSplash("lose");
		}
	}
	
	/**
	 * Forwards to the UI stage and returns false so the event is not marked as consumed.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		stage.touchDown(x, y, pointer, button);
		
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		stage.touchUp(x, y, pointer, button);
		
		return false;
	}
	
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		stage.touchDragged(x, y, pointer);
		
		return false;
	}

	/**
	 * Only resets the batch's projection, which render replaces with the camera matrix on every
	 * frame anyway.
	 */
	@Override
	public void resize(int width, int height) {
		 batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
	
	/**
	 * Back quits the process from the main menu and returns to the main menu from any other
	 * screen.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if(keycode == Keys.BACK) {
			if(status.equals("menu")) {
				System.exit(0);
			} else if(!status.equals("menu")) {
				ExitToMenu();
			}
		}
		
		return false;		
	}
	
	@Override
	public boolean keyUp(int keycode) { return false; }
	
	@Override
	public boolean keyTyped(char character) { return false; }

	@Override
	public boolean mouseMoved(int screenX, int screenY) { return false; }

	@Override
	public boolean scrolled(float amountX, float amountY) { return false; }
	
}
