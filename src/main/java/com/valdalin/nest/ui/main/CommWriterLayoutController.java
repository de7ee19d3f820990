/*
 * Lets the user write either a board post or a direct message, depending on the Type given to the
 * constructor. Tapping send issues the matching request through JRequestProcedure, stores its ID
 * and starts the loading indicator. Update matches incoming events against that stored ID. On
 * success it shows a confirmation whose OK button pops this screen. On a write error or a wrong
 * response code it resets the ID and stops loading. The edit box has a length limit with a live
 * remaining-count label, and AdjustString normalizes the text before it is sent.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

public class CommWriterLayoutController extends MainLayoutController{
	public enum Type {
		Boards, Messages
	}
	
	/**
	 * Line-break count at which AdjustString turns every remaining line break into a space; at 5,
	 * text that still has five or more breaks after collapsing becomes one line.
	 */
	private static final int MAX_RETURNCOUNT = 5; 
	
    private OverwrappedImageButton _sendButton;
    private EditText _editText;
    private TextView _limitTextView;
    private TextView _infoTextView;
    
	/**
	 * ID of the send in flight; INVALID_REQUEST_ID means none. The send button only fires a
	 * request while it holds that value, so repeated taps during loading do not send twice.
	 */
	private long _requestID = JTypes.INVALID_REQUEST_ID;
	
	private Type _type;
	private String _receiverID;
	

    /**
     * The title passed to the base class is chosen by type: the board title for Boards, the
     * message title otherwise. receiverID is only used for Messages, in the subtitle and as the
     * send target.
     */
    public CommWriterLayoutController(Activity parentActivity, LayoutStackController layoutStackController, Type type, int navLayoutID, int navTitleID, String receiverID) {
        super(parentActivity, layoutStackController, type == Type.Boards ? JCustomFunction.JGetString("ui_commwritertitle_board") : JCustomFunction.JGetString("ui_commwritertitle_message"), navLayoutID, navTitleID);
        
        _type = type;
        _receiverID = receiverID;
    }

    @Override
    public void Create() { 
        super.Create();        
        // SetResource looks up views in _layout, so it runs after the layout is set.
        SetLayoutInfo(R.layout.nest_main_commwriter);
        SetResource();
        AddBackButton();
        AddLoadingIndicator();
    }

    @Override
    public void Destroy() {
        super.Destroy();
    }

    @Override
    public void Clear() {
    }

    @Override
    public void InitData(){
    }
    
    @Override
    public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
        // Events are ignored until the controller is loaded, and each branch also requires the
        // event's request ID to equal the pending send, so responses to other requests pass
        // through untouched.
        if (_isLoaded == true) {
        	if (eventType == JTypes.EventType.ET_OnBDWrite && requestID == _requestID) {
        		// Only board writes record a posting tick, and this happens on the calling thread
        		// before the UI work is posted.
        		JCustomFunction.SetBoardPostingTick();
        		
        		// Views and dialogs are touched only inside runOnUiThread. Pressing OK on the
        		// confirmation pops this screen and then hides the keyboard.
        		_activity.runOnUiThread(new Runnable() { 
		            public void run() {
		            	EndLoading();
		            	
		            	JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_msguploaded"), JTypes.OK_STRING, null, new DialogInterface.OnClickListener() {
		            				            		
							public void onClick(DialogInterface dialog, int which) {
			            	        _layoutStackController.PopLayoutController();
			            	        HideSoftKeyboard();
		            	        }
		            	    });
		            }
		         });
        	} else if (eventType == JTypes.EventType.ET_OnMsgSend && requestID == _requestID) {
        		_activity.runOnUiThread(new Runnable() {
                    public void run() {              		
		                 	JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_msgsent"), JTypes.OK_STRING, null, new DialogInterface.OnClickListener() {
						              
							public void onClick(DialogInterface dialog, int which) {
			            	        _layoutStackController.PopLayoutController();
			            	        HideSoftKeyboard();
		            	        }
		            	    });
		                 	
		                 	EndLoading();
                    }
                });
        	} else if (eventType == JTypes.EventType.ET_OnBDWriteError && requestID == _requestID) {
                // Clearing the ID re-enables the send button, so the user can retry with the text
                // still in the box; the wrong-response-code branch below does the same.
                _requestID = JTypes.INVALID_REQUEST_ID;
                
                _activity.runOnUiThread(new Runnable() { 
                    public void run() {
                    	EndLoading();
                    }
                });
			} else if (eventType == JTypes.EventType.ET_OnWrongResponseCode && requestID == _requestID) {
                _requestID = JTypes.INVALID_REQUEST_ID;
                
			    _activity.runOnUiThread(new Runnable() {
			        public void run() {
			            EndLoading();
			        }
			    });
			}
        }
    }
    
    private void SetResource(){
    	_sendButton = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_commwriter_bt_send);
    	_editText = (EditText)_layout.findViewById(R.id.nest_main_commwriter_et_edit);
    	_limitTextView = (TextView)_layout.findViewById(R.id.nest_main_commwriter_tv_limit);
    	_infoTextView = (TextView)_layout.findViewById(R.id.nest_main_commwriter_tv_info);
    	
    	if (_type == Type.Boards) {
    		_infoTextView.setText(JCustomFunction.JGetString("ui_commwriter_board_subtitle"));    		
    	} else {
    		// The receiver ID is substituted into the localized template.
    		_infoTextView.setText(String.format(JCustomFunction.JGetString("ui_commwriter_message_subtitle"), _receiverID));
    	}
    	
    	_sendButton.SetContent(null, JCustomFunction.JGetString("ui_commwriter_send"));
    	_sendButton.SetTextColor(Color.WHITE);
    	
    	_sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (_requestID == JTypes.INVALID_REQUEST_ID) {
	               	// Both request calls pass the current user's ID and the text after
	               	// AdjustString; a board write also passes the language code and the current
	               	// game's code.
	               	if (_type == Type.Messages) {
	               		_requestID = JRequestProcedure.MessageSend(JData.GetUserID(), _receiverID, AdjustString(_editText.getText().toString()));
	               	} else if (_type == Type.Boards) {
	               		_requestID = JRequestProcedure.BoardWrite(JData.GetUserID(), JCustomFunction.GetLanguageCode(), JData.GetCurrentGameInfo().code, AdjustString(_editText.getText().toString()));
	               	}               	
	                // Loading starts right after the request is issued and ends in Update when a
	                // matching success or error event arrives.
	                StartLoading();
                }
            }
        });

    	// setFilters replaces any filters already on the box. The length filter caps input at
    	// MAX_MESSAGE_LETTERCOUNT, so the remaining count shown never goes negative.
    	InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(JTypes.MAX_MESSAGE_LETTERCOUNT); 
    	_editText.setFilters(filterArray);
    	
    	_editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed from the whole text on each change: if the limit were 100 and 30
				// characters were typed, the label would show 70.
				_limitTextView.setText(Integer.toString(JTypes.MAX_MESSAGE_LETTERCOUNT - _editText.getText().toString().length()));
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
    }
    
    private void HideSoftKeyboard() {
    	InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Uses the edit box's window token, so SetResource must have run first.
    	imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
    }
    
    @Override
    protected void OnShow(boolean show) {
        super.OnShow(show);
        // Hides the keyboard on every visibility change, whether the screen is being shown or
        // hidden.
        HideSoftKeyboard();
    }
    
    // Collapses blank lines; with too many line breaks the text is flattened to one line.
    private String AdjustString(String msg) {
        // Runs of two or more line breaks become one: "a\n\n\nb" turns into "a\nb".
        String adjustedString = msg.replaceAll("\n{2,}", "\n");
        
        int count = 0;
        
        // Counting stops once MAX_RETURNCOUNT breaks are seen, since only reaching the threshold
        // matters.
        for (int i = 0; i < adjustedString.length(); i++) {
            if (adjustedString.charAt(i) == '\n') {
                ++count;
                
                if (count >= MAX_RETURNCOUNT) {
                    break;
                }
            }
        }
        
        // Example: "a\nb\nc\nd\ne\nf" has five breaks, so it becomes "a b c d e f"; text with four
        // breaks is returned with its breaks kept.
        if (count >= MAX_RETURNCOUNT) {
            adjustedString = adjustedString.replaceAll("\n", " ");
        }
        
        return adjustedString;
    }
}
