/*
 * Renders one row of a boards-or-messages list and turns taps and horizontal swipes on it into
 * navigation or server requests. The constructors inflate the row layout once through SetResource,
 * which caches its child views and wires the click listeners. FillContent must then bind a user,
 * text and Type before any listener or touch handler fires, since those read _type, _userID and
 * _index. Requests go through JRequestProcedure; each returned request ID is stored on the owning
 * controller, cast to BoardsNMsgLayoutController, and StartLoading is called after it.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

public class BoardThumbnailLayout extends RelativeLayout {
	/**
	 * Horizontal distance in pixels that a drag must exceed, measured from the last anchor point,
	 * before the delete button is toggled.
	 */
	public static final int REMOVEABLE_GAP = 70;
	
	/**
	 * Selects the row's role: a real board post or message, or a trailing "more" row that loads
	 * the next page.
	 */
	public static enum Type {
		Boards,
		Messages,
		MoreBoard,
		MoreMessage
	}

	private MainLayoutController _layoutController;
	private Activity _activity;
	private LayoutStackController _layoutStackController;
	private ViewGroup _parentLayout;
	private int _navLayoutID;
	private int _navTitleID;

	/**
	 * For real rows this is the item passed to delete requests; for "more" rows it is the offset
	 * handed to the next-page read.
	 */
	private int _index;
	public ViewGroup _mainView;
	private OverwrappedImageButton _iconImageButton;
	private TextView _timeTextView;
	private TextView _titleTextView;
	private TextView _contentTextView;
	private TextView _moreTextView;
	private OverwrappedImageButton _msgButton;
	private OverwrappedImageButton _deleteButton;
	private ViewGroup _newViewGroup;
	private Type _type;
	private String _userID;

	private ProgressBar _pbLoading;
	
	private ImageView _outlineImageView;

	/**
	 * Only x is used: it starts at the touch-down position and moves forward each time a swipe
	 * crosses the gap.
	 */
	private Point _oldPoint = new Point(); 
	private boolean _isTouchDown = false;

	/**
	 * Both constructors store the same collaborators and inflate the row; they differ only in
	 * whether attrs reach the superclass.
	 */
	public BoardThumbnailLayout(Context context, AttributeSet attrs, MainLayoutController layoutController, final Activity activity, final LayoutStackController layoutStackController, ViewGroup parentLayout
			, int navLayoutID, int navTitleID) {
		super(context, attrs);
		
		_layoutController = layoutController;
		_activity = activity;
		_layoutStackController = layoutStackController;
		_parentLayout = parentLayout;
		_navLayoutID = navLayoutID;
		_navTitleID = navTitleID;
		
		SetResource(getContext());
	}
	
	public BoardThumbnailLayout(Context context, MainLayoutController layoutController, final Activity activity, final LayoutStackController layoutStackController, ViewGroup parentLayout
			, int navLayoutID, int navTitleID) {
		super(context);
		
		_layoutController = layoutController;
		_activity = activity;
		_layoutStackController = layoutStackController;
		_parentLayout = parentLayout;
		_navLayoutID = navLayoutID;
		_navTitleID = navTitleID;
		
		SetResource(getContext());
	}
	
	/**
	 * Rebinds all visible state so a recycled row can be refilled; the message and delete buttons
	 * are reset first so they do not carry over from a previous binding.
	 */
	public void FillContent(String userID, String content, String time, boolean isNewOne, boolean isFromID, int index, Type type) {
		_index = index;
		_type = type;
		
		_msgButton.setVisibility(View.INVISIBLE);
		
		OffEditButton();
		
		// "More" rows show only the title and the more label; the avatar, spinner and outline are
		// hidden.
		if(_type == Type.MoreBoard || _type == Type.MoreMessage) {
			_titleTextView.setText(userID);
			_iconImageButton.setVisibility(View.GONE);
			_pbLoading.setVisibility(View.GONE);
			_outlineImageView.setVisibility(View.GONE);

			_moreTextView.setVisibility(View.VISIBLE);
			_moreTextView.setText(JTypes.MORE_STRING);
		} else {
			_moreTextView.setVisibility(View.GONE);
			
			if(_type == Type.Boards) {
				_titleTextView.setText(userID);
				_userID = userID;
			} else if(_type == Type.Messages) {
				// isFromID sets the From/To prefix and, further down, whose avatar is shown.
				if(isFromID) {
					_titleTextView.setText("From " +userID);
				} else {
					_titleTextView.setText("To " +userID);
				}
				_userID = userID;
				
				// The reply button is offered only when the other user's follow type is friend.
				_msgButton.setVisibility(JData.GetFollowType(userID) == JTypes.FollowType.FT_Friend.ordinal() ? View.VISIBLE : View.INVISIBLE);
			}
			
			_outlineImageView.setVisibility(View.VISIBLE);
			
			// The default avatar is set first so an old picture never lingers while the async load
			// runs.
			_iconImageButton.SetContent(JCustomFunction.GetDefaultAvatarImage(), null);
			
			UserInfo userInfo = JData.GetUserInfo(userID);
			String photoURL;
			// When the row is not from that user, the current user's avatar is shown instead, as
			// for a sent message.
			if(isFromID) {
				photoURL = userInfo.avatarPicture;
			} else {
				photoURL = JData.GetCurrentUserInfo().avatarPicture;
			}
			// An empty URL keeps the default avatar and hides the spinner; otherwise the async
			// loader receives the spinner along with the target image view.
			if(photoURL.length() != 0) {
				_pbLoading.setVisibility(View.VISIBLE);
				JCustomFunction.SetAvatarImageAsync(_iconImageButton.GetUnderImageView(), _pbLoading, photoURL);
			} else {
				_pbLoading.setVisibility(View.GONE);
			}
			_iconImageButton.setVisibility(View.VISIBLE);
		}
		_contentTextView.setText(content);
		
		_timeTextView.setText(time);
		
		_newViewGroup.setVisibility(isNewOne ? View.VISIBLE : View.GONE);
	}
	
	public void OffEditButton() {
		_deleteButton.setVisibility(View.GONE);
	}
	
	/**
	 * Inflates the layout without a parent and looks up each child by ID. It then attaches the
	 * listeners, adds the inflated tree as this layout's only child and keeps it as _mainView.
	 */
	private void SetResource(Context context) {
		final ViewGroup contentView = (ViewGroup)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nest_boardthumbnail, null);
		
		_iconImageButton = ((OverwrappedImageButton)contentView.findViewById(R.id.nest_boardthumbnail_bt_avartar));
		_timeTextView = (TextView)contentView.findViewById(R.id.nest_boardthumbnail_tv_time);
		_titleTextView = (TextView)contentView.findViewById(R.id.nest_boardthumbnail_tv_title);
		_contentTextView = (TextView)contentView.findViewById(R.id.nest_boardthumbnail_tv_content);
		_moreTextView = (TextView)contentView.findViewById(R.id.nest_boardthumbnail_tv_more);
		
		_msgButton = ((OverwrappedImageButton)contentView.findViewById(R.id.nest_main_boardthumbnail_bt_msg));
		
		_deleteButton = (OverwrappedImageButton)contentView.findViewById(R.id.nest_main_boardthumbnail_bt_delete);
		_newViewGroup = (ViewGroup)contentView.findViewById(R.id.nest_boardthumbnail_layout_new);
		
		_pbLoading = (ProgressBar)contentView.findViewById(R.id.nest_boardthumbnail_pb_loading);
		
		_outlineImageView = (ImageView)contentView.findViewById(R.id.nest_boardthumbnail_iv_outline);

		_iconImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three listeners ignore clicks while the controller is freezing.
				if(!_layoutController.IsFreezing()) { 
					// Tapping one's own avatar does nothing; for any other user the action depends
					// on the row type.
					if(_userID.compareTo(JData.GetUserID()) != 0) {
						if(_type == Type.MoreBoard) {
							((BoardsNMsgLayoutController)_layoutController)._articleRequestID = JRequestProcedure.BoardRead(JData.GetCurrentGameInfo().code, JCustomFunction.GetLanguageCode(), _index, BoardsNMsgLayoutController.ARTICLE_COUNT_PER_PAGE);
							_layoutController.StartLoading();
						} else if(_type == Type.MoreMessage) { 
							((BoardsNMsgLayoutController)_layoutController)._messageRequestID = JRequestProcedure.MessageRead(JData.GetUserID(), _index, BoardsNMsgLayoutController.MESSAGE_COUNT_PER_PAGE);
							_layoutController.StartLoading();
						} else {
							// The friend screen is built, given the shared parent layout, created
							// and then pushed, in that order.
							FriendInfoLayoutController friendInfo = new FriendInfoLayoutController(_activity, _layoutStackController, _userID, _navLayoutID, _navTitleID);
							friendInfo._parentLayout = _parentLayout;
							friendInfo.Create();
							_layoutStackController.PushLayoutController(friendInfo);
						}
					}
				}
			}
		});
		
		_msgButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!_layoutController.IsFreezing()) {
					CommWriterLayoutController commWriter = new CommWriterLayoutController(_activity, _layoutStackController, CommWriterLayoutController.Type.Messages, _navLayoutID, _navTitleID, _userID);
					commWriter._parentLayout = _parentLayout;
					commWriter.Create();
					_layoutStackController.PushLayoutController(commWriter);
				}
			}
		});
		
		_deleteButton.SetContent(null, JCustomFunction.JGetString("ui_boardnmsg_delete"));
		// 0xffffffff is opaque white.
		_deleteButton.SetTextColor(0xffffffff);
		_deleteButton.setVisibility(View.GONE);
		_deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!_layoutController.IsFreezing()) {
					if(_type == Type.Boards) {
						// A delete is sent when either request ID on the controller equals
						// INVALID_REQUEST_ID. The new ID replaces the article ID for boards and
						// the message ID for messages.
						if(((BoardsNMsgLayoutController)_layoutController)._articleRequestID == JTypes.INVALID_REQUEST_ID
								|| ((BoardsNMsgLayoutController)_layoutController)._messageRequestID == JTypes.INVALID_REQUEST_ID) {
							((BoardsNMsgLayoutController)_layoutController)._articleRequestID = JRequestProcedure.BoardDel(JData.GetUserID(), _index);
							_layoutController.StartLoading();
						}
					} else if(_type == Type.Messages) {
						if(((BoardsNMsgLayoutController)_layoutController)._articleRequestID == JTypes.INVALID_REQUEST_ID
								|| ((BoardsNMsgLayoutController)_layoutController)._messageRequestID == JTypes.INVALID_REQUEST_ID) {
							((BoardsNMsgLayoutController)_layoutController)._messageRequestID = JRequestProcedure.MessageDel(JData.GetUserID(), _index);
							_layoutController.StartLoading();
						}
					}
					
					// The button hides after any click made while not freezing, even when no
					// request was sent.
					_deleteButton.setVisibility(View.GONE);
				}
			}
		});
		
		_mainView = contentView;
		addView(contentView);
	}
	
	public void SetBackground(Drawable drawable) {
		_mainView.setBackgroundDrawable(drawable);
	}

	/**
	 * Returns true for every event so this view keeps receiving the move and up events of a
	 * gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press hides any delete button revealed earlier.
			OffEditButton();
			_isTouchDown = true;
			_oldPoint.x = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger on a "more" row requests the next page only while the
			// controller's matching request ID equals INVALID_REQUEST_ID, so repeated taps do not
			// stack reads.
			if(_isTouchDown) {
				_isTouchDown = false;
				if(_type == Type.MoreBoard) {
					if(((BoardsNMsgLayoutController)_layoutController)._articleRequestID == JTypes.INVALID_REQUEST_ID) {
						((BoardsNMsgLayoutController)_layoutController)._articleRequestID = JRequestProcedure.BoardRead(JData.GetCurrentGameInfo().code, JCustomFunction.GetLanguageCode(), _index, BoardsNMsgLayoutController.ARTICLE_COUNT_PER_PAGE);
						_layoutController.StartLoading();
					}
				} else if(_type == Type.MoreMessage) { 
					if(((BoardsNMsgLayoutController)_layoutController)._messageRequestID == JTypes.INVALID_REQUEST_ID) {
						((BoardsNMsgLayoutController)_layoutController)._messageRequestID = JRequestProcedure.MessageRead(JData.GetUserID(), _index, BoardsNMsgLayoutController.MESSAGE_COUNT_PER_PAGE);
						_layoutController.StartLoading();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A rightward swipe reveals the delete button; board posts only for the own user
			int gap = (int) event.getX() - _oldPoint.x;
			// Example: a press at x=100 and a move to x=175 give a gap of 75, above 70, so the
			// button may appear and the anchor moves to 175. A further reveal then needs x above
			// 245. Leftward moves give negative gaps and change nothing.
			if(REMOVEABLE_GAP < gap) {
				if(_type == Type.Boards || _type == Type.Messages) {
					_deleteButton.setVisibility(
								_type == Type.Messages || (_type == Type.Boards && _userID.compareTo(JData.GetUserID()) == 0) ? View.VISIBLE : View.GONE);
					_oldPoint.x = (int) event.getX();
				}
			}
		}
		return true;
	}
}
