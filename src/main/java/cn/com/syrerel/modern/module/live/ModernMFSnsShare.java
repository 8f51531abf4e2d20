package cn.com.syrerel.modern.module.live;

import com.imofan.android.develop.sns.MFSnsShare;

/**
 * The app's share through the Mofang SNS SDK.
 */
public class ModernMFSnsShare extends MFSnsShare {
}
