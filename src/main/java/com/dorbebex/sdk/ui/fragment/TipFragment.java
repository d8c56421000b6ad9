/*
 * Shows a tip dialog whose message, confirm label and cancel visibility depend on the type given
 * to setTipType. setTipType must run before init, because init reads tipType once to build the
 * views. For the two switch-account types, init generates a six-character code and appends it to
 * the message. The user must then type that code back before confirm is accepted. The result goes
 * to the callback: true on an accepted confirm, and false on cancel or close.
 */
package com.dorbebex.sdk.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.utils.HsUtils;

import java.util.Random;

public class TipFragment extends BaseFragment {

    /**
     * Pool of 36 characters; an index from 0 to 35 picks one, so codes contain only digits and
     * lowercase letters.
     */
    private static final String CODE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private Random random = new Random();

    /**
     * Any tipType not listed here, including the default 0, matches no case, so the bind-tourist
     * text, the confirm label and a visible cancel view stay.
     */
    public static final int TYPE_START_TOURIST = 1;
    public static final int TYPE_SWITCH_ACCOUNT_CANCEL = 2;
    public static final int TYPE_DISCONNECT = 3;
    public static final int TYPE_SWITCH_ACCOUNT_IDENTIFY = 4;
    public static final int TYPE_SWITCH_ACCOUNT_BINDED = 5;

    /**
     * May be null; every report checks it first, so without it the taps do nothing.
     */
    private Callback<Boolean> callback;
    private int tipType;

    /**
     * The confirm listener reads tipType again at click time, so calling this after init changes
     * the check but not the displayed text.
     */
    public void setTipType(int tipType, Callback<Boolean> callback) {
        this.tipType = tipType;
        this.callback = callback;
    }

    @Override
    protected void init(View view) {
        hideBack();
        // These defaults stand unless a case overrides them; for example,
        // TYPE_SWITCH_ACCOUNT_CANCEL keeps both and only hides cancel.
        String text = getString(id(R.string.honor_sdk_bind_tourist_tip));
        TextView textView = findView(R.id.honor_sdk_tv_tip);
        String btnText = getString(id(R.string.honor_sdk_confirm));
        Button btnConfirm = findView(R.id.honor_sdk_tip_confirm);

        View cancelView = findView(R.id.honor_sdk_tip_cancel);
        EditText editIdentifyText = findView(R.id.switch_account_identify);
        // A new code is drawn on every init, so a rebuilt view expects a different code than
        // before.
        String identifyCode = getRandomText();
        switch (tipType) {
            case TYPE_DISCONNECT:
                text = getString(id(R.string.honor_sdk_disconnect_tip));
                break;
            case TYPE_START_TOURIST:
                btnText = getString(id(R.string.honor_sdk_quick_login));
                break;
            case TYPE_SWITCH_ACCOUNT_CANCEL: {
                cancelView.setVisibility(View.GONE);
            }
            break;
            case TYPE_SWITCH_ACCOUNT_IDENTIFY: {
                cancelView.setVisibility(View.GONE);
                editIdentifyText.setVisibility(View.VISIBLE);
                // The code is appended directly with no separator, e.g. the tip text followed by
                // "k3z09a".
                text = getString(id(R.string.honor_sdk_bind_tourist_tip1)) + identifyCode;
                break;
            }
            case TYPE_SWITCH_ACCOUNT_BINDED: {
                cancelView.setVisibility(View.GONE);
                editIdentifyText.setVisibility(View.VISIBLE);
                text = getString(id(R.string.honor_sdk_switch_account_tip)) + identifyCode;
                break;
            }
        }
        textView.setText(text);
        btnConfirm.setText(btnText);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is exact and case-sensitive after trimming, so "K3Z09A" is
                // rejected for "k3z09a"; a mismatch shows a toast and returns without calling
                // back, leaving the dialog open.
                if (tipType == TYPE_SWITCH_ACCOUNT_IDENTIFY || tipType == TYPE_SWITCH_ACCOUNT_BINDED) {
                    String typed = editIdentifyText.getText().toString().trim();
                    if (!typed.equals(identifyCode)) {
                        HsUtils.showToast(getActivity(), R.string.honor_sdk_identify_code_error);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFinish(true);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * Six draws of nextInt(36), each from 0 to 35 inclusive, give 36^6 = 2,176,782,336 possible
     * codes.
     */
    private String getRandomText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int number = random.nextInt(36);
            stringBuilder.append(CODE_CHARS.charAt(number));
        }
        return stringBuilder.toString();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.honor_sdk_fragment_tip_account;
    }

    /**
     * Closing counts as declining, the same as the cancel view.
     */
    @Override
    protected void close() {
        if (callback != null) {
            callback.onFinish(false);
        }
    }
}
