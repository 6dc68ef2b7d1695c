/*
 * Builds a message dialog on UIDialog.Builder with a single text view for the message. The three
 * setMessage overloads decide how text is shown: resource ids and CharSequence go through HTML
 * parsing, while SpannableString is set unchanged. create refuses to build while the message is
 * empty. Confirm and cancel clicks call autoDismiss and then notify the MessageListener if one is
 * set.
 */
package com.obtenia.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.obtenia.base.BaseDialog;
import com.obtenia.sdk.R;

/**
 * 消息对话框，由 {@link Builder} 创建
 */
public final class MessageDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {
        private final TextView mMessageView;
        private MessageListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.obtenia_message_dialog);
            mMessageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(@StringRes int resId) {
            // getString returns a String, so resource text always takes the HTML path. For
            // example, "a<br>b" shows on two lines.
            return setMessage(getString(resId));
        }

        public Builder setMessage(@NonNull CharSequence message) {
            // Plain text is parsed as HTML, so markup is rendered and any spans are lost through
            // String.valueOf. Pass a SpannableString to use the overload that keeps them.
            mMessageView.setText(Html.fromHtml(String.valueOf(message)));
            // Because of the HTML parsing, newline characters in plain text display as spaces. Use
            // <br> for line breaks.
            return this;
        }

        public Builder setMessage(@NonNull SpannableString message) {
            // Overload resolution picks this method only when the argument's static type is
            // SpannableString. A SpannableString held in a CharSequence variable still goes
            // through HTML.
            mMessageView.setText(message);
            return this;
        }

        public Builder setListener(MessageListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            // A dialog cannot be created without a message. Set one before calling create, or it
            // throws.
            if ("".equals(mMessageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // On both buttons, dismissal runs before the listener callback.
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }
}
