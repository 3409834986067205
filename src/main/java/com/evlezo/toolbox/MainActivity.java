/*
 * Shows the tools from ToolsManager.getTools as a grid and starts the one tapped. onCreate loads
 * the list into mTools once, then the inner adapter draws rows from that same list and onItemClick
 * indexes it by the tapped position, so a grid position is always an index into mTools.
 */
package com.evlezo.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evlezo.toolbox.modle.BaseTool;
import com.evlezo.toolbox.modle.ToolsManager;

import java.util.List;

/**
 * Home screen: lists the tools ToolsManager keeps, in its order, and opens the one tapped.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreate before the adapter is attached; the adapter and the click handler both read
     * it by position.
     */
    private List<BaseTool> mTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loaded before setAdapter, because the adapter's getCount reads mTools as soon as the
        // grid lays out.
        mTools = ToolsManager.getTools(this);
        GridView toolsView = findViewById(R.id.tools);
        toolsView.setAdapter(new ToolsAdapter());
        toolsView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseTool tool = mTools.get(position);
        // An outside app is opened by its own intent, a toolbox screen by its class name.
        Intent intent = tool.isExt() ? tool.getIntent() : new Intent().setClassName(this, tool.getClassName());
        startActivity(intent);
    }

    private class ToolsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTools.size();
        }

        @Override
        public BaseTool getItem(int position) {
            return mTools.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so it means nothing beyond the row's place in mTools.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the grid offers one, else inflates item_tool; the cast
            // needs that layout's root to be a TextView.
            TextView item = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(MainActivity.this).inflate(R.layout.item_tool, parent, false));
            BaseTool tool = getItem(position);
            item.setText(tool.getToolName());
            // The icon resource goes in the top slot, so it sits above the name; zero leaves the
            // other slots empty.
            item.setCompoundDrawablesWithIntrinsicBounds(0, tool.getToolIcon(), 0, 0);
            return item;
        }
    }
}
