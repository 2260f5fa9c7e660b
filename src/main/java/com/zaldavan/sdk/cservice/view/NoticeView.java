/*
 * Builder-style holder for a notice dialog. Setters store the texts, colour and closeable flag and
 * return this for chaining. show builds a new AlertDialog from them on each call. The listener
 * must be set before show, since show and both dismissal paths call it. dismiss closes the last
 * dialog shown, if any.
 */
package com.zaldavan.sdk.cservice.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A system notice shown as a dialog with one button; the button (or cancelling, when closeable)
 * reports the notice dismissed.
 */
public class NoticeView {
    private String title;
    private String content;
    private String buttonText;
    private int buttonColor;
    private boolean closeable;
    private NoticeListener listener;
    private AlertDialog dialog;

    public interface NoticeListener {
        void onNoticeDismissed();

        void onNoticeShown();
    }

    public NoticeView(Context context) {
    }

    public NoticeView setContent(String content) {
        this.content = content;
        return this;
    }

    public NoticeView setTitle(String title) {
        this.title = title;
        return this;
    }

    public NoticeView setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public NoticeView setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public NoticeView setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    public void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onNoticeDismissed();
            }
        };
        // closeable becomes the dialog's cancelable flag. When it is false, back and outside taps
        // do nothing, and only the button reports dismissal.
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setCancelable(closeable).setPositiveButton(buttonText, onButton).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onNoticeDismissed();
            }
        });
        dialog.show();
        // The dialog's button exists only once the dialog is shown, so its colour can be set only
        // after show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
        // Reported after the dialog is on screen and its button is coloured.
        listener.onNoticeShown();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
