/*
 * Shows one skill-development profile: a header with name and avatar, contact details, and, when
 * online, three pager tabs for about, courses and posts. The profile arrives either as a JSON
 * extra decoded into userObject, or as a deep link whose last path segment becomes the user id;
 * only the extra path fills the contact fields and builds the tabs. Two listeners keep tabs and
 * pages in step, and leaving the screen returns userObject as JSON to the caller unless a fragment
 * or the posts panel takes the back press.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Interface.IOnBackPressed;
import com.obriren.kotumb.app.Model.DisplayUserObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.fragments.AboutUsFragment;
import com.obriren.kotumb.app.fragments.CoursesFragment;
import com.obriren.kotumb.app.fragments.SkillOrganizationPostsFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

public class SkillDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    /**
     * Profile shown here; set in onCreate before any view is filled, and sent back as the activity
     * result on exit.
     */
    private DisplayUserObject userObject;
    private int pagination;
    ViewPager viewPager;
    TabLayout tabLayout;
    private ImageView ivSkillDevImage;
    private TextView tvSkillDevName, tvSkillDevAddress, tvSkillDevNumber, tvSkillDevEmail;
    @BindView(R.id.ivUser)
    ImageView ivUser;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.header)
    TextView header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_details);
        // Fills the four @BindView fields; must follow setContentView so the views exist.
        ButterKnife.bind(this);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        tabLayout=(TabLayout)findViewById(R.id.tabLayout);

        // Looks up the remaining views by hand and makes the phone number clickable.
        findViews();
        Intent appLinkIntent = getIntent();
        appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        if (appLinkData == null) {
            // Fills userObject and Constants.SkillDetails_userId. If it calls finish(), onCreate
            // stops here.
            getDataFromIntent();
            if (isFinishing()) return;
            fillValues();
            initToolbar();
            // Offline, only a snackbar is shown: no tabs or adapter are created, so the pager
            // stays empty.
            if (!Utility.isConnectingToInternet(this)){
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            }else{
                try {
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.about_us_text));
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.courses_text));
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.posts_text));
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    // The adapter's page count is taken from the three tabs just added.
                    MyAdapter myAdapter = new MyAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
                    viewPager.setAdapter(myAdapter);
                    // Swipes move the tab indicator through this listener, and taps on a tab move
                    // the pager through the one below.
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




                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        else {
            // Deep link: the user id is the last path segment
            String postId=appLinkData.toString().substring(appLinkData.toString().lastIndexOf("/")+1,appLinkData.toString().length());
            // Example: a link ending in "/profile/42" yields "42"; with no slash, lastIndexOf
            // returns -1 and the whole string is used. This branch builds no tabs, leaves the
            // contact views unfilled and leaves Constants.SkillDetails_userId as it was.
            userObject = new DisplayUserObject();
            userObject.setUserId(postId);
            initToolbar();
        }

    }

    /**
     * An exception from any step, such as a null field, is printed and leaves the remaining views
     * as they were.
     */
    private void fillValues() {
        try {
            Log.e("tag","Fillvalues");
            String userName = userObject.getFirstName() + " " + userObject.getMiddleName() + " " + userObject.getLastName();
            // Collapses the double space left by an empty middle name: "First" + " " + "" + " " +
            // "Last" becomes "First Last".
            tvSkillDevName.setText(userName.replaceAll("  ", " "));
            String address = "";
            // Picks the fullest complete form, with each part on its own line: address, city and
            // zip; else city and zip; else zip alone. A blank zip leaves the address empty even
            // when street and city are set.
            if (!userObject.getAddress().trim().isEmpty() && !userObject.getCity().trim().isEmpty() && !userObject.getZipcode().trim().isEmpty()) {
                address = userObject.getAddress() + ",\n" + userObject.getCity() + ",\n" + userObject.getZipcode();
            } else if (!userObject.getCity().trim().isEmpty() && !userObject.getZipcode().trim().isEmpty()) {
                address = userObject.getCity() + ",\n" + userObject.getZipcode();
            } else if (!userObject.getZipcode().trim().isEmpty()) {
                address = userObject.getZipcode();
            }
            // Commas are stripped before the emptiness test, and an empty result hides the view
            // rather than showing blank text.
            if (!address.replace(",", "").trim().isEmpty()) {
                tvSkillDevAddress.setText(address);
            } else {
                tvSkillDevAddress.setVisibility(View.GONE);
            }
            // Email and phone follow the same rule: blank after trimming hides the view.
            if (!userObject.getEmail().trim().isEmpty()) {
                tvSkillDevEmail.setText("" + userObject.getEmail());
            } else {
                tvSkillDevEmail.setVisibility(View.GONE);
            }
            if (!userObject.getMobileNumber().trim().isEmpty()) {
                tvSkillDevNumber.setText("" + userObject.getMobileNumber());
            } else {
                tvSkillDevNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        ivSkillDevImage = (ImageView) findViewById(R.id.ivSkillDevImage);
        tvSkillDevName = (TextView) findViewById(R.id.tvSkillDevName);
        tvSkillDevAddress = (TextView) findViewById(R.id.tvSkillDevAddress);
        tvSkillDevNumber = (TextView) findViewById(R.id.tvSkillDevNumber);
        tvSkillDevEmail = (TextView) findViewById(R.id.tvSkillDevEmail);
        tvSkillDevNumber.setOnClickListener(this);
    }


    /**
     * Decodes the "data" extra with Gson into userObject and copies its user id into the static
     * Constants.SkillDetails_userId; without the extra, a toast is shown before finishing.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            if (data != null) {
                Gson gson = new Gson();
                userObject = gson.fromJson(data, DisplayUserObject.class);
                System.out.println("User Obejct Data "+userObject.getUsername());
                Constants.SkillDetails_userId=userObject.getUserId();
            } else {
                Toast.makeText(this, "Data not provided", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, "No intent provided", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // No up arrow; the back layout calls onBackPressed, so the result is set the same way as
        // with the system back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        setImageText();
        String profileImageUrl = API.imageUrl_displayUsers + userObject.getAvatar();

        Log.e("setImageText @@@","ivSkillDevImage"+profileImageUrl);

        // Loads the avatar with memory and file caching at target width 300, falling back to the
        // factory drawable; setImageText loads the same URL into ivUser with the user icon as
        // fallback.
        new AQuery(this).id(ivSkillDevImage).image(profileImageUrl, true, true, 300, R.drawable.factory);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
    }

    /**
     * Sets the header to the full name, with the same double-space collapse as fillValues, and
     * loads the avatar into the toolbar image.
     */
    void setImageText(){
        String userName = userObject.getFirstName() + " " + userObject.getMiddleName() + " " + userObject.getLastName();

        header.setText(userName.replaceAll("  ", " "));
        String profileImageUrl = API.imageUrl_displayUsers + userObject.getAvatar();
        Log.e("setImageText @@@","url"+profileImageUrl);
        new AQuery(this).id(ivUser).image(profileImageUrl, true, true, 300, R.drawable.ic_user);


    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL opens the dialer prefilled with the shown number; it places no call itself.
        if (v.getId() == R.id.tvSkillDevNumber) {
            String phone = tvSkillDevNumber.getText().toString();
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
        }
    }

    /**
     * Three outcomes: a fragment implementing IOnBackPressed that returns true lets the activity
     * close; on the posts tab a visible slideUp panel is only hidden; otherwise the activity
     * closes. Each close first sets RESULT_OK with userObject as JSON under "data". Any exception
     * is printed and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_id);
            if (fragment instanceof IOnBackPressed && ((IOnBackPressed) fragment).onBackPressed()) {
                Gson gson = new Gson();
                String data = gson.toJson(userObject);
                Intent intent = new Intent();
                intent.putExtra("data", data);
                setResult(RESULT_OK, intent);
                super.onBackPressed();
            } else {
                if(Constants.skill_fragment.equalsIgnoreCase("PostsFragment")){
                    if(Constants.slideUp.isVisible())
                    {
                        Constants.slideUp.hide();
                    }
                    else{
                        Gson gson = new Gson();
                        String data = gson.toJson(userObject);
                        Intent intent = new Intent();
                        intent.putExtra("data", data);
                        setResult(RESULT_OK, intent);
                        super.onBackPressed();
                    }
                }
                else{
                    Gson gson = new Gson();
                    String data = gson.toJson(userObject);
                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    setResult(RESULT_OK, intent);
                    super.onBackPressed();
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps positions 0, 1 and 2 to new about, courses and posts fragments; FragmentPagerAdapter
     * asks getItem only for pages the fragment manager does not already hold. Other positions
     * return null, so totalTabs must not exceed 3.
     */
    class MyAdapter extends FragmentPagerAdapter {


        Context context;
        int totalTabs;

        public MyAdapter(Context c, FragmentManager fm, int totalTabs) {
            super(fm);
            context = c;
            this.totalTabs = totalTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                   return  new AboutUsFragment();

                case 1:
                    return new CoursesFragment();
               case 2:
                    return new SkillOrganizationPostsFragment();

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return totalTabs;
        }
    }
}
