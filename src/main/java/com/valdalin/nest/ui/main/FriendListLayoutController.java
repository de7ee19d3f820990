/*
 * Shows the friends of one user as a tappable list. InitData sends a friend-list request for the
 * stored user ID, saves the request ID and starts the loading indicator. Update keeps only the
 * response that matches that ID and appends its friend IDs. It then has UpdateData rebuild the
 * rows on the UI thread from the user info that JData holds for each ID. Create has to run before
 * any response arrives, because UpdateData and the click handler use the list and adapters that
 * SetListView builds.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class FriendListLayoutController extends MainLayoutController {
	
	/**
	 * Friend IDs gathered from responses. Update appends to it and UpdateData reads it on the UI
	 * thread, so a Vector's synchronized methods are used.
	 */
	private Vector<String> _friendIDContainer = new Vector<String>();
	/**
	 * Backing list of the friend adapter. UpdateData changes it in place, so the adapter sees new
	 * rows once notifyDataSetChanged is called.
	 */
	private ArrayList<TwoLineGroupViewAdapter.Data> _friendArray;
	
	private TwoLineGroupViewAdapter _friendGroupViewAdapter;
    private SeparatedListAdapter _separatedListAdapter;
    private ListView _listView;
	
    /**
     * ID of the pending friend-list request, used by Update to drop events meant for other
     * requests.
     */
    long _requestID;
    private String _userID;
    
	public FriendListLayoutController(Activity activity,
			LayoutStackController layoutStackController
    		, String userID
    		, int navLayoutID
    		, int navTitleID) {
		super(	activity, layoutStackController
				, JCustomFunction.JGetString("ui_friendlisttitle")
				, navLayoutID
				, navTitleID
				);
		_userID = userID;
		
	}
	
	@Override
	public void Clear() {
		
	}
	
	@Override 
	public void Create() {
		
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_friendlist);
		
		AddBackButton();
		AddLoadingIndicator();

		// SetListView must come first because UpdateData clears _friendArray, which is null until
		// SetListView creates it.
		SetListView();
		UpdateData();
		
	}

	@Override
	public void Destroy() {
		
		super.Destroy();

	}
	
	@Override 
	public void InitData() {
		
		// The returned ID is kept so that Update can match the response to this request.
		_requestID = JRequestProcedure.GetSimpleFriendListOnly(
						_userID
						, 0
						, 0
						);
		
		StartLoading();
		
	}

	@Override 
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
	
		// Events that arrive before the base class marks the layout as loaded are ignored.
		if(_isLoaded == false) {
			return;
		}
		
		if(_requestID != requestID) {
			return;
		}
		
		// the first parameter is skipped; the rest are friend IDs
		for(int i = 1 ; i < paramContainer.length ; i++) {
			// For example, a container of length 3 adds entries 1 and 2. Duplicates are added
			// again as they come.
			_friendIDContainer.add(paramContainer[i]);
		}
		
		// The adapter has to be changed on the UI thread, so the rebuild, the end of loading and
		// the request reset are posted there together.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				
				UpdateData();
				EndLoading();
				// Once the ID is reset, later events no longer match unless they carry this
				// invalid value.
				_requestID = JTypes.INVALID_REQUEST_ID;
				
			}
		});
		
	}
	
    @Override
    public LayoutType GetLayoutType() {

    	return LayoutType.FriendList;
    	
    }

    void SetListView() {
    	
    	_friendArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
    	// The adapter shares _friendArray, which lets UpdateData refill that same list.
    	_friendGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendArray);
    	_friendGroupViewAdapter._imgWidth = 43;
    	_friendGroupViewAdapter._imgHeight = 43;
    	_friendGroupViewAdapter._cellHeight = 58;
    	
        _listView = (ListView) _layout.findViewById(R.id.nest_main_friendlist_lv);
        
        _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
        
        _separatedListAdapter.addSection(" &" + JCustomFunction.JGetString("ui_friendlist_section"), _friendGroupViewAdapter);

        _listView.setAdapter(_separatedListAdapter);
        _listView.setDivider(null);
        
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	// Taps are ignored while the layout is frozen.
            	if(IsFreezing() == true) {
            		return;
            	}
            	
            	// The position counts rows of the separated adapter, so the row is looked up
            	// there. Its _info holds the user ID that UpdateData stored.
            	TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data)(_separatedListAdapter.getItem(position));
            	
            	FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(
                		_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);

            	// The new screen takes over the parent layout, and Create builds its view before
            	// it is pushed on the stack.
            	friendInfolayoutController._parentLayout = _parentLayout;
            	friendInfolayoutController.Create();
            	
            	_layoutStackController.PushLayoutController(friendInfolayoutController);
            	
            }
            
		});

    }
    
    private void UpdateData() {
    	
		// Rows are rebuilt from scratch on each call, in the order the IDs were collected.
		_friendArray.clear();
		
		for(int i = 0 ; i < _friendIDContainer.size() ; i++) {
			
			BasicUserInfo basicUserInfo = new BasicUserInfo();
			JData.FillBasicUserInfo(_friendIDContainer.get(i), basicUserInfo);
			
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(
					basicUserInfo.userID
					, basicUserInfo.firstName + " " + basicUserInfo.lastName
					);
			
			data._avatarpath = basicUserInfo.avatarPicture;
			data._info = basicUserInfo.userID;
		
			_friendArray.add(data);
			
		}

		// Only the inner adapter is notified. The separated adapter wraps it as the friend
		// section.
		_friendGroupViewAdapter.notifyDataSetChanged();

    }
	
}
