/*
 * Verification-code login page for the phone number chosen on the main login page; it reads the
 * number and area code back from the fragment arguments. A 60-second countdown on the timer view
 * blocks resending. When the countdown ends, the view shows the resend text and becomes clickable,
 * and a click requests a new code and restarts the countdown. The login button sends the entered
 * code only when it is exactly six characters long.
 */
package com.dorbebex.sdk.ui.fragment.mainland;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbebex.sdk.R;
import com.dorbebex.sdk.servers.HttpService;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.ui.fragment.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public class CodeLoginFragment extends BaseFragment {

    private static final int MAX_TIME = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.honor_sdk_fragment_code_login;
    }

    @Override
    protected void init(View contentView) {
        final TextView timerView = findView(R.id.honor_sdk_code_timer);
        final String phoneArea = getArgument(LoginMainFragment.PHONE_AREA);
        final String phoneNumber = getArgument(LoginMainFragment.PHONE_NUMBER);
        TextView tipTextView = findView(R.id.honor_sdk_phone_tip);
        String tip = String.format(getString(id(R.string.honor_sdk_phone_tip)), phoneNumber);
        tipTextView.setText(tip);
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpService.phoneVerify(getActivity(), phoneNumber, phoneArea, true, null);
                timerCount(timerView);
            }
        });
        // Runs after the click listener is set, because setting a listener makes the view
        // clickable and timerCount has to switch that off again.
        timerCount(timerView);
        final EditText phoneCodeEditView = findView(R.id.honor_sdk_phone_code);
        Button loginButton = findView(R.id.honor_sdk_code_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneCode = phoneCodeEditView.getText().toString().trim();
                // Input of any other length after trimming is ignored without feedback.
                if (phoneCode.length() != 6)
                    return;
                LoginService.phoneCodeLogin(getActivity(), phoneNumber, phoneArea, phoneCode);
            }
        });
    }

    @Override
    public void back(boolean isBack) {
        super.back(isBack);
    }

    private void timerCount(final TextView timerView) {
        timerView.setClickable(false);
        // Each call makes its own Timer. A new countdown can only start from a click, and the view
        // accepts clicks only after the previous timer has cancelled itself.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            int time = MAX_TIME;

            @Override
            public void run() {
                // Once the fragment is no longer attached to an activity, the countdown ends.
                if (getActivity() == null) {
                    timer.cancel();
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With MAX_TIME 60 the view shows 60s down to 1s on ticks one second
                        // apart, and the tick at about 60 seconds ends the countdown.
                        if (time > 0) {
                            timerView.setText(time + "s");
                            time --;
                        } else {
                            timer.cancel();
                            String resend = getString(id(R.string.honor_sdk_resend));
                            timerView.setText(resend);
                            timerView.setClickable(true);
                        }
                    }
                });
            }
        }, 0, 1000);
    }
}
