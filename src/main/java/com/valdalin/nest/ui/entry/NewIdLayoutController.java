/*
 * Shows three suggested IDs as buttons, plus a back button. SetIdString stores the suggestions and
 * relabels the buttons. The buttons are assigned in Create, so SetIdString only works after
 * Create. Picking an ID hides the panel, then writes that ID into both the sign-up and smart-login
 * controllers and re-enables their input. The back button re-enables both controllers without
 * changing any ID. The owner must set _parentLayout and both controllers first, because Create,
 * the click handlers and Destroy use them without null checks.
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
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class NewIdLayoutController extends LayoutController {
    OverwrappedImageButton idButt1, idButt2, idButt3;
    /**
     * Start empty so Create can label the buttons before any suggestion arrives. The handlers read
     * these fields at click time, so a later SetIdString also changes what a click sends.
     */
    String _id1 = "", _id2 = "", _id3 = "";
    /**
     * Loaded from the login_signup_btn drawable and used only for the back button; the three ID
     * buttons use the invite_btn image.
     */
    private Bitmap _blueButtonBitmap;
    private Bitmap _yellowButtonBitmap;
    
    public SignUpLayoutController _signUpLayoutController;
    public SmartLoginLayoutController _smartLoginLayoutController;
    public ViewGroup _parentLayout; // 논리적인 부모

    public NewIdLayoutController(Activity activity) {
        super(activity);

        _blueButtonBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.login_signup_btn);
        _yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.invite_btn);
    }
    
    /**
     * Needs Create to have run. For example, after SetIdString("a", "b", "c"), tapping the second
     * button sends "b" to both controllers.
     */
    public void SetIdString(String id1, String id2, String id3){
        _id1 = id1;
        _id2 = id2;
        _id3 = id3;
        
        idButt1.SetContent(_yellowButtonBitmap, _id1);
        idButt2.SetContent(_yellowButtonBitmap, _id2);
        idButt3.SetContent(_yellowButtonBitmap, _id3);
    }
    
    @Override
    public void finalize() throws Throwable {
        NestDebug.Log("NewIdLayoutController finalize!!!");
    }
    
    public void Create() {
        NestDebug.Log("NewIdLayoutController => Create");
        
        // 여기서 Layout id를 찾는다.
        _layout = (ViewGroup)_parentLayout.findViewById(R.id.nest_entry_id_collection);
        
        // 버튼에 대한 검색 및 View목록에 Attach를 진행한다.
        idButt1 = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_id_collection_button_1);
        idButt2 = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_id_collection_button_2);
        idButt3 = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_id_collection_button_3);
        
        // 추천 아이디 1
        idButt1.SetContent(_yellowButtonBitmap, _id1);
        idButt1.SetTextColor(Color.WHITE);
        idButt1.SetBackgroundTopMargin(5);
        idButt1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Each ID handler hides this panel, then gives the same ID to both forms and
                // unlocks them, so both controllers must be non-null.
                Show(false);
                _signUpLayoutController.SetClickAble(true);
                _signUpLayoutController.SetIdText(_id1);
                
                _smartLoginLayoutController.SetClickAble(true);
                _smartLoginLayoutController.SetIdText(_id1);
            }
        });
        
        // 추천 아이디 2
        idButt2.SetContent(_yellowButtonBitmap, _id2);
        idButt2.SetTextColor(Color.WHITE);
        idButt2.SetBackgroundTopMargin(5);
        idButt2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Show(false);
                _signUpLayoutController.SetClickAble(true);
                _signUpLayoutController.SetIdText(_id2);
                
                _smartLoginLayoutController.SetClickAble(true);
                _smartLoginLayoutController.SetIdText(_id2);
            }
        });
        
        // 추천 아이디 3
        idButt3.SetContent(_yellowButtonBitmap, _id3);
        idButt3.SetTextColor(Color.WHITE);
        idButt3.SetBackgroundTopMargin(5);
        idButt3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Show(false);
                _signUpLayoutController.SetClickAble(true);
                _signUpLayoutController.SetIdText(_id3);
                
                _smartLoginLayoutController.SetClickAble(true);
                _smartLoginLayoutController.SetIdText(_id3);
            }
        });

        // 백 버튼에 대한 처리
        OverwrappedImageButton backButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_id_collection_back_button);
        backButt.SetContent(_blueButtonBitmap, JCustomFunction.JGetString("ui_back_button"));
        backButt.SetTextColor(Color.WHITE);
        backButt.SetBackgroundTopMargin(5);
        backButt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same unlocking as the ID buttons, but neither form's ID text is touched.
                Show(false);
                _signUpLayoutController.SetClickAble(true);
                _smartLoginLayoutController.SetClickAble(true);
            }
        });
        
        // Starts hidden until the owner shows it.
        Show(false);

        // Fills the heading label; needs _parentLayout to still be set.
        SetText();
    }
    
    public void InitData() {
        NestDebug.Log("EntryLayoutController => InitData");
    }
    
    /**
     * No events are handled; the panel reacts only to clicks.
     */
    public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
    {}
        
    public void Destroy() {
        super.Destroy();
        
        // The controller references are cleared before the listeners; the back button lookup below
        // still needs _parentLayout, so _parentLayout is cleared last.
        _signUpLayoutController = null;
        _smartLoginLayoutController = null;
        
        idButt1.setOnClickListener(null);
        idButt2.setOnClickListener(null);
        idButt3.setOnClickListener(null);
        
        OverwrappedImageButton backButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_id_collection_back_button);
        backButt.setOnClickListener(null);
        
        _blueButtonBitmap.recycle();
        _yellowButtonBitmap.recycle();
        
        _parentLayout = null;
    }

    private void HideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    /**
     * Takes the heading text from the string table by key, like the button labels.
     */
    private void SetText() {
        TextView idLabel = (TextView) _parentLayout.findViewById(R.id.nest_entry_id_collection_text);
        idLabel.setText(JCustomFunction.JGetString("ui_entry_msg_idsuggestion"));
    }
    
    @Override
    protected void OnShow(boolean value) {}
    
    @Override
    public void Clear(){}
}
