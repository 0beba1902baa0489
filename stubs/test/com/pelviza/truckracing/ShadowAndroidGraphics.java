// Device stand-in for the Robolectric tests: Robolectric has no EGL device, so libGDX's check for
// OpenGL ES 2.0 answers yes. Nothing else of libGDX is shadowed.
package com.pelviza.truckracing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.backends.android.AndroidGraphics;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		// Returned without the EGL query that libGDX's own check makes.
		return true;
	}
}
