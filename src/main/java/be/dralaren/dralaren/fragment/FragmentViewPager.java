/*
 * Lets the user swipe between the detail pages of all stored people, starting at a given index.
 * The index passes through the arguments to onCreate. onCreateView loads the full person list
 * once, and the nested adapter turns each index into a DescriptionPersonFragment keyed by that
 * person's UUID. The activity's right floating button is hidden because each page shows its own.
 */
package be.dralaren.dralaren.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.database.ItemLab;
import be.dralaren.dralaren.object.DeathPerson;

import java.util.List;

public class FragmentViewPager extends Fragment {
    private static final String ARG_POSITION = "position";
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private List<DeathPerson> mDeathPersons;
    private int mPosition;
    private DeathPerson mSelectedDeathPerson;
    FloatingActionButton mFabRight;

    public static FragmentViewPager newInstance(int position){
        Bundle args = new Bundle();
        args.putSerializable(ARG_POSITION,position);

        FragmentViewPager fragmentViewPager = new FragmentViewPager();
        fragmentViewPager.setArguments(args);
        return fragmentViewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPosition is an index into the list loaded in onCreateView, so it selects the person at
        // that place in the query result.
        mPosition = (Integer) getArguments().getSerializable(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_view_pager, container, false);
        getActivity().setTitle(getResources().getString(R.string.data_of_person));
        // The list is loaded with no filter or ordering clause. getItem and getCount both read it,
        // so it must be set before the adapter is attached.
        mDeathPersons = ItemLab.get(getActivity()).getDeathPersons("death_persons",
                null, null, null, null, null, null);
        mFabRight = (FloatingActionButton) getActivity().findViewById(R.id.fabRight);
        mFabRight.setVisibility(View.GONE);
        mFabRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        mViewPager = (ViewPager) v.findViewById(R.id.fragment_view_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(mPosition);
        return v;
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter{

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for pages it has not created yet, so each
            // page's id is fixed when that page is first built.
            DeathPerson deathPerson = mDeathPersons.get(position);
            return DescriptionPersonFragment.newInstance(deathPerson.getUUID().toString());
        }

        @Override
        public int getCount() {
            return mDeathPersons.size();
        }
    }
}
