/*
 * Binds a list of heart-rate readings to RecyclerView rows, showing the rate, the time token and
 * the day token of each stored date string. The day token is parsed with the yyyy/MM/dd format and
 * compared with today's midnight, so recent days can show a "today" or "yesterday" string instead.
 * The list is kept by reference, so the owning fragment changes it in place and then calls
 * notifyDataSetChanged to redraw.
 */
package com.evlezo.toolbox.heartRate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.heartRate.domain.HeartbeatEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HeartbeatAdapter extends RecyclerView.Adapter<HeartbeatAdapter.HeartbeatHolder> {
    private List<HeartbeatEntity> mData;
    private Context mContext;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat formateNow;
    /**
     * Milliseconds in 24 hours: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long oneday = 86400000;
    private static final String TAG = "HeartbeatAdapter  ";


    public HeartbeatAdapter(Context context, List<HeartbeatEntity> data) {
        mContext = context;
        // The pattern must match the day token of the stored date, the part before the first
        // space, or parsing fails and the row shows the raw token.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        mData = data;

    }

    @Override
    public HeartbeatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeartbeatHolder(LayoutInflater.from(mContext).inflate(R.layout.item_heartbeat, parent, false));
    }

    @Override
    public void onBindViewHolder(HeartbeatHolder holder, int position) {
        // Dates are expected as "<day> <time>"; without a space there is no tempStr[1], and
        // reading it below throws ArrayIndexOutOfBoundsException.
        String[] tempStr = mData.get(position).getDate().split(" ");
        String rateStr = mData.get(position).getRate();
        holder.textRate.setText(rateStr);
        long dis = changeDateDescription(tempStr[0]);
        Log.i("devlog_heart", TAG  + "dis = " + dis + ", position = " + position + ", tempStr[0] = " + tempStr[0]);
        // 0 means the same calendar day, oneday the day before, give or take the hour a daylight
        // saving change adds or takes; -1 (unparseable) and any other gap fall back to the raw date.
        if (dis == 0) {
            holder.textDate.setText(mContext.getResources().getString(R.string.str_today));
        } else if (Math.abs(dis - oneday) <= 60 * 60 * 1000) {
            holder.textDate.setText(mContext.getResources().getString(R.string.str_yesterday));
        } else {
            holder.textDate.setText(tempStr[0]);
        }
        holder.textTime.setText(tempStr[1]);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class HeartbeatHolder extends RecyclerView.ViewHolder {
        TextView textDate;
        TextView textRate;
        TextView textTime;

        public HeartbeatHolder(View itemView) {
            super(itemView);
            textDate = itemView.findViewById(R.id.date);
            textRate = itemView.findViewById(R.id.datum);
            textTime = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Returns today's midnight minus the record's midnight in milliseconds: a record from today
     * gives 0, one from yesterday gives about 86,400,000, and a future day gives a negative value.
     * An unparseable date returns -1.
     */
    public long changeDateDescription(String date) {
        Date mdate = null;
        Date nowDate = null;
        long time = 0;
        long time1 = 0;
        try {
            mdate = dateFormat.parse(date);
            // Formatting now and parsing it back drops the time of day, so a record from the same
            // day differs by exactly 0.
            nowDate = dateFormat.parse(dateFormat.format(new Date()));
            time = nowDate.getTime();
            time1 = mdate.getTime();
        } catch (Exception e) {
            return -1;
        }
        return time - time1;
    }

}
