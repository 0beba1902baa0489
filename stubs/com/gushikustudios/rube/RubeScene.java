// Replacement for the RUBE scene loader's scene (the loader is not served here): the Box2D world
// built from a RUBE JSON file, its named items and its images.
package com.gushikustudios.rube;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class RubeScene {
	private final World world;
	private final Array<RubeImage> images = new Array<RubeImage>();
	private final ObjectMap<String, Array<Object>> named = new ObjectMap<String, Array<Object>>();

	public RubeScene(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	public Array<RubeImage> getImages() {
		return images;
	}

	public void addNamed(String name, Object item) {
		if (name == null) return;
		if (!named.containsKey(name)) named.put(name, new Array<Object>());
		named.get(name).add(item);
	}

	/** The items of the given type that carry the name; empty when there are none. */
	public <T> Array<T> getNamed(Class<T> type, String name) {
		Array<T> result = new Array<T>();
		for (Object item : named.get(name, new Array<Object>())) {
			if (type.isInstance(item)) result.add(type.cast(item));
		}
		return result;
	}
}
