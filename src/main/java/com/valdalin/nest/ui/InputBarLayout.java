/*
 * Builds a labelled single-line text field from an inflated layout: a title TextView beside an
 * EditText whose Done action or Enter key hides the soft keyboard. Setters change the field's
 * length limit, input type, password masking, enabled state and contents. Destroy drops both view
 * references, after which those setters can no longer be used.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;

public class InputBarLayout extends RelativeLayout{
	public TextView _textView;
	public EditText _editText;
	
	/**
	 * Matches text that starts with an ASCII letter followed only by letters or digits. "ab12"
	 * matches, while "1ab", "a_b" and the empty string do not.
	 */
	public static final String FORMAT_ID = "^[a-zA-Z][a-zA-Z0-9]*$"; 
		
	public InputBarLayout(Context context) {
		super(context);
		SetResource(context);
	}
	public void SetEnable(boolean enabled) {
		_editText.setEnabled(enabled);
	}
	
    public InputBarLayout(Context context, AttributeSet atts) {
        super(context, atts);
        SetResource(context);
    }
    
    /**
     * Replaces any filters already on the field with this single limit, so with a limit of 8,
     * typed or pasted text is cut at 8 characters.
     */
    public void SetMaxLength(int maxLength) {
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		_editText.setFilters(filterArray);  
    }
    
    public void SetInputType(int type) {
    	_editText.setInputType(type);
    }
    
    public void SetContent(String title, String text) {
    	_textView.setText(title);
    	_editText.setText(text);
    }
    
    private void SetResource(Context context) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	ViewGroup viewgroup = (ViewGroup) inflater.inflate(R.layout.nest_inputbarlayout, null);
    	_textView = (TextView) viewgroup.findViewById(R.id.nest_inputbar_tv);
    	_editText = (EditText)viewgroup.findViewById(R.id.nest_inputbar_et);
    	_editText.setSingleLine();
    	_editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				boolean handled = false;
				   // The event is null when the action comes from the IME, hence the null check
				   // before reading its key code. Returning true marks the action as handled, so
				   // the field does not apply its default Done handling.
				   if (actionId == EditorInfo.IME_ACTION_DONE ||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					   HideSoftKeyboard();
				       handled = true;
				   }
				   return handled;
			}
    		
    	});
	    addView(viewgroup);
    }
    
    public void SetPassword() {
	    _editText.setTransformationMethod(new PasswordTransformationMethod());
    }
    
    public void HideSoftKeyboard(){
	    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
	 }
    
    public void Destroy() {
    	_textView = null;
    	_editText = null;
    }
}
