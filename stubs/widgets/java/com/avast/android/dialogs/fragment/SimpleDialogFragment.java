/*
 * Stand-in for avast's android-styled-dialogs com.avast.android.dialogs.fragment.SimpleDialogFragment,
 * which no registry serves: the plain styled dialog that the newer dialogs extend and fill in
 * build(Builder). Its behaviour is that of the stand-in BaseDialogFragment.
 */
package com.avast.android.dialogs.fragment;

import com.avast.android.dialogs.core.BaseDialogFragment;

public class SimpleDialogFragment extends BaseDialogFragment {

    /** A dialog with nothing set keeps the builder as it is. */
    @Override
    protected Builder build(Builder builder) {
        // Arguments are ignored here; the library's SimpleDialogFragment fills title, message and
        // buttons from them.
        return builder;
    }
}
