/*
 * Mutable record of position, motion, display and state fields used for the game's objects.
 * CustomContactListener reads name and sets collect, remove, end and hit.
 */
package com.pelviza.truckracing;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GameObject {
	int id, number,rnd;  
	float x,y;
	String dir;
	boolean selected,connected;
	int type,count,count2,countMove,countMoveMax; 
	float width,height,place;
	int frame , frames,rnd2;
	float yStart,xStart;
	Image img;
	
	float posX,posY;
	
	float size,radius;
	float forceX,forceY;
	float speed,speedSpin;
	Label lbl;
	/**
	 * name is compared by equals against "truck", "item", "end", "box", "endTop", "top" and
	 * "ground" in the contact listener.
	 */
	String name,textUser, textScores,textTime,textPlace;
	int score;
	float jump,angle,angleStep;
	boolean visible,up,down;
	boolean left,right,move,collect, hit;
	boolean drop, checkDelete,active,start , remove,found, isRemoved,killed;
	int xp,yp,dx,dy;
	int direction,delay,pause;
	boolean end;
	int countActive,countAni;
	int cell,cellPre;
	float xPre,yPre;
	Button btn;
	boolean pressed;
	
}
