/*
 * Shows one of three fragments in a single frame layout and switches between them from a bottom
 * navigation bar, opening on the book fragment. Each fragment is created once in setMenu and
 * reused on every switch.
 */
package com.brabevel.chengyu.Activity;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.brabevel.chengyu.Fragment.BookFragment;
import com.brabevel.chengyu.Fragment.MyFragment;
import com.brabevel.chengyu.Fragment.TestFragment;
import com.brabevel.chengyu.R;

public class MainActivity extends AppCompatActivity {

    FrameLayout mIdMainFramelayout;
    BottomNavigationView mNavigation;
    private BookFragment bookFragment;
    private TestFragment testFragment;
    private MyFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        setMenu();
    }

    /**
     * The listener must be set before setSelectedItemId, so that selecting the first item also
     * loads its fragment.
     */
    private void setMenu() {
        bookFragment = new BookFragment(MainActivity.this);
        testFragment = new TestFragment(MainActivity.this);
        myFragment = new MyFragment(MainActivity.this);
        mNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.id_menu_book:
                        // replace removes the fragment already in the frame before adding the
                        // chosen one; commitAllowingStateLoss lets the switch go through after the
                        // activity state has been saved instead of throwing.
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, bookFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_test:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, testFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_my:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, myFragment).commitAllowingStateLoss();
                        break;
                }
                // Returning true shows the tapped item as selected.
                return true;
            }
        });
        // Runs the listener above once, so the activity opens on the book tab.
        mNavigation.setSelectedItemId(R.id.id_menu_book);
    }

    private void initView() {
        mIdMainFramelayout = (FrameLayout) findViewById(R.id.id_main_framelayout);
        mNavigation = (BottomNavigationView) findViewById(R.id.navigation);
    }
}
