// Replacement for the RUBE scene loader (the loader is not served here): reads a RUBE JSON scene
// with libGDX's JsonReader and builds its Box2D world, bodies, fixtures, joints and images.
package com.gushikustudios.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class RubeSceneLoader {
	private static final BodyType[] TYPES = { BodyType.StaticBody, BodyType.KinematicBody, BodyType.DynamicBody };

	public RubeScene loadScene(FileHandle file) {
		JsonValue json = new JsonReader().parse(file);
		World world = new World(vector(json, "gravity"), json.getBoolean("allowSleep", true));
		RubeScene scene = new RubeScene(world);

		Array<Body> bodies = new Array<Body>();
		for (JsonValue b : children(json, "body")) {
			BodyDef def = new BodyDef();
			// Only these four body values are read. RUBE's angular damping, fixed rotation and
			// bullet flags stay at Box2D defaults, unlike in the full loader.
			def.type = TYPES[b.getInt("type", 0)];
			def.position.set(vector(b, "position"));
			def.angle = b.getFloat("angle", 0);
			def.linearDamping = b.getFloat("linearDamping", 0);
			Body body = world.createBody(def);
			for (JsonValue f : children(b, "fixture")) {
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.density = f.getFloat("density", 0);
				// Restitution and filter bits in the file are not read, so fixtures never bounce
				// and all of them collide with each other.
				fixtureDef.friction = f.getFloat("friction", 0.2f);
				fixtureDef.isSensor = f.getBoolean("sensor", false);
				fixtureDef.shape = shape(f);
				body.createFixture(fixtureDef);
				fixtureDef.shape.dispose();
			}
			bodies.add(body);
			scene.addNamed(b.getString("name", null), body);
		}

		for (JsonValue j : children(json, "joint")) {
			world.createJoint(joint(j, bodies));
		}

		for (JsonValue i : children(json, "image")) {
			RubeImage image = new RubeImage();
			image.name = i.getString("name", "");
			image.file = i.getString("file");
			image.flip = i.getBoolean("flip", false);
			int body = i.getInt("body", -1);
			image.body = body >= 0 ? bodies.get(body) : null;
			image.center.set(vector(i, "center"));
			image.angleInRads = i.getFloat("angle", 0);
			image.height = i.getFloat("scale", 1);
			image.width = image.height * i.getFloat("aspectScale", 1);
			scene.getImages().add(image);
		}
		return scene;
	}

	private static Iterable<JsonValue> children(JsonValue json, String name) {
		JsonValue list = json.get(name);
		return list != null ? list : new Array<JsonValue>();
	}

	/** A RUBE vector is {"x":..,"y":..}, or 0 for the zero vector. */
	private static Vector2 vector(JsonValue json, String name) {
		JsonValue v = json.get(name);
		if (v == null || !v.isObject()) return new Vector2();
		return new Vector2(v.getFloat("x", 0), v.getFloat("y", 0));
	}

	private static Vector2[] points(JsonValue shape) {
		JsonValue vertices = shape.get("vertices");
		float[] x = vertices.get("x").asFloatArray(), y = vertices.get("y").asFloatArray();
		Vector2[] points = new Vector2[x.length];
		for (int k = 0; k < x.length; k++) points[k] = new Vector2(x[k], y[k]);
		return points;
	}

	private static Shape shape(JsonValue fixture) {
		if (fixture.has("circle")) {
			JsonValue c = fixture.get("circle");
			CircleShape shape = new CircleShape();
			shape.setPosition(vector(c, "center"));
			shape.setRadius(c.getFloat("radius"));
			return shape;
		}
		if (fixture.has("polygon")) {
			PolygonShape shape = new PolygonShape();
			shape.set(points(fixture.get("polygon")));
			return shape;
		}
		// Chain and edge fixtures, which the full loader reads, end here with an exception.
		throw new SerializationException("fixture without a shape: " + fixture.getString("name", ""));
	}

	private static JointDef joint(JsonValue j, Array<Body> bodies) {
		Body bodyA = bodies.get(j.getInt("bodyA")), bodyB = bodies.get(j.getInt("bodyB"));
		String type = j.getString("type");
		// Only the bodies and anchors are set: limits, motors and reference angles in the file are
		// dropped, and other joint types throw.
		if (type.equals("revolute")) {
			RevoluteJointDef def = new RevoluteJointDef();
			def.bodyA = bodyA; def.bodyB = bodyB;
			def.localAnchorA.set(vector(j, "anchorA"));
			def.localAnchorB.set(vector(j, "anchorB"));
			return def;
		}
		if (type.equals("weld")) {
			WeldJointDef def = new WeldJointDef();
			def.bodyA = bodyA; def.bodyB = bodyB;
			def.localAnchorA.set(vector(j, "anchorA"));
			def.localAnchorB.set(vector(j, "anchorB"));
			return def;
		}
		throw new SerializationException("joint type not read: " + type);
	}
}
