package com.zenvino.mobile;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Robolectric's ZoomButtonsController shadow skips the constructor that builds the zoom controls, so
 * the framework's setZoomIn/OutEnabled (called by osmdroid's MapView on every zoom and tile source
 * change) find no controls. The controls are never shown here: enabling them does nothing.
 */
@Implements(ZoomButtonsController.class)
public class ShadowMapZoomButtons extends ShadowZoomButtonsController {

	/**
	 * These empty bodies replace the framework methods, so the map's zoom updates never reach
	 * controls that were not built.
	 */
	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}
}
