/*
 * Main login page: the user enters a phone number with an area prefix, and a server check decides
 * whether the next page is code login or phone password login. The number and area code are stored
 * as fragment arguments under PHONE_NUMBER and PHONE_AREA before the check, and both next pages
 * read them back by those keys. Other buttons offer tourist login after a tip page, and QQ or
 * WeChat login.
 */
package com.dorbebex.sdk.ui.fragment.mainland;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.Platform;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.servers.HttpService;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.ui.fragment.BaseFragment;
import com.dorbebex.sdk.ui.fragment.TipFragment;
import com.dorbebex.sdk.ui.view.ItemSelectView;

import java.util.Arrays;

/**
 * 登录界面
 */
public class LoginMainFragment extends BaseFragment {
	/**
	 * Argument key also read by CodeLoginFragment and PhonePasswordLoginFragment; PHONE_NUMBER
	 * below is shared the same way.
	 */
	public static final String PHONE_AREA = "phone_area";
	public static final String PHONE_NUMBER = "phone_number";

	@Override
	protected int getLayoutId() {
		return R.layout.honor_sdk_fragment_main_login;
	}

	@Override
	protected void init(View contentView) {
		final EditText phoneInputView = findView(R.id.honor_sdk_phone_input);
		final ImageView phoneDeleteView = findView(R.id.honor_sdk_phone_delete);
		phoneDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneInputView.setText("");
			}
		});
		phoneInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					phoneDeleteView.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the icon's space, so the input field does
					// not shift as text appears or is cleared.
					phoneDeleteView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		final ItemSelectView phonePrefixView = findView(R.id.honor_sdk_phone_prefix_view);
		// The selector's entries come from the phone prefix string array in resources, and
		// whichever one is selected is read back when Next is clicked.
		phonePrefixView.setSelectItem(Arrays.asList(getResources().getStringArray(id(R.array.honor_sdk_phone_prefix))));
		phonePrefixView.setCanItemDelete(false);
		phonePrefixView.setDropDownView(findView(R.id.honor_sdk_phone_container));
		Button nextButton = findView(R.id.honor_sdk_phone_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phonePrefix = phonePrefixView.getSelectText();
				// Drops the first character of the selected prefix, so a prefix such as "+86"
				// gives the area "86". An empty selection would make substring throw.
				final String phoneArea = phonePrefix.substring(1);
				final String phoneNumber = phoneInputView.getText().toString().trim();
				// Stored before the request so that the page shown from the callback can read
				// them.
				putArgument(PHONE_NUMBER, phoneNumber);
				putArgument(PHONE_AREA, phoneArea);
				/**
				 * 根据校验结果进入验证码登录或手机密码登录
				 */
				HttpService.phoneVerify(getActivity(), phoneNumber, phoneArea, false, new Callback<Boolean>() {
					@Override
					public void onFinish(Boolean isCodeLogin) {
						if (isCodeLogin) {
							show(new CodeLoginFragment());
						} else {
							show(new PhonePasswordLoginFragment());
						}
					}
				});
			}
		});
		View tipAccount = findView(R.id.honor_sdk_tip_account);
		tipAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TipFragment tipFragment = new TipFragment();
				tipFragment.setTipType(TipFragment.TYPE_START_TOURIST, new Callback<Boolean>() {
					@Override
					public void onFinish(Boolean isSkip) {
						// The tip page is popped whatever the choice, and only a skip goes on to
						// tourist login.
						back();
						if (isSkip) {
							LoginService.touristLogin(getActivity());
						}
					}
				});
				show(tipFragment);
			}
		});

		View qqLogin = findView(R.id.honor_sdk_qq_login);
		qqLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginService.thirdLogin(getActivity(), Platform.QQ);
			}
		});
		View wechatLogin = findView(R.id.honor_sdk_wechat_login);
		wechatLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginService.thirdLogin(getActivity(), Platform.WECHAT);
			}
		});

	}

}
