/*
 * Lets the user enter a height with three one-digit pickers and saves it before measuring starts.
 * The pickers are the hundreds, tens and units digits. The first runs 0–2 and the other two run
 * 0–9, so the height can be up to 299 and starts at 175. Next checks and saves the height through
 * isUserHeightValid, then opens MeasuringTargetActivity. Otherwise it shows a toast.
 */
package com.evlezo.toolbox.heightmeasure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.evlezo.toolbox.MainActivity;
import com.evlezo.toolbox.R;

import java.lang.reflect.Field;

public class SetUserHeightActivity extends Activity {

    private NumberPicker mNumberPicker1;
    private NumberPicker mNumberPicker2;
    private NumberPicker mNumberPicker3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_set_user_height);

        mNumberPicker1 = findViewById(R.id.num_picker_1);
        mNumberPicker1.setMaxValue(2);
        mNumberPicker1.setMinValue(0);
        mNumberPicker1.setValue(1);
        // Blocking focus for the picker's children keeps its inner text field from being focused,
        // so the value changes only by scrolling.
        mNumberPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNumberPicker1.setWrapSelectorWheel(true);

        mNumberPicker2 = findViewById(R.id.num_picker_2);
        mNumberPicker2.setMaxValue(9);
        mNumberPicker2.setMinValue(0);
        mNumberPicker2.setValue(7);
        mNumberPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        mNumberPicker3 = findViewById(R.id.num_picker_3);
        mNumberPicker3.setMaxValue(9);
        mNumberPicker3.setMinValue(0);
        mNumberPicker3.setValue(5);
        mNumberPicker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        setNumberPickerDividerColor(mNumberPicker1);
        setNumberPickerDividerColor(mNumberPicker2);
        setNumberPickerDividerColor(mNumberPicker3);


        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUserHeightValid()){
                    Intent intent = new Intent(SetUserHeightActivity.this, MeasuringTargetActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(SetUserHeightActivity.this, R.string.toast_number_format_error, Toast.LENGTH_SHORT).show();
                }
            }
        });


        ImageButton btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUserHeightActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses reflection to find NumberPicker's declared field named mSelectionDivider and replace
     * its drawable with a dark grey ColorDrawable. If no field has that name, the picker is left
     * unchanged. Access errors are printed and ignored.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker){
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for(Field pf : pickerFields){
            if(pf.getName().equals("mSelectionDivider")){
                pf.setAccessible(true);
                try{
                    pf.set(numberPicker, new ColorDrawable(Color.DKGRAY));
                }catch(IllegalAccessException e){
                    e.printStackTrace();
                }catch(IllegalArgumentException e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * The height is built from the three digits, so 1, 7 and 5 give 175. Only 000 is rejected. A
     * valid height is saved here, which must happen before the measuring screen starts.
     */
    private boolean isUserHeightValid(){
        int height =  mNumberPicker1.getValue() * 100 + mNumberPicker2.getValue() * 10 + mNumberPicker3.getValue();
        if(height > 0){
            HeightMeasureUtils.saveUserHeight(this, height);
            return true;
        }else{
            return false;
        }
    }


}
