/*
 * Asks the user to confirm deleting one person, who is identified by a UUID string passed through
 * newInstance. onCreate loads that person, and onCreateDialog builds a custom untitled dialog from
 * a layout. The OK button deletes the person's row, avatar file and reminders, then reports
 * RESULT_OK. Cancel only reports RESULT_CANCELED. The result goes straight to the target
 * fragment's onActivityResult with the target request code, and nothing is sent if no target
 * fragment is set.
 */
package be.dralaren.dralaren.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.database.ItemLab;
import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.object.ReminderDate;
import be.dralaren.dralaren.tools.Constants;

import java.util.List;

public class ConfirmDeleteDialog extends DialogFragment {
    private static final String ARG_PERSON_ID = "person_id";
    private TextView mTitleTextView;
    private TextView mTextTextView;
    private Button mOkButton;
    private Button mCancelButton;
    private DeathPerson mDeathPerson;
    private Typeface mTypeface;
    private Dialog mDialog;


    /**
     * The id is stored as a Serializable String and cast back to String in onCreate.
     */
    public static ConfirmDeleteDialog newInstance(String id) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_PERSON_ID, id);
        ConfirmDeleteDialog fragment = new ConfirmDeleteDialog();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Loads the person once before the dialog is built, so the message and the OK handler use the
     * same object; getDeathPerson returns null when no row has that UUID.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        //извлекаем UUID покойного
        String uuid = (String) getArguments().getSerializable(ARG_PERSON_ID);

        //Передаем UUID мертвого на извлечение от него данных
        mDeathPerson = ItemLab.get(getActivity()).getDeathPerson("death_persons", null, "uuid =?",
                new String[]{uuid}, null, null, null);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The root is null because the view is placed into a plain Dialog with setContentView
        // below.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_delete, null);



        mTitleTextView = (TextView) v.findViewById(R.id.dialog_fragment_delete_title);
        mTextTextView = (TextView) v.findViewById(R.id.dialog_fragment_delete_text);
        mOkButton = (Button) v.findViewById(R.id.dialog_fragment_delete_button_ok);
        mCancelButton = (Button) v.findViewById(R.id.dialog_fragment_delete_button_cancel);
        // The font is applied to the OK button, title and text; the cancel button keeps its
        // default typeface.
        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.Font.LATO_REGULAR);
        mOkButton.setTypeface(mTypeface);
        mTitleTextView.setTypeface(mTypeface);
        mTextTextView.setTypeface(mTypeface);
        //Задаем строку для TextView
        String textViewStr=getResources().getString(R.string.delete_person)+" "+
                mDeathPerson.getFirstName()+" "+(mDeathPerson.getMiddleName() == null ? "" : mDeathPerson.getMiddleName()) +" "+ mDeathPerson.getLastName()+"?";
        // A null middle name becomes an empty string, so the message still has two spaces in that
        // gap, for example "Ann  Lee?" after the resource text.
        mTextTextView.setText(textViewStr);

        // The person row is deleted first, and the reminders are then found by the UUID still held
        // in mDeathPerson, so the lookup does not depend on that row.
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Удаляем все из покойного на основе UUID
                ItemLab.get(getActivity()).deleteDeathPerson(mDeathPerson);

                //Удаляем все напоминания покойного

                List<ReminderDate> reminderDateList=ItemLab.get(getActivity()).getReminderDates("reminder_date",
                        null,"death_person_id =?",new String[]{mDeathPerson.getUUID().toString()},null,null,null);

                // Each reminder is deleted by its own uuid, one delete call per row returned.
                for (ReminderDate reminderDate : reminderDateList){

                    ItemLab.get(getActivity()).deleteReminderDate(reminderDate);
                }

                //Передаем результат целевому фрагменту
                sendResult(Activity.RESULT_OK);

                // Dismissed only after the target has received the result.
                mDialog.dismiss();
            }
        });


        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(Activity.RESULT_CANCELED);
                mDialog.dismiss();
            }
        });


        // A plain Dialog is used so the inflated layout forms the whole window; the transparent
        // background lets the layout's own edges show.
        mDialog = new Dialog(getActivity());

        mDialog.getWindow().setBackgroundDrawable(
               new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Android requires window features to be requested before setContentView, which is why
        // this line comes first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog.setContentView(v);
        // Back key and outside touches cannot close the dialog, so every close goes through one of
        // the two buttons and sendResult. The fragment's own flag is set, because DialogFragment
        // copies it onto the dialog after this method.
        setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        return mDialog;
    }

    /**
     * Calls the target's onActivityResult directly instead of going through the activity, and the
     * empty Intent carries no data beyond the result code.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }
        //Передаем результат
        Intent intent = new Intent();
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

}
