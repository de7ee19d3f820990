/*
 * Shows the current game's board articles and the user's messages in two lists, with only one
 * visible at a time, and keeps both in step with the core. InitData asks for the first page of
 * each list and starts the loading indicator. Update matches each reply to the pending request ID,
 * rebuilds that list from the core's data on the UI thread, and ends loading once neither request
 * is pending. A new post or a sent message makes its list read the first page again.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.ArticleInfo;
import com.valdalin.nest.data.MessageInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.boardnmsg.BoardMsgGroupViewAdapter;

import java.util.ArrayList;

/**
 * The current game's board and the user's messages, one list at a time by the filter. Rows come
 * from the core's article and message lists, a page per request; a full last page adds a More row.
 */
public class BoardsNMsgLayoutController extends MainLayoutController {
	/**
	 * A page size serves both as the count asked for and as the test for the More row: a list
	 * whose length is a whole number of pages gets one.
	 */
	public static final int ARTICLE_COUNT_PER_PAGE = 10;
	public static final int MESSAGE_COUNT_PER_PAGE = 10;
	
	/**
	 * Zero means idle. BoardThumbnailLayout also sets them for More and delete requests, so a
	 * reply is handled only when its ID matches.
	 */
	public long _articleRequestID = JTypes.INVALID_REQUEST_ID;
	public long _messageRequestID = JTypes.INVALID_REQUEST_ID;
	
	private View _boardsButton;
	private View _messageButton;
	private View _badgeLayout;
	private View _barLayout;
	private ListView _articleListView;
	private ListView _messageListView;
	
	private ArrayList<BoardMsgGroupViewAdapter.Data> _articleArray;
	private ArrayList<BoardMsgGroupViewAdapter.Data> _messageArray;
	private BoardMsgGroupViewAdapter _articleAdapter;
	private BoardMsgGroupViewAdapter _messageAdapter;
	
	public BoardsNMsgLayoutController(Activity activity, LayoutStackController layoutStackController) {
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_boardnmsg"), R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle);
	}
	
	@Override
	public void Create() {
		// SetResource must come first because it finds the buttons, bar and badge that
		// SetListView, SetFilter and UpdateBadge use; the board list starts as the visible one.
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_boardsnmsg);
		AddBackButton();
		AddLoadingIndicator();
		
		SetResource();
		SetListView();
		SetFilter(true);
		UpdateBadge();
	}
	
	@Override
	public void Destroy() {
		super.Destroy();
	}
	
	@Override
	public void Clear() {
	}
	
	@Override
	public void InitData() {
		// Both first pages are asked for together, so the loading indicator stays up until both
		// replies or failures arrive.
		_articleRequestID = JRequestProcedure.BoardRead(JData.GetCurrentGameInfo().code, JCustomFunction.GetLanguageCode(), 0, ARTICLE_COUNT_PER_PAGE);
		_messageRequestID = JRequestProcedure.MessageRead(JData.GetUserID(), 0, MESSAGE_COUNT_PER_PAGE);
		StartLoading();
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		// Events that reach a controller whose layout is not loaded are dropped.
		if (!_isLoaded)
			return;
		
		if ((eventType == JTypes.EventType.ET_OnBDRead || eventType == JTypes.EventType.ET_OnBDDel) && requestID == _articleRequestID) {
			// A delete reply also rebuilds the list, from whatever the core now holds. The ID is
			// reset before the UI work is posted, so a second reply with the same ID is ignored
			// and EndLoadingIfIdle sees this slot as idle.
			_articleRequestID = JTypes.INVALID_REQUEST_ID;
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					UpdateArticleData();
					EndLoadingIfIdle();
				}
			});
		}
		else if ((eventType == JTypes.EventType.ET_OnMsgRead || eventType == JTypes.EventType.ET_OnMsgDel) && requestID == _messageRequestID) {
			// Each message reply also refreshes the badge, which reads the count again from the
			// current user info.
			_messageRequestID = JTypes.INVALID_REQUEST_ID;
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					UpdateMessageData();
					UpdateBadge();
					EndLoadingIfIdle();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnWrongResponseCode && requestID != JTypes.INVALID_REQUEST_ID
				&& (requestID == _articleRequestID || requestID == _messageRequestID)) {
			// The extra check against the idle ID stops a failure that carries no request from
			// matching a slot that is already idle. Only the failed slot is cleared, and its list
			// keeps its old rows.
			if (requestID == _articleRequestID)
				_articleRequestID = JTypes.INVALID_REQUEST_ID;
			else
				_messageRequestID = JTypes.INVALID_REQUEST_ID;
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					EndLoadingIfIdle();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnBDWrite) {
			// A post sent from the writer shows once the first page is read again.
			_articleRequestID = JRequestProcedure.BoardRead(JData.GetCurrentGameInfo().code, JCustomFunction.GetLanguageCode(), 0, ARTICLE_COUNT_PER_PAGE);
			// The new ID replaces any pending one, so a reply to an older board read no longer
			// matches and is dropped.
			StartLoading();
		}
		else if (eventType == JTypes.EventType.ET_OnMsgSend) {
			// In the same way, a sent message reads the first message page again and replaces any
			// pending message request.
			_messageRequestID = JRequestProcedure.MessageRead(JData.GetUserID(), 0, MESSAGE_COUNT_PER_PAGE);
			StartLoading();
		}
	}
	
	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.BoardsNMsg;
	}
	
	/**
	 * Example: after InitData, the board reply clears only its own ID, so loading goes on until
	 * the message reply or its failure clears the other.
	 */
	private void EndLoadingIfIdle() {
		if (_articleRequestID == JTypes.INVALID_REQUEST_ID && _messageRequestID == JTypes.INVALID_REQUEST_ID)
			EndLoading();
	}
	
	private void SetResource() {
		((TextView)_layout.findViewById(R.id.nest_main_boardsnmsg_tv_boards)).setText(JCustomFunction.JGetString("ui_commwritertitle_board"));
		((TextView)_layout.findViewById(R.id.nest_main_boardsnmsg_tv_msg)).setText(JCustomFunction.JGetString("ui_commwritertitle_message"));
		((TextView)_layout.findViewById(R.id.nest_main_boardsnmsg_tv_bartitle)).setText(JData.GetCurrentGameInfo().name);
		
		_badgeLayout = _layout.findViewById(R.id.nest_main_boardsnmsg_filter_badge);
		_barLayout = _layout.findViewById(R.id.nest_main_boardsnmsg_bar);
		
		_boardsButton = _layout.findViewById(R.id.nest_main_boardsnmsg_bt_boards);
		// Switching the filter only swaps visibility: both lists keep their rows and nothing is
		// requested.
		_boardsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetFilter(true);
			}
		});
		_messageButton = _layout.findViewById(R.id.nest_main_boardsnmsg_bt_message);
		_messageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetFilter(false);
			}
		});
		
		OverwrappedImageButton writeButton = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_boardsnmsg_butt_write);
		writeButton.SetContent(null, JCustomFunction.JGetString("ui_commwriter_board_subtitle"));
		writeButton.SetTextColor(0xffffffff);
		// The writer opens in board mode with empty text and with this layout's navigation views
		// and parent. It is created before it is pushed, and clicks while the layout is frozen do
		// nothing.
		writeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!IsFreezing()) {
					CommWriterLayoutController commWriter = new CommWriterLayoutController(_activity, _layoutStackController, CommWriterLayoutController.Type.Boards, _navLayoutID, _navTitleID, "");
					commWriter._parentLayout = _parentLayout;
					commWriter.Create();
					_layoutStackController.PushLayoutController(commWriter);
				}
			}
		});
	}
	
	private void SetListView() {
		_articleArray = new ArrayList<BoardMsgGroupViewAdapter.Data>();
		_articleAdapter = new BoardMsgGroupViewAdapter(_activity, 0, _articleArray);
		_articleAdapter._mainLayoutController = this;
		_articleAdapter._layoutStackController = _layoutStackController;
		_articleListView = (ListView)_layout.findViewById(R.id.nest_main_boardnmsg_lv_article);
		_articleListView.setDivider(null);
		_articleListView.setAdapter(_articleAdapter);
		
		_messageArray = new ArrayList<BoardMsgGroupViewAdapter.Data>();
		_messageAdapter = new BoardMsgGroupViewAdapter(_activity, 0, _messageArray);
		_messageAdapter._mainLayoutController = this;
		_messageAdapter._layoutStackController = _layoutStackController;
		_messageListView = (ListView)_layout.findViewById(R.id.nest_main_boardnmsg_lv_message);
		_messageListView.setDivider(null);
		_messageListView.setAdapter(_messageAdapter);
	}
	
	/**
	 * Boards show the article list and the bar with the write button; messages show the message
	 * list alone.
	 */
	private void SetFilter(boolean boards) {
		_boardsButton.setSelected(boards);
		_messageButton.setSelected(!boards);
		_articleListView.setVisibility(boards ? View.VISIBLE : View.GONE);
		_barLayout.setVisibility(boards ? View.VISIBLE : View.GONE);
		_messageListView.setVisibility(boards ? View.GONE : View.VISIBLE);
	}
	
	private void UpdateBadge() {
		int newMsgCount = JData.GetCurrentUserInfo().detail.newMsgCount;
		((TextView)_layout.findViewById(R.id.nest_main_boardsnmsg_badge_number)).setText(Integer.toString(newMsgCount));
		// A zero count hides the badge; any other count shows it with the number.
		_badgeLayout.setVisibility(newMsgCount != 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Rebuilds the rows from every article the core holds, index 0 up. The More row asks for the
	 * page that starts after them.
	 */
	private void UpdateArticleData() {
		// The rows are rebuilt whole on each reply, from the core's article at index 0 up to the
		// last index for which FillArticleInfo returns true.
		_articleArray.clear();
		
		// One ArticleInfo is refilled for every index, and each row takes its field values when it
		// is constructed.
		ArticleInfo info = new ArticleInfo();
		int count = 0;
		while (JData.FillArticleInfo(count, info)) {
			_articleArray.add(new BoardMsgGroupViewAdapter.Data(info.writerID, info.content, info.index, JCustomFunction.GetTimeString(info.time), false, true, BoardThumbnailLayout.Type.Boards));
			count++;
		}
		// Example: 20 articles give count 20, a whole number of pages, so a More row with index 20
		// follows them; 23 articles, or none, give no More row. A total that ends on a page
		// boundary shows More even when nothing remains.
		if (count != 0 && count % ARTICLE_COUNT_PER_PAGE == 0) {
			_articleArray.add(new BoardMsgGroupViewAdapter.Data("", "", count, "", false, false, BoardThumbnailLayout.Type.MoreBoard));
		}
		
		_articleAdapter.notifyDataSetChanged();
	}
	
	private void UpdateMessageData() {
		_messageArray.clear();
		
		MessageInfo info = new MessageInfo();
		int count = 0;
		while (JData.FillMessageInfo(count, info)) {
			// Messages carry their own new and received flags as ints, where nonzero means true;
			// board rows always pass not new and received.
			_messageArray.add(new BoardMsgGroupViewAdapter.Data(info.senderID, info.message, info.index, JCustomFunction.GetTimeString(info.time), info.isNew != 0, info.isRecv != 0, BoardThumbnailLayout.Type.Messages));
			count++;
		}
		// The same More rule as for articles applies, with the message page size.
		if (count != 0 && count % MESSAGE_COUNT_PER_PAGE == 0) {
			_messageArray.add(new BoardMsgGroupViewAdapter.Data("", "", count, "", false, false, BoardThumbnailLayout.Type.MoreMessage));
		}
		
		_messageAdapter.notifyDataSetChanged();
	}
}
