/*
 * Loads one year of nutrient records and feeds three chart views. onCreateView reads the year from
 * the arguments, and initData resets the series lists. A worker thread then requests that year's
 * data, parses it into a map keyed by month number "1", "2" and so on, and reduces each month with
 * monthData to one value per list. Message 1 makes the handler compute axis maxima and hand the
 * lists to the charts on the main thread, while message 2 reports a missing stream. Parse and I/O
 * failures show a toast instead and send no message, so the charts get no data.
 */
package com.talranix.hengkangnutrition.fragmnet_query;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.home.HistoricalData;
import com.talranix.hengkangnutrition.line_chart.LineChart011View;
import com.talranix.hengkangnutrition.line_chart.LineChart012View;
import com.talranix.hengkangnutrition.line_chart.LineChart01View;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 历史记录->按月查询
 */
public class FragmentMonthQuery extends Fragment {
    HistoricalData mContext;
    /**
     * Placed directly after pos=, so the leading 1 makes pos always 1; the sid, "_byDate" and the
     * year are appended after this suffix.
     */
    String url = "1&psize=0&AppType=hstc_byUseID";
    String year;
    HashMap<String, ArrayList<ArrayList<String>>> hashMap;
    ArrayList<ArrayList<Double>> seriesList;// 保存三种营养素每月摄入量的集合

    ArrayList<String> mArrayList;
    ArrayList<Double> series1, series2, series3, sumList2, averageList;//每个月的三种营养素摄入量、每个月的总摄入量集合、每个月平均摄入量集合
    /**
     * axisMax1 bounds the three-series nutrient chart, and axisMax2 bounds the sum chart.
     */
    double axisMax1, axisMax2;
    LineChart01View mLineChart;
    LineChart011View mChart011View;
    LineChart012View mChart012View;

    /**
     * Axis maxima are computed here. axisMax1 is the largest value across the three nutrient
     * series (maxima 120, 80 and 150 give 150). axisMax2 covers the monthly sums and averages.
     * getAxisMax needs at least one month in each list.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (getAxisMax(series1) > getAxisMax(series2)) {
                        axisMax1 = getAxisMax(series1);
                    } else {
                        axisMax1 = getAxisMax(series2);
                    }
                    if (getAxisMax(series3) > axisMax1) {
                        axisMax1 = getAxisMax(series3);
                    }
                    if (getAxisMax(sumList2) > getAxisMax(averageList)) {
                        axisMax2 = getAxisMax(sumList2);
                    } else {
                        axisMax2 = getAxisMax(averageList);
                    }
                    // The order fixes the series order in the first chart: series1, series2 and
                    // series3 come from rows 2, 3 and 4 of each month.
                    seriesList.add(series1);
                    seriesList.add(series2);
                    seriesList.add(series3);
                    mLineChart.setdate(seriesList, axisMax1);
                    // The average chart is given only its list, with no axis maximum from this
                    // class.
                    mChart011View.setdate(averageList);
                    mChart012View.setdate(sumList2, axisMax2);
                    break;
                case 2:
                    Toast.makeText(mContext, "没有当前年份数据", 3000).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = (HistoricalData) getActivity();
        View layout = View.inflate(mContext, R.layout.fragment_month_query, null);

        // The fragment must be created with arguments holding "year"; the value is used only as
        // the tail of the request URL.
        year = getArguments().getString("year");
        initView(layout);
        initData();
        return layout;
    }

    private void initData() {
        // Without a network nothing is loaded, the lists stay null and the charts receive no data.
        if (!GetApiData.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
        } else {
            // Every list is recreated on each load, so one load never appends to the series of an
            // earlier one.
            hashMap = new HashMap<String, ArrayList<ArrayList<String>>>();
            seriesList = new ArrayList<ArrayList<Double>>();
            sumList2 = new ArrayList<Double>();
            averageList = new ArrayList<Double>();
            series1 = new ArrayList<Double>();
            series2 = new ArrayList<Double>();
            series3 = new ArrayList<Double>();

            final String sid = UserInfo.sid;

            new Thread() {
                public void run() {
                    Looper.prepare();
                    // This message object is used only for the null-stream case; success is sent
                    // as an empty message.
                    Message message = new Message();

                    // Builds /AMAPI/DataListCenter.aspx?pos=1&psize=0&AppType=hstc_byUseID, then
                    // the sid, "_byDate" and the year.
                    String requestUrl = "/AMAPI/DataListCenter.aspx?pos=" + url + sid + "_byDate" + year;

                    System.out.println("URL=" + requestUrl);
                    InputStream data = GetApiData.getData(requestUrl);

                    if (data == null) {
                        message.what = 2;
                        mHandler.sendMessage(message);
                        // Leaving before message 1 means the handler never calls getAxisMax on the
                        // empty lists.
                        return;
                    }

                    try {
                        hashMap = HttpClientUtil.queryYearData(data);

                        // Keys are read as "1" up to the map's size, so the months must be
                        // consecutive from "1"; a missing key yields null, and monthData throws on
                        // it.
                        for (int i = 1; i <= hashMap.size(); i++) {
                            ArrayList<ArrayList<String>> monthArray = hashMap.get(i + "");
                            monthData(monthArray);
                        }

                        mHandler.sendEmptyMessage(1);
                    } catch (XmlPullParserException e) {
                        System.out.println("异常：" + e.getLocalizedMessage());
                        // The looper of this worker is quit below, so the Toast is shown on the
                        // main thread.
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (IOException e) {
                        System.out.println("异常：" + e.getLocalizedMessage());
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, getString(R.string.IODataException), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }

                ;
            }.start();
        }
    }

    private void initView(View layout) {
        mLineChart = (LineChart01View) layout.findViewById(R.id.circle_view);
        mChart011View = (LineChart011View) layout.findViewById(R.id.lineChartView_right);
        mChart012View = (LineChart012View) layout.findViewById(R.id.circle_view1);
    }

    /**
     * 计算本月的月平均 、月总和、每种营养素的月总和
     *
     * @param monthArray
     */
    private void monthData(ArrayList<ArrayList<String>> monthArray) {
        if (monthArray.get(0).size() != 0) {// 判断本月是否有数据
            int m = 0;
            double sum1, sum2, sum11, sum12, sum13;
            sum1 = 0;
            sum2 = 0;
            sum11 = 0;
            sum12 = 0;
            sum13 = 0;
            for (int i = 0; i < monthArray.size(); i++) {
                for (int j = 0; j < monthArray.get(i).size(); j++) {
                    if (i == 0) {
                        sum1 = sum1 + Double.parseDouble(monthArray.get(i).get(j));
                        if (monthArray.get(i).get(j) != null) {
                            m++;
                        }
                    }
                    if (i == 1) {
                        sum2 = sum2 + Double.parseDouble(monthArray.get(i).get(j));
                    }
                    if (i == 2) {
                        sum11 = sum11 + Double.parseDouble(monthArray.get(i).get(j));
                    }
                    if (i == 3) {
                        sum12 = sum12 + Double.parseDouble(monthArray.get(i).get(j));
                    }
                    if (i == 4) {
                        sum13 = sum13 + Double.parseDouble(monthArray.get(i).get(j));
                    }
                }
            }
            // m counts each row-0 entry that was parsed, and a null entry would already have
            // thrown in parseDouble, so m is at least 1 whenever row 0 has entries.
            if (m != 0) {
                averageList.add(sum1 / m);
            } else {
                System.out.println("m等于0了！！！");
            }
            sumList2.add(sum2);
            series1.add(sum11);
            series2.add(sum12);
            series3.add(sum13);
        } else {
            series1.add((double) 0);
            series2.add((double) 0);
            series3.add((double) 0);
            sumList2.add((double) 0);
            averageList.add((double) 0);
        }
    }

    /**
     * 获取集合中的最大值
     *
     * @param list
     *
     * @return
     */
    private double getAxisMax(ArrayList<Double> list) {
        double max = list.get(0);
        for (int i = 0; i < list.size() - 1; i++) {
            Double num = list.get(i + 1);
            if (max < num) {
                max = num;
            }
        }
        return max;
    }
}
