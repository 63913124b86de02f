/*
 * Shows the stored DeathPerson records as a scrolling list of rows with name, life dates, location
 * and an avatar, and lets the user open, add or delete records. onResume calls bindUI, which
 * reloads the list from ItemLab. On the first call it creates the adapter and attaches the swipe
 * handler; on later calls it swaps the new list into the existing adapter. A swipe in either
 * direction opens ConfirmDeleteDialog targeted at this fragment, and its result returns through
 * onActivityResult, which reloads the list again. Tapping a row opens FragmentViewPager at that
 * row's index, and the activity's right floating button opens AddDeathPersonFragment.
 */
package be.dralaren.dralaren.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.database.ItemLab;
import be.dralaren.dralaren.dialog.ConfirmDeleteDialog;
import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.tools.CircularTransform;
import be.dralaren.dralaren.tools.Constants;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class MainFragment extends Fragment {

    /**
     * Request code given to the delete dialog through setTargetFragment and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_DIALOG_DELETE = 0;
    /**
     * Tag under which the delete dialog is shown in the fragment manager.
     */
    private final String START_DIALOG_DELETE = "delete_dialog";
    private RecyclerView mReciclerView;
    /**
     * The list most recently loaded by bindUI. The swipe handler indexes it by adapter position,
     * so it must be the same list the adapter shows; bindUI keeps the two in step.
     */
    private List<DeathPerson> mDeathPersons;
    private Typeface mTypeface;
    private DeathPersonAdapter mDeathPersonAdapter;
    /**
     * One Paint shared by every swipe background and icon drawn in onChildDraw, with its colour
     * set again before each draw.
     */
    private Paint mPaint;
    private FragmentManager mFragmentManager;



    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycler_view_layout, container, false);

        mPaint = new Paint();
        // The activity's support fragment manager, used for the add, detail and dialog
        // transactions.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.Font.LATO_REGULAR);
        mReciclerView = (RecyclerView) v.findViewById(R.id.recicler_view);
        mReciclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The button belongs to the activity layout, not to this fragment's view, so it is looked
        // up through getActivity and set up again each time this view is created.
        FloatingActionButton fabRight = (FloatingActionButton) getActivity().findViewById(R.id.fabRight);
        fabRight.setVisibility(View.VISIBLE);
        fabRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_person));
        fabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Replaces the whole content container, so this list leaves the screen;
                    // newInstance is called with null and 0.
                    mFragmentManager.beginTransaction()
                            .replace(R.id.content_main, AddDeathPersonFragment.newInstance(null, 0))
                            .commit();
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Confirm and cancel results both reload the list. A deleted record disappears, and a row
        // that was swiped but kept is bound again and drawn back in place.
        switch (requestCode) {
            case REQUEST_DIALOG_DELETE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        bindUI();
                        break;
                    case Activity.RESULT_CANCELED:
                        bindUI();
                        break;
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up records added or changed on other screens once this
        // fragment is shown again.
        bindUI();
    }

    private void bindUI() {
        // Queries the "death_persons" table and passes null for the remaining six arguments.
        mDeathPersons = ItemLab.get(getActivity()).getDeathPersons("death_persons", null, null, null, null, null, null);
        // The adapter and the touch helper are created only once per fragment instance. Later
        // calls just hand the adapter the new list, so the swipe handler is never attached twice.
        if (mDeathPersonAdapter == null) {
            mDeathPersonAdapter = new DeathPersonAdapter(mDeathPersons);
            mReciclerView.setAdapter(mDeathPersonAdapter);
            initSwipe();
        } else {
            mDeathPersonAdapter.setDeathPersons(mDeathPersons);
            mDeathPersonAdapter.notifyDataSetChanged();
        }
    }

    private void initSwipe() {
        // Drag directions are 0, so rows cannot be reordered; swipes to the left and to the right
        // are both enabled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false refuses every move.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position indexes mDeathPersons, which is the list the adapter is
                // showing.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.RIGHT | direction == ItemTouchHelper.LEFT) {
                    // The dialog gets the record's UUID as a string. Its result returns through
                    // onActivityResult with REQUEST_DIALOG_DELETE.
                    ConfirmDeleteDialog confirmDeleteDialog = ConfirmDeleteDialog.newInstance(mDeathPersons.get(position).getUUID().toString());
                    // The target fragment and request code send the dialog's result back to
                    // onActivityResult here.
                    confirmDeleteDialog.setTargetFragment(MainFragment.this, REQUEST_DIALOG_DELETE);
                    // show commits a fragment transaction. If that throws IllegalStateException,
                    // the exception is printed and the swipe is otherwise ignored.
                    try {
                        confirmDeleteDialog.show(mFragmentManager, START_DIALOG_DELETE);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only swipe frames get the red background and the delete icon; in every state the
                // default drawing still runs below.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // One third of the row height is both the icon size and its inset. For a 150
                    // px row this is 50, so the left icon spans x 50 to 100 and the right one
                    // spans right-100 to right-50, both from the row's top + 50.
                    float height = (float) (itemView.getBottom() - itemView.getTop()) / 3;
                    RectF icon_dest1 = new RectF(height, itemView.getTop() + height, 2 * height, itemView.getBottom() - height);
                    RectF icon_dest2 = new RectF(itemView.getRight() - 2 * height, itemView.getTop() + height, itemView.getRight() - height, itemView.getBottom() - height);


                    // Swiping to the right
                    if (dX > 0) {
                        mPaint.setColor(getResources().getColor(R.color.background_red));

                        // The red strip runs from the row's left edge to x = dX, so it grows as
                        // the row slides right; for dX 200 it reaches x 200.
                        RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background, mPaint);

                        // The icon is decoded from resources on every frame, then scaled into
                        // icon_dest1 on the left.
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
                        c.drawBitmap(icon, null, icon_dest1, mPaint);
                        // Swiping to the left
                    } else if (dX < 0) {
                        mPaint.setColor(getResources().getColor(R.color.background_red));

                        // dX is negative here, so right + dX lies left of the right edge. For
                        // right 1080 and dX -300, the strip spans x 780 to 1080.
                        RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        c.drawRect(background, mPaint);

                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
                        c.drawBitmap(icon, null, icon_dest2, mPaint);
                    }
                }

                // Runs after the background is drawn, so the default handler draws the row shifted
                // by dX on top of it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mReciclerView);
    }


    /**
     * Keeps the list reference it is given rather than a copy, so it shares that list with the
     * fragment.
     */
    public class DeathPersonAdapter extends RecyclerView.Adapter<DeathPersonHolder> {
        private List<DeathPerson> mDeathPersons;

        public DeathPersonAdapter(List<DeathPerson> deathPersons) {
            mDeathPersons = deathPersons;
        }


        @Override
        public DeathPersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeathPersonHolder(LayoutInflater.from(parent.getContext()), parent);
        }


        @Override
        public void onBindViewHolder(DeathPersonHolder holder, int position) {
            holder.bindView(mDeathPersons.get(position));
        }

        @Override
        public int getItemCount() {
            return mDeathPersons.size();
        }

        /**
         * Swaps only the reference. The caller must then call notifyDataSetChanged, as bindUI
         * does.
         */
        public void setDeathPersons(List<DeathPerson> deathPersons) {
            mDeathPersons = deathPersons;
        }

        /**
         * Deletes the record from the database first, then removes it from the shared list. It
         * then notifies removal and rebinds the rows from that position onward so their positions
         * are refreshed.
         */
        public void removeItem(int position) {
            ItemLab.get(getActivity()).deleteDeathPerson(mDeathPersons.get(position));
            mDeathPersons.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mDeathPersons.size());
        }

    }

    /**
     * Row view for one record. Fonts are set once when the row is created, and texts and image on
     * each bind.
     */
    private class DeathPersonHolder extends RecyclerView.ViewHolder {
        private TextView mNameTextView;
        private TextView mDateTextView;
        private TextView mAdressTextView;
        private TextView mCemetryTextView;
        private ImageView mImageView;
        /**
         * The record last bound into this row, read by the click listener.
         */
        private DeathPerson mDeathPerson;

        private DeathPersonHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_fragment_main, parent, false));
            mNameTextView = (TextView) itemView.findViewById(R.id.item_fragment_main_name);
            mNameTextView.setTypeface(mTypeface);
            mDateTextView = (TextView) itemView.findViewById(R.id.item_fragment_main_date);
            mDateTextView.setTypeface(mTypeface);
            mAdressTextView = (TextView) itemView.findViewById(R.id.item_fragment_main_adress);
            mCemetryTextView = (TextView) itemView.findViewById(R.id.item_fragment_main_cemetry);
            mImageView = (ImageView) itemView.findViewById(R.id.item_fragment_main_image_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf relies on equals, which DeathPerson does not override, so the record
                    // is matched by identity in the latest list bindUI loaded.
                    mFragmentManager.beginTransaction()
                            .replace(R.id.content_main, FragmentViewPager.newInstance(mDeathPersons.indexOf(mDeathPerson)))
                            .commit();
                }
            });
        }

        private void bindView(DeathPerson deathPerson) {
            mDeathPerson = deathPerson;
            // Address and cemetery are filled only when the row layout contains the address view;
            // otherwise the row shows just the name, dates and image.
            if (mAdressTextView != null) {
                mAdressTextView.setTypeface(mTypeface);
                mCemetryTextView.setTypeface(mTypeface);
                mAdressTextView.setText(mDeathPerson.getCountry() + ", " + mDeathPerson.getProvincie());
                mCemetryTextView.setText(mDeathPerson.getCity());
            }
            // A null middle name becomes empty between two spaces; for "Ann", null and "Lee" the
            // text is "Ann  Lee".
            mNameTextView.setText(mDeathPerson.getFirstName() + " " + (mDeathPerson.getMiddleName() == null ? "" : mDeathPerson.getMiddleName()) + " " + mDeathPerson.getLastName());
            String dateBirth = mDeathPerson.getDateBirth();
            String dateDeath = mDeathPerson.getDateDeath();
            // A missing date is replaced by the n_a string, so the range always shows both sides.
            if (dateBirth == null) {
                dateBirth = getResources().getString(R.string.n_a);
            }
            if (dateDeath == null) {
                dateDeath = getResources().getString(R.string.n_a);
            }

            mDateTextView.setText(dateBirth + " - " + dateDeath);

            try {
                // Concatenating with "" turns a null path into the text "null", so File is never
                // built from null. ic_person shows while loading and whenever loading fails, and
                // the image is passed through CircularTransform. Any NullPointerException here is
                // printed and ignored.
                Picasso.with(getActivity())
                        .load(new File("" + mDeathPerson.getAvatarPath()))
                        .error(R.drawable.ic_person)
                        .placeholder(R.drawable.ic_person)
                        .transform(new CircularTransform(0))
                        .into(mImageView);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }
}
