package com.valdalin.nest.stub;

import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.data.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Stands in for the native data getters of the Nest core (JData). A getter returns what the
 * host's part put under its key, the getter's name and its arguments separated by spaces (e.g.
 * "GetBasicUserInfo bob"); otherwise a blank value: "" or an object whose strings are "", arrays
 * empty and nested objects present.
 */
@Implements(JData.class)
public class ShadowJData {
	public static final HashMap<String, Object> _values = new HashMap<String, Object>();

	public static void Put(String key, Object value)
	{
		_values.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T Get(String key, Class<T> type)
	{
		Object value = _values.get(key);
		return value != null ? (T) value : (T) Blank(type);
	}

	public static Object Blank(Class<?> type)
	{
		if (type == String.class) {
			return "";
		}
		if (type.isArray()) {
			return Array.newInstance(type.getComponentType(), 0);
		}
		try {
			Object blank = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getFields()) {
				if (!field.getType().isPrimitive() && !Modifier.isStatic(field.getModifiers())) {
					field.set(blank, Blank(field.getType()));
				}
			}
			return blank;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected static String GetUserID() { return Get("GetUserID", String.class); }

	@Implementation
	protected static Status GetStatus() { return Get("GetStatus", Status.class); }

	@Implementation
	protected static BasicUserInfo GetCurrentBasicUserInfo() { return Get("GetCurrentBasicUserInfo", BasicUserInfo.class); }

	@Implementation
	protected static BasicUserInfo GetBasicUserInfo(String userID) { return Get("GetBasicUserInfo " + userID, BasicUserInfo.class); }

	@Implementation
	protected static GameInfo GetCurrentGameInfo() { return Get("GetCurrentGameInfo", GameInfo.class); }

	@Implementation
	protected static GameInfo GetGameInfo(String gameCode) { return Get("GetGameInfo " + gameCode, GameInfo.class); }

	@Implementation
	protected static NewsInfo GetNewsInfo(String newsID) { return Get("GetNewsInfo " + newsID, NewsInfo.class); }
}
