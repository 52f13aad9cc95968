/*
 * Shows a dialog with three buttons for ANKI, PLECO or CSV export, reports the chosen format to a
 * listener, and then dismisses itself. The listener comes from newInstance or, failing that, from
 * the parent fragment or the activity if either implements the interface. The cancel button closes
 * the dialog without reporting anything.
 */
package export;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.pridara.yomuyomu.R;

public class ExportFormatDialogFragment extends DialogFragment {


	public interface OnFormatSelectedListener {
		void onFormatSelected(ExportFormat format);
	}

	public enum ExportFormat {
		ANKI, PLECO, CSV
	}

	private OnFormatSelectedListener listener;

	public static ExportFormatDialogFragment newInstance(OnFormatSelectedListener listener) {
		ExportFormatDialogFragment fragment = new ExportFormatDialogFragment();
		// The listener is kept in a plain field rather than in arguments, so after the fragment is
		// recreated it is null until onCreateDialog looks it up again.
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (listener == null) {
			// The parent fragment is checked before the activity, so a parent that implements the
			// interface takes precedence.
			if (getParentFragment() instanceof OnFormatSelectedListener) {
				listener = (OnFormatSelectedListener) getParentFragment();
			} else if (requireActivity() instanceof OnFormatSelectedListener) {
				listener = (OnFormatSelectedListener) requireActivity();
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

		LayoutInflater inflater = requireActivity().getLayoutInflater();
		// Inflated with a null root, since the AlertDialog supplies the container for the view.
		View dialogView = inflater.inflate(R.layout.dialog_export_format, null);

		dialogView.findViewById(R.id.button_type_anki).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a listener, the click still dismisses the dialog but reports nothing.
				if (listener != null) {
					listener.onFormatSelected(ExportFormat.ANKI);
				}
				dismiss();
			}
		});

		dialogView.findViewById(R.id.button_type_pleco).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onFormatSelected(ExportFormat.PLECO);
				}
				dismiss();
			}
		});

		dialogView.findViewById(R.id.button_type_csv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onFormatSelected(ExportFormat.CSV);
				}
				dismiss();
			}
		});

		builder.setView(dialogView);
		// A null click listener on cancel simply lets the dialog dismiss.
		builder.setNegativeButton(android.R.string.cancel, null);

		Dialog dialog = builder.create();
		return dialog;
	}
}
