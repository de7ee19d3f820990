package com.valdalin.nest.stub;

import com.valdalin.nest.ui.AndroidUIController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the Nest core's side of AndroidUIController: NativeInit hands the core the
 * controller it drives the Java UI through, kept in _controller.
 */
@Implements(AndroidUIController.class)
public class ShadowAndroidUIController {
	public static AndroidUIController _controller;

	@RealObject
	private AndroidUIController _realController;

	@Implementation
	protected void NativeInit() { _controller = _realController; }
}
