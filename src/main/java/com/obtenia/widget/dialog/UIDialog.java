/*
 * A dialog builder that loads a shared layout with confirm and cancel buttons, and lets subclass
 * builders add their own content into its container.
 */
package com.obtenia.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.obtenia.base.BaseDialog;
import com.obtenia.sdk.R;

/**
 * 带确定、取消按钮的对话框，内容由子类的 Builder 放入
 */
public final class UIDialog {

    /**
     * The self-type B lets chained setters return the concrete subclass builder, and the unchecked
     * cast in setCustomView relies on B being that subclass.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        private final ViewGroup mContainerLayout;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.obtenia_ui_dialog);
            mContainerLayout = findViewById(R.id.ll_ui_container);
            // setContentView must run first, because findViewById searches the layout it sets, and
            // both buttons must exist in that layout.
            setOnClickListener(findViewById(R.id.tv_ui_confirm), findViewById(R.id.tv_ui_cancel));
        }

        public B setCustomView(@LayoutRes int id) {
            // Passing true attaches the inflated views to the container, after any views added
            // earlier, so repeated calls stack content.
            LayoutInflater.from(mContainerLayout.getContext()).inflate(id, mContainerLayout, true);
            return (B) this;
        }

        /**
         * 点击按钮后关闭对话框
         */
        public void autoDismiss() {
            dismiss();
        }
    }
}
