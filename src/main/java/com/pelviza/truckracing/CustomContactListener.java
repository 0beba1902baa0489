/*
 * Box2D contact listener that only raises flags on the GameObjects stored as body user data and
 * leaves any reaction to code that reads them. Box2D gives the two fixtures in no set order, so
 * each name pair is checked both ways. Every body in contact must carry a GameObject with a
 * non-null name.
 */
package com.pelviza.truckracing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

public class CustomContactListener implements ContactListener{
	Fixture fixtureA;
	Fixture fixtureB;
	@Override
	public void beginContact(Contact contact) {
		fixtureA=contact.getFixtureA();
		fixtureB=contact.getFixtureB();
		// The cast and the name checks below fail if a body has other user data or none.
		GameObject obj1 = (GameObject) fixtureA.getBody().getUserData();
		GameObject obj = (GameObject) fixtureB.getBody().getUserData();
		if (obj1.name.equals("truck") && obj.name.equals("item")) {
			obj1.collect = true;
			obj.remove = true;
		}
		if (obj.name.equals("truck") && obj1.name.equals("item")) {
			obj.collect = true;
			obj1.remove = true;
		}
		
		if (obj1.name.equals("truck") && obj.name.equals("end")) {
			obj1.end = true;
		}
		if (obj.name.equals("truck") && obj1.name.equals("end")) {
			obj.end = true;
		}
		
		// Only the box is flagged for removal; the endTop object is left unchanged.
		if(obj1.name.equals("box") && obj.name.equals("endTop"))
		{
			obj1.remove=true;
		}
		if(obj.name.equals("box") && obj1.name.equals("endTop"))
		{
			obj.remove=true;
		}
		if(obj1.name.equals("top") && obj.name.equals("ground"))
		{
			obj1.hit=true;
		}
		if(obj.name.equals("top") && obj1.name.equals("ground"))
		{
			obj.hit=true;
		}
	}

	@Override
	public void endContact(Contact contact) { 
		fixtureA=contact.getFixtureA();
		fixtureB=contact.getFixtureB(); 
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {  
		
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) { 
		
	}

	public void log(int input) {
		Gdx.app.log("", Integer.toString(input));
	}

	public void log(float input) {
		Gdx.app.log("", Float.toString(input));
	}

	public void log(String input) {
		Gdx.app.log("", input);
	}

}
