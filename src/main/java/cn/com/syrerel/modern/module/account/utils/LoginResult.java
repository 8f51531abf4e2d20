/*
 * Base for login callbacks: onSuccess forwards only non-null accounts to handleSuccess and drops
 * null ones, and onFailure does nothing unless overridden.
 */
package cn.com.syrerel.modern.module.account.utils;

import cn.com.syrerel.modern.module.account.model.Account;

public abstract class LoginResult {
    public void onSuccess(Account account) {
        if (account != null) {
            handleSuccess(account);
        }
    }

    /**
     * 处理成功业务
     *
     * @param account
     */
    public abstract void handleSuccess(Account account);

    /**
     * 处理失败业务
     */
    public abstract void handleFailure();


    public void onFailure(int status, String message) {

    }

}
