/*
 * Lets the user search other users by text and page through the results, up to 20 per request. A
 * search from the keyboard's done or enter action, or from the search button, clears the collected
 * IDs and requests page 1. Each ET_OnSearchUser event appends the returned IDs and records whether
 * another page may exist. It then rebuilds the rows on the UI thread, ends loading and re-enables
 * the button. Tapping the trailing "more" row requests the next page, and tapping a user row
 * pushes a FriendInfoLayoutController for that ID onto the layout stack.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class NestFriendLayoutController extends MainLayoutController 
{
	/**
	 * Page size sent with every search request; a reply of exactly this many IDs is taken to mean
	 * another page may follow.
	 */
	private static final int SEARCH_MAX_COUNT = 20;
	
	private ListView _listView;
	
	private ArrayList<TwoLineGroupViewAdapter.Data> _friendArray;
	private TwoLineGroupViewAdapter _friendLineGroupViewAdapter;
	private SeparatedListAdapter _friendSeparatedListAdapter;
	private boolean _isMore = false;
	/**
	 * IDs collected over all pages of the current search; Update appends to it, UpdateData reads
	 * it through runOnUiThread, and a new search clears it.
	 */
	private Vector<String> _searchUserList = new Vector<String>();
	
	private EditText _editText;
	
	public NestFriendLayoutController(Activity activity, LayoutStackController layoutStackController) 
	{
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_nestusertitle"), R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
	}

	@Override
	public void Create()
	{
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_friends_nestfriend);
		AddBackButton();
		AddLoadingIndicator();
		
		SetListView();
		
		SetSearchEditor();
	}

	@Override
	public void Clear()
	{
		
	}
	
	@Override
	public void InitData()
	{
		
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) 
	{
		// Events that arrive before the layout is loaded are dropped.
		if(_isLoaded == false) return;
		
		switch(eventType)
		{
		case ET_OnSearchUser:
			{
				// IDs are appended rather than replaced, so each later page extends the earlier
				// results.
				for(String userID : paramContainer)
				{
					_searchUserList.add(userID);
				}
				// A full page means more results may be available
				_isMore = (paramContainer.length == SEARCH_MAX_COUNT);
				
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						UpdateData();
						
						EndLoading();
						
						// Re-enables the button that the search click disabled while waiting for
						// this reply.
						Button searchButton = (Button)_layout.findViewById(R.id.nest_main_friends_nestfriend_bt_search);
						searchButton.setEnabled(true);
					}
				});
			}
			break;
		}
	}

	@Override
	public void Destroy()
	{
		HideSoftKeyboard();		
		
		super.Destroy();		
		
		RemoveBackButton();
		RemoveLoadingIndicator();
	}

	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.AddNestFriend;
	}
	
	private void SetListView()
	{
		_friendArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_friendLineGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendArray);
		_friendLineGroupViewAdapter._imgWidth = 43;
		_friendLineGroupViewAdapter._imgHeight = 43;
		_friendLineGroupViewAdapter._cellHeight = 58;
		
		_listView = (ListView)_layout.findViewById(R.id.nest_main_friends_nestfriend_lv_result);
		_friendSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		_friendSeparatedListAdapter.addSection(" &search", _friendLineGroupViewAdapter);
		_listView.setAdapter(_friendSeparatedListAdapter);
		_listView.setDivider(null);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) 
			{
				TwoLineGroupViewAdapter.Data item = (TwoLineGroupViewAdapter.Data)_friendSeparatedListAdapter.getItem(position);
				
				// The "more" entry carries no user info and requests the next page
				if(item._info == null)
				{
					// The next page number follows from how many IDs are already held: with 20
					// loaded, 20 / 20 + 1 = 2; with 40, page 3.
					int page = _searchUserList.size() / SEARCH_MAX_COUNT + 1;
					JRequestProcedure.SearchUser(_editText.getText().toString(), page, SEARCH_MAX_COUNT);
					
					StartLoading();	
				}
				else
				{
					// Only the user-row path honours IsFreezing; the "more" row still requests a
					// page.
					if(IsFreezing() == true) return;
					
					FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(_activity, _layoutStackController, (String)item._info, R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
					// The pushed controller shares this one's parent layout and the same
					// navigation bar IDs.
					friendInfoLayoutController._parentLayout = _parentLayout;
					friendInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(friendInfoLayoutController);
				}
			}
		});
	}
	
	private void SetSearchEditor()
	{
		_editText = (EditText)_layout.findViewById(R.id.nest_main_friends_nestfriend_et_search); 
		_editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				
				// IME actions may deliver a null event, so the key code is read only when an event
				// is present; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					_searchUserList.clear();
					JRequestProcedure.SearchUser(_editText.getText().toString(), 1, SEARCH_MAX_COUNT);
					HideSoftKeyboard();
					StartLoading();
					handled = true;
				}
				return handled;
			}
		});
		_editText.setHint(JCustomFunction.JGetString("ui_nestuser_search_hint"));
		
		Button searchButton = (Button)_layout.findViewById(R.id.nest_main_friends_nestfriend_bt_search);
		searchButton.setOnClickListener(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Empty search text sends no request.
					if(_editText.getText().toString().length() == 0) return;
					
					// The button stays disabled until Update receives the search reply.
					v.setEnabled(false);
					
					_searchUserList.clear();
					JRequestProcedure.SearchUser(_editText.getText().toString(), 1, SEARCH_MAX_COUNT);
					HideSoftKeyboard();
					
					StartLoading();
				}
			}
		);
	}
	
	private void UpdateData()
	{
		// All rows are rebuilt from the full collected ID list each time, so earlier pages
		// reappear above the new ones.
		_friendLineGroupViewAdapter.clear();
		
		for(String userID : _searchUserList)
		{
			BasicUserInfo info = new BasicUserInfo();
			JData.FillBasicUserInfo(userID, info);
			
			// The second line shows the first and last name joined by a space.
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(info.userID, info.firstName + " " + info.lastName);
			data._avatarpath = info.avatarPicture;
			data._info = userID;
			_friendLineGroupViewAdapter.add(data);
		}
		
		if(_isMore == true)
		{
			// The "more" row has a null _info, which is how onItemClick tells it apart from user
			// rows.
			TwoLineGroupViewAdapter.Data morebtn = new TwoLineGroupViewAdapter.Data(null, JTypes.MORE_STRING, null);
			morebtn._info = null;
			_friendLineGroupViewAdapter.add(morebtn);
		}
		
		_friendLineGroupViewAdapter.notifyDataSetChanged();
	}
	
	private void HideSoftKeyboard()
	{
	    InputMethodManager inputManager = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The keyboard is hidden using the search box's window token.
	    inputManager.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
	}
}
