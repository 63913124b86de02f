/*
 * Shows a full-screen splash with an SVG logo and two captions in a custom font, then waits for a
 * tap. Tapping anywhere on the root layout calls checkAgree, which reads the AGREE flag that
 * AboutFragment writes. If the flag is set, it opens MainActivity and finishes the host activity;
 * otherwise it swaps AboutFragment into the same container, so the user must accept the terms
 * first.
 */
package be.dralaren.dralaren.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.activity.MainActivity;
import be.dralaren.dralaren.tools.Constants;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGBuilder;

public class LogoFragment extends Fragment {
    private ImageView mImageView;
    private TextView mAuthorTextView;
    private TextView mTextTextView;
    private RelativeLayout mRelativeLayout;
    private Typeface mTypeface;
    private SharedPreferences mPreferences;

    public static LogoFragment newInstance() {
        return new LogoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_logo, container, false);
        // Setting the fullscreen flag on the activity window hides the status bar for the splash;
        // the flag applies to the whole window, not just this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mImageView = (ImageView) v.findViewById(R.id.splash_image_view);
        mRelativeLayout = (RelativeLayout) v.findViewById(R.id.splash_screen_relative_layout);
        mAuthorTextView = (TextView) v.findViewById(R.id.splash_screen_author);
        mTextTextView = (TextView) v.findViewById(R.id.splash_screen_text);
        mTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                Constants.Font.CAPITALIS_TYP_OASIS);
        mAuthorTextView.setTypeface(mTypeface);
        mTextTextView.setTypeface(mTypeface);
        // SVG rendering needs a software layer
        mImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The logo is parsed from a raw SVG resource into a drawable each time the view is
        // created.
        SVG svg = new SVGBuilder()
                .readFromResource(getResources(), R.raw.splash_screen)
                .build();
        Drawable drawable = svg.getDrawable();
        mImageView.setImageDrawable(drawable);
        mPreferences = getActivity().getSharedPreferences(Constants.Preferences.MY_PREF, Context.MODE_PRIVATE);
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAgree();
            }
        });
        return v;
    }

    private void checkAgree(){
        // A missing key counts as false, so on first launch the terms screen is always shown.
        boolean agree = mPreferences.getBoolean(Constants.Preferences.AGREE, false);
        if (agree){
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        } else {
            // Replacing rather than adding removes the splash from the container, and because the
            // transaction is not added to the back stack, Back will not bring the splash back.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, AboutFragment.newInstance())
                    .commit();
        }
    }
}
