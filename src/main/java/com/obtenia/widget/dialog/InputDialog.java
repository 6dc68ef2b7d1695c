/*
 * Builds an input dialog on UIDialog.Builder. The constructor inflates the input layout, keeps its
 * edit text and registers the builder as its own show listener. setContent and setHint fill the
 * field. Confirm and cancel clicks call autoDismiss and then pass the entered text, or the
 * cancellation, to the InputListener. Showing the dialog schedules the soft keyboard for the
 * field.
 */
package com.obtenia.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.StringRes;

import com.obtenia.base.BaseDialog;
import com.obtenia.sdk.R;

/**
 * 输入对话框，由 {@link Builder} 创建
 */
public final class InputDialog {

    /**
     * Builder for a text-input dialog that opens the soft keyboard once it is shown.
     */
    public static final class Builder extends UIDialog.Builder<Builder> implements BaseDialog.OnShowListener {

        /**
         * Found in the custom layout during construction. The setters rely on setCustomView having
         * run first, which the constructor ensures.
         */
        private final EditText mInputView;

        /**
         * Optional. Without a listener, the buttons still dismiss the dialog but nothing is
         * notified.
         */
        private InputListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.obtenia_input_dialog);
            mInputView = findViewById(R.id.tv_input_message);
            addOnShowListener(this);
        }

        /**
         * Resolves the resource and delegates, so the same focus and cursor handling applies.
         */
        public Builder setContent(@StringRes int content) {
            return setContent(getString(content));
        }

        public Builder setContent(CharSequence content) {
            mInputView.setText(content);
            // For example, "abc" gives length 3 and the cursor goes after the "c". Empty content
            // leaves focus and selection unchanged.
            int length = mInputView.getText().toString().length();
            // Non-empty content takes focus with the cursor at the end, so typing appends rather than
            // overwrites.
            if (length > 0) {
                mInputView.requestFocus();
                mInputView.setSelection(length);
            }
            return this;
        }

        public Builder setHint(@StringRes int hint) {
            return setHint(getString(hint));
        }

        /**
         * The hint shows only while the field is empty.
         */
        public Builder setHint(CharSequence hint) {
            mInputView.setHint(hint);
            return this;
        }

        public Builder setListener(InputListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Only the confirm and cancel ids are handled; clicks on any other view do nothing.
            if (viewId == R.id.tv_ui_confirm) {
                // The dialog is dismissed before the listener runs. The text is read from the view
                // afterwards and is still there.
                autoDismiss();
                if (mListener != null) {
                    // The text is converted to a String here, so the listener gets a snapshot that
                    // later edits to the view do not change.
                    mListener.onConfirm(getDialog(), mInputView.getText().toString());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // The keyboard is requested 500 ms after show so the dialog window is attached and focused
            // first. A request made earlier can be ignored.
            postDelayed(() -> getSystemService(InputMethodManager.class).showSoftInput(mInputView, 0), 500);
        }
    }
}
