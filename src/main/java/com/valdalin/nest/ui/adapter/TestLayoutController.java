/*
 * A MainLayoutController that sets up a list screen. Create runs the base setup, chooses the
 * friend-list layout, adds a back button and a loading indicator, then attaches an empty
 * SeparatedListAdapter to the list view. It reports itself as the Home layout type, and its event
 * update, data loading and item-click handling do nothing beyond the freeze check.
 */
package com.valdalin.nest.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.main.MainLayoutController;

public class TestLayoutController extends MainLayoutController
{
	private ListView _listView;
	private SeparatedListAdapter _separatedListAdapter;
		
	public TestLayoutController(final Activity activity, final LayoutStackController layoutStackController, String title, int navLayoutID, int navTitleLayoutID) 
	{
		super(activity, layoutStackController, title, navLayoutID, navTitleLayoutID);
	}
						
	@Override
	public void Create()
	{		
		// SetListViewInfo finds the list view inside _layout, so it runs after SetLayoutInfo has
		// chosen the layout.
		super.Create(); 
				
		SetLayoutInfo(R.layout.nest_main_friendlist);
												
		AddBackButton();
		
		AddLoadingIndicator();
		
		SetListViewInfo();
		
		UpdateData();
	}
		
	@Override
	public void Destroy()
	{
		super.Destroy();
	}	
	
	@Override
	protected void OnShow(final boolean show)
	{
		super.OnShow(show);
	}
	
	public MainLayoutController.LayoutType GetLayoutType()
	{
		return MainLayoutController.LayoutType.Home;
	}
		
	@Override 
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		
	}

	@Override
	public void InitData(){}	
	@Override
	public void Clear(){}
	
	void SetListViewInfo()
	{		
		//set list view info
		_listView = (ListView)_layout.findViewById(R.id.nest_main_friendlist_lv);
		_listView.setDivider(null);
		// The adapter starts with no sections, so the list stays empty until sections are added.
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		
		_listView.setAdapter(_separatedListAdapter);
		_listView.setOnItemClickListener(new  AdapterView.OnItemClickListener()
		{
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{     
				if(IsFreezing())
				{
					
				}
			}
		});
	}
	
	private void UpdateData()
	{
	}
}
