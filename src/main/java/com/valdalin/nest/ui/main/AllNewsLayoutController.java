/*
 * Shows a single-section list of news titles, each with a shared icon; tapping an item pushes a
 * NewsLayoutController for that news ID. Create builds the list through SetListView, which makes
 * the adapter and _newsArray that UpdateData refills, so it must run before InitData or Update.
 * InitData requests game news and fills the list at once from JData. When ET_OnReceivedAllNews
 * arrives, Update rebuilds the list on the UI thread.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;

import java.util.ArrayList;

public class AllNewsLayoutController extends MainLayoutController
{
	/**
	 * Static so the icon is decoded once and shared by every instance; Create decodes it only
	 * while it is still null.
	 */
	private static Bitmap _newsIconBitmap;
	private ListView	_listView;
	private OneLineGroupViewAdapter _newsViewGroupAdapter;
	private ArrayList<OneLineGroupViewAdapter.Data> _newsArray;
	private SeparatedListAdapter _separatedListAdapter;

	public AllNewsLayoutController(Activity activity, LayoutStackController stackController)
	{
		super(activity, stackController, JCustomFunction.JGetString("ui_newstitle"), R.id.nest_main_layout_newsnav, R.id.nest_main_news_tv_navtitle);
	}

	@Override
	public void Clear()
	{
	}
	
	@Override
	public void Create()
	{
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_allnews);

		if(_newsIconBitmap == null)
		{
			_newsIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.news_icon);
		}
		
		SetListView();
		
		// Sets the background drawable to repeat in both directions, on the UI thread.
		_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				ImageView iv = (ImageView)_layout.findViewById(R.id.nest_main_allnews_bg);
				BitmapDrawable background = (BitmapDrawable)iv.getBackground();
				background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		});
		
		// Unlike the child screens opened from the list, this controller pushes itself onto the
		// stack at the end of Create.
		_layoutStackController.PushLayoutController(this, false);
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
		
		_separatedListAdapter.clear();
		_separatedListAdapter = null;
		_listView = null;
	}
	
	@Override
	public void InitData()
	{
		// UpdateData runs right after the request, so whatever news JData already holds shows
		// before the reply event triggers a rebuild.
		JRequestProcedure.GetGameNews("-1", 0, 0);
		
		UpdateData();
	}
	
	@Override
	public void Update(JTypes.EventType type, String[] paramContainer, long requestID)
	{
		if(_isLoaded)
		{
			if(type == JTypes.EventType.ET_OnReceivedAllNews)
			{
				_activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						UpdateData();
					}
				});
			}
		}
	}

	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.Games;
	}
	
	void SetListView()
	{
		_newsArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		
		_newsViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArray);
		// Fixed row height used by the adapter for every news cell.
		_newsViewGroupAdapter._cellHeight = 45;
		
		_listView = (ListView)_layout.findViewById(R.id.nest_main_allnews_lv_news);
		_listView.setDivider(null);
		
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);

		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_news_section"), _newsViewGroupAdapter);

		_listView.setAdapter(_separatedListAdapter);
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{   
				// The single section's header takes position 0, so news items start at 1; for
				// example, tapping position 1 opens the first news.
				if(position == 0)
				{
					// Position 0 is the section header.
				}
				else
				{
					if(!IsFreezing())
					{
						OneLineGroupViewAdapter.Data data = (OneLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);

						// _info holds the newsID stored by UpdateData, cast back to String here.
						NewsLayoutController newsInfoLayoutController = new NewsLayoutController(_activity, _layoutStackController, (String)data._info, R.id.nest_main_layout_newsnav, R.id.nest_main_news_tv_navtitle);
						newsInfoLayoutController._parentLayout = _parentLayout;
						newsInfoLayoutController.Create();
						_layoutStackController.PushLayoutController(newsInfoLayoutController);
					}
				}
			}
		});
	}
	
	private void UpdateData()
	{
		// The adapter is emptied and rebuilt from every ID in JData.GetAllNewsID. Entries go into
		// _newsArray, the list the adapter was given in SetListView, and notifyDataSetChanged
		// refreshes the view.
		_newsViewGroupAdapter.clear();
		String[] newsIDContainer = JData.GetAllNewsID();
		for(int i=0; i< newsIDContainer.length; ++i)
		{
			NewsInfo newsInfo = JData.GetNewsInfo(newsIDContainer[i]);

			OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(_newsIconBitmap, newsInfo.title);
			data._info = newsInfo.newsID;
			
			_newsArray.add(data);
		}
		
		_newsViewGroupAdapter.notifyDataSetChanged();
	}
}
