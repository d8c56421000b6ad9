/*
 * Shows the title and message of a MessageBox that was set before the page is built, and marks
 * that message box as shown.
 */
package com.dorbebex.sdk.ui.fragment.mainland;

import android.view.View;
import android.widget.TextView;

import com.dorbebex.sdk.R;
import com.dorbebex.sdk.entity.MessageBox;
import com.dorbebex.sdk.ui.fragment.BaseFragment;

public class MessageBoxFragment extends BaseFragment {

    private MessageBox mMessageBox;

    public void setMessageBox(MessageBox messageBox) {
        this.mMessageBox = messageBox;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_sdk_fragment_messagebox;
    }

    @Override
    protected void init(View contentView) {
        TextView titleView = findView(R.id.message_box_title);
        TextView messageView = findView(R.id.message_box_content);
        // If setMessageBox was not called before init, the views keep their layout text and
        // nothing is marked shown.
        if (mMessageBox != null) {
            titleView.setText(mMessageBox.getTitle());
            messageView.setText(mMessageBox.getMessage());
            mMessageBox.setShow(true);
        }
    }

    @Override
    protected void close() {
        // Closes through the base close(boolean) with false rather than through the default close.
        super.close(false);
    }

}
