/*
 * Wires the Google and Facebook buttons of the switch-account layout to LoginService.thirdLogin,
 * passing the hosting activity, the platform constant and a fixed true flag. No state is kept
 * between taps; each tap starts its own login call.
 */
package com.dorbebex.sdk.ui.fragment.oversea;

import android.view.View;

import com.dorbebex.sdk.Platform;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.ui.fragment.BaseFragment;

/**
 * Third-party login buttons for Google and Facebook.
 */
public class OverseaThirdFragment extends BaseFragment {
    @Override
    protected void init(View view) {
        View google = findView(R.id.honor_sdk_google_login);
        View facebook = findView(R.id.honor_sdk_facebook_login);

        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginService.thirdLogin(getActivity(), Platform.GOOGLE, true);
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginService.thirdLogin(getActivity(), Platform.FACEBOOK, true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_sdk_fragment_switch_account;
    }

    @Override
    protected boolean isShowBack() {
        return false;
    }
}
