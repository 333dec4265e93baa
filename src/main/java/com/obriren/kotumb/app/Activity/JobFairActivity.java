/*
 * Shows the job fair screen. When the device is online, it fetches the organisation tagged
 * "jobfair" with AQuery and stores it where the tab fragments read it. Only after that does it
 * build three tabs over a ViewPager. The tabs and the pager follow each other through a
 * page-change listener and a tab-selected listener. With no connection, or with no fair in the
 * reply, no tabs are added.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Model.DisplayUserObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.fragments.JobAboutUsFragment;
import com.obriren.kotumb.app.fragments.JobCoursesFragment;
import com.obriren.kotumb.app.fragments.JobFairPostsFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JobFairActivity extends AppCompatActivity  {

    /**
     * Sent as the tag query parameter that selects the fair record.
     */
    private static final String JOB_FAIR_TAG = "jobfair";

    

    TabLayout tabLayout;

    ViewPager viewPager;
    private int pagination;

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.header)
    TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_fair);
        ButterKnife.bind(this);

        //layout id.
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        initToolbar();

        // When offline, only a snackbar is shown and no request is sent, so the screen has no
        // tabs.
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();

        } else {
            loadJobFair();
        }

    }

    /**
     * The fair is the organisation (display user) tagged "jobfair". Its tabs read it as the skill
     * details tabs do: the "data" extra (JobFairPostsFragment) and Constants.SkillDetails_userId
     * (JobAboutUsFragment, JobCoursesFragment), so both are set before the tabs are built.
     */
    private void loadJobFair() {
        // The URL is the SKILL_DEV base, then "0/", the user id and "/?tag=jobfair".
        String url = API.SKILL_DEV + "0/" + SharedPreferencesMethod.getUserId(this) + "/?tag=" + JOB_FAIR_TAG;
        new AQuery(this).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    // Takes the first entry of "skill_devs". A null json from a failed request, or
                    // an empty array, throws and falls into the catch below.
                    DisplayUserObject fair = Utility.getDisplayUserObjects(json.getJSONArray("skill_devs")).get(0);
                    getIntent().putExtra("data", new Gson().toJson(fair));
                    Constants.SkillDetails_userId = fair.getUserId();
                } catch (Exception e) {
                    // No fair found (or no reply): the screen stays without tabs.
                    e.printStackTrace();
                    return;
                }
                // Runs from the callback only after the fair is stored. Since loadJobFair is
                // called only from onCreate, the tabs are added once.
                setUpTabs();
            }
        });
    }

    private void setUpTabs() {
        try {

            //Set Tab Name.

            tabLayout.addTab(tabLayout.newTab().setText(R.string.about_us_text));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.courses_text));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.posts_text));

            // GRAVITY_FILL spreads the three tabs across the full width.
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            //Adapter For Our Tab layout with view pager
            MyAdapter adapter = new MyAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());

            viewPager.setAdapter(adapter);

            //set now View Pager on Scroll Listener
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Positions 0 to 2 map to the three tabs added in setUpTabs. getCount returns the tab count, so
     * positions stay within that range.
     */
    class MyAdapter extends FragmentPagerAdapter {
        Context context;
        /**
         * Number of pages, fixed at construction from the tab count.
         */
        int totalTabs;

        public MyAdapter(Context c, FragmentManager fm, int totalTabs) {
            super(fm);
            context = c;
            this.totalTabs = totalTabs;


        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for the position; FragmentPagerAdapter calls this only for
            // pages it has not created yet.
            switch (position) {

                case 0:
                    JobAboutUsFragment jobAboutUsFragment = new JobAboutUsFragment();
                    return jobAboutUsFragment;
                case 1:
                    JobCoursesFragment jobCoursesFragment = new JobCoursesFragment();
                    return jobCoursesFragment;
                case 2:
                    JobFairPostsFragment jobFairPostsFragment = new JobFairPostsFragment();
                    return jobFairPostsFragment;
                default:
                    return null;

            }


        }


        @Override
        public int getCount() {
            return totalTabs;     //Return Total How Many time you Want to Show Fragment
        }
    }


    private void initToolbar() {

        setSupportActionBar(mToolbar);
        // The up arrow is hidden. The custom back view and the header text take the place of the
        // toolbar's own navigation and title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        header.setText("Job Fair");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    @Override
    public void onBackPressed() {

    }
}
