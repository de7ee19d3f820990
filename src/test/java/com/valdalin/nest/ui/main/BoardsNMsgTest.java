/*
 * Tests the hub's board-and-messages screen using Nest's shared helpers. Inbox opens the screen,
 * stores ten articles and one message in ShadowJData, then answers the board and message reads.
 * The tests then page the board, swipe a message row to delete it, post to the board and reply to
 * a message. Requests are checked by their recorded text, and every board request includes the
 * _lang code read in Inbox.
 */
package com.valdalin.nest.ui.main;

import static com.Draleza.Host.Message;
import static com.Draleza.Host.Press;
import static com.valdalin.nest.ui.main.Nest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Draleza.Host;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.ArticleInfo;
import com.valdalin.nest.data.MessageInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardsNMsgTest {
	/**
	 * Set by Inbox, so Inbox must run before any expected board request string is built.
	 */
	private static String _lang;

	/** The hub's home with the board and messages opened: ten posts (a full page) and one message from friend bob. */
	private static MainActivity Inbox() {
		MainActivity hub = Open(0);
		_lang = JCustomFunction.GetLanguageCode();
		Click(hub.findViewById(R.id.nest_main_home_lv), 6);
		assertEquals(S("ui_boardnmsg"), Title(hub, R.id.nest_main_home_tv_navtitle));
		// The message read is the last request sent and the board read is the one before it. Their
		// ids are therefore messages and messages - 1, and each answer below is matched to its own
		// request.
		long messages = ShadowJRequestProcedure._lastRequestID;
		assertTrue(Sent("BoardRead g1 " + _lang + " 0 10"));
		assertTrue(Sent("MessageRead me 0 10"));
		// Ten articles make a full page of 10, and a full page is what makes the list add a more
		// row.
		for (int i = 0; i < 10; i++) {
			ArticleInfo article = new ArticleInfo();
			article.writerID = "w" + i;
			article.content = "post " + i;
			article.index = i;
			ShadowJData.Put("FillArticleInfo " + i, article);
		}
		MessageInfo message = new MessageInfo();
		message.senderID = "bob";
		message.message = "hey";
		message.index = 5;
		message.isRecv = 1;
		ShadowJData.Put("FillMessageInfo 0", message);
		ShadowJData.Put("GetFollowType bob", 1);
		Host.Answer(UIType.UT_Main, EventType.ET_OnBDRead, "", messages - 1);
		Host.Answer(UIType.UT_Main, EventType.ET_OnMsgRead, "", messages);
		return hub;
	}

	private static void Touch(View v, int action, float x) {
		// The event goes straight to onTouchEvent, not through dispatch. y stays at 10; only x and
		// the action change.
		v.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	@Test
	public void inboxListsPagesAndDeletes() {
		MainActivity hub = Inbox();
		ListView articles = hub.findViewById(R.id.nest_main_boardnmsg_lv_article), messages = hub.findViewById(R.id.nest_main_boardnmsg_lv_message);
		// Ten articles plus the more row make 11.
		assertEquals(11, articles.getAdapter().getCount());
		assertEquals(1, messages.getAdapter().getCount());
		View more = Row(articles, 10);
		assertEquals(JTypes.MORE_STRING, ((TextView) more.findViewById(R.id.nest_boardthumbnail_tv_more)).getText().toString());
		Touch(more, MotionEvent.ACTION_DOWN, 10);
		Touch(more, MotionEvent.ACTION_UP, 10);
		// Paging asks for offset 10 with a count of 10, the page after the first.
		assertTrue(Sent("BoardRead g1 " + _lang + " 10 10"));

		Tap(hub.findViewById(R.id.nest_main_boardsnmsg_bt_message));
		assertEquals(View.VISIBLE, messages.getVisibility());
		assertEquals(View.GONE, articles.getVisibility());
		View row = Row(messages, 0);
		assertEquals("From bob", ((TextView) row.findViewById(R.id.nest_boardthumbnail_tv_title)).getText().toString());
		Touch(row, MotionEvent.ACTION_DOWN, 10);
		// A move from x 10 to 60, that is 50 pixels, leaves the delete button hidden; a move to
		// 100, 90 pixels, shows it.
		Touch(row, MotionEvent.ACTION_MOVE, 60);
		View delete = row.findViewById(R.id.nest_main_boardthumbnail_bt_delete);
		assertEquals(View.GONE, delete.getVisibility());
		Touch(row, MotionEvent.ACTION_MOVE, 100);
		assertEquals(View.VISIBLE, delete.getVisibility());
		Tap(delete);
		assertTrue(Sent("MessageDel me 5"));
		// The message is removed from the stored data before the delete answer, so the reload
		// finds nothing and the list ends up empty.
		ShadowJData._values.remove("FillMessageInfo 0");
		Answer(EventType.ET_OnMsgDel, "");
		assertEquals(0, messages.getAdapter().getCount());
	}

	@Test
	public void writersPostAndSendMessages() {
		MainActivity hub = Inbox();
		Tap(hub.findViewById(R.id.nest_main_boardsnmsg_butt_write));
		assertEquals(S("ui_commwritertitle_board"), Title(hub, R.id.nest_main_home_tv_navtitle));
		EditText text = hub.findViewById(R.id.nest_main_commwriter_et_edit);
		text.setText(String.join("", Collections.nCopies(150, "x")));
		// Setting 150 characters leaves 140, and the remaining-count label then reads 0.
		assertEquals(140, text.length());
		assertEquals("0", ((TextView) hub.findViewById(R.id.nest_main_commwriter_tv_limit)).getText().toString());
		text.setText("a\n\n\nb\nc\nd\ne\nf");
		Tap(hub.findViewById(R.id.nest_main_commwriter_bt_send));
		// For a board post, line breaks become single spaces and empty lines disappear: "a", three
		// breaks, then "b" through "f" one per line is sent as "a b c d e f".
		assertTrue(Sent("BoardWrite me " + _lang + " g1 a b c d e f"));
		// Clearing the recorded requests makes the board read checked afterwards a new one, sent
		// after the upload answer.
		ShadowJRequestProcedure._requests.clear();
		Answer(EventType.ET_OnBDWrite, "");
		assertEquals(S("msg_msguploaded"), Message());
		Press(AlertDialog.BUTTON_POSITIVE);
		Settle();
		assertEquals(S("ui_boardnmsg"), Title(hub, R.id.nest_main_home_tv_navtitle));
		assertTrue(Sent("BoardRead g1 " + _lang + " 0 10"));

		View row = Row(hub.findViewById(R.id.nest_main_boardnmsg_lv_message), 0);
		Tap(row.findViewById(R.id.nest_main_boardthumbnail_bt_msg));
		assertEquals(String.format(S("ui_commwriter_message_subtitle"), "bob"),
				((TextView) hub.findViewById(R.id.nest_main_commwriter_tv_info)).getText().toString());
		((EditText) hub.findViewById(R.id.nest_main_commwriter_et_edit)).setText("hi\n\nthere");
		Tap(hub.findViewById(R.id.nest_main_commwriter_bt_send));
		// For a message, runs of empty lines shrink to one line break: "hi", two breaks, "there"
		// is sent with a single break.
		assertTrue(Sent("MessageSend me bob hi\nthere"));
		Answer(EventType.ET_OnMsgSend, "");
		assertEquals(S("msg_msgsent"), Message());
	}
}
