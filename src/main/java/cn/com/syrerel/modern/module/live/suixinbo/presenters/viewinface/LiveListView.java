package cn.com.syrerel.modern.module.live.suixinbo.presenters.viewinface;

/**
 * A screen listing live courses.
 */
public interface LiveListView {
}
