package cn.com.syrerel.modern.module.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    /**
     * Puts the screen back in its first state; steps that a host shows again override it.
     */
    public void resetUI() {
    }
}
