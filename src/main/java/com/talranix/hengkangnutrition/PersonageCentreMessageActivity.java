/*
 * Shows server messages as a list that grows one page at a time. getData checks connectivity, then
 * on a worker thread requests the page numbered by index, parses the stream into
 * StaticMeassageInfo items and signals mHandler. On the main thread, mHandler appends the page to
 * mArrayList and redraws through StaticAdapter. Pull-down refresh and pull-up load-more both
 * advance index and call getData, and mHandler closes the PullToRefreshLayout indicators with a
 * success or failure code. With no network, only a Toast is shown and no request is made.
 */
package com.talranix.hengkangnutrition;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.StaticMeassageInfo;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hk.push.PullToRefreshLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 名字：  PersonageCentreMessageActivity
 * 用途：  个人中心 关于消息的界面
 */
public class PersonageCentreMessageActivity extends Activity implements PullToRefreshLayout.OnRefreshListener {
    Context mContext;
    ImageView mBack;
    ListView mListView;
    ArrayList<StaticMeassageInfo> mArrayList;
    ArrayList<StaticMeassageInfo> mPageList;
    StaticAdapter adapter;
    private PullToRefreshLayout refresh_view;
    private boolean clickBool;
    /**
     * Page number sent as pos: the first load asks for page 1, and each refresh or load-more
     * raises it by one before fetching, so after two gestures pos is 3.
     */
    int index = 1;

    private boolean isPullable;
    /**
     * Appended after the page number, which gives the path
     * /AMAPI/DataListCenter.aspx?pos=2&psize=8&AppType=imsg_ for index 2.
     */
    String url = "&psize=8"+"&AppType=imsg_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_message);
        mContext = this;
        initView();
        initData();
        setListener();
    }

    private void initData() {
        getData();
    }

    /****
     * 名称：getData
     * 描述：获取服务器数据
     */
    private void getData() {
        //判断网络是否连接
        if (!GetApiData.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
        } else {
            //开启线程
            new Thread() {
                @Override
                public void run() {
                    // The Looper is quit before Looper.loop() below, so the thread ends; a failure to
                    // parse or read (no answer included) ends the refresh and shows its Toast on the
                    // main thread.
                    Looper.prepare();
                    Message message = new Message();
                    // The request is issued here on the worker thread, off the main thread.
                    InputStream data = GetApiData.getData("/AMAPI/DataListCenter.aspx?pos=" + index + url);
                    try {
                        if (data == null) {
                            throw new IOException("no answer");
                        }
                        // The parsed page is stored in mPageList on this thread and is read by
                        // mHandler only after the message with what 1 arrives.
                        mPageList = HttpClientUtil.staticMessage(data);
                        message.what = 1;
                        mHandler.sendMessage(message);
                    } catch (XmlPullParserException e) {
                        mHandler.sendEmptyMessage(2);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (IOException e) {
                        mHandler.sendEmptyMessage(2);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, getString(R.string.IODataException), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }.start();
        }
    }


    /**
     * 名称：handler
     * 功能：处理数据加载结果（0 成功，1 失败）
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // what 1 marks a parsed page and what 2 a failure; refreshFinish and loadmoreFinish
            // get 0 on success and 1 on failure. The Handler is created while the activity is
            // constructed on the main thread, so this code runs there and may touch the list and
            // adapter.
            switch (msg.what) {
                case 1:
                    // Both indicators are finished whichever gesture started the load, so
                    // whichever one is showing gets closed.
                    refresh_view.refreshFinish(0);
                    refresh_view.loadmoreFinish(0);
                    // The page is appended and never replaces earlier items, so a pull-down
                    // refresh also adds the next page at the end; if pages 1 and 2 held eight
                    // items each, the list now holds 16.
                    mArrayList.addAll(mPageList);
                    // The adapter already holds mArrayList itself, so setData reassigns the same
                    // reference and its useful effect is notifyDataSetChanged.
                    adapter.setData(mArrayList);
                    break;
                case 2:
                    refresh_view.refreshFinish(1);
                    refresh_view.loadmoreFinish(1);
                    break;
            }
        }
    };


    private void setListener() {
        setBackListener();
    }

    /**
     * 名称：setBackListener
     * 描述：设置返回按钮的监听
     */
    private void setBackListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 名称：initView
     * 描述：初始化View
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.img_personSettingMessageBack);
        mListView = (ListView) findViewById(R.id.content_view);
        mArrayList = new ArrayList<>();
        mPageList = new ArrayList<>();
        // The adapter keeps this very list rather than a copy, so mArrayList and the adapter see
        // the same items.
        adapter = new StaticAdapter(mContext, mArrayList);

        mListView.setAdapter(adapter);

        //下拉刷新的监听
        isPullable = false;
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(this);
        isPullable = false;
    }

    /**
     * 名称：onRefresh
     * 描述：下拉刷新的功能
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // onRefresh and onLoadMore behave identically: both move to the next page and append it.
        index++;
        isPullable = true;
        getData();
    }

    /**
     * 名称：onLoadMore
     * 描述：上拉加载的功能
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        index++;
        isPullable = true;
        getData();
    }

    /******

     * 名称： StaticAdapter
     * 用途：  消息列表Adapter
     */
    class StaticAdapter extends BaseAdapter {
        Context context;
        ArrayList<StaticMeassageInfo> arrayList;

        public StaticAdapter(Context context, ArrayList<StaticMeassageInfo> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        /**
         * Swaps the backing list and asks the ListView to redraw from it.
         */
        public void setData(ArrayList<StaticMeassageInfo> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            //判断数据为空
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            // A new row inflates item_stack_message and stores its three TextViews in a ViewHolder
            // tag; a recycled convertView reuses that tag and skips the lookups.
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_stack_message, null);
                holder = new ViewHolder();
                holder.tvDate = (TextView) view.findViewById(R.id.tv_stackDate);
                holder.title = (TextView) view.findViewById(R.id.tv_staticTitle);
                holder.textView = (TextView) view.findViewById(R.id.tv_stackMessage);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // position stays in range because getCount reports arrayList.size().
            StaticMeassageInfo info = arrayList.get(position);
            holder.tvDate.setText(info.getDate());
            holder.title.setText(info.getTitle());
            holder.textView.setText(info.getMessage());
            return view;
        }

        class ViewHolder {
            TextView textView;
            TextView tvDate;
            TextView title;
        }
    }
}
