/*
 * Stand-in for avast's android-styled-dialogs base class com.avast.android.dialogs.core.BaseDialogFragment
 * and its Builder, which no registry serves. It has the members that the newer dialogs call: a
 * subclass fills the Builder in build(Builder) (title, custom view); the view made from it is the
 * dialog's content, laid out by the app's layout sdl_dialog (title TextView sdl_title above a frame
 * for the custom view), since the library's own layouts are not here.
 */
package com.avast.android.dialogs.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import tms.tw.publictransit.TaichungCityBus.R;

public abstract class BaseDialogFragment extends DialogFragment {

    /** Fills in the dialog: the subclass sets the title and the custom view and returns the builder. */
    protected abstract Builder build(Builder builder);

    /** A window without the platform's title bar; the title is the layout's sdl_title. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /** The dialog's content: build(Builder) applied to a fresh Builder, then made into a view. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return build(new Builder(requireContext(), inflater, container)).create();
    }

    public static class Builder {
        private final Context context;
        private final LayoutInflater inflater;
        private final ViewGroup container;
        private CharSequence title;
        private View view;

        public Builder(Context context, LayoutInflater inflater, ViewGroup container) {
            this.context = context;
            this.inflater = inflater;
            this.container = container;
        }

        public Builder setTitle(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The custom content, shown under the title. */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** Inflates sdl_dialog, shows the title (hidden when there is none) and puts the custom view in. */
        public View create() {
            View root = inflater.inflate(R.layout.sdl_dialog, container, false);
            TextView titleView = root.findViewById(R.id.sdl_title);
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                FrameLayout custom = root.findViewById(R.id.sdl_custom);
                custom.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return root;
        }
    }
}
