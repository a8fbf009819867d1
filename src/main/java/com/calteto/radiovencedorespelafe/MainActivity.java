/*
 * Runs the splash screen. It makes sure three permissions are granted, plays a fade and a slide
 * animation, waits two seconds and then, on a background task, refreshes the app's data when
 * online. When the task ends, the activity finishes and opens the player if there is a connection
 * or a cached copy of the main data file, and the offline screen otherwise. startSplashAnimation
 * is reached either straight from checkPermissions or from onRequestPermissionsResult, and a
 * refusal with "don't ask again" closes the app.
 */
package com.calteto.radiovencedorespelafe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import model.ConnectionHelper;

public class MainActivity extends Activity
{
    /**
     * Asked for isOnline twice: before downloading and again when choosing the next screen.
     */
    private ConnectionHelper connectionHelper;
    private Intent offLineIntent;
    private Intent playerIntent;

    /**
     * Starts both animations together, then a plain thread sleeps 2000 ms before starting
     * SplashTask, so the next screen appears no sooner than two seconds after the splash begins.
     */
    private void startSplashAnimation()
    {
        final Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        // reset and clearAnimation make each animation start from its first frame even if the view
        // was already animating.
        alphaAnimation.reset();
        final LinearLayout linearLayout = findViewById(R.id.lin_lay);
        linearLayout.clearAnimation();
        linearLayout.startAnimation(alphaAnimation);

        final Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
        translateAnimation.reset();
        final ImageView imageView = findViewById(R.id.logomarca);
        imageView.clearAnimation();
        imageView.startAnimation(translateAnimation);

        // An interrupted sleep only prints the trace; SplashTask is then not started and the
        // splash stays on screen.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(2000);
                    new SplashTask().execute();

                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void checkPermissions()
    {
        // All three permissions must already be granted to skip the request.
        if
        (
            ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(this, "android.permission.FOREGROUND_SERVICE") == PackageManager.PERMISSION_GRANTED
        )
        {
            // A permissão já foi "grantada", letme iniciar o aplicativo direto.
            this.startSplashAnimation();
        }
        else
        {
            // Pede as permissões para rodar o aplicativo
            ActivityCompat.requestPermissions
            (
                this,
                new String[]
                {
                    "android.permission.READ_PHONE_STATE"
                    ,
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                    ,
                    "android.permission.FOREGROUND_SERVICE"
                },
                0
            );
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        connectionHelper = new ConnectionHelper(this);
        // Both must run before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.splash);
        super.onCreate(savedInstanceState);

        this.checkPermissions();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Request code 0 is the one both requestPermissions calls use; any other code is ignored.
        switch (requestCode)
        {
            // Only grantResults[0], the phone-state permission, decides whether the splash starts;
            // otherwise, if the system may still show a rationale for any of the three, the user
            // is warned and asked again, and if not the app closes.
            case 0:
                // Faz algo após a tentativa de conceder a permissão com o requestCode utilizado.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // A permissão de leitura foi aceita com êxito!
                    this.startSplashAnimation();
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.FOREGROUND_SERVICE"))
                {
                    // O usuário não concedeu permissão, no entanto, permitiu ao sistema perguntar novamente porque não marcou a checkbox. Pede as permissões para rodar o aplicativo
                    Toast.makeText(this, "É necessário fornecer permissão para o app funcionar!", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions
                    (
                        this,
                        new String[]
                        {
                            "android.permission.READ_PHONE_STATE"
                            ,
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                            ,
                            "android.permission.FOREGROUND_SERVICE"
                        },
                        0
                    );
                }
                else
                {
                    // O usuário não concedeu permissão e marcou a checkbox, letme fechar o app.
                    this.finish();
                }
                break;
        }
    }

    @Override
    protected void onStart()
    {
        // Built here and read by SplashTask.onPostExecute to pick the screen that follows the
        // splash.
        offLineIntent = new Intent(this, OffLine.class);
        playerIntent = new Intent(this, PlayerActivity.class);
        super.onStart();
    }

    /**
     * doInBackground hands off to prepareData on a worker thread; onPostExecute then runs on the
     * main thread and ends the splash.
     */
    private class SplashTask extends AsyncTask<Void, Void, Void> {
        protected Void prepareData(Void[] aVoids) {
            // Offline runs skip the download and keep whatever an earlier run cached.
            if (connectionHelper.isOnline()) {
                WebDataClient webDataClient = new WebDataClient(MainActivity.this);
                webDataClient.downloadFromUrl();
                webDataClient.downloadCachedFiles();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Void result) {
            // The fallback looks in the cache directory for the last path segment of the app's URL
            // string: for a URL ending in /feed.json it checks cacheDir/feed.json. Finishing first
            // keeps the splash out of the back stack either way.
            if (connectionHelper.isOnline() ||
                    (new File(getCacheDir().getAbsolutePath()+ File.separator+Uri.parse(getString(R.string.url)).getLastPathSegment())).exists()) {
                finish();
                startActivity(playerIntent);
            } else {
                finish();
                startActivity(offLineIntent);
            }

            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return prepareData(params);
        }
    }
}
