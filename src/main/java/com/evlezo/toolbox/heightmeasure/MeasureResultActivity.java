/*
 * Shows the result of a height measurement. onResume reads the stored user height and the two
 * angles, rounds the angles, and uses the low angle to find the distance to the target. That
 * distance and the high angle then give the target's height. The restart and home buttons relaunch
 * their screens with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.evlezo.toolbox.heightmeasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evlezo.toolbox.MainActivity;
import com.evlezo.toolbox.R;

public class MeasureResultActivity extends Activity {

    private TextView mUserHeight;
    private TextView mHighPointAngle;
    private TextView mLowPointAngle;
    private TextView mTargetDistance;
    private TextView mTargetHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_result);

        mUserHeight = findViewById(R.id.user_height);
        mHighPointAngle = findViewById(R.id.high_point_angle);
        mLowPointAngle = findViewById(R.id.low_point_angle);
        mTargetDistance = findViewById(R.id.target_distance);
        mTargetHeight = findViewById(R.id.target_height);

        Button btn_remeasure = findViewById(R.id.btn_restart);
        btn_remeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeasureResultActivity.this, SetUserHeightActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        ImageButton btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeasureResultActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored whole number is converted to metres: 175 becomes 1.75.
        float userHeight = HeightMeasureUtils.getUserHeight(this) / 100.0f;
        float highAngle = HeightMeasureUtils.getHighPointAngle(this);
        float lowAngle = HeightMeasureUtils.getLowPointAngle(this);

        // The angles are rounded before they are shown and before they are used in the
        // calculations below, so the results match the displayed angles.
        highAngle = scaleFloat10(highAngle);
        lowAngle = scaleFloat10(lowAngle);

        mUserHeight.setText(userHeight + getString(R.string.result_table_meter_unit));
        mHighPointAngle.setText(highAngle + getString(R.string.result_table_angle_unit));
        mLowPointAngle.setText(lowAngle + getString(R.string.result_table_angle_unit));

        // The distance must be computed first because the height calculation takes it as input.
        float distance = calculateTargetDistance(userHeight, lowAngle);
        float targetHeight = calculateTargetHeight(userHeight, distance, highAngle);

        mTargetDistance.setText(scaleFloat100(distance) + getString(R.string.result_table_meter_unit));
        mTargetHeight.setText(scaleFloat100(targetHeight) + getString(R.string.result_table_meter_unit));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Rounds to one decimal place. For example, 37.46 gives 374.6, which rounds to 375 and becomes
     * 37.5.
     */
    private float scaleFloat10(float number){
        return (float)Math.round(number * 10) / 10;
    }

    /**
     * Rounds to two decimal places in the same way. For example, 2.598 becomes 2.6.
     */
    private float scaleFloat100(float number){
        return (float)Math.round(number * 100) / 100;
    }


    /**
     * The angle is in degrees and 90 minus it is measured from the vertical, so distance = height
     * × tan(90° − angle). For example, height 1.5 and angle 30 give 1.5 × tan 60° ≈ 2.598.
     */
    private float calculateTargetDistance(float userHeight, float angle){
        double degree = 90 - angle;
        double radian = degree * Math.PI / 180;
        return (float)(userHeight * Math.tan(radian));
    }

    /**
     * Adds the rise above the user's height to that height. For example, distance 2.598 and angle
     * 30 give 2.598 × tan 30° ≈ 1.5, so the target is 1.5 + 1.5 = 3.0.
     */
    private float calculateTargetHeight(float userHeight, float targetDistance, float angle){
        double radian = angle * Math.PI / 180;
        return userHeight + (float)(targetDistance * Math.tan(radian));
    }

}
