/*
 * A dialog with a gallery button starts an ACTION_GET_CONTENT request for images from this
 * fragment, so the answer comes back to this fragment's onActivityResult. That method streams the
 * chosen content into "IMG_" plus the person's UUID plus ".jpg" under getFilesDir(). It passes the
 * absolute path to the target fragment, then closes itself. Cancel sends RESULT_CANCELED with a
 * null path. If the copy fails, nothing is sent and the dialog stays open.
 */
package be.dralaren.dralaren.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import be.dralaren.dralaren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image from the gallery and copies it into the app's own files, named
 * after the person's UUID, because ItemLab.deleteDeathPerson deletes the avatar file. The copy's
 * path goes to the target fragment under PHOTO_PATH.
 */
public class PhotoFragmentDialog extends DialogFragment {
    public static final String PHOTO_PATH = "photo_path";
    private static final String ARG_PERSON_ID = "person_id";
    /**
     * Only compared in onActivityResult, to accept the gallery's answer and ignore any other
     * request.
     */
    private static final int REQUEST_GALLERY = 0;

    public static PhotoFragmentDialog newInstance(String personUuid) {
        Bundle args = new Bundle();
        // The UUID is stored as a String; it is read back only to build the file name.
        args.putSerializable(ARG_PERSON_ID, personUuid);
        PhotoFragmentDialog fragment = new PhotoFragmentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_photo, null);
        // The dialog stays open while the gallery runs, so that its result comes back here.
        v.findViewById(R.id.dialog_fragment_photo_button_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Started from the fragment, not the activity, so the request code is matched here
                // and not in the host.
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.photo_title)
                .setView(v)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(Activity.RESULT_CANCELED, null);
                    }
                })
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without a content Uri, leaves the dialog open so the user
        // can try again or press cancel.
        if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // One file per person: picking again for the same UUID overwrites the earlier copy.
        File photo = new File(getActivity().getFilesDir(),
                "IMG_" + getArguments().getSerializable(ARG_PERSON_ID) + ".jpg");
        // try-with-resources closes both streams, also when the copy throws.
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(photo)) {
            // Copies in 8 KB chunks until read returns -1; only the bytes read are written, so a
            // short last chunk adds no padding.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On an IOException no result goes out and the dialog is not dismissed; a partly
            // written file may remain.
            e.printStackTrace();
            return;
        }
        sendResult(Activity.RESULT_OK, photo.getAbsolutePath());
        // Dismissed only after the target has the path, so the result still reaches a fragment
        // that is attached.
        dismiss();
    }

    /**
     * Cancel passes null, so a receiver must check the result code before using PHOTO_PATH.
     */
    private void sendResult(int resultCode, String path) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(PHOTO_PATH, path);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
