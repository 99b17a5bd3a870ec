/**
 * Stands in for the device's GPU: Robolectric has no EGL, so libGDX's AndroidGraphics is told that
 * OpenGL ES 2.0 is there. Registered through robolectric.properties (shadows=...).
 */
package com.calrator.shologuti.robolectric;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
