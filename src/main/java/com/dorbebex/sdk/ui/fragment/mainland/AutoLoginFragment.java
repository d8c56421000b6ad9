/*
 * Shows a welcome line for the first saved account, counts down MAX_TIME seconds, then logs that
 * account in with its refresh token. The account list comes from the fragment arguments, and when
 * it is missing or empty the main login page is shown instead. One shared Timer drives the
 * countdown. It is cancelled when the countdown ends, when the user switches account and when the
 * fragment is destroyed, so the automatic login runs only if the countdown finishes undisturbed.
 */
package com.dorbebex.sdk.ui.fragment.mainland;

import android.view.View;
import android.widget.TextView;

import com.dorbebex.sdk.R;
import com.dorbebex.sdk.entity.HistoryAccountInfo;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动登录界面
 * <p>
 * 隐藏返回键
 */
public class AutoLoginFragment extends BaseFragment {

	private static final int MAX_TIME = 3;
	private ArrayList<HistoryAccountInfo> historyAccounts;
	/**
	 * First entry of the history list: its nickname is shown, and its refresh token is used when
	 * the countdown ends.
	 */
	private HistoryAccountInfo currentHistoryAccount;
	@Override
	protected int getLayoutId() {
		return R.layout.honor_sdk_fragment_auto_login;
	}

	@Override
	protected boolean isShowBack() {
		return false;
	}

	@Override
	protected void init(View contentView) {
		historyAccounts = getArgument("history_account_info");
		if(historyAccounts == null || historyAccounts.size() == 0) {
			show(LoginService.getMainFragment(false), true);
			return;
		}
		currentHistoryAccount = historyAccounts.get(0);
		String welcome = getString(id(R.string.honor_sdk_welcome_login)) + " " + currentHistoryAccount.getNickName();
		TextView nickName = findView(R.id.honor_sdk_nick_name);
		nickName.setText(welcome);
		TextView timerView = findView(R.id.honor_sdk_switch_timer);
		View switchAccount = findView(R.id.honor_sdk_switch_account);
		timerCount(timerView);
		switchAccount.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				HistoryAccountFragment fragment = new HistoryAccountFragment();
				fragment.isShowBack(false);
				show(fragment, true);
				// Stops the countdown so an automatic login of the first account cannot follow the
				// user onto the history page.
				timer.cancel();
            }
		});
	}

	final Timer timer = new Timer();
	private void timerCount(TextView timerView) {
		timerView.setClickable(false);
		TimerTask task = new TimerTask() {
			int time = MAX_TIME;
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Ticks come every 1000 ms starting at once, so with MAX_TIME 3 the view
						// shows 3s, 2s, 1s, and the fourth tick, about 3 seconds in, finds 0 and
						// logs in.
						if (time > 0) {
							timerView.setText(time + "s");
							time--;
						} else {
							timer.cancel();
							autoLogin();
						}
					}
				});
			}
		};
		timer.schedule(task, 0, 1000);
	}

	/**
	 * Leaving the page ends the countdown: no tick runs on a page without an activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/**
	 * 执行自动登录
	 */
	private void autoLogin() {
		String refreshToken = currentHistoryAccount.getRefreshToken();
		LoginService.refreshTokenLogin(getActivity(), refreshToken);
	}
}
