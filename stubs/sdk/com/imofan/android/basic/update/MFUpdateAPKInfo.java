// Stand-in for the Mofang update SDK's description of a newer APK.
package com.imofan.android.basic.update;

public class MFUpdateAPKInfo {
}
