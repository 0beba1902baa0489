/*
 * On each render() call, works out the image's world centre and rotation from the optional body,
 * then draws the whole texture as a size-sized quad turned about its own middle.
 */
package com.pelviza.truckracing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * A level image drawn in world units on its body: centred on the body's world point of center
 * (on center itself without a body) and turned with the body.
 */
public class SimpleSpatial {
	Texture texture;
	boolean flip;
	Body body;
	Color color;
	Vector2 size, center;
	float angle;
	Vector2 pos = new Vector2();

	public SimpleSpatial(Texture texture, boolean flip, Body body, Color color, Vector2 size, Vector2 center, float angle) {
		this.texture = texture;
		this.flip = flip;
		this.body = body;
		this.color = color;
		this.size = size;
		this.center = center;
		this.angle = angle;
	}

	public void render(SpriteBatch batch, float delta) {
		float rotation = angle;
		// pos is reused every frame rather than allocated; resetting it from center keeps an image
		// without a body fixed there.
		pos.set(center);
		if(body != null) {
			pos.set(body.getWorldPoint(center));
			// angle has to be in degrees, since the body's radians are converted before adding: a
			// body at π/2 with angle 10 draws at 100°.
			rotation += body.getAngle() * MathUtils.radiansToDegrees;
		}
		// The tint stays set on the batch for whatever is drawn after this.
		batch.setColor(color);
		batch.draw(texture, pos.x - size.x/2, pos.y - size.y/2, size.x/2, size.y/2, size.x, size.y, 1, 1, rotation,
				0, 0, texture.getWidth(), texture.getHeight(), flip, false);
	}
}
