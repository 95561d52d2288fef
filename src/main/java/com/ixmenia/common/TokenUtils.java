/*
 * Stores the User object under the key User through AppContext. getUser falls back to the last
 * user it read (a blank one at first) when nothing is stored, so it never returns null. logoutUser
 * removes the record and saves a blank User in its place.
 */
package com.ixmenia.common;

import com.ixmenia.AppContext;
import com.ixmenia.bean.User;

/**
 * token 辅助类
 * 
 */
public class TokenUtils {

	private static User mUser = new User();

	public static String getSaveKey() {
		return "User";
	}

	public synchronized static boolean saveUser(User user) {
		return AppContext.getInstance().saveObject(getSaveKey(), user);
	}

	public synchronized static User getUser() {
		User user = (User) AppContext.getInstance().readObject(getSaveKey());
		if (user != null)
			mUser = user;
		return mUser;
	}

	/**
	 * 清除用户信息
	 */
	public static void logoutUser() {
		AppContext instance = AppContext.getInstance();
		User user = getUser();
		instance.removeObject(getSaveKey());
		user = new User();
		saveUser(user);
	}

}
