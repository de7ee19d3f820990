/*
 * Asks the user for a new password twice. OK validates that the two entries match and that the
 * length is in range, then sends a change request for the ID given to SetUserID. It stores the
 * returned request id and locks the inputs until a reply arrives. Update handles only replies
 * carrying that id: on success it hides the keyboard, unlocks the inputs, hides the panel and
 * starts auto-login; on a same-as-old, wrong-old or bad-response reply it just unlocks the inputs
 * for another try. The owner sets _parentLayout before Create and should call SetUserID before OK
 * can be pressed.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class PwdSettingLayoutController extends LayoutController {
    public ViewGroup _parentLayout; // 논리적인 부모
    /**
     * Starts invalid, so Update ignores every reply until this panel has sent a request; each
     * accepted OK press overwrites it.
     */
    private long _requestID = JTypes.INVALID_REQUEST_ID;
    /**
     * Null until SetUserID is called; passed unchanged to ChangeUserPassword.
     */
    private String _userID;
    private Bitmap _greenButtonBitmap;
    private OverwrappedImageButton _okButton;
    private EditText _pwdEditText;
    private EditText _confirmEditText;
    private TextView _pwdTextView;
    private TextView _confirmTextView;

    public PwdSettingLayoutController(Activity activity) {
        super(activity);

        _greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.forgot_password_btn);
    }

    @Override
    public void finalize() throws Throwable {
        NestDebug.Log("LoginLayoutController finalize!!!");
    }
    
    @Override
    public void Create() {
        // 여기서 Layout id를 찾는다.
        _layout = (ViewGroup) _parentLayout.findViewById(R.id.nest_entry_pwdsetting_layout);

        // EditView Attach
        _pwdEditText = (EditText) _parentLayout.findViewById(R.id.nest_entry_pwdsetting_et_pwd);
        _confirmEditText = (EditText) _parentLayout
                .findViewById(R.id.nest_entry_pwdsetting_et_confirm);
        _pwdTextView = (TextView) _parentLayout.findViewById(R.id.nest_entry_pwdsetting_tv_pwd);
        _confirmTextView = (TextView) _parentLayout
                .findViewById(R.id.nest_entry_pwdsetting_tv_confirm);

        // Set Button
        _okButton = (OverwrappedImageButton) _parentLayout
                .findViewById(R.id.nest_entry_pwdsetting_ib_ok);
        _okButton.SetContent(_greenButtonBitmap, JTypes.OK_STRING);
        _okButton.SetBackgroundTopMargin(5);
        _okButton.SetTextColor(Color.WHITE);
        _okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckValidation()) {
                    // Sends an empty string as the old password and the first field's text as the
                    // new one; the returned id is what Update matches replies against.
                    _requestID = JRequestProcedure.ChangeUserPassword(_userID, "",
                            _pwdEditText.getText().toString());
                    // Locks the button and both fields so a second request cannot be sent while
                    // one is pending; every handled reply in Update unlocks them again.
                    SetClickAble(false);
                }
            }
        });

        _layout.setVisibility(View.GONE);
        
		SetText();
    }

    /**
     * Empties only the two fields; _requestID is kept, so a late reply to an earlier request is
     * still handled.
     */
    @Override
    public void Clear() {
        _pwdEditText.setText("");
        _confirmEditText.setText("");
    }

    public void SetClickAble(boolean value) {
        _okButton.SetClickAble(value);
        _pwdEditText.setEnabled(value);
        _confirmEditText.setEnabled(value);
    }

    @Override
    public void InitData() {}

    @Override
    public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
        // Replies for other request ids fall through all branches and change nothing.
        if (eventType == JTypes.EventType.ET_OnChangedPwd && _requestID == requestID) {
            HideSoftKeyboard();

            SetClickAble(true);
            // Hidden with setVisibility directly, then auto-login is started.
            _layout.setVisibility(View.GONE);
            JRequestProcedure.AutoLogin();
        } else if ((eventType == JTypes.EventType.ET_OnChangedPwdSameOld
                || eventType == JTypes.EventType.ET_OnChangedPwdWrongOld) && _requestID == requestID) {
            // The server refused the new password; the inputs are unlocked and the panel stays
            // visible with the typed text kept.
            SetClickAble(true);
        } else if (eventType == JTypes.EventType.ET_OnWrongResponseCode && _requestID == requestID) {
            SetClickAble(true);
        }
    }

    @Override
    public void Destroy() {
    	super.Destroy();
    	
        // Only the OK listener is cleared; the edit texts keep their state.
        _okButton.setOnClickListener(null);
        _greenButtonBitmap.recycle();
        _parentLayout = null;
    }

    public void SetUserID(String userID) {
        _userID = userID;
    }
    
    protected void OnShow(boolean value){}

    private void HideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Both fields' window tokens are used, so the keyboard closes whichever field had focus.
        imm.hideSoftInputFromWindow(_pwdEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(_confirmEditText.getWindowToken(), 0);
    }

    /**
     * Checks the match first and the length second, so at most one message is shown. Equality is
     * exact and case-sensitive, and both length bounds are inclusive. For example, if the minimum
     * were 6 and the maximum 12, "abc12" typed in both fields passes the match check but fails the
     * length check, since 5 is less than 6.
     */
    private boolean CheckValidation() {
        boolean ret = true;

        // 비밀번호 틀림
        if (_pwdEditText.getText().toString().compareTo(_confirmEditText.getText().toString()) != 0) {
        	JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("pwd_incorrect"),
					JTypes.OK_STRING, null, null);
            ret = false;
        } else if (_pwdEditText.getText().length() < JData.GetMinPwdLength()
                || _pwdEditText.getText().length() > JData.GetMaxPwdLength()) {
        	// The pwd_range string is formatted with the minimum and maximum as its two arguments.
        	JCustomFunction.ShowMessageBox(JTypes.NEST_NAME,
        			String.format(JCustomFunction.JGetString("pwd_range"), 
        					JData.GetMinPwdLength(), JData.GetMaxPwdLength()),
					JTypes.OK_STRING, null, null);
            ret = false;
        }

        return ret;
	}

    /**
     * Labels and hints all come from the string table; this needs Create to have assigned the four
     * views first.
     */
    protected void SetText() {
    	_pwdTextView.setText(JCustomFunction.JGetString("ui_entry_password_text"));
    	_confirmTextView.setText(JCustomFunction.JGetString("ui_entry_confirm_text"));
    	_pwdEditText.setHint(JCustomFunction.JGetString("ui_entry_hint_password"));
    	_confirmEditText.setHint(JCustomFunction.JGetString("ui_hint_pwdconfirm"));
    }
    
}
