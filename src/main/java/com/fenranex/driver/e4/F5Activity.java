/*
 * Displays one fixed layout resource when the activity is created, keeping no state and adding no
 * other behaviour.
 */
package com.fenranex.driver.e4;

import android.app.Activity;
import android.os.Bundle;

import com.fenranex.driver.R;

public class F5Activity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_fenranex_driver_e4_activity_f5);
    }
}
