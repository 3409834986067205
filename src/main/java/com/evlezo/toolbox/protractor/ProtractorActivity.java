/*
 * Runs the protractor screen: it checks the camera permission and a one-hand-mode system setting,
 * goes full screen, inflates the layout, starts the camera view, and tears it all down on pause.
 * initView must run before initFunction, because the listeners are attached to views that initView
 * looks up.
 */
package com.evlezo.toolbox.protractor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;

public class ProtractorActivity extends BaseActivity {

    ProtractorCameraView mCameraLayout;

    ImageView mHomeButton, mCameraButton;

    boolean isCameraOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("zr", " onCreate");

        // Without the camera permission on Android 6 and later the method returns before
        // setContentView, leaving mCameraLayout null; onPause checks for that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = checkSelfPermission(Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                return;
            }
        }
        // A non-zero miniscreen_state system setting shows a message and finishes the activity.
        if (Settings.System.getInt(getContentResolver(),
                "miniscreen_state", 0) != 0) {
            Toast.makeText(this, R.string.one_hand_mode_unsupported, Toast.LENGTH_LONG).show();
            finish();
        }

        // hide the notificationbar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initView calls setContentView, which has to come after requestWindowFeature above or the
        // framework rejects the feature request.
        initView();
        initFunction();

        mCameraLayout.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        // Opens the camera now; surfaceCreated reuses that instance when it starts the preview.
        mCameraLayout.onResume();
    }

    @Override
    protected void onStop() {
        Log.e("zr", " onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("zr", " onPause");
        if (mCameraLayout != null) {
            mCameraLayout.onPause();
        }

        // Finishing on every pause releases the camera and means the screen is rebuilt through
        // onCreate whenever the user returns.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.e("zr", " onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("zr", " onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initFunction() {
        mCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera button only flips isCameraOpen, and initView hides the button.
                if (!isCameraOpen) {
                    isCameraOpen = true;
                } else {
                    isCameraOpen = false;
                }
            }
        });

        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {


        setContentView(R.layout.activity_protractor);

        mCameraLayout = findViewById(R.id.camera_layout);
        mHomeButton = findViewById(R.id.back_button);
        mCameraButton = findViewById(R.id.camera_button);

        mCameraButton.setVisibility(View.GONE);
    }
}
