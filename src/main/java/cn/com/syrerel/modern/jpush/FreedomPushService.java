package cn.com.syrerel.modern.jpush;

import com.igexin.sdk.GTPushService;

/**
 * The Getui push service that MainActivity hands to PushManager.initialize, so that the SDK's
 * service runs under this app's name.
 */
public class FreedomPushService extends GTPushService {
}
