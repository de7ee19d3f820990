/*
 * Runs a five-field sign-up form: user id, password, password confirmation, email and email
 * confirmation. Text watchers re-check a field on every edit, set one of five error flags, show
 * that field's error icon, and compete for a single shared message line. The join button runs the
 * same rules again in field order and only then asks the server to check the id. Update receives
 * the server's answers: an accepted id triggers the email check, and an accepted email hands the
 * three values to the gender/year controller. _parentLayout must be set before Create, and Create
 * must run before any method that touches the views.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.util.regex.Pattern;

public class SignUpLayoutController extends LayoutController {
    /**
     * Linked controllers are public and never assigned here, so the owner must set them before
     * cancel or Update use them; Destroy nulls them all.
     */
    public NewIdLayoutController _newIdLayoutController;
    public LoginLayoutController _loginLayoutController;
    public LoginStartLayoutController _loginStartLayoutController;
    public SmartLoginLayoutController _smartLoginLayoutController;
    public SetGenderYearLayoutController _setGenderYearLayoutController;

    private EditText _idEditText;
    private EditText _pwdEditText;
    private EditText _pwdConfirmText;
    private EditText _emailEditText;
    private EditText _emailConfirmText;

    OverwrappedImageButton joinButt;
    OverwrappedImageButton cancelButt;

    private ImageView _idErrorImage;
    private ImageView _pwErrorImage;
    private ImageView _pwConfirmErrorImage;
    private ImageView _emailErrorImage;
    private ImageView _emailConfirmErrorImage;

    private TextView _errorText;

    /**
     * Every view lookup in Create and SetText goes through this group, so it must be non-null by
     * then.
     */
    public ViewGroup _parentLayout;

    /**
     * Holds whatever the latest CheckID or CheckEmail call returned.
     */
    private long _requestID;
    /**
     * Field index (1 id, 2 password, 3 password confirm, 4 email, 5 email confirm) whose message
     * is shown; 6 means none and is above every index, so any field may then claim the line. A
     * lower index wins: while index 2 is shown, an error from field 4 is ignored, but one from
     * field 1 replaces it.
     */
    private int _currentErrorIndex = 6;

    /**
     * One flag per field index, in the same order as above; setErrorImage mirrors them to the
     * icons, and setErrorText checks them before blanking the message.
     */
    private boolean _error1 = false;
    private boolean _error2 = false;
    private boolean _error3 = false;
    private boolean _error4 = false;
    private boolean _error5 = false;

    /**
     * Decoded once in the constructor and shared by the join and cancel buttons.
     */
    private Bitmap _greenButtonBitmap;

    public SignUpLayoutController(Activity activity) {
        super(activity);
        _greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.invite_btn);
    }

    public void SetIdText(String idText) {
        _idEditText.setText(idText);
    }

    @Override
    public void finalize() throws Throwable {
        NestDebug.Log("SignUpLayoutController finalize!!!");
    }

    @Override
    public void Create() {
        NestDebug.Log("LoginLayoutController => Create");
        // If _parentLayout is still null here, the call throws NullPointerException.
        _layout = (ViewGroup) _parentLayout.findViewById(R.id.nest_entry_sign_up);

        _idEditText = (EditText) _parentLayout.findViewById(R.id.nest_entry_sign_up_id);
        _pwdEditText = (EditText) _parentLayout.findViewById(R.id.nest_entry_sign_pw);
        _pwdConfirmText = (EditText) _parentLayout.findViewById(R.id.nest_entry_sign_pw_confirm);
        _emailEditText = (EditText) _parentLayout.findViewById(R.id.nest_entry_sign_up_email);
        _emailConfirmText = (EditText) _parentLayout.findViewById(R.id.nest_entry_sign_email_confirm);

        _idEditText.setHint(JCustomFunction.JGetString("ui_entry_hint_gamername"));
        _pwdEditText.setHint(JCustomFunction.JGetString("ui_entry_hint_password"));
        _pwdConfirmText.setHint(JCustomFunction.JGetString("ui_hint_pwdconfirm"));
        _emailEditText.setHint(JCustomFunction.JGetString("ui_entry_hint_emailaddress"));
        _emailConfirmText.setHint(JCustomFunction.JGetString("ui_hint_emailconfirm"));

        // Each error icon sits beside its field; the watchers only toggle its visibility.
        _idErrorImage = (ImageView) _parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_id_no);
        _pwErrorImage = (ImageView) _parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_pw_no);
        _pwConfirmErrorImage = (ImageView) _parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_pw_confirm_no);
        _emailErrorImage = (ImageView) _parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_email_no);
        _emailConfirmErrorImage = (ImageView) _parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_email_confirm_no);

        _errorText = (TextView) _parentLayout.findViewById(R.id.nest_entry_sign_up_message_text);

        // Watchers are attached only after the icons and _errorText are looked up, because the
        // first text change calls setErrorText and setErrorImage, which dereference them.
        _idEditText.addTextChangedListener(idWatcher);
        _pwdEditText.addTextChangedListener(pwdWatcher);
        _pwdConfirmText.addTextChangedListener(pwdConfirmWatcher);
        _emailEditText.addTextChangedListener(emailEditWatcher);
        _emailConfirmText.addTextChangedListener(emailConfirmWatcher);

        joinButt = (OverwrappedImageButton) _parentLayout.findViewById(R.id.nest_entry_sign_up_button_next);
        joinButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_next_button"));
        joinButt.SetBackgroundTopMargin(5);
        joinButt.SetTextColor(0xffffffff);
        joinButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rules run in field-index order and stop at the first failure with a dialog. The
                // id-character check comes first, so an empty id reports bad characters rather
                // than a bad length.
                if (!checkFormValid(_idEditText.getText().toString())) {
                    Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
                } else if (_idEditText.getText().toString().length() < JData.GetMinIDLength() || _idEditText.getText().toString().length() > JData.GetMaxIDLength()) {
                    Alert(String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength()), JTypes.OK_STRING);
                } else if (_pwdEditText.getText().toString().length() < JData.GetMinPwdLength() || _pwdEditText.getText().toString().length() > JData.GetMaxPwdLength()) {
                    Alert(String.format(JCustomFunction.JGetString("pwd_range"), JData.GetMinPwdLength(), JData.GetMaxPwdLength()), JTypes.OK_STRING);
                } else if (!_pwdEditText.getText().toString().equals(_pwdConfirmText.getText().toString())) {
                    Alert(JCustomFunction.JGetString("pwd_incorrect"), JTypes.OK_STRING);
                } else if (_emailEditText.getText().toString().indexOf(".") <= -1 || _emailEditText.getText().toString().indexOf("@") <= -1) {
                    Alert(JCustomFunction.JGetString("email_invalid"), JTypes.OK_STRING);
                } else if (!_emailEditText.getText().toString().equals(_emailConfirmText.getText().toString())) {
                    Alert(JCustomFunction.JGetString("email_incorrect"), JTypes.OK_STRING);
                } else {
                    // Only the id check is sent now; the email check is chained from Update once
                    // ET_OnJoinIDOK arrives.
                    _requestID = JRequestProcedure.CheckID(_idEditText.getText().toString());
                }
            }
        });

        cancelButt = (OverwrappedImageButton) _parentLayout.findViewById(R.id.nest_entry_sign_up_button_cancel);
        cancelButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_cancel_button"));
        cancelButt.SetBackgroundTopMargin(5);
        cancelButt.SetTextColor(0xffffffff);
        cancelButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NestDebug.Log("AccountCreationController => cancelButt::onClick");
                Show(false);
                // Returns to the smart-login screen when the login controller's _isStart is true,
                // otherwise to the login-start screen.
                if (_loginLayoutController._isStart) {
                    _smartLoginLayoutController.Show(true);
                } else {
                    _loginStartLayoutController.Show(true);
                }
                HideSoftKeyboard();
            }
        });

        // Create leaves the form hidden; a caller shows it later.
        Show(false);
        SetText();
    }

    TextWatcher idWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each watcher reads its EditText again rather than the passed sequence, and judges
            // the whole field on every keystroke.
            if (!checkFormValid(_idEditText.getText().toString())) {
                setErrorText(1, JCustomFunction.JGetString("idchar_invalid"));
                _error1 = true;
            } else if(_idEditText.getText().toString().length() < JData.GetMinIDLength() || _idEditText.getText().toString().length() > JData.GetMaxIDLength()) {
                setErrorText(1, String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength()));
                _error1 = true;
            } else {
                _error1 = false;
                setErrorText(1, "");
            }
            setErrorImage();
        }
    };

    /**
     * Password length check; it also re-checks index 3 below, so editing the password after the
     * confirmation updates the mismatch state.
     */
    TextWatcher pwdWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(_pwdEditText.getText().toString().length() < JData.GetMinPwdLength() || _pwdEditText.getText().toString().length() > JData.GetMaxPwdLength()) {
                setErrorText(2, String.format(JCustomFunction.JGetString("pwd_range"), JData.GetMinPwdLength(), JData.GetMaxPwdLength()));
                _error2 = true;
            } else {
                _error2 = false;
                setErrorText(2, "");
            }
            setErrorImage();

            // The confirm match (index 3) is checked again, as the email watcher does for index 5.
            if (!_pwdEditText.getText().toString().equals(_pwdConfirmText.getText().toString())) {
                setErrorText(3, JCustomFunction.JGetString("pwd_incorrect"));
                _error3 = true;
            } else {
                _error3 = false;
                setErrorText(3, "");
            }
            setErrorImage();
        }
    };

    /**
     * Sets only index 3, comparing the confirmation against the current password.
     */
    TextWatcher pwdConfirmWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!_pwdEditText.getText().toString().equals(_pwdConfirmText.getText().toString())) {
                setErrorText(3, JCustomFunction.JGetString("pwd_incorrect"));
                _error3 = true;
            } else {
                _error3 = false;
                setErrorText(3, "");
            }
            setErrorImage();
        }
    };



    TextWatcher emailEditWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Same shape rule as the join button, inverted: both characters present clears index
            // 4.
            if(_emailEditText.getText().toString().indexOf(".") > -1 && _emailEditText.getText().toString().indexOf("@") > -1) {
                _error4 = false;
                setErrorText(4, "");
            } else {
                setErrorText(4, JCustomFunction.JGetString("email_invalid"));
                NestDebug.Log("emailemail => nonono!!! + " + JCustomFunction.JGetString("email_invalid"));
                _error4 = true;
            }
            setErrorImage();

            // Editing the email re-judges the confirmation match too, the same way the password
            // watcher handles index 3.
            if (!_emailEditText.getText().toString().equals(_emailConfirmText.getText().toString())) {
                NestDebug.Log("EntryLayoutController => In equals1");
                setErrorText(5, JCustomFunction.JGetString("email_incorrect"));
                _error5 = true;
            } else {
                _error5 = false;
                setErrorText(5, "");
            }
            setErrorImage();
        }
    };

    /**
     * Sets only index 5, comparing the confirmation against the current email.
     */
    TextWatcher emailConfirmWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!_emailEditText.getText().toString().equals(_emailConfirmText.getText().toString())) {
                NestDebug.Log("EntryLayoutController => In equals1");
                setErrorText(5, JCustomFunction.JGetString("email_incorrect"));
                _error5 = true;
            } else {
                _error5 = false;
                setErrorText(5, "");
            }
            setErrorImage();
        }
    };

    /**
     * Acts only when errorIndex is at or above-priority of the shown one (_currentErrorIndex >=
     * errorIndex); requests from lower-priority fields are dropped. An empty message resets the
     * index to 6 but blanks the text only when no flag is set. Callers clear their flag before
     * calling with an empty message, so this check sees the new state. Example: field 2's message
     * is shown and _error4 is true, then field 2 clears; the index becomes 6 and the old text
     * stays until field 4 or any other field next reports.
     */
    void setErrorText(int errorIndex, String message) {
        NestDebug.Log("SignUp => setErrorText");
        // With equal indices, a field may replace or clear its own message.
        if(_currentErrorIndex >= errorIndex) {
            if (message.equals("")) {
                NestDebug.Log("EntryLayoutController => In equals");
                NestDebug.Log("EntryLayoutController => " + _error1 + _error2 + _error3 + _error4 + _error5);
                _currentErrorIndex = 6;
                if (_error1 || _error2 || _error3 || _error4 || _error5) {
                } else {
                    _errorText.setText("");
                }
            } else {
                _currentErrorIndex = errorIndex;
                _errorText.setText(message);
                NestDebug.Log("error Text Print => " + message);
            }
        }
    }

    /**
     * Copies all five flags to icon visibility; INVISIBLE rather than GONE keeps each icon's
     * layout space, so the fields do not shift.
     */
    void setErrorImage() {
        if(_error1)
            _idErrorImage.setVisibility(View.VISIBLE);
        else
            _idErrorImage.setVisibility(View.INVISIBLE);

        if(_error2)
            _pwErrorImage.setVisibility(View.VISIBLE);
        else
            _pwErrorImage.setVisibility(View.INVISIBLE);

        if(_error3)
            _pwConfirmErrorImage.setVisibility(View.VISIBLE);
        else
            _pwConfirmErrorImage.setVisibility(View.INVISIBLE);

        if(_error4)
            _emailErrorImage.setVisibility(View.VISIBLE);
        else
            _emailErrorImage.setVisibility(View.INVISIBLE);

        if(_error5)
            _emailConfirmErrorImage.setVisibility(View.VISIBLE);
        else
            _emailConfirmErrorImage.setVisibility(View.INVISIBLE);
    }

    /**
     * setText fires the attached watchers, so each emptied field is judged again and its flag,
     * icon and message updated, as if the user had deleted the text.
     */
    @Override
    public void Clear() {
        _idEditText.setText("");
        _pwdEditText.setText("");
        _pwdConfirmText.setText("");
        _emailEditText.setText("");
        _emailConfirmText.setText("");
    }
    @Override
    protected void OnShow(boolean show) {}

    @Override
    public void InitData() {
        NestDebug.Log("EntryLayoutController => InitData");
    }

    /**
     * Events are matched by their enum name as a string; any other event is ignored.
     */
    @Override
    public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
        NestDebug.Log("SignUpLayoutController update => " + eventType.toString());
        if(eventType.toString().equals("ET_OnJoinDuplicatedID")) {
            NestDebug.Log("SignUpLayoutController update => hi? ");

            // Input is locked while the new-id controller is shown; paramContainer must hold at
            // least three entries.
            SetClickAble(false);
            _newIdLayoutController.SetIdString(paramContainer[0], paramContainer[1], paramContainer[2]);
            _newIdLayoutController.Show(true);
        } else if(eventType.toString().equals("ET_OnJoinIDOK")) {

            // Second step of the chain: the id was accepted, so the email typed now is sent for
            // checking.
            _requestID = JRequestProcedure.CheckEmail(_emailEditText.getText().toString());
        } else if(eventType.toString().equals("ET_OnJoinDuplicatedEMail")) {
            Alert(JCustomFunction.JGetString("email_inuse"), JTypes.OK_STRING);
        } else if(eventType.toString().equals("ET_OnJoinEMailOK")) {
            Show(false);
            // Values are read from the fields at this moment, so edits made while the checks ran
            // are what get passed on.
            _setGenderYearLayoutController.SetStrings(_idEditText.getText().toString(), _pwdEditText.getText().toString(), _emailEditText.getText().toString());
            _setGenderYearLayoutController.Show(true);
            HideSoftKeyboard();
        } else if(eventType.toString().equals("ET_OnJoinInvalidLetters")) {
            Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
            // Server-side id rejections unlock input again, because the field lock set for a
            // duplicated id must not persist.
            SetClickAble(true);
        } else if(eventType.toString().equals("ET_OnJoinInvalidLetterCount")) {
            Alert(String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength()), JTypes.OK_STRING);
            SetClickAble(true);
        }
    }

    /**
     * After this, the linked controllers are null and the buttons and watchers are detached, so
     * Update, cancel and Show paths that use them must not run.
     */
    @Override
    public void Destroy() {
        super.Destroy();
        _parentLayout = null;
        _setGenderYearLayoutController = null;
        _newIdLayoutController = null;
        _loginLayoutController = null;
        _loginStartLayoutController = null;
        _smartLoginLayoutController = null;
        // Listeners are removed so the views no longer reference this controller's anonymous
        // handlers.
        joinButt.setOnClickListener(null);
        cancelButt.setOnClickListener(null);
        _idEditText.removeTextChangedListener(idWatcher);
        _pwdEditText.removeTextChangedListener(pwdWatcher);
        _pwdConfirmText.removeTextChangedListener(pwdConfirmWatcher);
        _emailEditText.removeTextChangedListener(emailEditWatcher);
        _emailConfirmText.removeTextChangedListener(emailConfirmWatcher);
    }

    /**
     * Besides enabling, focusability is switched in both normal and touch mode, so disabled fields
     * cannot take focus or bring up the keyboard.
     */
    public void SetClickAble(boolean clickAble) {
        joinButt.SetClickAble(clickAble);
        cancelButt.SetClickAble(clickAble);
        _idEditText.setEnabled(clickAble);
        _pwdEditText.setEnabled(clickAble);
        _pwdConfirmText.setEnabled(clickAble);
        _emailEditText.setEnabled(clickAble);
        _emailConfirmText.setEnabled(clickAble);
        _idEditText.setFocusable(clickAble);
        _pwdEditText.setFocusable(clickAble);
        _pwdConfirmText.setFocusable(clickAble);
        _emailEditText.setFocusable(clickAble);
        _emailConfirmText.setFocusable(clickAble);
        _idEditText.setFocusableInTouchMode(clickAble);
        _pwdEditText.setFocusableInTouchMode(clickAble);
        _pwdConfirmText.setFocusableInTouchMode(clickAble);
        _emailEditText.setFocusableInTouchMode(clickAble);
        _emailConfirmText.setFocusableInTouchMode(clickAble);
    }

    /**
     * Uses _activity from the base class and asks to hide input for each field's window token,
     * covering whichever field holds the keyboard.
     */
    private void HideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_idEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(_pwdEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(_pwdConfirmText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(_emailEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(_emailConfirmText.getWindowToken(), 0);
    }

    /**
     * Builds a new dialog on every call; its one button only dismisses it.
     */
    public void Alert(String message, String okButt) {
        AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
        alert.setMessage(message);
        alert.setPositiveButton(okButt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Pattern.matches must match the whole string: 1 to 100 ASCII letters or digits. "abc12"
     * passes, while "ab_c", "" and a 101-character id fail.
     */
    private boolean checkFormValid(String idStr) {
        boolean isLetters = Pattern.matches("[a-zA-Z0-9]{1,100}", idStr);

        if(idStr.length() > 0 && isLetters) {
            return true;
        }
        return false;
    }

    /**
     * Only the title is set here; hints and button captions are set in Create.
     */
    private void SetText() {
        TextView titleText = (TextView) _parentLayout.findViewById(R.id.nest_entry_sign_up_title);
        titleText.setText(JCustomFunction.JGetString("ui_entry_signuptitle_text"));
    }
}
