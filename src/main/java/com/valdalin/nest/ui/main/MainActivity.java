/*
 * Hosts the main screen, with four tabs (home, friends, games, news); each tab shows its root
 * layout controller inside its own LayoutStackController, and more screens are pushed onto that
 * stack. onCreate finds the tab buttons and content containers first, builds the four stacks,
 * selects the tab named in the intent, and may push a screen picked by the "params" extra before
 * it registers with EventSubject. Event callbacks come in through Update and refresh the home and
 * friends badges on the UI thread. The options menu starts a gallery or camera pick;
 * onActivityResult shrinks the image to a 64x64 PNG and uploads it under _currentPictureIndex, and
 * the later ET_OnImageUploaded event passes that same index to ChangeUserAvator.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.AndroidUIController.UIType;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.main.CommWriterLayoutController.Type;
import com.valdalin.nest.ui.main.MainLayoutController.LayoutType;

import dalvik.system.VMRuntime;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Implements EventObserver so that, once registered under UIType.UT_Main, it gets events through
 * Update.
 */
public class MainActivity extends Activity implements EventObserver{

	/**
	 * True only from the end of onCreate until the start of onDestroy; Update drops every event
	 * outside that window.
	 */
	private boolean _isLoaded = false;
	private ViewGroup _homeContentView;
	private ViewGroup _friendsContentView;
	private ViewGroup _gamesContentView;
	private ViewGroup _newsContentView;
	private ImageButton _hometabButton;
	private ImageButton _friendstabButton;
	private ImageButton _gamestabButton;
	private ImageButton _newstabButton;
	/**
	 * Only the home and friends badges are changed in this class; the games and news badges are
	 * looked up but never updated.
	 */
	private ViewGroup _homeBadgeView;
	private ViewGroup _friendsBadgeView;
	private ViewGroup _gamesBadgeView;
	private ViewGroup _newsBadgeView;
	/**
	 * Each tab has one stack, shared by its root controller and by every screen pushed on that
	 * tab; onDestroy empties all four.
	 */
	private LayoutStackController _homeLayoutStackController;
	private LayoutStackController _friendsLayoutStackController;
	private LayoutStackController _gamesLayoutStackController;
	private LayoutStackController _allNewsLayoutStackController;
	private HomeLayoutController _homeLayoutController;
	private FriendsLayoutController _friendsLayoutController;
	private GamesLayoutController _gamesLayoutController;	
	private AllNewsLayoutController _allNewsLayoutController;
	/**
	 * Sent both to UploadImage and, when the upload event arrives, to ChangeUserAvator, so it has
	 * to keep the same value between picking a photo and that event; this class never assigns it.
	 */
	public int _currentPictureIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.nest_main);
        MainUIController._mainActivity = this;
        
        // These two lookups must run before MakeLayoutControllers, which uses the content views as
        // parent layouts, and before SetCurrentTab, which reads the buttons and views.
        SetTabButtons();
        SetContentViewGroup();
        
        final ImageButton exitButton = (ImageButton)findViewById(R.id.nest_main_ibt_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// The exit button and the back key both end in ShowMainDlg(false).
        		JNestManager.ShowMainDlg(false);
        	}
        });
        
        MakeLayoutControllers();
        
		JCustomFunction._currentActivity = this;
		
		Intent intent = getIntent();
		// Without the extra the home tab (0) is shown; an index outside 0–3 matches no case in
		// SetCurrentTab, so the layout's own selection and visibility stay as they are.
		int tabIndex = intent.getIntExtra("tabindex", 0);
		// Element 0 is never read; element 1 names the screen and element 2 holds its argument,
		// e.g. ["x","friendinfo","abc"] pushes the friend info screen for "abc" on the friends
		// stack.
		ArrayList<String> showParams = intent.getStringArrayListExtra("params");
		
        SetCurrentTab(tabIndex);

        if(showParams != null)
        {
	        if(showParams.size() >= 3 && showParams.get(1).compareTo("friendinfo") == 0)
	        {
	        	String friendID = showParams.get(2);
	    		// Built with the friends navigation container and title ids, and given the same
	    		// parent layout as the friends root controller.
	    		FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(this, _friendsLayoutStackController, friendID, R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
	    		friendInfoLayoutController._parentLayout = _friendsLayoutController._parentLayout;
	    		friendInfoLayoutController.Create();		
	    		_friendsLayoutStackController.PushLayoutController(friendInfoLayoutController, false);
	    		
	    		CheckVerification();
	        }
	        else if(showParams.size() >= 2 && showParams.get(1).compareTo("leaderboards") == 0)
	        {
	        	// Pushed onto the home stack whatever tabIndex selected, using the current game's
	        	// code and the own user id; this branch, like a missing params list, skips
	        	// CheckVerification.
	        	GameInfo gameInfo = JData.GetCurrentGameInfo();
	    		GameLeaderboardsLayoutController gameLeaderboardsLayoutController = new GameLeaderboardsLayoutController(this, _homeLayoutStackController, gameInfo.code, JData.GetUserID(), R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle);
	    		gameLeaderboardsLayoutController._parentLayout = _homeLayoutController._parentLayout;
	    		gameLeaderboardsLayoutController.Create();		
	    		_homeLayoutStackController.PushLayoutController(gameLeaderboardsLayoutController);
	        }
	        else if(showParams.size() >= 3 && showParams.get(1).compareTo("message") == 0)
	        {
	        	String nickName = showParams.get(2);
	        	CommWriterLayoutController commWriterLayoutController = new CommWriterLayoutController(this, _homeLayoutStackController, Type.Messages, R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle, nickName);
	    		commWriterLayoutController._parentLayout = _homeLayoutController._parentLayout;
	    		commWriterLayoutController.Create();		
	    		_homeLayoutStackController.PushLayoutController(commWriterLayoutController, false);
	    		
	    		CheckVerification();
	        }
	        else
	        {
	    		CheckVerification();
	        }
        }

        // Registration comes after every view and controller exists, and _isLoaded is set last, so
        // an early event can't reach a half-built screen.
        EventSubject.SharedInstance().registerObserver(UIType.UT_Main, this);
        
        _isLoaded = true;
	}

	@Override
	public void Update(EventType eventType, String[] paramContainer, long requestID) {
    	if(_isLoaded)
    	{
	    	if(eventType == EventType.ET_OnImageUploaded)
	    	{
	    		JRequestProcedure.ChangeUserAvator(_currentPictureIndex);
	    	}
	    	else if(eventType == EventType.ET_OnReceiveUserInfo && paramContainer[0].compareTo(JData.GetUserID()) == 0)
	    	{
	    		UpdateMessageCount();
	    	}
	    	else if(eventType == EventType.ET_OnNotifiedNewFollowerCount)
	    	{
	    		UpdateNewFollowerCount();
	    	}
	    	else if(eventType == EventType.ET_OnRenewUserNews)
	    	{
	    		UpdateMessageCount();
	    	}
    	}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Cleared first and the observer removed next, so no event starts badge work while
		// controllers are being torn down.
		_isLoaded = false;

		EventSubject.SharedInstance().removeObserver(UIType.UT_Main, this);

		JCustomFunction.ClearImageMap();
		// Undoes the assignment made in onCreate by pointing _currentActivity back at
		// _superActivity.
		JCustomFunction._currentActivity = JCustomFunction._superActivity;

		// The stacks are emptied before the root controller fields are nulled.
		_homeLayoutStackController.PopAllLayoutControllers();
		_friendsLayoutStackController.PopAllLayoutControllers();
		_gamesLayoutStackController.PopAllLayoutControllers();
		_allNewsLayoutStackController.PopAllLayoutControllers();
		
		_homeLayoutController = null;
		_friendsLayoutController = null;
		_gamesLayoutController = null;
		_allNewsLayoutController = null;
        
		// Cleared a second time after the stacks are popped, so the map is left empty once
		// controller teardown has run too.
		JCustomFunction.ClearImageMap();
		
		// Runs pending finalizers synchronously through the Dalvik-internal VMRuntime, then asks
		// for a garbage collection.
		VMRuntime.getRuntime().runFinalizationSync();
		System.gc();
	}
	
	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	public void onResume()
	{
		super.onResume();
		// The network loop runs only while the activity is in the foreground; onPause turns it off
		// again.
		JRequestProcedure.OnNetworkLoop(true);
	}

	public void onPause()
	{
		super.onPause();
		JRequestProcedure.OnNetworkLoop(false);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{    
		// 뒤로가기 버튼 클릭 시
		boolean result;
		// The back key never reaches super.onKeyDown; it asks for ShowMainDlg(false), the same as
		// the exit button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JNestManager.ShowMainDlg(false);
			result = false;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	

	
	
	private void UpdateMessageCount()
	{
	    // runOnUiThread lets Update be called from any thread, since the view changes below always
	    // run on the UI thread.
	    runOnUiThread(new Runnable(){
	        @Override
	        public void run(){
	    		TextView textView = (TextView)_homeBadgeView.findViewById(R.id.nest_main_tab_badge_home_number);

	    		UserInfo userInfo = JData.GetCurrentUserInfo();
				textView.setText(Integer.toString(userInfo.detail.newMsgCount));
				// Counts below 10 get bg_number01 and larger ones get bg_number02, and a zero
				// count hides the badge: 7 shows "7" on bg_number01, 12 shows "12" on bg_number02.
				if(userInfo.detail.newMsgCount < 10)
				{
					_homeBadgeView.setBackgroundResource(R.drawable.bg_number01);
				}
				else
				{
					_homeBadgeView.setBackgroundResource(R.drawable.bg_number02);
				}
				if(userInfo.detail.newMsgCount != 0) _homeBadgeView.setVisibility(View.VISIBLE);
				else _homeBadgeView.setVisibility(View.GONE);
			}});
	}

	
	
	private void UpdateNewFollowerCount()
	{
	    // Works like UpdateMessageCount, but reads newFollowerCount and updates the friends badge.
	    runOnUiThread(new Runnable(){
	        @Override
	        public void run(){
	    		TextView textView = (TextView)_friendsBadgeView.findViewById(R.id.nest_main_tab_badge_friends_number);

	    		UserInfo userInfo = JData.GetCurrentUserInfo();
				textView.setText(Integer.toString(userInfo.detail.newFollowerCount));
				if(userInfo.detail.newFollowerCount < 10)
				{
					_friendsBadgeView.setBackgroundResource(R.drawable.bg_number01);
				}
				else
				{
					_friendsBadgeView.setBackgroundResource(R.drawable.bg_number02);
				}
				if(userInfo.detail.newFollowerCount != 0) _friendsBadgeView.setVisibility(View.VISIBLE);
				else _friendsBadgeView.setVisibility(View.GONE);
			}});
	}
	
	
	
	private void SetTabButtons()
	{
        _hometabButton = (ImageButton)findViewById(R.id.nest_main_tab_bt_home);
        _friendstabButton = (ImageButton)findViewById(R.id.nest_main_tab_bt_friends);
		_gamestabButton = (ImageButton)findViewById(R.id.nest_main_tab_bt_games);
		_newstabButton = (ImageButton)findViewById(R.id.nest_main_tab_bt_news);

		_homeBadgeView = (ViewGroup)findViewById(R.id.nest_main_tab_badge_home);
		_friendsBadgeView = (ViewGroup)findViewById(R.id.nest_main_tab_badge_friends);
		_gamesBadgeView = (ViewGroup)findViewById(R.id.nest_main_tab_badge_games);
		_newsBadgeView = (ViewGroup)findViewById(R.id.nest_main_tab_badge_news);

        _hometabButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Tapping the selected home tab pops its stack back to the root; otherwise the tab
            	// is switched. The other three tabs pop when selected and then call SetCurrentTab
            	// either way.
            	if(_hometabButton.isSelected())
            	{
            		_homeLayoutStackController.PopToTop();
            	}
            	else
            	{
            		SetCurrentTab(0);
            	}
            }
        });
        
        _friendstabButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(_friendstabButton.isSelected())
            	{
            		_friendsLayoutStackController.PopToTop();
            	}
            	SetCurrentTab(1);
            }
        });
        
        _gamestabButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(_gamestabButton.isSelected())
            	{
            		_gamesLayoutStackController.PopToTop();
            	}
            	SetCurrentTab(2);
            }
        });
        
        _newstabButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(_newstabButton.isSelected())
            	{
            		_allNewsLayoutStackController.PopToTop();
            	}
            	SetCurrentTab(3);
            }
        });
	}
	

	
	
	private void SetContentViewGroup()
	{
		_homeContentView = (ViewGroup)findViewById(R.id.nest_main_home);
		_friendsContentView = (ViewGroup)findViewById(R.id.nest_main_friends);
		_gamesContentView = (ViewGroup)findViewById(R.id.nest_main_games);
		_newsContentView = (ViewGroup)findViewById(R.id.nest_main_news);
	}
	

	
	
	/**
	 * Selects exactly one button and shows one content view. The others are set to GONE rather
	 * than destroyed, so each tab's stack keeps its screens between switches.
	 */
	public void SetCurrentTab(int index)
	{
		switch(index)
		{
		case 0:
			_hometabButton.setSelected(true);
			_friendstabButton.setSelected(false);
			_gamestabButton.setSelected(false);
			_newstabButton.setSelected(false);
			_homeContentView.setVisibility(View.VISIBLE);
			_friendsContentView.setVisibility(View.GONE);
			_gamesContentView.setVisibility(View.GONE);
			_newsContentView.setVisibility(View.GONE);
			break;
		case 1:
			_hometabButton.setSelected(false);
			_friendstabButton.setSelected(true);
			_gamestabButton.setSelected(false);
			_newstabButton.setSelected(false);
			_homeContentView.setVisibility(View.GONE);
			_friendsContentView.setVisibility(View.VISIBLE);
			_gamesContentView.setVisibility(View.GONE);
			_newsContentView.setVisibility(View.GONE);
			break;
		case 2:
			_hometabButton.setSelected(false);
			_friendstabButton.setSelected(false);
			_gamestabButton.setSelected(true);
			_newstabButton.setSelected(false);
			_homeContentView.setVisibility(View.GONE);
			_friendsContentView.setVisibility(View.GONE);
			_gamesContentView.setVisibility(View.VISIBLE);
			_newsContentView.setVisibility(View.GONE);
			break;
		case 3:
			_hometabButton.setSelected(false);
			_friendstabButton.setSelected(false);
			_gamestabButton.setSelected(false);
			_newstabButton.setSelected(true);
			_homeContentView.setVisibility(View.GONE);
			_friendsContentView.setVisibility(View.GONE);
			_gamesContentView.setVisibility(View.GONE);
			_newsContentView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	
	
	/**
	 * Each tab follows the same order: create the stack, create the root controller on it, set its
	 * parent layout, then Create, so the parent is set before Create runs.
	 */
	private void MakeLayoutControllers()
	{
		_homeLayoutStackController = new LayoutStackController(this);
		_homeLayoutController = new HomeLayoutController(this, _homeLayoutStackController);
		_homeLayoutController._parentLayout = _homeContentView;
		_homeLayoutController.Create();
		
		_friendsLayoutStackController = new LayoutStackController(this);
		_friendsLayoutController = new FriendsLayoutController(this, _friendsLayoutStackController);
		_friendsLayoutController._parentLayout = _friendsContentView;
		_friendsLayoutController.Create();		
		
		_gamesLayoutStackController = new LayoutStackController(this);
		_gamesLayoutController = new GamesLayoutController(this, _gamesLayoutStackController);
		_gamesLayoutController._parentLayout = _gamesContentView;
		_gamesLayoutController.Create();		
		
		_allNewsLayoutStackController = new LayoutStackController(this);
		_allNewsLayoutController = new AllNewsLayoutController(this, _allNewsLayoutStackController);
		_allNewsLayoutController._parentLayout = _newsContentView;
		_allNewsLayoutController.Create();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// JTypes.CAMERA_PIC_REQUEST is the camera request code. It must match the one passed in
		// itemCallback for menu item 3.
		if(requestCode == JTypes.CAMERA_PIC_REQUEST)
		{
			if(resultCode == RESULT_OK)
			{
				// The camera returns its small preview bitmap in the "data" extra; it is scaled to
				// 64x64 and compressed to PNG (a lossless format, so the quality value of 100 has
				// no effect) before upload.
				Bundle extras = data.getExtras();
				if(extras != null)
				{
					Bitmap temp = (Bitmap)extras.get("data");
					
					Bitmap thumbnail = JCustomFunction.GetScaledImage(temp, 64, 64);
					
					ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
					thumbnail.compress(CompressFormat.PNG, 100, byteArray);
					
					// The thumbnail can be recycled here because its bytes are already in
					// byteArray.
					thumbnail.recycle();
					
					byte []byteData = byteArray.toByteArray();
					JRequestProcedure.UploadImage(_currentPictureIndex, byteData, byteData.length);
				}
			}
		}
		else if(requestCode == JTypes.GALLERY_PIC_REQUEST)
		{
			if(resultCode == RESULT_OK)
			{
				Uri imageUri = data.getData();
				if(imageUri != null)
				{
					try
					{
						// The file path comes from the MediaStore DATA column of the returned Uri;
						// any exception from here to the upload is swallowed, and then nothing is
						// uploaded.
						String []filePathColumn = {MediaStore.Images.Media.DATA};
	
			            Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
			            cursor.moveToFirst();
			            
			            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			            String filePath = cursor.getString(columnIndex);
			            cursor.close();
						
						// Only the image bounds are needed at this point; the sample size below
						// uses the width alone.
						Point bitmapSize = JCustomFunction.GetBitmapSize(filePath);
						
						// Sample size is the ceiling of width / 64, so the decoded image is
						// already near the 64-pixel thumbnail. For example, width 200 gives 200 /
						// 64 = 3 with remainder 8, so sampleSize becomes 4; width 128 stays 2.
						int sampleSize = bitmapSize.x / 64;
						// A width under 64, say 40, gives 0 and then 1; a width of 0 stays 0,
						// which BitmapFactory treats like 1.
						if((bitmapSize.x - sampleSize * 64) > 0)
						{
							++sampleSize;
						}
						
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = sampleSize;
						
						// Decoding at the reduced sample size keeps the full image out of memory
						// before the final 64x64 scale.
						Bitmap temp = BitmapFactory.decodeFile(filePath, options);
						Bitmap thumbnail = JCustomFunction.GetScaledImage(temp, 64, 64);
						
						ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
						thumbnail.compress(CompressFormat.PNG, 100, byteArray);
						byte []byteData = byteArray.toByteArray();
						JRequestProcedure.UploadImage(_currentPictureIndex, byteData, byteData.length);					
					}
					catch(Exception e)
					{
						
					}
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 (gallery) and 3 (camera) must match the cases in itemCallback.
		menu.add(0, 2, 0, JCustomFunction.JGetString("ui_select_photo_choose"));
		menu.add(0, 3, 0, JCustomFunction.JGetString("ui_select_photo_usecamera"));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is shown only while the top of the home stack is a UserInfo or UserPage screen,
		// and returning false hides it. The cast requires every controller on the home stack to be
		// a MainLayoutController.
		MainLayoutController.LayoutType layoutType = ((MainLayoutController)_homeLayoutStackController.GetTopLayoutController()).GetLayoutType();
		return layoutType == LayoutType.UserInfo || layoutType == LayoutType.UserPage;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		// itemCallback returns false on every path, so super.onOptionsItemSelected is called even
		// after a pick has started.
		boolean result = itemCallback(mi);
		if(result == false) {
			result = super.onOptionsItemSelected(mi);
		}
		
		return result;
	}

	private boolean itemCallback(MenuItem mi) {
		switch(mi.getItemId())
		{
		case 2:
			// The request codes tell onActivityResult which branch gets the result: the gallery
			// returns a content Uri, the camera a bitmap extra.
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, JTypes.GALLERY_PIC_REQUEST);
			break;
		case 3:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, JTypes.CAMERA_PIC_REQUEST);
			break;
		default:
			break;
		}
		return false;
	}
	
	
	
	/**
	 * Checked in order: password, then email present, then email verified. At most one prompt is
	 * shown and at most one screen is pushed onto the home stack, after switching to the home tab.
	 */
	private void CheckVerification()
	{
		// Read only in the else branch, where the email fields are checked.
		UserInfo userInfo = JData.GetCurrentUserInfo();
		
		if(JData.GetActivateInfo().isSetPassword == false)
		{
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("pwd_havetoset"), JTypes.OK_STRING, null, null);
			
			SetCurrentTab(0);
			
			// The third argument is true only in this password case.
			UserPageLayoutController userPageLayoutController = new UserPageLayoutController(this, _homeLayoutStackController, true);
			userPageLayoutController._parentLayout = _homeLayoutController._parentLayout;
			userPageLayoutController.Create();		
			_homeLayoutStackController.PushLayoutController(userPageLayoutController);
		}
		else
		{
			if(userInfo.detail.email.length() == 0) // need to email
			{
				// CheckEmail and CheckEmailVeri decide whether the prompt is shown now; when they
				// return false, nothing is shown or pushed.
				if(JCustomFunction.CheckEmail())
				{
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("reqmsg_email"), JTypes.OK_STRING, null, null);

					SetCurrentTab(0);
				
					EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(this, _homeLayoutStackController);
					editInfoLayoutController._parentLayout = _homeLayoutController._parentLayout;
					editInfoLayoutController.Create();		
					_homeLayoutStackController.PushLayoutController(editInfoLayoutController);
				}
			}
			else if(JData.GetActivateInfo().isSetEmail == false)// has email // need to verify email
			{
				if(JCustomFunction.CheckEmailVeri())
				{
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("reqmsg_emailveri"), JTypes.OK_STRING, null, null);

					SetCurrentTab(0);
				
					EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(this, _homeLayoutStackController);
					editInfoLayoutController._parentLayout = _homeLayoutController._parentLayout;
					editInfoLayoutController.Create();		
					_homeLayoutStackController.PushLayoutController(editInfoLayoutController);
				}
			}
		}
	}
}
