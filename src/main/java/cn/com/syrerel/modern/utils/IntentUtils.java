/*
 * Starts activities with FLAG_ACTIVITY_SINGLE_TOP, so launching the activity already on top reuses
 * it instead of stacking a copy. Overloads accept a class, a class plus extras, or a ready Intent.
 * The result-returning variant casts the Context to Activity, and openPostTopicByBind sends users
 * to phone binding first when AccountUtils reports no bound phone.
 */
package cn.com.syrerel.modern.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;

public class IntentUtils {
    public static void startActivity(Context activity, Class<?> cls, Bundle bundle) {
        // A null context is ignored without any error.
        if (activity != null) {
            Intent intent = new Intent(activity, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        }
    }


    public static void startActivity(Context activity, Class<?> cls) {
        if (activity != null) {
            Intent intent = new Intent(activity, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    public static void startActivity(Context activity, Intent intent) {
        if (activity != null && intent != null) {
            // Adds the flag to the caller's own Intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * There is no null check here; activity must be an Activity, or the cast throws
     * ClassCastException.
     */
    public static void startActivityForResult(Context activity, Class<? extends Activity> cls,  Bundle bundle, int requestCode) {
         Intent intent = new Intent(activity,cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity)activity).startActivityForResult(intent, requestCode);
    }



    public static void openPostTopicByBind(final Context activity,final Class<? extends Activity> cls,Bundle bundle, final int requestCode) {
        // Makes sure there is a bundle the unbound branch can write its extra into.
        final Bundle finalBundle = null==bundle ? new Bundle(): bundle;
        AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
            @Override
            public void isBind() {
                startActivityForResult(activity, cls, finalBundle, requestCode);
            }

            @Override
            public void isNotBind() {
                // The bind screen gets the caller's extras plus type 3 under "key_mf_type", and
                // the same requestCode, so the result comes back to the caller on either path.
                finalBundle.putInt("key_mf_type", 3);
                startActivityForResult(activity, PhoneBindActivity.class, finalBundle, requestCode);
            }
        });
    }
}
