/*
 * Lets the user switch between a day query and a month query for a chosen year, each shown as a
 * fragment swapped into the fl_Select container. onCreate must run initView, initData and
 * setListener in that order, because initData and setListener use the views that initView looks
 * up. A day query is loaded at start-up. The popup button lists the current year and the twelve
 * before it, and picking one updates the shared year field and reloads the month query with that
 * year. The day button hides the popup, and the month button shows it.
 */
package com.talranix.hengkangnutrition.home;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.custom_build.PopupButton;
import com.talranix.hengkangnutrition.fragmnet_query.FragmentDayQuery;
import com.talranix.hengkangnutrition.fragmnet_query.FragmentMonthQuery;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoricalData extends Activity {
    TextView mTvDayQuery, mTvMonthQuery;
    Button mbtnMonthQuery, mbtnDayQiery;
    PopupButton mPopupButton;
    /**
     * Selected year as text; initData sets it to the current year and the popup listener
     * overwrites it, and queryYearData passes it on under the "year" argument.
     */
    String year;
    /**
     * Year strings shown by the popup; the adapter keeps this same list object, so entries added
     * after the adapter is built still show.
     */
    ArrayList<String> list = new ArrayList<String>();
    ImageView imgBack;
    String url="http://nutrition.example/AMAPI/DataListCenter.aspx?pos=1&psize=8&AppType=hstc_byDate2014";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlnscroll);
        initView();
        initData();
        setListener();
    }


    private void initData() {
        // The adapter is created while the list is still empty; it reads the list on demand, so
        // the entries filled in below appear without a further notify.
        AdapterProductFilter adapter = new AdapterProductFilter(this, list);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR) + "";
        // The bound is inclusive, so the loop adds thirteen entries: for a current year N they run
        // N, N-1, …, N-12, newest first, which makes position 0 the current year.
        for (int i = 0; i <= 12; i++) {
            list.add((Integer.parseInt(year) - i) + "");
        }
        mPopupButton.setAdapter(adapter);
    }

    /**
     * Builds a fresh month fragment on every call and replaces whatever fragment is in the
     * container. The year argument is attached before the commit, so the fragment gets the year
     * that was current at the time of the call.
     */
    private void queryYearData() {
        mTvMonthQuery.setVisibility(View.VISIBLE);
        mTvDayQuery.setVisibility(View.GONE);
        FragmentMonthQuery fragmentMonthQuery = new FragmentMonthQuery();
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("year",year);
        fragmentMonthQuery.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_Select, fragmentMonthQuery);
        transaction.commit();
    }


    private void setListener() {
        mbtnDayQiery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvDayQuery.setVisibility(View.VISIBLE);
                mTvMonthQuery.setVisibility(View.GONE);
                mPopupButton.setVisibility(View.GONE);
                // 动态跳转
                startFragment(new FragmentDayQuery());
            }
        });

        mbtnMonthQuery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The month fragment loads with the year last picked, or with the current year if
                // the popup has not been used yet.
                queryYearData();
                mPopupButton.setVisibility(View.VISIBLE);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBack.startAnimation(AnimationUtils.loadAnimation(HistoricalData.this,R.anim.my_scale_d));
                finish();
            }
        });

        mPopupButton.setOnItemSelectedListener(new PopupButton.OnItemSelectedListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {
                year = list.get(position);
                mPopupButton.setText(year + "年");
                queryYearData();
            }
        });
    }

    private void initView() {
        mbtnDayQiery = (Button) findViewById(R.id.btn_dayQuery);
        mbtnMonthQuery = (Button) findViewById(R.id.btn_month_Query);
        mTvDayQuery = (TextView) findViewById(R.id.tv_dayQuery);
        mTvMonthQuery = (TextView) findViewById(R.id.tv_monthQuery);
        // This runs before the popup button and back image are looked up; it only needs the
        // fragment manager and the container id from the layout, so the order is harmless.
        startFragment(new FragmentDayQuery());
        mPopupButton = (PopupButton) findViewById(R.id.btn_query);
        imgBack=(ImageView) findViewById(R.id.img_historicalBack);
    }

    /**
     * Shared by start-up and the day button: swaps the given fragment into fl_Select with a
     * replace, so only one query fragment is shown at a time.
     */
    private void startFragment(Fragment fragment) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_Select, fragment);
        transaction.commit();
    }


    /**
     * List adapter for the year popup; each row is the year string at that position.
     */
    class AdapterProductFilter extends BaseAdapter {
        Context context;
        ArrayList<String> list;

        public AdapterProductFilter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every row; callers go by position and item text, not by id.
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views: a new view is inflated, given a transparent background and
            // tagged with its holder only once, and reused views just get new text.
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_add_meal_filter, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_item_meal);
                holder.tvName.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(list.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }
    }
}
