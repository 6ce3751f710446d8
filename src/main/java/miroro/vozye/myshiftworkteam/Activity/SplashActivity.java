/*
 * Shows a splash layout and starts a background thread that sleeps briefly and then, based only on
 * SessionPrefs.isLoggedIn, starts LoginActivity or MainTwo. In both cases the splash finishes
 * itself, so Back does not return to it.
 */
package miroro.vozye.myshiftworkteam.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;

import va.SessionPrefs;

public class SplashActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_splash);

        // Wait briefly, then open the login screen, or the team calendar when a session is stored
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // waited starts at 200 and grows by 200 on each 100 ms sleep, so the loop runs
                    // five times (200, 400, 600, 800, 1000) and waits about 500 ms in total.
                    int waited = 200;
                    while (waited < 1200) {
                        sleep(100);
                        waited += 200;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after an interrupt.
                    if(!SessionPrefs.isLoggedIn(SplashActivity.this)){
                        startActivity(new Intent(SplashActivity.this
                                ,LoginActivity.class));
                        // Finishing in both branches removes the splash from the back stack
                        // whichever screen opens.
                        finish();
                    }else {
                        startActivity(new Intent(SplashActivity.this
                                ,MainTwo.class));
                        finish();
                    }
                }
            }
        };
        thread.start();
    }
}
