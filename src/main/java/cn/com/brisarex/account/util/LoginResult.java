/*
 * Callback base for login results: onSuccess passes only non-null accounts to handleSuccess, and
 * onFailure does nothing by default.
 */
package cn.com.brisarex.account.util;

import cn.com.brisarex.account.model.Account;

public abstract class LoginResult {

	public void onSuccess(Account account) {
		if(account != null){
			handleSuccess(account);
		}
	}

	public void onFailure(int statusCode, String content) {
	}

	public abstract void handleSuccess(Account account);
	public abstract void handleFailure();

}
