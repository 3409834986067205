/*
 * Draws the stored readings as a single line chart. The layout and DAO are created in onCreateView
 * and the chart view is found in onActivityCreated. The chart is only filled when show() is called
 * from outside. That call reloads the rows in query order, builds both axes and one curve, then
 * asks the chart to draw. Because show() uses the chart field, it can only run after
 * onActivityCreated.
 */
package com.evlezo.toolbox.heartRate.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.heartRate.dao.HeartRateDao;
import com.evlezo.toolbox.heartRate.domain.Axis;
import com.evlezo.toolbox.heartRate.domain.AxisValue;
import com.evlezo.toolbox.heartRate.domain.HeartbeatEntity;
import com.evlezo.toolbox.heartRate.domain.Line;
import com.evlezo.toolbox.heartRate.domain.PointValue;
import com.evlezo.toolbox.heartRate.views.LeafLineChart;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends Fragment {
    private LeafLineChart leafLineChart;
    private List<HeartbeatEntity> mData;
    private View view;
    /**
     * Created in onCreateView; show() creates it again if that has not run.
     */
    private HeartRateDao dao;
    private static final String TAG = "DetailFragment  ";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("devlog_heart3",TAG+"  onCreateView=" );
        view = inflater.inflate(R.layout.datail_fragment,null,false);
        dao = new HeartRateDao(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("devlog_heart3",TAG+"  onActivityCreated" );
        initView();
    }

    private void initView(){
        leafLineChart = view.findViewById(R.id.leaf_chart);
    }

    /**
     * The X axis gets one label per reading. The Y axis has fixed ticks from 0 to 120, and the
     * data line is scaled to that same range in getFoldLine.
     */
    private void initLineChart(){
        Axis axisX = new Axis(getAxisValuesX());
        axisX.setAxisColor(Color.parseColor("#9e9e9f"))
                .setTextColor(Color.DKGRAY)
                .setHasLines(true);
        Axis axisY = new Axis(getAxisValuesY());
        axisY.setAxisColor(Color.parseColor("#9e9e9f"))
                .setTextColor(Color.DKGRAY)
                .setHasLines(true)
                .setShowText(true);
        leafLineChart.setAxisX(axisX);
        leafLineChart.setAxisY(axisY);
        List<Line> lines = new ArrayList<>();
        Line line = getFoldLine();
        lines.add(line);
        leafLineChart.setChartData(lines);
    }

    /**
     * With 3 readings the labels are "1th", "2th" and the "recent" string. With 1 reading only
     * "1th" appears, because i == 1 is excluded from the rename. With 0 readings, i starts at 0
     * and the loop runs once, producing "0th".
     */
    private List<AxisValue> getAxisValuesX(){
        List<AxisValue> axisValuesX = new ArrayList<>();
        int count = mData.size();
        int i = count > 0 ? 1 : 0;
        AxisValue axisValue;
        for (;i<=count;i++){
            axisValue = new AxisValue();
            axisValue.setLabel(i+"th");
            if(i!=0&&i!=1&&i==mData.size()){
               axisValue.setLabel( getActivity().getResources().getString(R.string.str_recent));
            }
            axisValuesX.add(axisValue);
        }
        return axisValuesX;
    }

    /**
     * Produces four ticks: 0, 40, 80 and 120.
     */
    private List<AxisValue> getAxisValuesY() {
        List<AxisValue> axisValuesY = new ArrayList<>();
        AxisValue axisValue;
        for(int i = 0;i<4;i++){
           axisValue = new AxisValue();
           axisValue.setLabel(String.valueOf(i*40));
            axisValuesY.add(axisValue);
        }
        return axisValuesY;
    }

    /**
     * X is spread evenly over 0..1 as (i-1)/(count-1); for example, 5 readings give 0, 0.25, 0.5,
     * 0.75 and 1. Y is rate/120, so a rate of 60 plots at 0.5 and rates above 120 go above 1. A
     * rate that is not a whole number makes Integer.parseInt throw NumberFormatException.
     */
    private Line getFoldLine(){
        List<PointValue> pointValues = new ArrayList<>();

        int count = mData.size();
        float valuesCount = (float) (mData.size()-1.0);
        // A single reading gives count-1 = 0, so the divisor becomes 1 and the point sits at x =
        // 0. With no readings the divisor is -1, but the loop does not run.
        valuesCount = valuesCount != 0 ? valuesCount : 1;
        Log.i("devlog_heart",TAG+"count = "+count+", valuesCount = "+valuesCount);
        PointValue pointValue;
        int rateValue;
        for(int i = 1;i<=count;i++){
            pointValue = new PointValue();
            pointValue.setX((i -1)/valuesCount);
            rateValue = Integer.parseInt(mData.get(i-1).getRate());
            pointValue.setLabel(String.valueOf(rateValue));
            pointValue.setY((float) rateValue/120);
            pointValues.add(pointValue);
        }

        Line line = new Line(pointValues);
        line.setLineColor(Color.parseColor("#33B5E5"))
                .setLineWidth(1.5f)
                .setPointColor(Color.RED)
                .setCubic(true)
                .setPointRadius(3)
                .setFill(true)
                .setFillColr(Color.parseColor("#33B5E5"))
                .setHasLabels(true)
                .setLabelColor(Color.parseColor("#33B5E5"));
        return line;
    }

    /**
     * Reloads the data each time it is called, so the chart reflects rows added since the last
     * call.
     */
    public void show(){
        if(dao!=null){
            mData = dao.queryAllDatasReverse();
        }else{
            dao = new HeartRateDao(getActivity());
            mData = dao.queryAllDatasReverse();
        }

        if(mData!=null){
            Log.i("devlog_heart",TAG+"mDate = "+mData.toString());
        }else{
            // An empty list lets the chart build with no points instead of failing on null.
            mData = new ArrayList<>();
            Log.i("devlog_heart",TAG+"没有数据");
        }

        initLineChart();
        leafLineChart.show();

    }

    @Override
    public void onResume(){
        super.onResume();
        Log.i("devlog_heart3",TAG+"onResume " );
    }

}
