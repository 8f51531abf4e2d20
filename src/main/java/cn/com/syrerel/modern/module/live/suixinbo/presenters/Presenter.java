/*
 * Base type whose subclasses release their resources in onDestory.
 */
package cn.com.syrerel.modern.module.live.suixinbo.presenters;

public abstract class Presenter {
    public abstract void onDestory();
}
