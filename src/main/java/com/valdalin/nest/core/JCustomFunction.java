/*
 * Gathers static helpers that the rest of Nest calls without an instance, including the native
 * side declared by nativeInit, so all state lives in static fields. Most helpers reach resources,
 * files and contacts through _superActivity, while dialogs go to _currentActivity, so both must be
 * set before the first call. Lookup tables and images are built lazily and kept for the run.
 * ReadTable reads the string and country tables once from raw XML, and avatars and game icons go
 * from URL to a file in the local directory to a bitmap kept in _imageMap.
 */
package com.valdalin.nest.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.ContactsContract;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valdalin.nest.R;
import com.valdalin.nest.asynctask.BitmapDownloaderTask;
import com.valdalin.nest.asynctask.DownloadedDrawable;
import com.valdalin.nest.asynctask.ImageViewBitmapTask;
import com.valdalin.nest.utility.NestDebug;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Java helpers for the Nest UI and the native core: string table, message boxes, images, phone
 * countries and server URLs. The Activity fields are set by JNest.Initialize.
 */
public class JCustomFunction {
	/**
	 * Most helpers here reach resources, files, contacts and application info through this
	 * Activity.
	 */
	public static Activity _superActivity;
	/**
	 * Message boxes are shown on this Activity.
	 */
	public static Activity _currentActivity;
	public static int _marketFlag;
	public static String _deviceID;
	
	/**
	 * The server address of the policy pages; a setting, so a run can point it at this machine.
	 */
	public static final String SERVER_PROPERTY = "nest.server";
	
	private static HashMap<String, String> _stringMap;
	private static LinkedHashMap<String, String> _phoneCountryMap;
	/**
	 * Decoded bitmaps keyed by source, shared under the class monitor. ClearImageMap empties it,
	 * and the default avatar is never put in it.
	 */
	private static HashMap<String, Bitmap> _imageMap = new HashMap<String, Bitmap>();
	private static Bitmap _defaultAvatarImage;
	/**
	 * Milliseconds since the epoch at the last SetBoardPostingTick call, 0 before the first.
	 */
	private static long _boardPostingTick = 0;
	/**
	 * Flags behind CheckEmail and CheckEmailVeri. They only go from false to true, so each check
	 * answers true once per process.
	 */
	private static boolean _isCheckedEmail = false;
	private static boolean _isCheckedEmailVeri = false;
	
	public native void nativeInit();
	
	//--------------------------------------------------------------
	// Strings
	//--------------------------------------------------------------
	
	/**
	 * Reads res/raw/neststring.xml once, through the Activity given to JNest.Initialize. A key
	 * missing from the table comes back as itself.
	 */
	public static synchronized String JGetString(String key)
	{
		// Synchronized so two first callers cannot both read the table. If ReadTable fails part
		// way, the map keeps what it read and is not read again.
		if(_stringMap == null){
			_stringMap = new HashMap<String, String>();
			ReadTable(R.raw.neststring, "string", "name", null, _stringMap);
		}
		String value = _stringMap.get(key);
		return value == null ? key : value;
	}
	
	/**
	 * Fills map from the elements named tag of a raw XML file: the key is the attribute keyName,
	 * the value the attribute valueName, or the element's text when valueName is null.
	 */
	private static void ReadTable(int id, String tag, String keyName, String valueName, HashMap<String, String> map)
	{
		// Needs _superActivity to be set.
		InputStream in = _superActivity.getResources().openRawResource(id);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// next() moves event by event to the end of the document, passing over elements with
			// other names.
			while(parser.next() != XmlPullParser.END_DOCUMENT){
				if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(tag)){
					String key = parser.getAttributeValue(null, keyName);
					// A missing key attribute gives a null key, which HashMap accepts. nextText
					// reads the element's text and leaves the parser at its end tag.
					map.put(key, valueName == null ? parser.nextText() : parser.getAttributeValue(null, valueName));
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String JGetFacebookMessage()
	{
		// Needs a current game in JData; its name and NEST_NAME are joined by a hyphen.
		return String.format("%s - %s", JData.GetCurrentGameInfo().name, JTypes.NEST_NAME);
	}
	
	public static String GetTimeString(long time)
	{
		// Uses the short date and time styles of the default locale; time is in milliseconds since
		// the epoch.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
	}
	
	public static String GetIDWithRanking(int ranking, String userID)
	{
		// E.g. ranking 3 and user ID "abc" give "3. abc".
		return String.format("%d. %s", ranking, userID);
	}
	
	//--------------------------------------------------------------
	// Message box
	//--------------------------------------------------------------
	
	public static void ShowMessageBox(String title, String message, String button1Text, String button2Text, DialogInterface.OnClickListener button1Listener)
	{
		// The second button, if any, gets a null listener, so it only closes the dialog.
		ShowMessageBox(title, message, button1Text, button2Text, button1Listener, null);
	}
	
	/**
	 * Shows an AlertDialog on the current Activity. It is posted to that Activity's UI thread,
	 * so it can be called from any thread. A null button2Text shows one button.
	 */
	public static void ShowMessageBox(final String title, final String message, final String button1Text, final String button2Text,
			final DialogInterface.OnClickListener button1Listener, final DialogInterface.OnClickListener button2Listener)
	{
		// The Activity is read once here, so a later change of _currentActivity does not move a
		// dialog already on its way.
		final Activity activity = _currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(title);
				alert.setMessage(message);
				alert.setPositiveButton(button1Text, button1Listener);
				if(button2Text != null){
					alert.setNegativeButton(button2Text, button2Listener);
				}
				alert.show();
			}
		});
	}
	
	//--------------------------------------------------------------
	// Device
	//--------------------------------------------------------------
	
	/**
	 * dp to pixels, rounded as DefaultManager.GetPixel does.
	 */
	public static int GetPixel(int dp)
	{
		float den = _superActivity.getResources().getDisplayMetrics().density;
		// Density 1 returns dp untouched; otherwise adding 0.5 before the cast rounds to the
		// nearest pixel. At density 1.5, 10 dp gives (int) 15.5 = 15, and 11 dp gives (int) 17.0 =
		// 17.
		return den == 1.0f ? dp : (int) (dp * den + 0.5);
	}
	
	public static String GetLanguageCode()
	{
		// Returns the language code of the default locale, such as "en".
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * The locale in the form "ko_KR".
	 */
	public static String GetLocaleCode()
	{
		return Locale.getDefault().toString();
	}
	
	/**
	 * Logs are printed by debuggable builds only.
	 */
	public static boolean JPrintLog()
	{
		// FLAG_DEBUGGABLE comes from the manifest's debuggable setting, which debug builds set.
		return (_superActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	/**
	 * The numbers of the device's contacts.
	 */
	public static String[] ReturnPhoneNumbers()
	{
		ArrayList<String> numbers = new ArrayList<String>();
		// Only the number column is requested, so column 0 is the number. A null cursor gives an
		// empty array.
		Cursor cursor = _superActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if(cursor != null){
			while(cursor.moveToNext()){
				numbers.add(cursor.getString(0));
			}
			cursor.close();
		}
		return numbers.toArray(new String[numbers.size()]);
	}
	
	/**
	 * Two-letter codes of every country in res/raw/internationaldialingcode.xml, separated by
	 * spaces.
	 */
	public static String JGetPhoneCountry()
	{
		StringBuilder countries = new StringBuilder();
		// A LinkedHashMap keeps the file's order, so the codes come out as listed there; an empty
		// table gives an empty string.
		for(String code : GetPhoneCountryMap().keySet()){
			if(countries.length() != 0){
				countries.append(' ');
			}
			countries.append(code);
		}
		return countries.toString();
	}
	
	/**
	 * Dialing code of a two-letter country code, e.g. "+82" for "KR".
	 */
	public static String JGetPhoneCountryNumber(String countryCode)
	{
		// Returns null when the code is not in the table.
		return GetPhoneCountryMap().get(countryCode);
	}
	
	private static synchronized LinkedHashMap<String, String> GetPhoneCountryMap()
	{
		// Built under the class monitor on first use from each country element's code and number
		// attributes.
		if(_phoneCountryMap == null){
			_phoneCountryMap = new LinkedHashMap<String, String>();
			ReadTable(R.raw.internationaldialingcode, "country", "code", "number", _phoneCountryMap);
		}
		return _phoneCountryMap;
	}
	
	//--------------------------------------------------------------
	// Server and timing
	//--------------------------------------------------------------
	
	public static String JGetPolicyUrl(String path)
	{
		// When the property is unset, the built-in default base is used. path is appended as
		// given, with no separator added.
		return System.getProperty(SERVER_PROPERTY, "http://localhost") + path;
	}
	
	public static String GetNewsUrl(String newsID)
	{
		return JData.GetNewsInfo(newsID).url;
	}
	
	public static void SetBoardPostingTick()
	{
		// Milliseconds since the epoch.
		_boardPostingTick = System.currentTimeMillis();
	}
	
	/**
	 * True only the first time in a run, so the e-mail reminder is shown once.
	 */
	public static boolean CheckEmail()
	{
		// The first call returns true and sets the flag; every later call returns false.
		boolean check = !_isCheckedEmail;
		_isCheckedEmail = true;
		return check;
	}
	
	public static boolean CheckEmailVeri()
	{
		boolean check = !_isCheckedEmailVeri;
		_isCheckedEmailVeri = true;
		return check;
	}
	
	//--------------------------------------------------------------
	// Files
	//--------------------------------------------------------------
	
	/**
	 * The app's external files directory, without a trailing slash.
	 */
	public static String GetLocalDir()
	{
		// This directory is on external storage and is removed with the app.
		return _superActivity.getExternalFilesDir(null).getAbsolutePath();
	}
	
	public static String GetFilename(String path)
	{
		// Returns everything after the last slash. A path without a slash comes back whole, since
		// lastIndexOf gives -1 and the substring starts at 0.
		return path.substring(path.lastIndexOf('/') + 1);
	}
	
	/**
	 * Copies in to out and closes in.
	 */
	public static void WriteFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[4096];
		int count;
		// read returns -1 at the end of the stream, which ends the loop.
		while((count = in.read(buffer)) > 0){
			out.write(buffer, 0, count);
		}
		in.close();
	}
	
	/**
	 * Where the avatar of a user is cached: the local directory and the file name of its URL.
	 */
	public static String GetUserAvatarFilepath(String userID)
	{
		// Needs user info in JData with an avatar URL.
		return GetLocalDir() + "/" + GetFilename(JData.GetBasicUserInfo(userID).avatarPicture);
	}
	
	//--------------------------------------------------------------
	// Images
	//--------------------------------------------------------------
	
	/**
	 * Decodes a local file, or a URL through its copy in the local directory, downloaded first
	 * when missing. Each call decodes a new bitmap; the default avatar stands in for a missing
	 * image.
	 */
	public static Bitmap GetImage(String source)
	{
		Bitmap bitmap = null;
		if(source != null && source.length() != 0){
			String filepath = source;
			// Any source starting with "http", https included, is treated as a URL and cached
			// under its file name; anything else is decoded as a path.
			if(source.startsWith("http")){
				filepath = GetLocalDir() + "/" + GetFilename(source);
				// A file already on disk is reused without asking the server again.
				if(new File(filepath).exists() == false){
					Download(source, filepath);
				}
			}
			// decodeFile returns null for a missing or undecodable file, which then falls back to
			// the default avatar below.
			bitmap = BitmapFactory.decodeFile(filepath);
		}
		return bitmap == null ? GetDefaultAvatarImage() : bitmap;
	}
	
	/**
	 * Writes to a temporary file that is renamed when complete, so a failed download leaves no
	 * file behind.
	 */
	private static void Download(String url, String filepath)
	{
		File temp = new File(filepath + ".tmp");
		try {
			// Runs on the calling thread and blocks until the whole body is read.
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(temp);
			WriteFile(in, out);
			out.close();
			// Only a complete copy gets the real name that GetImage checks for.
			temp.renameTo(new File(filepath));
		} catch (IOException e) {
			temp.delete();
			NestDebug.Log("Download failed : " + url);
		}
	}
	
	/**
	 * The one shared default avatar, decoded once from res/raw/avatar_default.
	 */
	public static synchronized Bitmap GetDefaultAvatarImage()
	{
		if(_defaultAvatarImage == null){
			// This one bitmap is handed to every caller, so callers must not recycle it.
			_defaultAvatarImage = BitmapFactory.decodeResource(_superActivity.getResources(), R.raw.avatar_default);
		}
		return _defaultAvatarImage;
	}
	
	public static Bitmap GetAvatarImage()
	{
		return GetAvatarImage(JData.GetUserID());
	}
	
	/**
	 * The cached avatar of a user. One not cached yet is downloaded by a BitmapDownloaderTask,
	 * which reports ET_OnReceivedUserAvatar; the default avatar is shown meanwhile.
	 */
	public static Bitmap GetAvatarImage(String userID)
	{
		String url = JData.GetBasicUserInfo(userID).avatarPicture;
		// An empty avatar URL means no picture; the user info itself must exist.
		if(url.length() == 0){
			return GetDefaultAvatarImage();
		}
		String filepath = GetUserAvatarFilepath(userID);
		// A cached file is decoded through the image map, so it is decoded once per run.
		if(new File(filepath).exists()){
			return GetCachedImage(filepath);
		}
		// A new task is started on each call made while the file is still missing.
		new BitmapDownloaderTask().execute(url, userID);
		return GetDefaultAvatarImage();
	}
	
	public static Bitmap GetGameIconImage()
	{
		return GetGameIconImage(JData.GetCurrentGameInfo().code);
	}
	
	/**
	 * GameInfo.image is a URL without its scheme.
	 */
	public static Bitmap GetGameIconImage(String gameCode)
	{
		// The full URL is the key in the image map, and GetImage caches the file on disk under its
		// file name.
		return GetCachedImage("http://" + JData.GetGameInfo(gameCode).image);
	}
	
	/**
	 * Keeps the bitmaps it decodes in the image map until ClearImageMap.
	 */
	private static synchronized Bitmap GetCachedImage(String source)
	{
		// Keys are sources, whether files or URLs.
		Bitmap bitmap = _imageMap.get(source);
		if(bitmap == null){
			bitmap = GetImage(source);
			// Identity check: a failed load returns the shared default avatar, which is not
			// cached, so the next call tries again.
			if(bitmap != GetDefaultAvatarImage()){
				_imageMap.put(source, bitmap);
			}
		}
		return bitmap;
	}
	
	public static synchronized void ClearImageMap()
	{
		// Bitmaps removed here are dropped, not recycled.
		_imageMap.clear();
	}
	
	/**
	 * The picture chosen at sign-up: none, as nothing here chooses one.
	 */
	public static Bitmap getUserImage()
	{
		return null;
	}
	
	/**
	 * Cancels a load of another URL into view, shows the default avatar and loads url into view
	 * with an ImageViewBitmapTask, which hides progress when done.
	 */
	public static void SetAvatarImageAsync(ImageView view, ProgressBar progress, String url)
	{
		// When cancelPotentialDownload returns false, nothing is changed or started.
		if(ImageViewBitmapTask.cancelPotentialDownload(url, view)){
			ImageViewBitmapTask task = new ImageViewBitmapTask(view, progress);
			view.setImageDrawable(new DownloadedDrawable(task));
			task.execute(url);
		}
	}
	
	public static Bitmap GetScaledImage(Bitmap src, int width, int height)
	{
		// filter true smooths the scaled pixels.
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
	
	/**
	 * A new bitmap with rounded corners; src is left as it is.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap src, int radius)
	{
		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask; SRC_IN then keeps src's pixels only
		// where the mask is opaque, cutting off the corners.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return output;
	}
	
	/**
	 * Width and height of an image file, read without decoding its pixels.
	 */
	public static Point GetBitmapSize(String filePath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds, decodeFile returns null and only fills outWidth and outHeight;
		// for an unreadable file they stay -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return new Point(options.outWidth, options.outHeight);
	}
}
