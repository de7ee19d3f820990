/*
 * Builds the entry screen's start panel with three image buttons. The login button opens the login
 * panel, the sign-up button opens the smart-login panel, and the X button hides this panel and
 * reports a cancelled login. The owner must set _parentLayout and both sibling controllers before
 * Create runs, because Create looks every view up under _parentLayout and the click handlers call
 * those controllers. The button bitmaps are decoded in the constructor, handed to the buttons in
 * Create and recycled in Destroy, so Destroy has to be the last call on an instance.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class LoginStartLayoutController extends LayoutController
{
	/**
	 * Assigned only in Create, and SetClickAble and Destroy dereference all three buttons, so
	 * neither may run before Create.
	 */
	OverwrappedImageButton loginButt;
	OverwrappedImageButton joinButt;
	OverwrappedImageButton cancelButton;
	
	/**
	 * Set by the owner and never checked for null; the login and sign-up clicks call Show(true) on
	 * these controllers.
	 */
	public LoginLayoutController _loginLayoutController;
	public SmartLoginLayoutController _smartLoginLayoutController;
	
	public ViewGroup _parentLayout; // 논리적인 부모
	
	/**
	 * Decoded once per controller and shared with the buttons; recycled in Destroy, after which
	 * the buttons cannot draw them.
	 */
	private Bitmap _yellowButtonBitmap;
    private Bitmap _greenButtonBitmap;
    private Bitmap _xButtonBitmap;
	
	public LoginStartLayoutController(Activity activity)
	{
		super(activity);
		
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.login_btn);
        _greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.login_signup_btn);
        _xButtonBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.login_cancel_btn);
	}
	
	@Override
	public void finalize() throws Throwable
	{
		NestDebug.Log("LoginStartLayoutController finalize!!!");
	}
	
	public void Create()
	{
		NestDebug.Log("LoginLayoutController => Create");
		
		// _layout is the view this panel hides at the end of Create; it comes from the logical
		// parent, not from the activity.
		_layout = (ViewGroup)_parentLayout.findViewById(R.id.nest_entry_layout_login_start);
		
		loginButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_layout_login_start_button_login);
		loginButt.SetBackgroundTopMargin(5);
		loginButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_login_button"));
		loginButt.SetTextColor(Color.WHITE);
		
		loginButt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                NestDebug.Log("LoginLayoutController => loginButt::onClick");
                // 클릭 가능으로 바꾸어준다.
                SetClickAble(true);
                // Only opens the login panel; this panel is not hidden here.
                _loginLayoutController.Show(true);
            }
        });
		
		joinButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_layout_login_start_button_signin);
		joinButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_signup_button"));
		joinButt.SetBackgroundTopMargin(5);
		joinButt.SetTextColor(Color.WHITE);
		joinButt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                NestDebug.Log("LoginLayoutController => joinButt::onClick");
                // 클릭 가능으로 바꾸어준다.
                SetClickAble(true);
                // Sign-up goes to the smart-login controller, not a separate sign-up panel.
                _smartLoginLayoutController.Show(true);
            }
        });
		
		// X버튼의 처리를 진행
		cancelButton = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_login_start_bt_cancel);
		// A null label leaves the X button as an image only.
		cancelButton.SetContent(_xButtonBitmap, null);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				NestDebug.Log("LoginLayoutController => cancelButton::onClick");
				// Hides this panel first, then sends the cancellation to JNestManager using the
				// enum's ordinal as the numeric event code.
				Show(false);
				JNestManager.OnEvent(JTypes.EventType.ET_OnLoginCancelled.ordinal());
			}			
			});		
		// When JNestManager.ForcedLogin() is true the X button is GONE rather than INVISIBLE, so
		// it takes no space and the user has no way to cancel from this panel.
		cancelButton.setVisibility((JNestManager.ForcedLogin())?View.GONE:View.VISIBLE);
		
		// The panel starts hidden; another controller has to show it.
		_layout.setVisibility(View.GONE);
	}
	
	@Override
    protected void OnShow(boolean value)
    {
    }
	
	/**
	 * Applies the same flag to all three buttons in one call.
	 */
	public void SetClickAble(boolean isClick)
	{
	    loginButt.SetClickAble(isClick);
	    joinButt.SetClickAble(isClick);
	    cancelButton.SetClickAble(isClick);
	}

	@Override
	public void Clear() {
		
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
		// Base cleanup runs first; listeners are then cleared so the anonymous handlers no longer
		// reference this controller.
		super.Destroy();
		
		loginButt.setOnClickListener(null);
		joinButt.setOnClickListener(null);
		cancelButton.setOnClickListener(null);
		
		_parentLayout = null;
		_loginLayoutController = null;
		_smartLoginLayoutController = null;
		
        // Recycled last, after every reference that could trigger a click has been dropped.
        _yellowButtonBitmap.recycle();
        _greenButtonBitmap.recycle();
        _xButtonBitmap.recycle();
    }
}
