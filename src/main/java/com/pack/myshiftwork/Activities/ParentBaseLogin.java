/*
 * Shows the activity_parent_base_login layout when created; it adds no further behaviour of its
 * own.
 */
package com.pack.myshiftwork.Activities;

import android.os.Bundle;

import com.pack.myshiftwork.R;

public class ParentBaseLogin extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_base_login);

    }
}
