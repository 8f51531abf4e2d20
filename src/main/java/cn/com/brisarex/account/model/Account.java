/*
 * Holds the signed-in user's session id, ids, types, names and avatar as read-only values: only
 * getters are shown, and the class is Serializable, so an instance can be written and restored
 * whole.
 */
package cn.com.brisarex.account.model;

import java.io.Serializable;

/** The signed-in user. */
public class Account implements Serializable {
	private String sessionId;
	private String userId;
	private int type;
	private int userType;
	private String sig;
	private String userName;
	private String userNickName;
	private String avatarUrl;

	public String getSessionId() {
		return sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public int getType() {
		return type;
	}

	public int getUserType() {
		return userType;
	}

	public String getSig() {
		return sig;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
