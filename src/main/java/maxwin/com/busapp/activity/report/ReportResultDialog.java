/*
 * Shows a one-button alert saying that the stop report was sent; because the positive button's
 * listener is null, tapping OK only dismisses the dialog.
 */
package maxwin.com.busapp.activity.report;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tms.tw.publictransit.TaichungCityBus.R;

/** Tells that the stop report was sent. */
public class ReportResultDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws when the fragment is not attached, so the dialog can only be built
        // while it is.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.report)
                .setMessage(R.string.ir_sent)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
