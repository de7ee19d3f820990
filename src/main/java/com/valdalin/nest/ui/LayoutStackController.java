/*
 * Keeps a stack of main screen controllers, with the top one as the visible screen, and runs the
 * animations when screens are pushed or popped. Events and activity results are broadcast to every
 * controller on the stack from bottom to top, while OnActivityResultToTop reaches only the top
 * one.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Intent;

import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.main.MainLayoutController;

import java.util.Stack;

public class LayoutStackController {
	private Stack<MainLayoutController> _layoutControllerStack;
	
	public LayoutStackController(Activity activity) {
		_layoutControllerStack = new Stack<MainLayoutController>();
	}
	
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		for (MainLayoutController layoutController : _layoutControllerStack) {
			layoutController.Update(eventType, paramContainer, requestID);
		}
	}
	
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
		for (MainLayoutController layoutController : _layoutControllerStack) {
			layoutController.OnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void OnActivityResultToTop(int requestCode, int resultCode, Intent data) {
		// Stack.lastElement throws NoSuchElementException on an empty stack, so this method and
		// GetTopLayoutController need at least one pushed controller.
		LayoutController layoutController = _layoutControllerStack.lastElement();
		layoutController.OnActivityResult(requestCode, resultCode, data);
	}
	
	public void PushLayoutController(MainLayoutController layoutController) {
		PushLayoutController(layoutController, true);
	}
	
	public void PushLayoutController(MainLayoutController layoutController, boolean animation) {
		// Freezing check (current layout and layout will push)
		if (_layoutControllerStack.size() != 0) {
			MainLayoutController topLayoutController = _layoutControllerStack.lastElement();
			// If either the current top or the new controller is freezing, the push is dropped
			// without notice and the stack is left unchanged.
			if (topLayoutController.IsFreezing() ||  layoutController.IsFreezing()) {
				return;
			}
			if (animation == true) {
				topLayoutController.HideAnimation();
			} else {
				topLayoutController.Show(false);
			}
		}
		_layoutControllerStack.push(layoutController);
		if (animation == true) {
			layoutController.PushAnimation();
		} else {
			// Without animation the old top was hidden by Show(false), and the new controller gets
			// only InitData, not Show.
			layoutController.InitData(); 
		}
	}
	
	public void PopLayoutController() {
		// At least one MainLayoutController must remain.
		if (_layoutControllerStack.size() > 1) {
			MainLayoutController topLayoutController = _layoutControllerStack.pop();
			topLayoutController.PopAnimation();
			topLayoutController = _layoutControllerStack.lastElement();
			topLayoutController.ShowAnimation();
		}
	}
	
	public void PopToTop() {
		boolean topPopAnimated = false;
		// With A, B and C on the stack, C plays its pop animation, B is destroyed without
		// animation, and A, the bottom entry, plays its show animation. A stack of one entry or
		// none is left untouched.
		while (_layoutControllerStack.size() > 1) {
			MainLayoutController topLayoutController = _layoutControllerStack.pop();
			if (topPopAnimated == false) {
				topLayoutController.PopAnimation();
				topPopAnimated = true;
			} else {
				topLayoutController.Destroy();
			}
		}
		if (topPopAnimated && _layoutControllerStack.size() != 0) {
			MainLayoutController topLayoutController = _layoutControllerStack.lastElement();
			topLayoutController.ShowAnimation();
		}
	}
	
	public void PopAllLayoutControllers() {
		while (_layoutControllerStack.size() != 0) {
			LayoutController layoutController = _layoutControllerStack.pop();
			layoutController.Destroy();
		}
	}
	
	public LayoutController GetTopLayoutController() {
		return _layoutControllerStack.lastElement();
	}
}
