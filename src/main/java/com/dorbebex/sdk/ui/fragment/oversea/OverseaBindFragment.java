/*
 * Shows Google and Facebook buttons that each bind or unbind that account for the current user,
 * labelled from the cached user info. updateViewText reads the "user_info" entry from DataCache.
 * It sets each button's label to the bind or unbind string and stores in the view's tag whether
 * that platform is already bound. The click listeners read that tag back and pass it to
 * switchBind. switchBind records the matching action on HonorMainActivity before calling
 * BindService.bind, and asks for confirmation first when the user taps to remove their single
 * binding.
 */
package com.dorbebex.sdk.ui.fragment.oversea;

import android.view.View;
import android.widget.TextView;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.HsSDK;
import com.dorbebex.sdk.Platform;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.entity.HsUserInfo;
import com.dorbebex.sdk.servers.BindService;
import com.dorbebex.sdk.ui.fragment.BaseFragment;
import com.dorbebex.sdk.ui.fragment.HonorMainActivity;
import com.dorbebex.sdk.ui.fragment.TipFragment;
import com.dorbebex.sdk.utils.HsUtils;

import java.util.ArrayList;

public class OverseaBindFragment extends BaseFragment {
    /**
     * Joins the localized bind or unbind word with the platform name; if the bind string were
     * "Bind", this gives "Bind Google".
     */
    private static final String BIND_TEXT_FORMAT = "%s %s";
    private TextView googleView;
    private TextView facebookView;
    /**
     * Recomputed on every updateViewText call from the current binding list, so it is only as
     * fresh as the cached user info.
     */
    private boolean onlyOneBinding;

    @Override
    protected void init(View view) {
        googleView = findView(R.id.honor_sdk_google_bind);
        facebookView = findView(R.id.honor_sdk_facebook_bind);
        googleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is a Boolean set by updateViewText, true when Google is already bound;
                // init calls updateViewText before any click can arrive, so the cast always finds
                // a value.
                boolean isBind = (boolean)v.getTag();
                switchBind(Platform.GOOGLE, isBind, v);

            }
        });

        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isBind = (boolean)v.getTag();
                switchBind(Platform.FACEBOOK, isBind, v);
            }
        });
        updateViewText();
    }


    /**
     * Defaults both buttons to the bind label with a false tag. It then flips label and tag to
     * unbind for each platform found among the user's bindings. Partners matching neither platform
     * are ignored, and a duplicate entry just sets the same values again.
     */
    private void updateViewText() {
        String bindText = (String) HsUtils.getIdParser(getContext()).get(R.string.honor_sdk_bind);
        String unbindText = (String) HsUtils.getIdParser(getContext()).get(R.string.honor_sdk_unbind);

        googleView.setText(String.format(BIND_TEXT_FORMAT, bindText, "Google"));
        facebookView.setText(String.format(BIND_TEXT_FORMAT, bindText, "Facebook"));

        // Expects a user_info entry with a non-null binding list to be cached; otherwise the size
        // call below throws.
        HsUserInfo userInfo = DataCache.getInstance().get("user_info");
        ArrayList<HsUserInfo.BindInfo> bindInfos = userInfo.getBinded();
        googleView.setTag(false);
        facebookView.setTag(false);

        // With exactly one binding, an unbind would remove the last one, so switchBind asks for
        // confirmation first.
        onlyOneBinding = bindInfos.size() == 1;
        for (HsUserInfo.BindInfo bindInfo : bindInfos) {
            if (Platform.toString(Platform.GOOGLE).equals(bindInfo.getPartner())){
                googleView.setText(String.format(BIND_TEXT_FORMAT, unbindText, "Google"));
                googleView.setTag(true);
            } else if(Platform.toString(Platform.FACEBOOK).equals(bindInfo.getPartner())) {
                facebookView.setText(String.format(BIND_TEXT_FORMAT, unbindText, "Facebook"));
                facebookView.setTag(true);
            }
        }
    }

    /**
     * isBind is true when the platform is currently bound, so true asks for an unbind and false
     * for a bind.
     */
    private void switchBind(final int platform, boolean isBind, final View v) {
        if (onlyOneBinding && isBind) {
            TipFragment fragment = new TipFragment();

            fragment.setTipType(TipFragment.TYPE_DISCONNECT, new Callback<Boolean>() {
                @Override
                public void onFinish(Boolean confirmed) {
                    // The tip is closed whatever the answer; only a true answer goes on to bind or
                    // unbind.
                    back();
                    if (confirmed) {
                        // Re-read the tag when the user confirms. The unbind or bind action is set
                        // before BindService starts.
                        boolean isBind = (boolean) v.getTag();
                        HonorMainActivity activity = (HonorMainActivity) getActivity();
                        if (isBind) {
                            activity.setAction(HsSDK.ACTION_UNBIND);
                        } else {
                            activity.setAction(HsSDK.ACTION_BIND);
                        }
                        BindService.bind(getActivity(), isBind, platform);
                    }
                }
            });
            show(fragment);
        } else {
            ((HonorMainActivity) getActivity()).setAction(isBind ? HsSDK.ACTION_UNBIND : HsSDK.ACTION_BIND);
            // Same order as the confirmed path: the activity learns the action before the service
            // starts.
            BindService.bind(getActivity(), isBind, platform);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_sdk_fragment_bind;
    }

    @Override
    protected boolean isShowBack() {
        return false;
    }
}
