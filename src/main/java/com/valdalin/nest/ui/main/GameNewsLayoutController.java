/*
 * Shows one game's news items as rows with a shared icon under an "All News" header, and opens a
 * single news screen when a row is tapped. Create builds the layout, decodes the icon if the
 * static field is still empty, sets up the list and tiles the background. InitData sends a
 * game-news request and at once fills the list from whatever JData already holds. When the
 * matching all-news event arrives, Update clears the stored ID and refills the list on the UI
 * thread. Destroy clears the section adapter and drops the list references.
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
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;

import java.util.ArrayList;

public class GameNewsLayoutController extends MainLayoutController
{
	/**
	 * Shared by every instance of this class. It is decoded by the first Create that finds it
	 * null.
	 */
	static private Bitmap						_newsIconBitmap;
	private ListView							_listView;
	private OneLineGroupViewAdapter				_newsViewGroupAdapter;
	private ArrayList<OneLineGroupViewAdapter.Data>	_newsArray;
	private SeparatedListAdapter				_separatedListAdapter;

	/**
	 * ID of the pending news request, matched in Update against incoming all-news events.
	 */
	private long				_requestID = JTypes.INVALID_REQUEST_ID;
	private String				_gameCode;

	/*
	 * Constructor
	 */
	public GameNewsLayoutController(Activity activity, LayoutStackController layoutStackController, String gameCode, int navLayoutID, int navTitleID)
	{
		// The title is a fixed string, not looked up through JGetString as the other screens do.
		super(activity, layoutStackController, "Game News", navLayoutID, navTitleID);
		_gameCode = gameCode;
	}

	/*
	 * Create
	 */
	@Override
	public void Create()
	{
		super.Create();

		/* Set layout info */
		SetLayoutInfo(R.layout.nest_main_allnews);

		/* Add "Back" button */
		AddBackButton();

		/* Add "Loading" indicator */
		AddLoadingIndicator();

		/* Initialize bitmap image icon */
		if(_newsIconBitmap == null)
			_newsIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.news_icon);

		/* Set list view */
		SetListView();

		/* Set background tile image */
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				ImageView iv = (ImageView)_layout.findViewById(R.id.nest_main_allnews_bg);  
				BitmapDrawable background = (BitmapDrawable)iv.getBackground();  
				background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);  
			}
		});
	}

	/*
	 * Destroy
	 */
	@Override
	public void Destroy()
	{
		super.Destroy();

		/* Free separated list adapter */
		_separatedListAdapter.clear();
		_separatedListAdapter = null;

		/* Free list view */
		_listView = null;
	}

	/*
	 * Clear layout controller
	 */
	@Override
	public void Clear()
	{

	}

	/*
	 * Initialize data
	 */
	@Override
	public void InitData()
	{
		// The ID is stored for matching in Update; the two zero arguments are passed as they
		// stand.
		_requestID = JRequestProcedure.GetGameNews(_gameCode, 0, 0);

		// The list is filled right away from data already in JData, without waiting for the reply;
		// no loading indicator is started here.
		UpdateData();
	}

	/*
	 * Update
	 */
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if(!_isLoaded)
			return;

		switch(eventType)
		{
		case ET_OnReceivedAllNews:
			if(_requestID == requestID)
			{
				// The ID is cleared before the refill is posted, so a later event with the same ID
				// is ignored.
				_requestID = JTypes.INVALID_REQUEST_ID;
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						UpdateData();
					}
				});
			}
			break;
		}
	}

	/*
	 * Get layout type
	 */
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.Games;
	}

	/*
	 * Set list view data set.
	 */
	void SetListView()
	{
		/* Initialize adapters and data array */
		_newsArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_newsViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArray);
		_newsViewGroupAdapter._cellHeight = 45;

		/* Initialize separated list adapter */
		_listView = (ListView)_layout.findViewById(R.id.nest_main_allnews_lv_news);
		_listView.setDivider(null);
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		_separatedListAdapter.addSection("All News", _newsViewGroupAdapter);
		_listView.setAdapter(_separatedListAdapter);

		/* List view item click listener */
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 and taps while freezing are both ignored, so the first position of
				// the section adapter never opens a news screen.
				if(position == 0 || IsFreezing())
					return;

				/* Get item info from separated list adapter */
				OneLineGroupViewAdapter.Data data = (OneLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);

				// _info holds the news ID set in UpdateData.
				NewsLayoutController newsInfoLayoutController = new NewsLayoutController(_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
				newsInfoLayoutController._parentLayout = _parentLayout;
				newsInfoLayoutController.Create();
				_layoutStackController.PushLayoutController(newsInfoLayoutController);
			}
		});
	}

	/*
	 *  Update data
	 */
	private void UpdateData()
	{
		// Rows are cleared through the row adapter and then added straight to _newsArray, the list
		// that adapter was built over.
		_newsViewGroupAdapter.clear();
		NewsInfo newsInfo;

		// GetGameNews must return an array, and each ID must resolve to a NewsInfo, since neither
		// is null-checked. For example, three IDs give three rows, each with the shared icon and
		// its title.
		String[] newsIDContainer = JData.GetGameNews(_gameCode);
		OneLineGroupViewAdapter.Data data;
		for(int i=0; i<newsIDContainer.length; ++i)
		{
			newsInfo = JData.GetNewsInfo(newsIDContainer[i]);
			data = new OneLineGroupViewAdapter.Data(_newsIconBitmap, newsInfo.title);
			data._info = newsInfo.newsID;
			_newsArray.add(data);
		}
		_newsViewGroupAdapter.notifyDataSetChanged();
	}

}
