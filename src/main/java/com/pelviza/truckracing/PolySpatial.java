/*
 * Each render() draws one PolygonSprite shrunk by 1/SC. When a body was given, render() first
 * shifts and turns the sprite by how far the body has moved and turned since construction.
 */
package com.pelviza.truckracing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * A textured ground polygon. Its vertices are world units scaled by TruckRacing's sc, so it is
 * drawn at 1/sc. With a body it was baked at the body's pose and follows the body from there.
 */
public class PolySpatial {
	static final float SC = 10;
	PolygonSprite sprite;
	Body body;
	Vector2 bakedPos;
	float bakedAngle;

	public PolySpatial(PolygonRegion region, Color color) {
		this(region, null, color);
	}

	public PolySpatial(PolygonRegion region, Body body, Color color) {
		sprite = new PolygonSprite(region);
		sprite.setColor(color);
		sprite.setScale(1 / SC);
		sprite.setOrigin(0, 0);
		this.body = body;
		if(body != null) {
			bakedPos = new Vector2(body.getPosition());
			bakedAngle = body.getAngle();
			// The pivot is the body's baked position in unscaled vertex units, so later rotation
			// turns the polygon about the body.
			sprite.setOrigin(bakedPos.x * SC, bakedPos.y * SC);
		}
	}

	public void render(PolygonSpriteBatch batch, float delta) {
		if(body != null) {
			// The sprite puts its origin point, unscaled, at position plus origin, so bakedPos*SC
			// is subtracted. For example, baked at (2,3) the origin is (20,30); with the body now
			// at (5,3), position is (-15,-27) and the pivot lands at (5,3).
			sprite.setPosition(body.getPosition().x - bakedPos.x * SC, body.getPosition().y - bakedPos.y * SC);
			sprite.setRotation((body.getAngle() - bakedAngle) * MathUtils.radiansToDegrees);
		}
		sprite.draw(batch);
	}
}
