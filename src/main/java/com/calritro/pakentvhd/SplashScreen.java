package com.calritro.pakentvhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

public class SplashScreen extends Activity {

  String androidId = "";
  String MACaddress = "";
  String serialNumbetr = "";
  String appStatus = "";

  // Set Duration of the Splash Screen
  protected boolean _active = true;
  /**
   * In milliseconds, counted in 100 ms sleeps, so about 20 iterations.
   */
  protected int _splashTime = 2000;

  // Thread to display the Splash Screen
  private Thread splashThread;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_screen);
    final InterNetConnection cd = new InterNetConnection(this);
    setContentView(R.layout.splash_screen);
    getWindow()

    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Without a connection only a toast is shown; no thread starts and the splash stays on screen.
    if (cd.hasConnection())

    {

      // using the following thread to delay loading main activity for 2 seconds

      splashThread = new Thread() {

        public void run() {

          try {

            int waited = 0;

            // Splash screen pause time

            while (_active && (waited < _splashTime)) {

              sleep(100);

              if (_active) {

                waited += 100;

              } else {

                waited = 0;

              }

            }

          } catch (InterruptedException e) {

            // do nothing

          } finally {

            Intent i = new Intent(SplashScreen.this,

                PakEntertainment.class);

            // After back the splash is finishing, and the categories must not open.
            if (!isFinishing()) {
              startActivity(i);
            }

            finish();

          }

        }

      };

      splashThread.start();
    }

    else

    {

      Toast toast = Toast.makeText(getApplicationContext(),
          "Internet is not available", Toast.LENGTH_LONG);

      toast.show();

    }

  }

}
