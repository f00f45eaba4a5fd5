/*
 * Shows a list of foods fetched for the current user, lets the user tick foods and enter an amount
 * for each, and posts the ticked foods with their amounts for the typeid and date passed in the
 * starting Intent. onCreate finds the views and attaches the adapter, starts a background load,
 * then wires the buttons. The background threads do not touch views; they send codes to mHandler,
 * whose messages are handled on the main thread, where it toasts, refreshes the adapter or closes
 * the screen. The tick state and amount live on each MyFavouriteInfo item: the adapter's checkbox
 * and dialog set them, and the save click reads and then resets them.
 */
package com.talranix.hengkangnutrition.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.MyFavouriteInfo;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hk.dialog.DialogEdit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 特殊营养餐 的页面
 */
public class SpecialNutrition extends Activity {

    Button mSave;
    ListView mListView;
    /**
     * Replaced wholesale by the loading thread, so the adapter only sees the loaded items once
     * message 1 hands this reference over through setDate.
     */
    ArrayList<MyFavouriteInfo> mArrayList;
    MyfavoriteAdapter mAdapter;
    Context mContext;
    ImageView mImgBackButton;
    String typeid;
    String date;
    HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    HashMap<Integer, String> stateValue = new HashMap<Integer, String>();

    HashMap<String, String> mMap;

    /**
     * Created as a field of the Activity, so its messages are handled on the main thread; the
     * worker threads use it so that the list refresh, toasts and finish run there. Codes: 1 load
     * done, 2 no data stream, 3 upload accepted, 4 upload rejected.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A parse that succeeds but yields no items still arrives as code 1, so the
                    // empty case is told apart here.
                    if (mArrayList.size() == 0) {
                        Toast.makeText(mContext, "没有生成用户数据", 3000).show();
                    } else {
                        mAdapter.setDate(mArrayList);
                    }
                    break;
                case 2:
                    Toast.makeText(mContext, "没有最爱数据0..0", 3000).show();
                    break;
                case 3:
                    Toast.makeText(mContext, "上传成功", 3000).show();
                    // Closing the screen only after a "200" result lets the user retry on failure
                    // without re-entering the page.
                    SpecialNutrition.this.finish();
                    break;
                case 4:
                    Toast.makeText(mContext, "上传失败", 3000).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_special_nutrition);
        this.mContext = SpecialNutrition.this;
        Intent intent = getIntent();
        typeid = intent.getStringExtra("typeid");
        date = intent.getStringExtra("date");

        // initView must run first: it creates mAdapter, which the Handler uses when the load
        // finishes, and the views that setListener attaches listeners to.
        initView();
        initData();
        setListener();
    }

    /**
     * 在主线程中显示提示（供后台线程调用）
     */
    private void showToastOnUiThread(final String text) {
        // Toasts raised from the worker threads' catch blocks have to be posted to the main
        // thread, which this does.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setListener() {
        setSaveListener();
        setBackListener();
    }

    private void setSaveListener() {
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSave.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
                // This checks the loaded list, not the ticks: with items loaded but none ticked,
                // the request is still sent with foodd set to "[]", and the "nothing chosen" toast
                // appears only when the list itself is empty.
                if (mArrayList.size() != 0) {
                    String token = UserInfo.token;
                    String cmd = "adit";
                    // The map is reused across clicks, so it is cleared rather than rebuilt each
                    // time.
                    if (null == mMap) {
                        mMap = new HashMap<String, String>();
                    } else {
                        mMap.clear();
                    }
                    mMap.put("token", token);
                    mMap.put("cmd", cmd);
                    mMap.put("typeid", typeid);
                    mMap.put("date", date);
                    JSONArray params = new JSONArray();
                    for (int i = 0; i < mArrayList.size(); i++) {
                        JSONObject param = new JSONObject();
                        try {
                            // Only ticked items are sent, each as an object holding its sid and
                            // the amount typed in the dialog, e.g. {"sid":"12","num":"150"}. Each
                            // one is unticked and its amount blanked right away, before the
                            // request runs, so the list resets whatever the server answers.
                            if (mArrayList.get(i).isSelect()) {
                                param.put("sid", mArrayList.get(i).getSid());
                                param.put("num", mArrayList.get(i).getNum());
                                mArrayList.get(i).setSelect(false);
                                mArrayList.get(i).setNum("");
                                params.put(param);
                            }
                        } catch (JSONException e) {
                            System.out.println("异常：" + e.getLocalizedMessage());
                            Toast.makeText(mContext, getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Redraws the rows so the cleared ticks and amounts show at once.
                    mAdapter.notifyDataSetChanged();
                    // The whole selection goes up as one JSON array string under the key "foodd".
                    mMap.put("foodd", params.toString());
                    // The network call runs off the UI thread. It reads its own copy of mMap, which
                    // this click has just filled and the next one cannot change.
                    final HashMap<String, String> map = new HashMap<String, String>(mMap);
                    new Thread() {
                        public void run() {
                            Message message = new Message();
                            try {
                                // The response body is read into a string and wrapped as a stream
                                // because judgeResult parses a stream and returns a status code;
                                // only "200" counts as success.
                                HttpEntity entity = HttpClientUtil.postRequest("/AMAPI/UpdIntake.aspx", map);
                                String str = EntityUtils.toString(entity);
                                InputStream data = new ByteArrayInputStream(str.getBytes());
                                String code = HttpClientUtil.judgeResult(data);
                                if ("200".equals(code)) {
                                    message.what = 3;
                                    mHandler.sendMessage(message);
                                } else {
                                    message.what = 4;
                                    mHandler.sendMessage(message);
                                }
                                // The stream is closed only on the path without exceptions; an
                                // IOException or parse error skips this.
                                if (null != data) {
                                    data.close();
                                }

                            } catch (IOException e) {
                                System.out.println("异常：" + e.getLocalizedMessage());
                                showToastOnUiThread(getString(R.string.IODataException));
                                e.printStackTrace();
                            } catch (XmlPullParserException e) {
                                System.out.println("异常：" + e.getLocalizedMessage());
                                showToastOnUiThread(getString(R.string.dataAnalysisException));
                            }
                        }
                    }.start();

                } else {
                    Toast.makeText(mContext, "您还未选择任何餐点", 3000).show();
                }
            }
        });
    }

    private void setBackListener() {
        mImgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgBackButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
                finish();
            }
        });
    }

    private void initData() {
        mArrayList = new ArrayList<MyFavouriteInfo>();
        final String sid = UserInfo.sid;
        // With no user sid no request is made and the list stays empty.
        if ("".equals(sid)) {
            Toast.makeText(mContext, "没有用户信息", 3000).show();
        } else {
            new Thread() {
                public void run() {
                    // The URL is the relative API path plus the user's sid as the data parameter.
                    super.run();
                    Message message = new Message();
                    String url = "/AMAPI/SimplePlanCmd.aspx?cmd=GetSPFood&data=" + sid;
                    InputStream data = GetApiData.getData(url);
                    // getData gives null when nothing could be fetched, which is reported as code
                    // 2.
                    if (null == data) {
                        // 连接不到服务器或无网络，获取数据失败，提示用户
                        message.what = 2;
                        mHandler.sendMessage(message);
                    } else {
                        try {
                            // A parse or IO error sends no message, so the list stays as it was
                            // and only the error toast appears.
                            mArrayList = HttpClientUtil.MyFavourite(data);
                            message.what = 1;
                            mHandler.sendMessage(message);
                        } catch (XmlPullParserException e) {
                            System.out.println("异常：" + e.getLocalizedMessage());
                            showToastOnUiThread(getString(R.string.dataAnalysisException));
                        } catch (IOException e) {
                            System.out.println("异常：" + e.getLocalizedMessage());
                            showToastOnUiThread(getString(R.string.IODataException));
                        }
                    }
                }
            }.start();
        }
    }

    private void initView() {
        mImgBackButton = (ImageView) findViewById(R.id.img_homeSpecialNutrition);
        mSave = (Button) findViewById(R.id.btn_homeSpecialNutrition);
        mListView = (ListView) findViewById(R.id.lv_specialNutrition);
        // The layout animation plays as the rows are first laid out, so each row enters in turn.
        mListView.setLayoutAnimation(getListAnim());
        mArrayList = new ArrayList<MyFavouriteInfo>();
        mAdapter = new MyfavoriteAdapter(mContext, mArrayList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Builds the row entrance: each row fades from transparent to opaque over 300 ms while sliding
     * down from one of its own heights above its slot over 500 ms. The set is created with true so
     * both parts share its interpolator. The 0.5 delay starts each next row half of the set's
     * duration after the previous one.
     */
    private LayoutAnimationController getListAnim() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        return controller;
    }

    /**
     * 适配器
     */
    class MyfavoriteAdapter extends BaseAdapter {
        Context context;
        ArrayList<MyFavouriteInfo> arrayList;

        public MyfavoriteAdapter(Context context, ArrayList<MyFavouriteInfo> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        /**
         * Swaps in a new list reference and redraws; later changes to that same list appear after
         * notifyDataSetChanged.
         */
        public void setDate(ArrayList<MyFavouriteInfo> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows instead of failing.
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused as the list scrolls, so the holder caches the child views, and
            // every field below is set again on each bind.
            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.item_special_nutrition, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_specialNutritionName);
                holder.tvWeight = (TextView) convertView.findViewById(R.id.tv_specialNutritionWeight);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_sure1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyFavouriteInfo info = arrayList.get(position);
            final String sid = info.getSid();
            holder.tvName.setText(info.getTitle());
            // The checkbox is set from the item, not kept from the reused view, otherwise a
            // recycled row would show another item's tick.
            holder.checkBox.setChecked(arrayList.get(position).isSelect());
            // A new listener is attached on every bind, replacing the one from the view's last
            // item. Its num field holds the amount the dialog returns for this row.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                String num = "";

                @Override
                public void onClick(View v) {
                    // Unticking clears the amount to "0", which the hint check below treats as no
                    // amount.
                    if (arrayList.get(position).isSelect()) {
                        arrayList.get(position).setSelect(false);
                        arrayList.get(position).setNum("0");
                        notifyDataSetChanged();
                    } else {
                        // The item is marked as ticked before the dialog opens, and the amount is
                        // added only when the dialog reports back through getWeight.
                        arrayList.get(position).setSelect(true);
                        DialogEdit.GetData data = new DialogEdit.GetData() {

                            @Override
                            public void getWeight(String weight) {
                                num = weight;
                                setNum(position, info, sid);
                            }
                        };
                        DialogEdit dialogEdit = new DialogEdit(mContext, data);
                        dialogEdit.show();
                    }
                }

                private void setNum(int position, MyFavouriteInfo info, String sid) {
                    // An empty amount from the dialog unticks the item again, so a ticked item is
                    // left with a non-empty amount.
                    if ("".equals(num)) {
                        arrayList.get(position).setSelect(false);
                        notifyDataSetChanged();
                    } else {
                        arrayList.get(position).setNum(num);
                        notifyDataSetChanged();
                    }
                }
            });

            // The amount is shown only when it is non-null, not "0" and the item is ticked; e.g.
            // num "150" with unit "g" shows the hint "150g". Otherwise the row shows "单位：" with
            // the unit. After a save, num is "" but the item is unticked, so the unit hint shows.
            if (!"0".equals(arrayList.get(position).getNum()) && arrayList.get(position).getNum() != null && arrayList.get(position).isSelect()) {
                holder.tvWeight.setHint(arrayList.get(position).getNum() + info.getUnit());
            } else {
                holder.tvWeight.setHint("单位：" + info.getUnit());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvWeight;
            CheckBox checkBox;
            RelativeLayout relativeLayout;
        }
    }

}
