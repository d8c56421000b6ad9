/*
 * Password login page for the phone number chosen on the main login page; it reads the number and
 * area code from the fragment arguments under LoginMainFragment's keys. The tip line shows that
 * number, and the password field has a clear icon that is visible only while the field has text.
 * The login button sends the number, area code and trimmed password to LoginService. A switch link
 * asks the server to verify the number again and opens the code login page only when the answer is
 * code login.
 */
package com.dorbebex.sdk.ui.fragment.mainland;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.servers.HttpService;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.ui.fragment.BaseFragment;

public class PhonePasswordLoginFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.honor_sdk_fragment_phone_password_login;
    }

    @Override
    protected void init(View contentView) {
        final String phoneArea = getArgument(LoginMainFragment.PHONE_AREA);
        final String phoneNumber = getArgument(LoginMainFragment.PHONE_NUMBER);
        View switchView = findView(R.id.honor_sdk_switch_code);
        TextView tipTextView = findView(R.id.honor_sdk_phone_tip);
        String tip = String.format(getString(id(R.string.honor_sdk_password_phone_tip)), phoneNumber);
        tipTextView.setText(tip);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true here, as the resend on the code page does, while the main page
                // passes false. When the callback reports false, this page stays as it is.
                HttpService.phoneVerify(getActivity(), phoneNumber, phoneArea, true, new Callback<Boolean>() {
                    @Override
                    public void onFinish(Boolean isCodeLogin) {
                        if (isCodeLogin) {
                            show(new CodeLoginFragment());
                        }
                    }

                });
            }
        });
        final EditText passwordInputView = findView(R.id.honor_sdk_password_input);
        final ImageView passwordDeleteImageView = findView(R.id.honor_sdk_password_delete);
        passwordDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInputView.setText("");
            }
        });
        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    passwordDeleteImageView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's place in the layout, so the password field does
                    // not shift.
                    passwordDeleteImageView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Button loginButton = findView(R.id.honor_sdk_password_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInputView.getText().toString().trim();
                // The password is trimmed and sent without a length check, so an empty field still
                // triggers the login call.
                LoginService.phonePasswordLogin(getActivity(), phoneNumber, phoneArea, password);
            }
        });
    }
}
