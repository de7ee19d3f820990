/*
 * Keeps separate observer lists for the entry and main UI types and relays each event only to the
 * list for the type it names, in registration order. SharedInstance creates one shared instance
 * lazily, though the public constructor also allows independent instances.
 */
package com.valdalin.nest.ui;

import com.valdalin.nest.core.JTypes;

import java.util.Vector;

// Singleton event dispatcher for the Android UI observers
public class EventSubject {
	private static EventSubject _instance = null;
	private Vector<EventObserver> _mainObserverContainer;
	private Vector<EventObserver> _entryObserverContainer;
	public static EventSubject SharedInstance() {
		if( _instance == null ) {
			_instance = new EventSubject();
		}
		return _instance;
	}
	
	public EventSubject() {
		_mainObserverContainer = new Vector<EventObserver>();
		_entryObserverContainer = new Vector<EventObserver>();
	}
	
	/**
	 * Any other UI type, such as UTCount, is ignored. The same observer may be added twice and
	 * would then be notified twice.
	 */
	public void registerObserver(AndroidUIController.UIType uiType, EventObserver eventObserver) {
		if(uiType == AndroidUIController.UIType.UT_Entry) {
			_entryObserverContainer.add(eventObserver);
		}else if(uiType == AndroidUIController.UIType.UT_Main) {
			_mainObserverContainer.add(eventObserver);
		}
	}
	
	/**
	 * Vector.remove drops only the first matching entry, so an observer added twice stays
	 * registered once.
	 */
	public void removeObserver(AndroidUIController.UIType uiType, EventObserver eventObserver) {
		if(uiType == AndroidUIController.UIType.UT_Entry) {
			_entryObserverContainer.remove(eventObserver);
		}else if(uiType == AndroidUIController.UIType.UT_Main) {
			_mainObserverContainer.remove(eventObserver);
		}
	}
	
	public void OnEvent(AndroidUIController.UIType uiType, JTypes.EventType eventType, String[] paramContainer, long requestID) {

		Vector<EventObserver> observerContainer = null;
		if(uiType == AndroidUIController.UIType.UT_Entry) {
			observerContainer = _entryObserverContainer;
		}else if(uiType == AndroidUIController.UIType.UT_Main) {
			observerContainer = _mainObserverContainer;
		}
		for(EventObserver observer : observerContainer) {
			observer.Update(eventType, paramContainer, requestID);
		}
	}
}
