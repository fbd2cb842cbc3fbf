package com.zenvino.mobile.service;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The platform (ContextImpl.validateServiceIntent) refuses implicit service Intents only for apps
 * that target Android 5.0 (API 21) or higher, and only logs a warning for older ones; Robolectric's
 * shadow refuses them whatever the app targets. This shadow honours the manifest's targetSdkVersion.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// LOLLIPOP is API 21. Below it the check is skipped, so an implicit service Intent passes
		// as the platform would let it, minus the logged warning.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
