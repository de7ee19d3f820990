/*
 * Builds the settings screen: a list with a notice section of up to five game-news titles and an
 * SNS section supplied by the footer adapter, plus a hidden password input used during logout.
 * Create requests the game news and keeps the request ID. Update fills the notice rows on the UI
 * thread only for an ET_OnReceivedSNSNews event carrying that ID, then resets the ID. Every event
 * is also passed on to the footer adapter and the password layout. Tapping a notice row opens a
 * NewsLayoutController for the matching news ID.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PasswordInputLayout;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.option.OptionFootterViewAdapter;

import java.util.ArrayList;

public class OptionLayoutController extends MainLayoutController 
{	
	/**
	 * Upper limit on notice rows shown.
	 */
	public static final int MAX_NEWSVIEW_COUNT = 5;
	
	private SeparatedListAdapter _separatedListAdapter;
	private ArrayList<OneLineGroupViewAdapter.Data> _newsArrayList;
	private OneLineGroupViewAdapter _newsViewAdapter;
	private Bitmap _newsIcon;
	private OptionFootterViewAdapter _optionFootterAdapter;
	
	private ListView _listView;
	private PasswordInputLayout _pwdInputLayout;
	
	private LogoutClickListener _logoutClickListener;
	/**
	 * ID of the pending news request, or INVALID_REQUEST_ID when none is outstanding.
	 */
	private long _requestID=JTypes.INVALID_REQUEST_ID;
	
	public OptionLayoutController(Activity activity, LayoutStackController layoutStackController) 
	{
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_settingtitle"), R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle);
	}
	
	@Override
	public void Create()
	{
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_option);
		AddBackButton();
		AddLoadingIndicator();
		
		_pwdInputLayout = (PasswordInputLayout)_layout.findViewById(R.id.nest_main_option_pil);
		// Stays hidden until logout finds that no password has been set.
		_pwdInputLayout.setVisibility(View.GONE);
		
		_logoutClickListener = new LogoutClickListener();
		// The listener holds the password layout so it can reveal it from the footer's logout
		// button.
		_logoutClickListener._pwdInputLayout = _pwdInputLayout;
		_optionFootterAdapter = new OptionFootterViewAdapter(_activity);
		_optionFootterAdapter._logoutClickListener = _logoutClickListener;
		
		_newsIcon = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.notice_icon);
		
		// The reply arrives through Update and is matched against this ID.
		_requestID = JRequestProcedure.GetGameNews("0", 0, 0);
		
		SetListView();
		
		StartLoading();
	}
	
	@Override
	public void Destroy()
	{	
		super.Destroy();
		
		RemoveBackButton();
		
		_optionFootterAdapter.Destroy();
		
		_pwdInputLayout.Destroy();
		// Nulled so that Update's null check stops forwarding events after teardown.
		_pwdInputLayout = null;
	}
	
	@Override
	public void InitData()
	{
		
	}

	@Override
	public void Clear() 
	{
		
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) 
	{
		if(_isLoaded == false) return;
		
		if(eventType == JTypes.EventType.ET_OnReceivedSNSNews && _requestID == requestID)
		{
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					UpdateData();
					EndLoading();
				}
			});
			// Because UpdateData appends without clearing, resetting the ID stops a repeated event
			// from adding the rows a second time.
			_requestID = JTypes.INVALID_REQUEST_ID;
		}
		
		// The footer adapter receives every event, whatever its type or ID.
		_optionFootterAdapter.Update(eventType, paramContainer, requestID);
		
		if(_pwdInputLayout != null)
		{
			_pwdInputLayout.Update(eventType, paramContainer, _activity, requestID);	
		}
	}
	
	public LayoutType GetLayoutType()
	{
		return LayoutType.Option;
	}
	
	private void SetListView()
	{
		_newsArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
		_newsViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArrayList);
		
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		_separatedListAdapter.clear();
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_setting_noticesection"), _newsViewAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_setting_snssection"), _optionFootterAdapter);
		_separatedListAdapter.notifyDataSetChanged();
		
		_listView = (ListView)_layout.findViewById(R.id.nest_main_option_lv);
		_listView.setDivider(null);
		_listView.setAdapter(_separatedListAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) 
			{
				if(IsFreezing() == true) return;
				
				// The flat list position is converted to a section and an index within it; section
				// 0 holds the notices.
				int positionInSection = _separatedListAdapter.getPositionInSection(position);
				int section = _separatedListAdapter.getSectionIndex(position);
				// Indexes within the notice section map straight into the news ID array, which is
				// read again at click time; the index equal to MAX_NEWSVIEW_COUNT opens nothing.
				if(section == 0 && positionInSection != MAX_NEWSVIEW_COUNT)
				{
					String[] gameNews = JData.GetGameNews("0");
					NewsLayoutController newsInfoLayoutController = new NewsLayoutController(_activity, _layoutStackController, gameNews[positionInSection], R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle);
					newsInfoLayoutController._parentLayout = _parentLayout;
					newsInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(newsInfoLayoutController);
				}
			}
		});
	}
	
	private void UpdateData()
	{
		String[] gameNews = JData.GetGameNews("0");
		int newsCount = gameNews.length;
		// For example, 8 news IDs give 5 rows, and 3 give 3.
		if(newsCount > MAX_NEWSVIEW_COUNT) newsCount = MAX_NEWSVIEW_COUNT;
		
		for(int i=0; i<newsCount; i++)
		{
			NewsInfo info = JData.GetNewsInfo(gameNews[i]);
			// Every row reuses the one icon decoded in Create.
			_newsArrayList.add(new OneLineGroupViewAdapter.Data(_newsIcon, info.title));
		}
		
		_newsViewAdapter.notifyDataSetChanged();
	}

	public static class LogoutClickListener implements View.OnClickListener
	{	
		public PasswordInputLayout _pwdInputLayout;
		
		public void onClick(View v)
		{
			// Checks run in order: with no password, a warning is shown and the password input is
			// revealed; with no email, a dialog asks first; otherwise logout is sent at once.
			if(JData.GetActivateInfo().isSetPassword == false)
			{
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("logout_warn"), JTypes.OK_STRING, null, null);
				
				_pwdInputLayout.Initialize(false);
				_pwdInputLayout.setVisibility(View.VISIBLE);
			}
			else if(JData.GetActivateInfo().isSetEmail == false)
			{
				DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// In this branch, logout is sent only from the dialog's OK callback.
						JRequestProcedure.Logout(JData.GetUserID());
					}
				};
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("logout_tip"), JTypes.OK_STRING, null, cl);
			}
			else
			{
				JRequestProcedure.Logout(JData.GetUserID());
			}
		}
	}
}
