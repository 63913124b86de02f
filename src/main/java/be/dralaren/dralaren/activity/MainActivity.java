package be.dralaren.dralaren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.fragment.AboutFragment;
import be.dralaren.dralaren.fragment.DescriptionPersonFragment;
import be.dralaren.dralaren.fragment.MainFragment;
import be.dralaren.dralaren.tools.Constants;

/**
 * Main screen. Every fragment replaces the one in R.id.content_main; R.id.fabRight is shared and
 * hidden until MainFragment shows it. Started from a reminder notification, it shows the person
 * whose UUID the receiver put under Constants.Service.PERSON_ID instead of the list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null) {
            String personId = getIntent().getStringExtra(Constants.Service.PERSON_ID);
            if (personId == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_main, MainFragment.newInstance(), Constants.Fragment.MAIN_FRAGMENT)
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_main, DescriptionPersonFragment.newInstance(personId))
                        .commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_term_of_use) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main, AboutFragment.newInstance())
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
