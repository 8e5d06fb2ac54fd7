/*
 * A full-screen overlay with a title, a message and a confirm and a cancel button, shown over a
 * screen's content by setting its visibility. The buttons report to the AlertListener set last.
 */
package com.alrodor.identity.platform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrodor.identity.nfc.R;

public class IdentityAlertOverlay extends FrameLayout {

    public interface AlertListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView titleText;
    private final TextView messageText;
    private final Button confirmButton;
    private final Button cancelButton;
    private AlertListener listener;

    public IdentityAlertOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.identity_alert_overlay, this, true);
        titleText = findViewById(R.id.tv_alert_title);
        messageText = findViewById(R.id.tv_alert_message);
        confirmButton = findViewById(R.id.btn_alert_confirm);
        cancelButton = findViewById(R.id.btn_alert_cancel);
        confirmButton.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });
        cancelButton.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setMessageText(String text) {
        messageText.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * Two buttons show confirm and cancel; one shows confirm alone.
     */
    public void setButtonType(boolean twoButtons) {
        cancelButton.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
    }

    public void setCommAlertOverlayListener(AlertListener listener) {
        this.listener = listener;
    }
}
