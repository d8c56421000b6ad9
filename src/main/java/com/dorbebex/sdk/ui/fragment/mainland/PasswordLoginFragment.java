/*
 * Account and password login page. Both inputs get a clear icon that shows only while the field
 * has text, and the login button passes the trimmed account and password to LoginService. A tip
 * link opens the tourist-start tip page, which leads to tourist login if the user skips.
 * bindDeleteView holds the clear-icon wiring shared by both fields.
 */
package com.dorbebex.sdk.ui.fragment.mainland;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.ui.fragment.BaseFragment;
import com.dorbebex.sdk.ui.fragment.TipFragment;

/**
 * 密码登录界面
 */
public class PasswordLoginFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.honor_sdk_fragment_password_login;
    }

    @Override
    protected void init(View contentView) {
        ImageView accountDeleteView = findView(R.id.honor_sdk_account_delete);
        ImageView passwordDeleteView = findView(R.id.honor_sdk_password_delete);
        final EditText accountEditView= findView(R.id.honor_sdk_account_input);
        final EditText passwordEditView = findView(R.id.honor_sdk_password_input);
        bindDeleteView(accountDeleteView, accountEditView);
        bindDeleteView(passwordDeleteView, passwordEditView);
        Button passwordLoginButton = findView(R.id.honor_sdk_password_login);
        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEditView.getText().toString().trim();
                // Trimming applies to the password as well, so " abc " is sent as "abc".
                String password = passwordEditView.getText().toString().trim();
                // No empty or length check is made here; blank fields are still passed on as empty
                // strings.
                LoginService.passwordLogin(getActivity(), account, password);
            }
        });
        View tipAccount = findView(R.id.honor_sdk_tip_account);
        tipAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipFragment tipFragment = new TipFragment();
                // The tip page is closed first, then tourist login runs only when skip was chosen.
                tipFragment.setTipType(TipFragment.TYPE_START_TOURIST, new Callback<Boolean>() {
                    @Override
                    public void onFinish(Boolean isSkip) {
                        back();
                        if (isSkip) {
                            LoginService.touristLogin(getActivity());
                        }
                    }
                });
                show(tipFragment);
            }
        });
    }

    /**
     * 设置输入框值变化时对应按钮的显示
     * @param view 删除按钮
     * @param edit 输入框
     */
    public void bindDeleteView(final ImageView view, final EditText edit) {
        // A click empties the field, which fires onTextChanged with length 0 and so hides this
        // icon as well.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon's state follows each edit, not the initial text: until the first change
                // it keeps whatever visibility the layout gives it.
                if (s.length() > 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space so the field does not resize.
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
