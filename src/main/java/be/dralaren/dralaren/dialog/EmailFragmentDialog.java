/*
 * Builds an AlertDialog around an inflated EditText. OK trims the text and saves it only when
 * something is left, and both buttons then report through sendResult. sendResult calls the target
 * fragment's onActivityResult directly, with the target request code and an empty Intent. With no
 * target fragment set, an address is still stored but no one is told.
 */
package be.dralaren.dralaren.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.EditText;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.tools.Constants;

/**
 * Asks for the e-mail address that reminders are sent to. OK stores a non-empty address under
 * Constants.Preferences.EMAIL in "my_pref"; the result goes to the target fragment.
 */
public class EmailFragmentDialog extends DialogFragment {

    public static EmailFragmentDialog newInstance() {
        return new EmailFragmentDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout's root must itself be the EditText, or this cast fails; the null root means
        // no parent layout params are applied.
        final EditText emailEditText = (EditText) LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_fragment_email, null);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.email_title)
                .setView(emailEditText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes an input of only spaces count as empty, so it is not
                        // stored.
                        String email = emailEditText.getText().toString().trim();
                        if (email.length() > 0) {
                            // commit() writes synchronously, so the address can be read back as
                            // soon as the target gets the result.
                            getActivity().getSharedPreferences(Constants.Preferences.MY_PREF, Context.MODE_PRIVATE)
                                    .edit().putString(Constants.Preferences.EMAIL, email).commit();
                        }
                        // RESULT_OK is sent even when the field was empty and nothing was stored,
                        // so the receiver has to read the preference to know whether an address
                        // exists.
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(Activity.RESULT_CANCELED);
                    }
                })
                .create();
    }

    /**
     * Both buttons end here; the Intent carries no data, so only the result code tells them apart.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, new Intent());
    }
}
