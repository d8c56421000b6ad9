/*
 * Shows links to the user and privacy agreements, which open in an external viewer, plus an accept
 * button. The choice goes back to the host activity as the "accept_agreement" extra on the
 * activity's own launching intent. Accept writes true and finishes the activity; close writes
 * false before the base close runs.
 */
package com.dorbebex.sdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.data.HsURL;

public class UserAgreementFragment extends BaseFragment {

    @Override
    protected void init(View view) {
        View viewUserAgreement = findView(R.id.honor_sdk_user_agreement);
        View viewPrivacyAgreement = findView(R.id.honor_sdk_privacy_agreement);
        View btnAccept = findView(R.id.honor_sdk_accept_agreement);

        viewUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package id from the global config is passed to String.format to fill the
                // format specifier in the agreement URL template.
                String url = String.format(HsURL.USER_AGREEMENT.url(), HsConfig.getConfig().getPkId());
                startBrowser(url);
            }
        });

        viewPrivacyAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format(HsURL.PRIVACY_AGREEMENT.url(), HsConfig.getConfig().getPkId());
                startBrowser(url);
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlertAgreementResult(true);
                HonorFragmentManager.getInstance().finishActivity(getActivity(), false);
            }
        });
    }

    /**
     * Reuses the activity's launching Intent, so its other extras return too; the result code is
     * RESULT_OK for both answers, so callers must read the extra to tell accept from decline.
     */
    public void setAlertAgreementResult(boolean accept) {
        Activity activity = getActivity();
        Intent data = activity.getIntent();
        data.putExtra("accept_agreement", accept);
        activity.setResult(Activity.RESULT_OK, data);
    }

    @Override
    protected void close() {
        // Writing false before super.close means dismissing records a decline and not a stale
        // accept.
        setAlertAgreementResult(false);
        super.close();
    }

    private void startBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_sdk_fragment_agreement;
    }

    /**
     * No back button, so the dialog ends only through accept or close.
     */
    @Override
    protected boolean isShowBack() {
        return false;
    }
}
