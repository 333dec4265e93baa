/*
 * Shows the connection screen: onCreate only sets activity_connection as its content view and does
 * no further setup.
 */
package com.obriren.kotumb.app.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obriren.kotumb.app.R;

public class ConnectionActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
    }
}
