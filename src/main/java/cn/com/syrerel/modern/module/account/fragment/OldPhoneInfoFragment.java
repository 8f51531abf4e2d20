/*
 * Shows the currently bound phone with its middle four digits masked. Tapping the change link
 * passes the unmasked phone to page 1 of the host PhoneModifyBindActivity.
 */
package cn.com.syrerel.modern.module.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.PhoneModifyBindActivity;
import cn.com.syrerel.modern.module.base.BaseFragment;

public class OldPhoneInfoFragment extends BaseFragment {
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The "phone" argument is required and is read before the view is created.
        phone = getArguments().getString("phone");
        return inflater.inflate(R.layout.fragment_old_phone_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView phoneInfo = (TextView) view.findViewById(R.id.tv_phone);
        // Needs at least seven characters; for example 12345678901 shows as 123****8901.
        phoneInfo.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        TextView changePhoneTv = (TextView) view.findViewById(R.id.tv_change_phone);
        changePhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast means this fragment works only inside PhoneModifyBindActivity.
                PhoneModifyBindActivity ac = (PhoneModifyBindActivity) getActivity();
                Bundle args = new Bundle();
                args.putString("phone", phone);
                ac.nextPage(1, args);
            }
        });
    }
}
