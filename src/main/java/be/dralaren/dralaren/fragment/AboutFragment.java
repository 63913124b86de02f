/*
 * Shows the terms-of-use screen and records in shared preferences whether the user accepted them.
 * onCreateView inflates the layout, hides the activity's right floating button if there is one,
 * applies the Lato font, and hides both buttons when the AGREE flag is already true, so a
 * returning user only reads the text. Agreeing saves the flag, opens MainActivity and finishes the
 * host activity; disagreeing only finishes it. LogoFragment reads the same flag to decide whether
 * to show this screen.
 */
package be.dralaren.dralaren.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.activity.MainActivity;
import be.dralaren.dralaren.tools.Constants;

public class AboutFragment extends Fragment implements View.OnClickListener{
    private Typeface mTypeface;
    private TextView mTitleTextView;
    private TextView mBodyTextView;
    private Button mAgreeButton;
    private Button mDisagreeButton;
    private SharedPreferences mPreferences;

    public static AboutFragment newInstance(){
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_about, container, false);

        try {
            getActivity().setTitle(getString(R.string.term_of_use));
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        mTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                Constants.Font.LATO_REGULAR);
        mTitleTextView = (TextView) v.findViewById(R.id.fragment_about_title_text_view);
        mBodyTextView = (TextView) v.findViewById(R.id.fragment_about_body_text_view);
        mAgreeButton = (Button) v.findViewById(R.id.fragment_about_button_agree);
        mDisagreeButton = (Button) v.findViewById(R.id.fragment_about_button_disagree);
        // This button is looked up in the activity's view tree, not in this fragment's layout, and
        // may be absent, hence the null check.
        FloatingActionButton fabRight = (FloatingActionButton) getActivity().findViewById(R.id.fabRight);
        if (fabRight != null){
            fabRight.setVisibility(View.GONE);
        }
        mPreferences = getActivity().getSharedPreferences(Constants.Preferences.MY_PREF, Context.MODE_PRIVATE);
        mTitleTextView.setTypeface(mTypeface);
        mBodyTextView.setTypeface(mTypeface);
        mAgreeButton.setTypeface(mTypeface);
        mDisagreeButton.setTypeface(mTypeface);
        try {
            String text = "";
            mBodyTextView.setText(text);
        } catch (Exception e){
            e.printStackTrace();
        }
        mAgreeButton.setOnClickListener(this);
        mDisagreeButton.setOnClickListener(this);
        // The default is false, so a missing key counts as not yet agreed and the buttons stay
        // visible.
        boolean agree = mPreferences.getBoolean(Constants.Preferences.AGREE, false);
        if (agree){
            mAgreeButton.setVisibility(View.GONE);
            mDisagreeButton.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_about_button_agree:
                // commit writes synchronously, so the flag is stored before this activity finishes
                // and the next splash screen reads it as true.
                mPreferences.edit().putBoolean(Constants.Preferences.AGREE, true).commit();
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Ending the host activity keeps Back from returning to the terms screen after
                // agreeing.
                getActivity().finish();
                break;
            case R.id.fragment_about_button_disagree:
                getActivity().finish();
                break;
        }
    }
}
