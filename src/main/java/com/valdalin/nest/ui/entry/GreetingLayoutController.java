/*
 * Shows a short greeting banner with the user's ID and avatar once login is done. The banner plays
 * three animations in a chain: slide in, hold, slide out. Each one's end starts the next, and the
 * last one hides the layout. Create must run, with _parentLayout set, before setUser or
 * ShowAnimation, because those use the views it looks up.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.utility.NestDebug;

public class GreetingLayoutController extends LayoutController
{
	public ViewGroup _parentLayout;	
	
	private ImageView _memberImage;
	private TextView  _greetingMessage;
	
	/**
	 * Loaded once in the constructor and reused every time ShowAnimation runs.
	 */
	Animation _inAni, _holdAni, _outAni;
	
	public GreetingLayoutController(Activity activity)
	{
		super(activity);
		
		_inAni = AnimationUtils.loadAnimation(activity, R.anim.nest_greeting_translate);
		_holdAni = AnimationUtils.loadAnimation(activity, R.anim.nest_greeting_translate_none);
		_outAni = AnimationUtils.loadAnimation(activity, R.anim.nest_greeting_translate_out);
	}
	
	@Override
	public void finalize() throws Throwable
	{
		NestDebug.Log("GreetingLayoutController finalize!!!");
	}
	
	@Override
	public void Create()
	{
		NestDebug.Log("LoginLayoutController => Create");
		
		_layout = (ViewGroup)_parentLayout.findViewById(R.id.greeting_layout);
		
		_greetingMessage = (TextView)_parentLayout.findViewById(R.id.greeting_message);
		_memberImage = (ImageView)_parentLayout.findViewById(R.id.greeting_member_image);
		
		// The banner starts hidden and is only shown by ShowAnimation.
		Show(false);
	}
	
	public void setUser()
	{
		NestDebug.Log("Greeting => Set User");
		// The greeting text is a format string with the current user ID filled in, so the user
		// must be known before this is called.
		_greetingMessage.setText(String.format(JCustomFunction.JGetString("ui_entry_greetings"), JData.GetUserID()));
		_memberImage.setImageBitmap(JCustomFunction.GetAvatarImage());
	}
	
	/**
	 * Shows the layout and then plays in, hold and out in turn. The listeners are attached right
	 * after _inAni starts, on the same thread, so they are in place before the first end callback
	 * arrives. Each call replaces the previous listeners.
	 */
	public void ShowAnimation()
	{
		Show(true);
		_layout.startAnimation(_inAni);
		
		_inAni.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				_layout.startAnimation(_holdAni);
			}
			
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationStart(Animation animation) { }
		});		
		
		_holdAni.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				_layout.startAnimation(_outAni);
			}
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationStart(Animation animation) { }
		});
		
		_outAni.setAnimationListener(new Animation.AnimationListener(){		
			public void onAnimationEnd(Animation animation){
				// The chain's last step hides the banner again.
				Show(false);	
			}
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationStart(Animation animation) { }
		});
	}
	
	@Override
	public void Clear()
	{
		_greetingMessage.setText("");
		_parentLayout = null;
	}
	
	@Override
	public void InitData()
	{
		NestDebug.Log("EntryLayoutController => InitData");
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		NestDebug.Log("EntryLayoutController update => " + eventType.toString());
	}
	
	@Override
	public void Destroy()
	{
		// If an animation is still attached, it is cleared and the layout hidden before the base
		// teardown, so the pending end callback cannot chain into the next animation.
		if(_layout.getAnimation() != null)
		{
			_layout.setAnimation(null);
			_layout.setVisibility(View.GONE);
		}
		
		super.Destroy();
		_parentLayout = null;
	}
	

	@Override
	protected void OnShow(boolean show)
	{
	}
	
	private void HideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

}
