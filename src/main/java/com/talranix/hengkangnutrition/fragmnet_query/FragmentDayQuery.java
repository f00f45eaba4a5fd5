/*
 * Shows the user's daily nutrient records as a paged list inside a pull-to-refresh layout.
 * onCreateView builds the list and adapter, then getData fetches page index on a worker thread,
 * parses the XML stream into mPageList and posts message 1 or 2 to mHandler. On the main thread
 * the handler either replaces or extends mArrayList and refreshes the adapter, or just ends the
 * pull indicators. Pulling down resets index to 1 and pulling up increments it before fetching.
 * Each row draws four bars whose widths scale the day's intake against its standard value, clamped
 * between a quarter of and the full four fifths of the screen width.
 */
package com.talranix.hengkangnutrition.fragmnet_query;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.DayQueryInfo;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.home.HistoricalData;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hk.push.PullToRefreshLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 历史记录->按天查询
 */
public class FragmentDayQuery extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    /**
     * mPageList holds only the page from the latest request; mArrayList accumulates every page
     * since page 1 was last loaded and is the list the adapter shows.
     */
    HistoricalData mContext;
    ArrayList<DayQueryInfo> mPageList, mArrayList;
    /**
     * One-based page number sent as pos. Refresh sets it back to 1, so page 1 replaces the list;
     * load-more advances it before fetching and appends the next page.
     */
    private int index = 1;
    ListView mListView;
    DayQueryAdapter mAdapter;
    /**
     * The request is built as pos=<index>, then this suffix, then the sid, so the sid is always
     * the last part of the query string.
     */
    String url = "&psize=20&AppType=hstc_byUseID";
    /**
     * Screen width in pixels, set in onCreateView before any row is drawn; every bar width in the
     * adapter is derived from it.
     */
    int width;
    private boolean isPullable;
    private PullToRefreshLayout refresh_view;

    /**
     * Created on the thread that builds the fragment, so the worker thread hands results back
     * here. Message 1 means a page was parsed; message 2 means no network, no stream, or a stream
     * that could not be parsed. Both end the refresh and load-more indicators, because either pull
     * may be the one in progress.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (index == 1) {
                        mArrayList.clear();
                    }
                    mArrayList.addAll(mPageList);
                    refresh_view.refreshFinish(0);
                    refresh_view.loadmoreFinish(0);
                    // mArrayList is the same list object the adapter already holds, so this call
                    // mainly triggers notifyDataSetChanged.
                    mAdapter.setData(mArrayList);
                    break;
                case 2:
                    refresh_view.refreshFinish(1);
                    refresh_view.loadmoreFinish(1);
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a HistoricalData; it is also the context used for toasts and
        // row inflation.
        mContext = (HistoricalData) getActivity();
        View layout = View.inflate(mContext, R.layout.fragment_day_query, null);

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        initView(layout);
        initData();
        return layout;
    }

    /**
     * Loading on creation uses the initial index of 1, so the first load fills the list with page
     * 1.
     */
    private void initData() {
        getData();
    }

    /**
     * An empty sid only shows a toast; the request below is still sent with it. index is read
     * inside the worker thread, not here, so the page fetched is whatever index holds when the
     * thread runs.
     */
    private void getData() {
        final String sid = UserInfo.sid;

        if ("".equals(sid)) {
            Toast.makeText(mContext, "用户不存在", 3000).show();
        }

        if (!GetApiData.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
            // No request is made, so message 2 is sent directly to end whichever pull indicator
            // started this call.
            mHandler.sendEmptyMessage(2);
        } else {
            new Thread() {
                public void run() {
                    // prepare() and the loop() at the end give this worker a message queue; the
                    // looper is quit just before loop(), so loop() returns and the thread ends.
                    Looper.prepare();

                    // With index 3 this gives
                    // /AMAPI/DataListCenter.aspx?pos=3&psize=20&AppType=hstc_byUseID followed by
                    // the sid.
                    String requestUrl = "/AMAPI/DataListCenter.aspx?pos=" + index + url + sid;

                    InputStream data = GetApiData.getData(requestUrl);
                    // Returning here ends the thread without entering loop(); the handler still
                    // learns of the failure through message 2.
                    if (data == null) {
                        mHandler.sendEmptyMessage(2);
                        return;
                    }

                    try {
                        // The parsed page is assigned to the shared field before message 1 is
                        // sent, so the handler reads it when the message runs on the main thread.
                        mPageList = HttpClientUtil.query(data);
                        mHandler.sendEmptyMessage(1);

                    } catch (XmlPullParserException e) {
                        mHandler.sendEmptyMessage(2);
                        System.out.println("异常：" + e.getLocalizedMessage().toString());
                    } catch (IOException e) {
                        mHandler.sendEmptyMessage(2);
                        System.out.println("异常：" + e.getLocalizedMessage().toString());
                    }

                    Looper.myLooper().quit();
                    Looper.loop();
                };
            }.start();
        }
    }

    /**
     * The adapter and mArrayList share one list object, so rows added to mArrayList in the handler
     * are what the adapter shows.
     */
    private void initView(View layout) {
        mListView = (ListView) layout.findViewById(R.id.content_view);
        mPageList = new ArrayList<DayQueryInfo>();
        mArrayList = new ArrayList<DayQueryInfo>();
        mAdapter = new DayQueryAdapter(mContext, mArrayList);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutAnimation(getListAnim());
        isPullable = false;

        refresh_view = (PullToRefreshLayout) layout.findViewById(R.id.refresh_view);
        // This fragment receives both the pull-down refresh and the pull-up load-more callbacks.
        refresh_view.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        index = 1;
        isPullable = true;
        getData();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isPullable = true;
        // index is not rolled back if the fetch fails, so the next pull-up asks for the page after
        // the failed one.
        index++;
        getData();

    }

    /**
     * Rows are DayQueryInfo records; getView reuses recycled rows through a ViewHolder kept in the
     * row tag and rebinds text and bar widths on every call.
     */
    class DayQueryAdapter extends BaseAdapter {
        Context context;
        ArrayList<DayQueryInfo> arrayList;

        public DayQueryAdapter(Context context, ArrayList<DayQueryInfo> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        public void setData(ArrayList<DayQueryInfo> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows instead of throwing.
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                // Rows are inflated with the fragment's mContext, not the adapter's own context
                // field.
                convertView = View.inflate(mContext, R.layout.item_day_query, null);
                mHolder = new ViewHolder();
                mHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_dayQueryDate);
                mHolder.tvPicture1 = (TextView) convertView.findViewById(R.id.tv_dayQueryPicture1);
                mHolder.tvPicture2 = (TextView) convertView.findViewById(R.id.tv_dayQueryPicture2);
                mHolder.tvPicture3 = (TextView) convertView.findViewById(R.id.tv_dayQueryPicture3);
                mHolder.tvPicture4 = (TextView) convertView.findViewById(R.id.tv_dayQueryPicture4);
                mHolder.tvName1 = (TextView) convertView.findViewById(R.id.tv_dayQueryName1);
                mHolder.tvName2 = (TextView) convertView.findViewById(R.id.tv_dayQueryName2);
                mHolder.tvName3 = (TextView) convertView.findViewById(R.id.tv_dayQueryName3);
                mHolder.tvName4 = (TextView) convertView.findViewById(R.id.tv_dayQueryName4);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            initView(position, mHolder);

            return convertView;
        }

        /**
         * All eight numeric fields are parsed as double and truncated toward zero, so "12.9"
         * becomes 12; a null value throws NullPointerException and a non-numeric one
         * NumberFormatException.
         */
        private void initView(int position, ViewHolder mHolder) {

            DayQueryInfo info = arrayList.get(position);
            System.out.println("position=" + position);

            // The year goes on its own line, with month/day on the line below.
            String date = info.getYear() + "\n" + info.getMonth() + "/" + info.getDay();

            mHolder.tvDate.setText(date);
            mHolder.tvName1.setText("蛋白质：" + info.getProtein() + "g/d");
            mHolder.tvName2.setText("糖" + info.getSugar() + "g/d");
            mHolder.tvName3.setText("脂肪" + info.getFat() + "g/d");
            mHolder.tvName4.setText("热量" + info.getHeat() + "kcal");

            RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) mHolder.tvPicture1.getLayoutParams(); // 取控件当前的布局参数
            RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) mHolder.tvPicture2.getLayoutParams(); // 取控件当前的布局参数
            RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) mHolder.tvPicture3.getLayoutParams(); // 取控件当前的布局参数
            RelativeLayout.LayoutParams linearParams4 = (RelativeLayout.LayoutParams) mHolder.tvPicture4.getLayoutParams(); // 取控件当前的布局参数

            // Full bar length is four fifths of the screen; on a 1080-pixel screen that is 864.
            int pictureWidth = width * 4 / 5;

            int proteinSupply = (int) Double.parseDouble(info.getProtein());
            int proteinStadard = (int) Double.parseDouble(info.getZcProtein());

            int sugarSupply = (int) Double.parseDouble(info.getSugar());
            int sugarStadard = (int) Double.parseDouble(info.getZcSugar());

            int fatSupply = (int) Double.parseDouble(info.getFat());
            int fatStadard = (int) Double.parseDouble(info.getZcFat());

            int heatSupply = (int) Double.parseDouble(info.getHeat());
            int heatStadard = (int) Double.parseDouble(info.getZcHeat());

            // Three cases with pictureWidth 864 and standard 100: supply 120 exceeds it and gets
            // 864; supply 20 is below 100*1/4 = 25 and gets 216; supply 50 gets 0.5*864 = 432.
            // Supply equal to the standard gives the full 864. A standard of 0 with supply 0
            // reaches the ratio branch as 0/0 and casts to width 0.
            if (proteinSupply > proteinStadard) {
                proteinSupply = pictureWidth;
            } else if (proteinSupply < proteinStadard * 1 / 4) {
                proteinSupply = pictureWidth * 1 / 4;
            } else {
                proteinSupply = (int) (((double) proteinSupply / (double) proteinStadard) * pictureWidth);
            }

            // Sugar, fat and heat use the same three-way clamp against their own standard values.
            if (sugarSupply > sugarStadard) {
                sugarSupply = pictureWidth;
            } else if (sugarSupply < sugarStadard * 1 / 4) {
                sugarSupply = pictureWidth * 1 / 4;
            } else {
                sugarSupply = (int) (((double) sugarSupply / (double) sugarStadard) * pictureWidth);
            }

            if (fatSupply > fatStadard) {
                fatSupply = pictureWidth;
            } else if (fatSupply < fatStadard * 1 / 4) {
                fatSupply = pictureWidth * 1 / 4;
            } else {
                fatSupply = (int) (((double) fatSupply / (double) fatStadard) * pictureWidth);
            }

            if (heatSupply > heatStadard) {
                heatSupply = pictureWidth;
            } else if (heatSupply < heatStadard * 1 / 4) {
                heatSupply = pictureWidth * 1 / 4;
            } else {
                heatSupply = (int) (((double) heatSupply / (double) heatStadard) * pictureWidth);
            }

            linearParams1.width = proteinSupply;// 控件的宽强制设成计算出的宽度
            linearParams2.width = sugarSupply;// 控件的宽强制设成计算出的宽度
            linearParams3.width = fatSupply;// 控件的宽强制设成计算出的宽度
            linearParams4.width = heatSupply;// 控件的宽强制设成计算出的宽度

            // Setting the params back is what applies the new width to a recycled row.
            mHolder.tvPicture1.setLayoutParams(linearParams1);
            mHolder.tvPicture2.setLayoutParams(linearParams2);
            mHolder.tvPicture3.setLayoutParams(linearParams3);
            mHolder.tvPicture4.setLayoutParams(linearParams4);

        }

        /**
         * Holds the nine text views found once per inflated row, so recycled rows skip the
         * findViewById calls.
         */
        class ViewHolder {
            TextView tvDate;
            TextView tvPicture1, tvPicture2, tvPicture3, tvPicture4;
            TextView tvName1, tvName2, tvName3, tvName4;
        }
    }

    /**
     * 给ListView添加动画
     */
    private LayoutAnimationController getListAnim() {
        // true makes the fade and the left_in animation share one interpolator.
        AnimationSet set = new AnimationSet(true);

        // Each row fades from invisible to opaque over 500 ms while left_in plays alongside it.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        set.addAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
        // 延迟时间
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        // A delay of 0.5 starts each row half an animation duration after the previous one, so
        // rows appear in sequence.
        return controller;
    }

}
