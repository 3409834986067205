/*
 * Lists stored readings newest first and records new ones. onCreateView loads rows into mData
 * before initView, because the adapter holds that same list. show(entity) inserts the row, puts it
 * at the top of the list and trims one entry when the size exceeds a limit read from a system
 * property. It then refreshes the empty-text view and the adapter, and scrolls to the top.
 */
package com.evlezo.toolbox.heartRate.fragment;

import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.heartRate.adapter.HeartbeatAdapter;
import com.evlezo.toolbox.heartRate.dao.HeartRateDao;
import com.evlezo.toolbox.heartRate.domain.HeartbeatEntity;

import java.util.ArrayList;
import java.util.List;

public class HeartRateFragment extends Fragment {
    private RecyclerView mHeartbeatRecycler;
    private View view;
    private List<HeartbeatEntity> mData;
    private HeartbeatAdapter mAdapter;
    private HeartRateDao dao;
    private static final String TAG = "HeartRateFragment   ";
    private TextView tvEmpty;
    /**
     * Read once when the fragment is constructed: true limits the list to 6 entries and false to
     * 8.
     */
    private boolean AGOLD_HEARTRATE_SHOW_COMPLETION =SystemProperties.getBoolean(
            "ro.agui.heartrate.show.completion", false);

    public HeartRateFragment(){
        Log.i("devlog_heart3","HeartRateFragment " );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("devlog_heart3","view  onCreateView= " );
        view = inflater.inflate(R.layout.heart_rate_fragment,null,false);
        tvEmpty = view.findViewById(R.id.tv_empty);
        dao = new HeartRateDao(getActivity());
        getDaoDatas();
        initView();
        return view;
    }

    private void initView(){
        mHeartbeatRecycler = view.findViewById(R.id.recycler_heartbeat);
        mHeartbeatRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHeartbeatRecycler.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new HeartbeatAdapter(getActivity(),mData);
        Log.i("devlog_heart3","initView mAdapter= "+mAdapter );
        mHeartbeatRecycler.setAdapter(mAdapter);
    }


    /**
     * With a null entity, nothing is stored; only the empty view and the list are refreshed.
     */
    public void show(HeartbeatEntity entity){
        if(entity!=null){
            Log.i("devlog_heart",TAG+"entity = "+entity.toString());
            dao.insertData(entity.getRate(),entity.getDate());
            mData.add(0,entity);
            Log.i("devlog_heart",TAG+"mData.size() = "+mData.size());
            // For example, with a limit of 8, the ninth entry makes the size 9. One database row,
            // the one from getDeletedItem, and the list's last item are then removed. Only one
            // entry is trimmed per call.
            if(mData.size()>(AGOLD_HEARTRATE_SHOW_COMPLETION?6:8)){
                HeartbeatEntity deleteItem = dao.getDeletedItem();
                Log.i("devlog_heart",TAG+"show  deleteItem = "+deleteItem.toString()+", mData.size() = "+mData.size());
                dao.deleteData(deleteItem.getId());
                // The last list item came from the first row read, because queryAllDatas reverses
                // the query order.
                mData.remove(mData.size() - 1);
            }
        }
        showEmptyView();
        mAdapter.notifyDataSetChanged();
        // The new entry is at index 0, so scrolling there shows it.
        mHeartbeatRecycler.scrollToPosition(0);

    }


    private void showEmptyView(){
        if(mData!=null&&mData.size()>0){
            tvEmpty.setVisibility(View.GONE);
        }else{
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null result is replaced with an empty list so that show() can add to it and the adapter
     * reports 0 items.
     */
    private void getDaoDatas(){
        mData = dao.queryAllDatas();
        if(mData!=null){
            Log.i("devlog_heart",TAG+"mDate = "+mData.toString());
        }else{
            mData = new ArrayList<>();
            Log.i("devlog_heart",TAG+"没有数据");
        }
        showEmptyView();
    }

}
