package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.pridara.yomuyomu.R;

/**
 * Asks what to do with a word that is already saved: save it again from this sentence, move the
 * saved word to this sentence, or remove it. Moving is offered only when the saved word comes
 * from another sentence.
 */
public class WordSaveDialog extends DialogFragment {

    public enum SaveAction {
        NEW,
        UPDATE,
        DELETE
    }

    public interface OnActionListener {
        void onAction(SaveAction action);
    }

    private static final String ARG_SAVED_HERE = "savedHere";

    private OnActionListener listener;

    public static WordSaveDialog newInstance(boolean savedHere, OnActionListener listener) {
        WordSaveDialog dialog = new WordSaveDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SAVED_HERE, savedHere);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean savedHere = getArguments() != null && getArguments().getBoolean(ARG_SAVED_HERE);

        final List<SaveAction> actions = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        actions.add(SaveAction.NEW);
        titles.add(getString(R.string.word_save_dialog_new));
        if (!savedHere) {
            actions.add(SaveAction.UPDATE);
            titles.add(getString(R.string.word_save_dialog_update));
        }
        actions.add(SaveAction.DELETE);
        titles.add(getString(R.string.word_save_dialog_delete));

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.word_save_dialog_title)
                .setItems(titles.toArray(new String[0]), (dialog, which) -> {
                    if (listener != null) {
                        listener.onAction(actions.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is not kept across recreation, so a restored dialog closes itself.
        if (savedInstanceState != null && listener == null) {
            dismissAllowingStateLoss();
        }
    }
}
