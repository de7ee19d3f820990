/*
 * Tests JCustomFunction's string lookup, message box, avatar download and cache, image copying and
 * phone-country data. setUp puts a fresh activity into the static super and current activity
 * fields that these functions read. The avatar test serves a 5 by 7 PNG from a local HttpServer,
 * stubs the user info through ShadowJData and watches the events that ShadowJNestManager records.
 */
package com.valdalin.nest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.Draleza.Host;
import com.sun.net.httpserver.HttpServer;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJNestManager;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JCustomFunctionTest {
	private Activity _activity;

	@Before
	public void setUp() {
		// What JNest.Initialize sets before anything else runs.
		_activity = Robolectric.buildActivity(Activity.class).setup().get();
		JCustomFunction._superActivity = _activity;
		JCustomFunction._currentActivity = _activity;
	}

	@Test
	public void keysResolveAndMessageBoxRunsThePressedButton() throws Exception {
		assertEquals("OK", JTypes.OK_STRING);
		// The looked-up strings are format patterns, and their arguments fill in the numbers and
		// the account fields.
		assertEquals("The password must have 4 to 12 characters.", String.format(JCustomFunction.JGetString("pwd_range"), 4, 12));
		assertEquals("ID: me, password: pw, e-mail: a@b.c", String.format(JCustomFunction.JGetString("ui_accountinfo_msg"), "me", "pw", "a@b.c"));

		final List<Integer> pressed = new ArrayList<Integer>();
		// ShowMessageBox is called from a thread other than the main one; after the join, idling
		// the main looper shows the dialog it posted.
		Thread caller = new Thread(new Runnable() {
			public void run() {
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("question_publishtowall"),
						JTypes.NO_STRING, JTypes.YES_STRING, null, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { pressed.add(which); }
				});
			}
		});
		caller.start();
		caller.join();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nest", shadowOf(dialog).getTitle());
		assertEquals("Do you want to post this on your Facebook wall?", shadowOf(dialog).getMessage());
		// The first button text goes to the positive button and the second to the negative one, so
		// "No" is positive here.
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Only the "Yes" button has a listener, so clicking it records one press and closes the
		// dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pressed.size());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void avatarIsDownloadedCachedAndReported() throws Exception {
		BufferedImage image = new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		final byte[] bytes = png.toByteArray();
		// Port 0 asks the system for a free port on the loopback address, which is read back below
		// for the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path under /avatar/ returns the same PNG, so bob.png and ann.png are both 5 by 7.
		server.createContext("/avatar/", exchange -> {
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			BasicUserInfo bob = new BasicUserInfo();
			bob.userID = "bob";
			bob.avatarPicture = base + "/avatar/bob.png";
			// GetBasicUserInfo for "bob" answers with this record, whose avatar URL points at the
			// local server.
			ShadowJData.Put("GetBasicUserInfo bob", bob);
			ShadowJNestManager._events.clear();

			// The first call returns the default avatar at once while the download runs in the
			// background.
			Bitmap first = JCustomFunction.GetAvatarImage("bob");
			assertSame(JCustomFunction.GetDefaultAvatarImage(), first);
			Host.Await(() -> !ShadowJNestManager._events.isEmpty());
			String path = JCustomFunction.GetUserAvatarFilepath("bob");
			// The event carries the event type's ordinal, the user id, the cached file path and 0.
			assertEquals("OnEventS " + JTypes.EventType.ET_OnReceivedUserAvatar.ordinal() + " bob " + path + " 0",
					ShadowJNestManager._events.get(0));
			assertTrue(new File(path).exists());
			Bitmap avatar = JCustomFunction.GetAvatarImage("bob");
			assertEquals(5, avatar.getWidth());
			// Once the avatar is cached, the same Bitmap instance is returned on every call.
			assertSame(avatar, JCustomFunction.GetAvatarImage("bob"));

			// The list cells load through SetAvatarImageAsync, showing progress until it arrives.
			ImageView view = new ImageView(_activity);
			ProgressBar progress = new ProgressBar(_activity);
			JCustomFunction.SetAvatarImageAsync(view, progress, base + "/avatar/ann.png");
			// The progress bar is hidden once the image is set, so its visibility tells the test
			// when to check.
			Host.Await(() -> progress.getVisibility() == View.GONE);
			assertEquals(7, view.getDrawable().getIntrinsicHeight());

			// A missing image falls back to the default avatar.
			assertSame(JCustomFunction.GetDefaultAvatarImage(), JCustomFunction.GetImage(base + "/none/x.png"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void imageWhoseCopyFailsIsKept() throws Exception {
		// The local directory takes no file: a plain file stands in its place.
		File local = new File(JCustomFunction.GetLocalDir());
		local.delete();
		// A plain file in place of the local directory makes each copy into it fail.
		local.createNewFile();
		File image = new File(_activity.getDir("nest", Context.MODE_PRIVATE), "a.png");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		DocFileManager manager = new DocFileManager(_activity);
		manager.MoveImgFileFromDataToSD();
		// The failed copy is counted in the result text, and the source image stays in the data
		// directory.
		assertTrue(manager.GetResult().contains("Moving failed file count : 1"));
		assertTrue(image.exists());
	}

	@Test
	public void phoneCountriesComeFromTheDataFile() {
		String[] countries = JCustomFunction.JGetPhoneCountry().split(" ");
		// The list is space-separated country codes, 196 of them, starting with AF.
		assertEquals(196, countries.length);
		assertEquals("AF", countries[0]);
		assertEquals("+82", JCustomFunction.JGetPhoneCountryNumber("KR"));
		assertEquals("+1", JCustomFunction.JGetPhoneCountryNumber("US"));
	}
}
