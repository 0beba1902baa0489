// Replacement for the RUBE scene loader's image record (the loader is not served here): what a
// RUBE image says, in world units.
package com.gushikustudios.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class RubeImage {
	public String name;
	/** The image file, relative to the scene file. */
	public String file;
	public boolean flip;
	/** The body the image is drawn on, or null. */
	public Body body;
	public Color color = new Color(Color.WHITE);
	public float width, height;
	/** Body-local centre; a world point when there is no body. */
	public Vector2 center = new Vector2();
	public float angleInRads;
}
