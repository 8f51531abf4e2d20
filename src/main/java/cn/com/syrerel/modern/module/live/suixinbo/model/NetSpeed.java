package cn.com.syrerel.modern.module.live.suixinbo.model;

/**
 * The live video's network settings from the app's online configuration.
 */
public class NetSpeed {
}
