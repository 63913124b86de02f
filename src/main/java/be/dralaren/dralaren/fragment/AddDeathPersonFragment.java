/*
 * Collects a deceased person's details and an anniversary reminder, then stores both through
 * ItemLab and schedules an alarm for the reminder. newInstance packs the person id and an edit
 * flag. In edit mode, onCreate loads the stored person and reminder. onCreateView binds the views,
 * fills them or creates fresh objects, wires every click to onClick, and asks for storage-read
 * permission through Dexter. Date, time, photo and email dialogs report back through onDateSet,
 * onTimeSet and onActivityResult, and each of these writes into the shared mDeathPerson and
 * mReminderDate. Before any date dialog opens, clickButton must be set, because onDateSet reads it
 * to decide which date the picked value replaces.
 */
package be.dralaren.dralaren.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.database.ItemLab;
import be.dralaren.dralaren.dialog.EmailFragmentDialog;
import be.dralaren.dralaren.dialog.PhotoFragmentDialog;
import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.object.ReminderDate;
import be.dralaren.dralaren.tools.Constants;
import be.dralaren.dralaren.tools.CreaterAlarmManager;
import be.dralaren.dralaren.tools.DateFormatter;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.EmptyPermissionRequestErrorListener;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fragment for add or edite the deathPerson
 */

public class AddDeathPersonFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    private Typeface mTypeface;
    /**
     * The person being created or edited. Dialog callbacks fill it, and the save button writes it.
     * Because the instance is retained, it survives view recreation.
     */
    private DeathPerson mDeathPerson;
    /**
     * The reminder linked to mDeathPerson through the person's UUID. The date, time and checkbox
     * handlers change it, and the save button stores it and may schedule an alarm from it.
     */
    private ReminderDate mReminderDate;
    private static final String ARG_PERSON_ID = "person_id";
    private static final String ARG_EDIT = "edit";
    /**
     * The email read from shared preferences. An empty value makes a check of the email box open
     * EmailFragmentDialog first.
     */
    private String mEmail;
    private SharedPreferences mPreferences;
    private TextView mFirstNameTextView,mMiddleNameTextView,mLastNameTextView,mRequired1TextView,
            mRequired2TextView,mDateBirthTextView,mDateDeathTextView,mCountryTextView,mProvincieTextView,
            mCityTextView,mReminderTextView;
    private Button mDateBirthButton,mDateDeathButton;
    private EditText mFirstNameEditText,mMiddleNameEditText,mLastNameEditText;
    private AutoCompleteTextView mCountryCompleteTextView,mProvincieCompleteTextView,mCityCompleteTextView;
    private LinearLayout mReminderLinearLayout;
    private Button mDateButton, mTimeButton;
    private CheckBox mEmailCheckBox, mPushCheckBox;
    private TextView mTitleTextView;
    private FloatingActionButton mFabNext;
    /**
     * Set to 1 when editing an existing person. onCreate loads records only for 1, and the save
     * button adds records only for 0, so any other value updates a freshly created person.
     */
    private int mEdit;
    private ImageView mImageView;

    /**
     * Request codes passed to setTargetFragment. The photo and email dialogs hand them back to
     * onActivityResult, which tells the two results apart by them.
     */
    public static final int REQUEST_DIALOG_PHOTO = 0;
    public static final int REQUEST_DIALOG_EMAIL = 1;
    private static final String START_DIALOG_PHOTO = "photo_dialog";
    private static final String START_DIALOG_EMAIL = "email_dialog";
    /**
     * The tags stored in clickButton. onDateSet switches on them, which works because each is a
     * final field set from a string literal and so counts as a constant.
     */
    private final String CLICK_BIRTH = "click_birth";
    private final String CLICK_DEATH = "click_death";
    private final String CLICK_DATE = "click_date";
    /**which date button opened the date dialog*/
    private String clickButton;

    /**
     * The method to get an instance of fragment
     * @param personId person id
     * @param edit value
     * @return the new instance of fragment
     */
    public static AddDeathPersonFragment newInstance(String personId, int edit) {
        Bundle args = new Bundle();
        // The id and edit flag go in as Serializable values, and onCreate casts them back to
        // String and int.
        args.putSerializable(ARG_PERSON_ID, personId);
        args.putSerializable(ARG_EDIT, edit);
        AddDeathPersonFragment fragment = new AddDeathPersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * It is called to do initial creation of a fragment. This is called after onAttach(Activity)
     * and before onCreateView.
     *
     * This is called once the fragment is associated with its activity.
     * @param savedInstanceState A previous saved state to be restored into the view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The instance is kept when the activity is recreated, so onCreate does not run again and
        // the loaded or new person and reminder stay in place.
        setRetainInstance(true);
        String personId = (String) getArguments().getSerializable(ARG_PERSON_ID);
        // The int was boxed to an Integer when stored, and this cast unboxes it.
        mEdit = (int) getArguments().getSerializable(ARG_EDIT);

        if (mEdit == 1) {
            // The person is looked up by uuid. The reminder query must come after it, because it
            // filters on this person's UUID.
            mDeathPerson = ItemLab.get(getActivity()).getDeathPerson("death_persons", null, "uuid =?", new String[]{personId}, null, null, null);
            mReminderDate = ItemLab.get(getActivity()).getReminderDate("reminder_date", null, "death_person_id =?", new String[]{mDeathPerson.getUUID().toString()}, null, null, null);
        }
    }

    /**
     * Called when a fragment is launching a new activity, or when a fragment
     * receives the result of an activity previously launched with startActivityForResult(Intent, int).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo result with RESULT_OK stores the returned path on the person and reloads the
        // avatar through bindUI.
        switch (requestCode) {
            case REQUEST_DIALOG_PHOTO: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        mDeathPerson.setAvatarPath(data.getStringExtra(PhotoFragmentDialog.PHOTO_PATH));
                        bindUI();
                        break;
                    }
                }
                // falls through: the stored email is reread after the photo dialog too
            }
            case REQUEST_DIALOG_EMAIL: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // The email is read back from preferences rather than from the result
                        // intent. Once it is non-empty, later checks of the email box skip the
                        // dialog.
                        mEmail = mPreferences.getString(Constants.Preferences.EMAIL, "");
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_add_death_fragment, container, false);

        if (mEdit == 0) {
            getActivity().setTitle(getResources().getString(R.string.new_person));
        } else {
            getActivity().setTitle(getResources().getString(R.string.edit_person));
        }

        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.Font.LATO_REGULAR);
        // The same private preferences file that onActivityResult reads the email from after the
        // email dialog closes.
        mPreferences = getActivity().getSharedPreferences(Constants.Preferences.MY_PREF, Context.MODE_PRIVATE);
        mEmail = mPreferences.getString(Constants.Preferences.EMAIL, "");
        mFirstNameTextView = (TextView) v.findViewById(R.id.fragment_add_death_person_first_name);
        mMiddleNameTextView = (TextView) v.findViewById(R.id.fragment_add_death_person_middle_name);
        mLastNameTextView = (TextView) v.findViewById(R.id.fragment_add_death_person_last_name);
        mRequired1TextView = (TextView) v.findViewById(R.id.fragment_add_death_person_required1);
        mRequired2TextView = (TextView) v.findViewById(R.id.fragment_add_death_person_required2);
        mDateBirthTextView = (TextView) v.findViewById(R.id.fragment_add_death_person_date_of_birth);
        mDateDeathTextView = (TextView) v.findViewById(R.id.fragment_add_death_person_date_of_death);
        mCountryTextView = (TextView) v.findViewById(R.id.fragment_add_death_person_country);
        mProvincieTextView = (TextView) v.findViewById(R.id.fragment_add_death_person_provincie);
        mCityTextView = (TextView) v.findViewById(R.id.fragment_add_death_person_city);
        mReminderTextView = (TextView) v.findViewById(R.id.fragment_add_death_person_reminder);
        mImageView = (ImageView) v.findViewById(R.id.fragment_add_death_person_image_view);
        mFirstNameEditText = (EditText) v.findViewById(R.id.fragment_add_death_person_first_name_edittext);
        mMiddleNameEditText = (EditText) v.findViewById(R.id.fragment_add_death_person_middle_name_edittext);
        mLastNameEditText = (EditText) v.findViewById(R.id.fragment_add_death_person_last_name_edittext);
        mCountryCompleteTextView = (AutoCompleteTextView) v.findViewById(R.id.fragment_add_death_person_country_edittext);
        mProvincieCompleteTextView = (AutoCompleteTextView) v.findViewById(R.id.fragment_add_death_person_provincie_edittext);
        mCityCompleteTextView = (AutoCompleteTextView) v.findViewById(R.id.fragment_add_death_person_city_edittext);
        mReminderLinearLayout = (LinearLayout) v.findViewById(R.id.fragment_add_death_person_reminder_layout);
        mDateButton = (Button) v.findViewById(R.id.item_fragment_reminder_date);
        mTimeButton = (Button) v.findViewById(R.id.item_fragment_reminder_time);
        mEmailCheckBox = (CheckBox) v.findViewById(R.id.item_fragment_reminder_check_email);
        mPushCheckBox = (CheckBox) v.findViewById(R.id.item_fragment_reminder_check_push);
        mTitleTextView = (TextView) v.findViewById(R.id.item_fragment_reminder_notifi_title);
        mFabNext = (FloatingActionButton) v.findViewById(R.id.fragment_add_death_person_fab_next);
        mFabNext.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_black));
        ((FloatingActionButton) getActivity().findViewById(R.id.fabRight)).setVisibility(View.GONE);
        mDateBirthButton = (Button) v.findViewById(R.id.fragment_add_death_person_date_birth);
        mDateDeathButton = (Button) v.findViewById(R.id.fragment_add_death_person_date_death);
        mFirstNameTextView.setTypeface(mTypeface);
        mMiddleNameTextView.setTypeface(mTypeface);
        mLastNameTextView.setTypeface(mTypeface);
        mRequired2TextView.setTypeface(mTypeface);
        mRequired1TextView.setTypeface(mTypeface);
        mDateBirthTextView.setTypeface(mTypeface);
        mDateDeathTextView.setTypeface(mTypeface);
        mCountryTextView.setTypeface(mTypeface);
        mProvincieTextView.setTypeface(mTypeface);
        mCityTextView.setTypeface(mTypeface);
        mDateBirthButton.setTypeface(mTypeface);
        mDateDeathButton.setTypeface(mTypeface);
        mFirstNameEditText.setTypeface(mTypeface);
        mMiddleNameEditText.setTypeface(mTypeface);
        mLastNameEditText.setTypeface(mTypeface);
        mCountryCompleteTextView.setTypeface(mTypeface);
        mProvincieCompleteTextView.setTypeface(mTypeface);
        mCityCompleteTextView.setTypeface(mTypeface);
        mReminderTextView.setTypeface(mTypeface);
        mDateButton.setTypeface(mTypeface);
        mTitleTextView.setTypeface(mTypeface);
        mEmailCheckBox.setTypeface(mTypeface);
        mPushCheckBox.setTypeface(mTypeface);
        mTimeButton.setTypeface(mTypeface);
        mTitleTextView.setVisibility(View.VISIBLE);

        // Form fields are filled from a record only when edit mode actually loaded a person.
        boolean editAndPerson = (mEdit == 1) & (mDeathPerson != null);

        if (editAndPerson) {
            mFirstNameEditText.setText(mDeathPerson.getFirstName());
            mMiddleNameEditText.setText(mDeathPerson.getMiddleName());
            mLastNameEditText.setText(mDeathPerson.getLastName());
            mCountryCompleteTextView.setText(mDeathPerson.getCountry());
            mProvincieCompleteTextView.setText(mDeathPerson.getProvincie());
            mCityCompleteTextView.setText(mDeathPerson.getCity());

            if (mDeathPerson.getDateBirth() != null) {
                mDateBirthButton.setText(mDeathPerson.getDateBirth());
            }

            if (mDeathPerson.getDateDeath() != null) {
                mDateDeathButton.setText(mDeathPerson.getDateDeath());
            }

            // Unlike the text watchers, this enables province and city for any non-empty stored
            // value. The watchers are added after the setText calls above, so they did not run for
            // the loaded text. length() is called directly, so stored country and province must be
            // non-null.
            if (mDeathPerson.getCountry().length() > 0) {
                mProvincieCompleteTextView.setEnabled(true);
            }

            if (mDeathPerson.getProvincie().length() > 0) {
                mCityCompleteTextView.setEnabled(true);
            }

            // In edit mode the reminder section shows straight away. For a new person it appears
            // only after a death date is picked in onDateSet.
            mReminderLinearLayout.setVisibility(View.VISIBLE);
            mEmailCheckBox.setChecked(mReminderDate.isEmail());
            mPushCheckBox.setChecked(mReminderDate.isPush());
        } else if (mDeathPerson == null) {
            // For a new person, the first view creates a fresh person and reminder and links them
            // by the person's UUID. Saving relies on this link. The fragment is retained, so a
            // recreated view keeps them.
            mDeathPerson = new DeathPerson();
            mReminderDate = new ReminderDate();
            mReminderDate.setDeathPersonId(mDeathPerson.getUUID());
        }

        // Labels the reminder buttons from the reminder's stored time and date, prefixed with the
        // localized words for time and date.
        mTimeButton.setText(getResources().getString(R.string.time) + " " + mReminderDate.getTime());
        mDateButton.setText(getResources().getString(R.string.date) + " " + mReminderDate.getDate());
        // Every listener points to this fragment, so all clicks reach onClick, which switches on
        // the view id.
        mImageView.setOnClickListener(this);
        mDateBirthButton.setOnClickListener(this);
        mDateDeathButton.setOnClickListener(this);
        mFabNext.setOnClickListener(this);
        mEmailCheckBox.setOnClickListener(this);
        mPushCheckBox.setOnClickListener(this);
        mDateButton.setOnClickListener(this);
        mTimeButton.setOnClickListener(this);

        final String[] countries = getResources().getStringArray(R.array.country);
        final String[] provincies = getResources().getStringArray(R.array.provicie_belgium);

        mCountryCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The province field is enabled only while the country text is longer than three
                // characters. For example, typing "Belg" (4) enables it, and deleting back to
                // "Bel" disables it again.
                if (s.length() > 3) {
                    mProvincieCompleteTextView.setEnabled(true);
                } else {
                    mProvincieCompleteTextView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCountryCompleteTextView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, countries));
        mCountryCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggested country moves focus straight to the province field.
                mProvincieCompleteTextView.requestFocus();
            }
        });

        mProvincieCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Gates the city field on the province text length, with the same rule as the
                // country watcher above.
                if (s.length() > 3) {
                    mCityCompleteTextView.setEnabled(true);
                } else {
                    mCityCompleteTextView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mProvincieCompleteTextView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, provincies));
        mProvincieCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCityCompleteTextView.requestFocus();

                // The city suggestions depend on which province was picked, so this list is built
                // fresh on each pick.
                String[] city = null;

                // The city list is chosen by the exact province name picked from the filtered
                // list. Each case label must match an entry in the provicie_belgium array.
                switch ((String) parent.getItemAtPosition(position)) {
                    case "Antwerpen": {
                        city = getResources().getStringArray(R.array.antwerpen);
                        break;
                    }
                    case "Limburg": {
                        city = getResources().getStringArray(R.array.limburg);
                        break;
                    }
                    case "Oost-Vlaanderen": {
                        city = getResources().getStringArray(R.array.oost);
                        break;
                    }
                    case "Vlaams-Brabant": {
                        city = getResources().getStringArray(R.array.vlaams);
                        break;
                    }
                    case "West-Vlaanderen": {
                        city = getResources().getStringArray(R.array.west);
                        break;
                    }
                }
                // Replaces the city adapter on every province pick, so the suggestions follow the
                // latest choice.
                mCityCompleteTextView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, city));
            }
        });

        // Loads the avatar once the views are bound, so an edited person's stored photo shows at
        // once.
        bindUI();

        // Runs the storage permission check on a separate thread. onSameThread makes Dexter call
        // the listener on the thread that calls check. Grant and denial are both ignored here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override public void onPermissionGranted(PermissionGrantedResponse response) {}
                            @Override public void onPermissionDenied(PermissionDeniedResponse response) {}

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                                // The rationale dialog continues the request on OK and cancels it
                                // on cancel. Its dismiss listener also cancels, so closing the
                                // dialog any other way ends the request too.
                                new AlertDialog.Builder(getActivity())
                                       .setTitle(R.string.permission_rationale_title)
                                       .setMessage(R.string.permission_rationale_message)
                                       .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               dialog.dismiss();
                                               token.cancelPermissionRequest();
                                           }
                                       })
                                       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               dialog.dismiss();
                                               token.continuePermissionRequest();
                                           }
                                       })
                                       .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                           @Override
                                           public void onDismiss(DialogInterface dialog) {
                                               token.cancelPermissionRequest();
                                           }
                                       })
                                       .show();
                            }
                        }).withErrorListener(new EmptyPermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter errors are only logged, so the screen works the same with or
                        // without the permission.
                        Log.e("Dexter", "There was an error: " + error.toString());
                    }
                }).onSameThread().check();
            }
        }).start();
        // Returns the fully wired view. The permission thread may still be running when this
        // happens.
        return v;
    }

    /**
     * Updates UI
     */
    public void bindUI() {
        //picasso loading image
        Picasso.with(getActivity()).load(new File("" + mDeathPerson.getAvatarPath())).error(R.drawable.ic_person).placeholder(R.drawable.ic_person).into(mImageView);
    }

    /**
     * Called when a view has been clicked.
     * @param v the view that was clicked
     */
    @Override
    public void onClick(View v) {

        // Each clickable view is told apart by its id. Date-related cases set clickButton before
        // opening the picker.
        switch (v.getId()) {
            case R.id.fragment_add_death_person_fab_next: {
                // Saving needs a first name, a last name and a death date. The death date counts
                // only once it has been picked, since it is read from the person object rather
                // than from a text field.
                boolean isRequiredFilled = (mLastNameEditText.length() > 0) & (mFirstNameEditText.length()>0) & (mDeathPerson.getDateDeath() != null);
                if (isRequiredFilled) {
                    // Text fields are copied into the person only at save time. Dates, the avatar
                    // and the reminder were already stored by their dialogs.
                    mDeathPerson.setFirstName(mFirstNameEditText.getText().toString());
                    mDeathPerson.setMiddleName(mMiddleNameEditText.getText().toString());
                    mDeathPerson.setLastName(mLastNameEditText.getText().toString());
                    mDeathPerson.setCountry(mCountryCompleteTextView.getText().toString());
                    mDeathPerson.setProvincie(mProvincieCompleteTextView.getText().toString());
                    mDeathPerson.setCity(mCityCompleteTextView.getText().toString());

                    // A new person and reminder are inserted; an edited pair is updated. In both
                    // branches the person is written before the reminder.
                    if (mEdit == 0) {
                        ItemLab.get(getActivity()).addDeathPerson(mDeathPerson);
                        ItemLab.get(getActivity()).addReminderDate(mReminderDate);
                    } else {
                        ItemLab.get(getActivity()).updateDeathPerson(mDeathPerson);
                        ItemLab.get(getActivity()).updateReminderDate(mReminderDate);
                    }

                    Calendar calendar = Calendar.getInstance();
                    // Builds the reminder moment from its stored fields, with seconds set to zero.
                    // The month is zero-based, as the date picker gave it.
                    calendar.set(mReminderDate.getYear(),mReminderDate.getMonth(),mReminderDate.getDay(),mReminderDate.getHour(),mReminderDate.getMinutes(),0);

                    Calendar nowCalendar = Calendar.getInstance();

                    // The reminder is saved either way, but an alarm is scheduled only when that
                    // moment is later than now.
                    if (calendar.getTimeInMillis() > nowCalendar.getTimeInMillis()) {
                        new CreaterAlarmManager(getActivity()).create(mReminderDate);
                    }

                    // After saving, the main screen replaces this fragment in the content
                    // container.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main, MainFragment.newInstance()).commit();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_required_fild), Toast.LENGTH_SHORT).show();
                }
                break;
            } case R.id.item_fragment_reminder_time: {
                // Seeds the time picker with the reminder's stored hour and minute. The true
                // argument selects a 24-hour dial.
                Calendar cal = Calendar.getInstance();
                cal.set(mReminderDate.getYear(), mReminderDate.getMonth(), mReminderDate.getDay(),mReminderDate.getHour(),mReminderDate.getMinutes());

                TimePickerDialog tpd = TimePickerDialog.newInstance(this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                tpd.setThemeDark(true);
                tpd.dismissOnPause(true);
                tpd.setAccentColor(getResources().getColor(R.color.gray));
                tpd.setTitle(getResources().getString(R.string.reminder_time));
                // The hour step is 1 and the minute step is 5, so only minutes such as 00, 05 and
                // 10 can be picked.
                tpd.setTimeInterval(1, 5);

                // The picker is shown through the platform fragment manager. The email and photo
                // dialogs below use the support manager.
                tpd.show(getActivity().getFragmentManager(), "Timepickerdialog");

                break;
            } case R.id.item_fragment_reminder_date: {
                // Marks the reminder date as the target before the dialog opens, because onDateSet
                // reads this tag when the user confirms.
                clickButton = CLICK_DATE;

               dateDialogCreate(mReminderDate.getDate());
                break;
            } case R.id.item_fragment_reminder_check_email: {
                // When no email is stored, checking the box opens the email dialog, and the email
                // flag is set only if the dialog shows without an IllegalStateException. With an
                // email already stored, the flag is set at once. Unchecking always clears it.
                if (mEmailCheckBox.isChecked()) {
                    if (mEmail.equals("")) {
                        EmailFragmentDialog emailFragmentDialog = EmailFragmentDialog.newInstance();
                        emailFragmentDialog.setTargetFragment(AddDeathPersonFragment.this, REQUEST_DIALOG_EMAIL);
                        try {
                            emailFragmentDialog.show(getActivity().getSupportFragmentManager(), START_DIALOG_EMAIL);
                            mReminderDate.setEmail(true);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mReminderDate.setEmail(true);
                    }
                } else {
                    mReminderDate.setEmail(false);
                }
                break;
            } case R.id.item_fragment_reminder_check_push: {
                // The push flag mirrors the checkbox state directly, with no dialog.
                if (mPushCheckBox.isChecked()) {
                    mReminderDate.setPush(true);
                } else {
                    mReminderDate.setPush(false);
                }
                break;
            } case R.id.fragment_add_death_person_image_view: {
                // The photo dialog gets the person's UUID, and its chosen path comes back through
                // onActivityResult under REQUEST_DIALOG_PHOTO.
                PhotoFragmentDialog photoFragmentDialog = PhotoFragmentDialog.newInstance(mDeathPerson.getUUID().toString());
                photoFragmentDialog.setTargetFragment(AddDeathPersonFragment.this, REQUEST_DIALOG_PHOTO);

                try {
                    photoFragmentDialog.show(getActivity().getSupportFragmentManager(), START_DIALOG_PHOTO);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                    break;
            } case R.id.fragment_add_death_person_date_birth: {
                // Birth and death pickers open on the date already stored for that field, if
                // dateDialogCreate can use it.
                clickButton = CLICK_BIRTH;
                dateDialogCreate(mDeathPerson.getDateBirth());
                break;
            } case R.id.fragment_add_death_person_date_death: {
                clickButton = CLICK_DEATH;
                dateDialogCreate(mDeathPerson.getDateDeath());
                break;
            }
        }
    }

    /**
     * Called ones it is set a date
     * @param view The view associated with this listener.
     * @param year The year that was set.
     * @param monthOfYear The month that was set (0-11) for compatibility
     *  with {@link java.util.Calendar}.
     * @param dayOfMonth The day of the month that was set.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Formats the picked date, with its zero-based month, into the string stored on the person
        // or reminder.
        String dateFormat = new DateFormatter().dateFormat(dayOfMonth, monthOfYear, year);

        switch (clickButton) {
            case CLICK_BIRTH: {
                mDeathPerson.setDateBirth(dateFormat);
                mDateBirthButton.setText(dateFormat);
                break;
            }
            case CLICK_DEATH: {
                mDeathPerson.setDateDeath(dateFormat);
                mDateDeathButton.setText(dateFormat);

                // A reminder is derived only for a new person. Changing the death date while
                // editing leaves the stored reminder as it is.
                if (mEdit==0) {
                    mReminderLinearLayout.setVisibility(View.VISIBLE);

                    // reminder defaults to three days before the death anniversary, at 08:00
                    Calendar cal = Calendar.getInstance();
                    // The current day, month and year, used below to decide whether this year's
                    // reminder has already passed.
                    int nowDay = cal.get(Calendar.DAY_OF_MONTH);
                    int nowMonth = cal.get(Calendar.MONTH);
                    int nowYear = cal.get(Calendar.YEAR);

                    // Moves the calendar to this year's anniversary of the death date. The rest of
                    // the calendar stays at the current moment.
                    cal.set(nowYear, monthOfYear, dayOfMonth);
                    int day, month;
                    // For anniversaries on days 1 to 3, the reminder falls in the previous month
                    // at its last day minus (3 − day). For example, 2 March gives dayMinus = −1,
                    // then February with 28 days gives 28 − 1 = 27.
                    if (cal.get(Calendar.DAY_OF_MONTH) < 4) {
                        int dayMinus = cal.get(Calendar.DAY_OF_MONTH) - 3;
                        if (cal.get(Calendar.MONTH) > 0) {
                            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
                            month = cal.get(Calendar.MONTH);
                        } else {
                            // A January death date wraps to December of the same calendar year,
                            // the eve of the next anniversary. For example, 1 January gives
                            // December with day = 31 - 2 = 29.
                            cal.set(Calendar.MONTH, 11);
                            month = cal.get(Calendar.MONTH);
                        }
                        day = cal.getActualMaximum(Calendar.DAY_OF_MONTH) - Math.abs(dayMinus);

                    } else {
                        // From day 4 onward the reminder stays in the same month. For example, 15
                        // June gives 12 June.
                        day = cal.get(Calendar.DAY_OF_MONTH) - 3;
                        month = cal.get(Calendar.MONTH);
                    }

                    // A reminder month earlier than the current month has already passed this
                    // year, so it moves to next year. For example, in May a March reminder goes to
                    // next year.
                    if (month < nowMonth) {
                        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
                    } else {

                        // In the current month, the reminder moves to next year when its day is at
                        // or before today minus three. For example, on the 20th a reminder on the
                        // 17th moves and one on the 18th stays. Later months always stay in the
                        // current year.
                        boolean reminderDayPassed = (day <= nowDay - 3) & (month == nowMonth);

                        if (reminderDayPassed) {
                            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
                        }
                    }

                    // The year is read after any increment above, so the stored date and the alarm
                    // use the chosen year.
                    int reminderYear = cal.get(Calendar.YEAR);

                    mReminderDate.setYear(reminderYear);
                    mReminderDate.setMonth(month);
                    mReminderDate.setDay(day);
                    mReminderDate.setDate(new DateFormatter().dateFormat(day, month, reminderYear));
                    // A derived reminder always starts at 08:00, and its sending flag is cleared.
                    mReminderDate.setHour(8);
                    mReminderDate.setMinutes(0);
                    mReminderDate.setTime("08:00");
                    mReminderDate.setSending(false);

                    // Refreshes both reminder buttons so they show the new defaults.
                    mTimeButton.setText(getResources().getString(R.string.time) + " " + mReminderDate.getTime());
                    mDateButton.setText(getResources().getString(R.string.date) + " " + mReminderDate.getDate());
                }
                break;
            }
            case CLICK_DATE: {
                // A hand-picked reminder date replaces day, month and year but keeps the stored
                // hour and minute. The sending flag is cleared as in the derived case.
                mReminderDate.setDay(dayOfMonth);
                mReminderDate.setMonth(monthOfYear);
                mReminderDate.setYear(year);
                mReminderDate.setSending(false);
                mReminderDate.setDate(new DateFormatter().dateFormat(dayOfMonth, monthOfYear, year));
                mDateButton.setText(getResources().getString(R.string.date) + " " + mReminderDate.getDate());
                break;
            }
        }
    }

    /**
     * Called ones it is set a hour
     * @param view The view associated with this listener.
     * @param hourOfDay hours
     * @param minute minutes
     * @param second second
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // The seconds argument is ignored; only hour and minute are stored.
        mReminderDate.setHour(hourOfDay);
        mReminderDate.setMinutes(minute);

        // The formatted time string is what the button and the save path show.
        String time = new DateFormatter().timeFormat(hourOfDay, minute);
        mReminderDate.setTime(time);
        mTimeButton.setText(time);

        // Replaces the plain time set just above with the label prefixed by the localized word for
        // time.
        mTimeButton.setText(getResources().getString(R.string.time) + " " + mReminderDate.getTime());
    }

    /**
     * Creates the date dialog
     * @param date date
     */
    private void dateDialogCreate(String date) {
        // The picker opens on today unless a stored date is parsed below.
        Calendar cal = Calendar.getInstance();

        // A stored date is used only once a death date exists. Until then every picker, including
        // the birth picker, opens on today. The string is parsed as dd/MM/yyyy, and a string that
        // does not parse leaves today in place and is only logged.
        if (mDeathPerson.getDateDeath() != null && date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            try {
                cal.setTime(sdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dpd.setThemeDark(true);
        dpd.setVersion(DatePickerDialog.Version.VERSION_1);
        dpd.setAccentColor(getResources().getColor(R.color.gray));
        // All three uses of this picker share the date-of-death title.
        dpd.setTitle(getResources().getString(R.string.date_of_death));

        // Highlights three days in the picker: today, one week earlier and one week later.
        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();
        date2.add(Calendar.WEEK_OF_MONTH, -1);
        Calendar date3 = Calendar.getInstance();
        date3.add(Calendar.WEEK_OF_MONTH, 1);

        Calendar[] days = {date1, date2, date3};
        dpd.setHighlightedDays(days);

        // Shown through the platform fragment manager, like the time picker. The picked date comes
        // back through onDateSet.
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }
}
