/*
 * Shows the user's current point total and opens the reward history screen. The total comes from
 * the launching intent's "CURRENT_POINT" string extra and is displayed as it is. Tapping the
 * points layout starts RewardHistoryActivty, and the toolbar's navigation button acts as back.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.R;

public class RewardsActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar rewardToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.tv_current_point)
    TextView tvCurrentPoint;
    @BindView(R.id.points_layout)
    LinearLayout points_layout;
    private String mCurrentPoint;
    public static int currentPosition;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        ButterKnife.bind(this);
        Intent i = getIntent();
        // If the extra is missing, getStringExtra returns null and the TextView shows empty text.
        mCurrentPoint = i.getStringExtra("CURRENT_POINT");
        tvCurrentPoint.setText(mCurrentPoint);
        initToolbar();
        points_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RewardsActivity.this, RewardHistoryActivty.class));
            }
        });

    }

    private void initToolbar() {


        setSupportActionBar(rewardToolbar);
        // Turning on the up arrow is what makes the navigation click listener below reachable;
        // that listener sends it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Rewards");
        rewardToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }
}
