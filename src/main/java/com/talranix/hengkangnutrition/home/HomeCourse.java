/*
 * Shows a swipeable pager of course pages, one per map in the "imgList" list passed through the
 * launching Intent. Each page is a CourseFragment built from I.BASE_URL joined with that map's
 * "fp" value and the number 2. The list is read in onCreate before initView builds the adapter,
 * and FragmentStatePagerAdapter creates page fragments on demand as the user swipes.
 */
package com.talranix.hengkangnutrition.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.utils.I;
import com.talranix.hengkangnutrition.fragmnet_query.CourseFragment;
import com.talranix.hk.photoview.PhotoviewPager;
import com.talranix.utils.Parse;

import java.util.ArrayList;
import java.util.Map;

public class HomeCourse extends FragmentActivity {

    private PhotoviewPager mPager;
    private ArrayList<Map<String, Object>> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_course);
        // The extra is cast to a list of maps without a check; if it is absent the list stays null
        // and the pager shows no pages.
        dataList = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("imgList");
        initPager();
        initView();
        setListener();
    }



    private void initView() {
        mPager = (PhotoviewPager) findViewById(R.id.pager_course);

        mPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),dataList));
    }

    private void setListener() {

    }

    private void initPager() {

    }

    /**
     * Public so that other code holding this activity can close it.
     */
    public void superFinish() {
        finish();
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Map<String, Object>> list;

        /**
         * Leaves the list null, so an adapter built this way reports zero pages.
         */
        public ViewPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        public ViewPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Map<String, Object>> list
        ) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // The "fp" entry is passed through Parse.isNull before being appended to the base URL,
            // and the result plus the value 2 goes to the page fragment.
            String url = I.BASE_URL + Parse.getInstance().isNull(list.get(position).get("fp"));
            return new CourseFragment(url, 2);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages, so getItem is never asked for a position in a missing
            // list.
            return list == null ? 0 : list.size();
        }
    }
}
