/*
 * Displays one stored person and their reminder settings in read-only form, chosen by the UUID
 * string passed to newInstance. The id travels through the fragment arguments and is read back in
 * onCreate. bindUI then uses it to load the person and the matching reminder from ItemLab and fill
 * every view. bindUI runs once after the views are found and again on each resume, so changes made
 * in the edit screen opened by the floating button show up on return. The reminder checkboxes and
 * buttons are made non-clickable, so they only display values.
 */
package be.dralaren.dralaren.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.database.ItemLab;
import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.object.ReminderDate;
import be.dralaren.dralaren.tools.Constants;

import com.squareup.picasso.Picasso;

import java.io.File;

public class DescriptionPersonFragment extends Fragment{
    private static final String ARG_PERSON_ID = "person_id";

    private TextView mNameTextView;
    private TextView mDateTextView;
    private TextView mCemetryTextView;
    private TextView mCityTextView;
    private TextView mReminderTextView;
    private ImageView mImageView;
    private Button mDateButton;
    private Button mTimeButton;
    private TextView mTitleTextView;
    private CheckBox mEmailCheckBox;
    private CheckBox mPushCheckBox;
    private Typeface mTypeface;
    private DeathPerson mDeathPerson;
    private ReminderDate mReminderDate;
    private String mId;
    private FloatingActionButton mFabRight;

    /**
     * Keeping the id in the arguments Bundle rather than only in a field lets it survive the
     * system recreating the fragment.
     */
    public static DescriptionPersonFragment newInstance(String id){
        Bundle args = new Bundle();
        args.putSerializable(ARG_PERSON_ID, id);
        DescriptionPersonFragment fragment = new DescriptionPersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        mId = (String) getArguments().getSerializable(ARG_PERSON_ID);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_description_person, container, false);
        setHasOptionsMenu(true);
        getActivity().setTitle(getResources().getString(R.string.data_of_person));
        mTypeface = Typeface.createFromAsset(getActivity().getAssets(),Constants.Font.LATO_REGULAR);
        mCemetryTextView = (TextView) v.findViewById(R.id.fragment_description_person_cemetry);
        mCityTextView = (TextView) v.findViewById(R.id.fragment_description_person_city);
        mDateTextView = (TextView) v.findViewById(R.id.fragment_description_person_date);
        mReminderTextView = (TextView) v.findViewById(R.id.fragment_description_person_reminder);
        mNameTextView = (TextView) v.findViewById(R.id.fragment_description_person_name_text_view);
        mImageView = (ImageView) v.findViewById(R.id.fragment_description_person_image_view);
        mDateButton = (Button) v.findViewById(R.id.item_fragment_reminder_date);
        mTimeButton = (Button) v.findViewById(R.id.item_fragment_reminder_time);
        mEmailCheckBox = (CheckBox) v.findViewById(R.id.item_fragment_reminder_check_email);
        mPushCheckBox = (CheckBox) v.findViewById(R.id.item_fragment_reminder_check_push);
        mTitleTextView = (TextView) v.findViewById(R.id.item_fragment_reminder_notifi_title);
        // This floating button comes from the fragment's own layout, unlike the activity-level one
        // that FragmentViewPager hides.
        mFabRight = (FloatingActionButton) v.findViewById(R.id.fabRight1);
        mFabRight.setVisibility(View.VISIBLE);
        mFabRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        mFabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the whole main content with the edit form for this same person id.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_main, AddDeathPersonFragment.newInstance(mId, 1))
                        .commit();
            }
        });
        // With clicks turned off, these controls show the stored reminder state but the user
        // cannot change it here.
        mEmailCheckBox.setClickable(false);
        mPushCheckBox.setClickable(false);
        mDateButton.setClickable(false);
        mTimeButton.setClickable(false);
        mCemetryTextView.setTypeface(mTypeface);
        mCityTextView.setTypeface(mTypeface);
        mDateTextView.setTypeface(mTypeface);
        mReminderTextView.setTypeface(mTypeface);
        mNameTextView.setTypeface(mTypeface);
        mDateButton.setTypeface(mTypeface);
        mTitleTextView.setTypeface(mTypeface);
        mEmailCheckBox.setTypeface(mTypeface);
        mPushCheckBox.setTypeface(mTypeface);
        mTimeButton.setTypeface(mTypeface);
        bindUI();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database so that edits saved while another fragment replaced this one
        // are shown.
        bindUI();
    }

    private void bindUI(){
        // Both lookups expect a row to exist for mId; a null result would throw as soon as its
        // fields are read below.
        mDeathPerson = ItemLab.get(getActivity()).getDeathPerson("death_persons", null,
                "uuid =?", new String[]{mId}, null, null, null);
        mReminderDate = ItemLab.get(getActivity()).getReminderDate("reminder_date", null,
                "death_person_id =?", new String[]{mId}, null, null, null);
        // A null middle name becomes an empty string, but both spaces are kept, so first name Jan
        // and last name Peeters give "Jan  Peeters" with two spaces.
        mNameTextView.setText(mDeathPerson.getFirstName() + " " + (mDeathPerson.getMiddleName() == null ? "" : mDeathPerson.getMiddleName()) + " " +
                mDeathPerson.getLastName());
        String dateBirth = mDeathPerson.getDateBirth();
        String dateDeath = mDeathPerson.getDateDeath();
        // Each missing date falls back to the n_a string on its own, so a person with only a death
        // date shows the fallback, a dash, then that date.
        if (dateBirth == null)
            dateBirth = getResources().getString(R.string.n_a);
        if (dateDeath == null)
            dateDeath = getResources().getString(R.string.n_a);
        mDateTextView.setText(dateBirth + " - " + dateDeath);
        mCemetryTextView.setText(mDeathPerson.getCountry() + ", " + mDeathPerson.getProvincie());
        mCityTextView.setText(mDeathPerson.getCity());
        mEmailCheckBox.setChecked(mReminderDate.isEmail());
        mPushCheckBox.setChecked(mReminderDate.isPush());
        mTimeButton.setText(getResources().getString(R.string.time) + " " + mReminderDate.getTime());
        mDateButton.setText(getResources().getString(R.string.date) + " " + mReminderDate.getDate());
        // Prefixing an empty string turns a null avatar path into the text "null" instead of
        // throwing. When the file cannot be read, Picasso shows the person icon, which is also the
        // placeholder while loading.
        Picasso
                .with(getActivity())
                .load(new File("" + mDeathPerson.getAvatarPath()))
                .error(R.drawable.ic_person)
                .placeholder(R.drawable.ic_person)
                .into(mImageView);
    }
}
