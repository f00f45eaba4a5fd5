/*
 * Loads the signed-in user's favourite foods from the server and lets the user tick foods and
 * enter an amount for each, then posts the ticked ones as an intake update. Both network calls run
 * on plain background threads and report back through mHandler: 1 means the list arrived, 2 means
 * no stream came back, 3 means the upload succeeded and closes the screen, and 4 means the upload
 * failed. Parser and I/O errors are shown as toasts through runOnUiThread. mArrayList is shared by
 * the loader thread, the save handler and the adapter. The loader replaces it with a new list, and
 * the adapter only starts using that list when message 1 hands it over through setDate.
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

public class HomeMyfavorite extends Activity {
    ImageView mImgBackButton;
    Button mSave;
    ListView mListView;
    ArrayList<MyFavouriteInfo> mArrayList;
    MyfavoriteAdapter mAdapter;
    Context mContext;
    HashMap<String, String> mMap;
    /**
     * state and stateValue are created here but nothing in this class reads or writes them.
     */
    HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    HashMap<Integer, String> stateValue = new HashMap<Integer, String>();

    /**
     * typeid and date come from the launching Intent and are sent unchanged with every save
     * request.
     */
    String typeid, date;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs on the thread that created the handler, so the adapter swap and the toasts
                // happen on the UI thread. An empty download shows a toast and leaves the adapter
                // on its old list.
                case 1:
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
                    // A successful upload closes the screen, so the cleared selections are not
                    // seen again.
                    HomeMyfavorite.this.finish();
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
        setContentView(R.layout.activity_home_myfavorite);
        mContext=this;
        Intent intent=getIntent();
        typeid=intent.getStringExtra("typeid");
        date=intent.getStringExtra("date");
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        setSaveListrener();
        setBackListener();
    }

    private void setSaveListrener() {
        mSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSave.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.my_scale_d));
                // This checks only that the list has rows, not that any row is ticked. With rows
                // present and none ticked, the request is still sent, with an empty "foodd" array.
                if(mArrayList.size()!=0){
                    String token = UserInfo.token;
                    String cmd = "adit";

                    // The parameter map is reused between saves: it is created on first use and
                    // cleared after that, so keys from an earlier save never carry over.
                    if (mMap == null) {
                        mMap = new HashMap<String, String>();
                    }else {
                        mMap.clear();
                    }
                    mMap.put("token", token);
                    mMap.put("cmd", cmd);
                    mMap.put("typeid", typeid);
                    mMap.put("date", date);
                    JSONArray ja = new JSONArray();
                    // Only ticked rows go into the array, each as {sid, num}, and each is then
                    // unticked and its num emptied. For example, if the first of three rows is
                    // ticked with num "150", "foodd" becomes a one-element array holding that
                    // row's sid and "150", and all three rows show unticked after the refresh.
                    for (int i = 0; i < mArrayList.size(); i++) {
                        JSONObject pbjo = new JSONObject();
                        try {
                        if(mArrayList.get(i).isSelect()){
                            pbjo.put("sid",mArrayList.get(i).getSid());
                            pbjo.put("num",mArrayList.get(i).getNum());
                            mArrayList.get(i).setSelect(false);
                            mArrayList.get(i).setNum("");
                            ja.put(pbjo);
                        }
                        } catch (JSONException e) {
                            System.out.println("异常：" + e.getLocalizedMessage());
                            Toast.makeText(mContext,
                                    getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                   // Called after the loop so the list shows every reset row in a single redraw.
                   mAdapter.notifyDataSetChanged();
                    mMap.put("foodd",ja.toString());
                    // The request runs off the main thread, on its own copy of mMap. Its outcome
                    // reaches the UI as message 3 or 4, or as a toast when it fails.
                    final HashMap<String, String> map = new HashMap<String, String>(mMap);
                    new Thread(){
                        @Override
                        public void run() {
                            InputStream is = null;
                            Message msg = new Message();
                            try {
                                HttpEntity entity = HttpClientUtil.postRequest("/AMAPI/UpdIntake.aspx", map);
                                // The response body is read as a string and wrapped in a byte
                                // stream, because judgeResult reads a stream and returns the
                                // result code as text.
                                String result = EntityUtils.toString(entity);
                                is = new ByteArrayInputStream(result.getBytes());
                                String code = HttpClientUtil.judgeResult(is);
                                // Only the code "200" counts as success; any other code, including
                                // null, sends message 4.
                                if("200".equals(code)){
                                    msg.what=3;
                                    mHandler.sendMessage(msg);
                                }else{
                                    msg.what=4;
                                    mHandler.sendMessage(msg);
                                }
                                if (is != null) is.close();
                            } catch (IOException e) {
                                System.out.println("异常：" + e.getLocalizedMessage());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(mContext,
                                                getString(R.string.IODataException), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                            } catch (XmlPullParserException e) {
                                System.out.println("异常：" + e.getLocalizedMessage());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(mContext,
                                                getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                            }
                        }
                    }.start();
                }else{
                    Toast.makeText(mContext,"您还未选择任何餐点",3000).show();
                }
            }
        });
    }

    private void setBackListener() {
        mImgBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mImgBackButton.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.my_scale_d));
                HomeMyfavorite.this.finish();
            }
        });
    }

    private void initData() {
        mArrayList = new ArrayList<MyFavouriteInfo>();
        // An empty sid means no signed-in user, so no request is made and the list stays empty.
        final String sid = UserInfo.sid;
        if ("".equals(sid)) {
            Toast.makeText(mContext, "没有用户信息", 3000).show();
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    Message message = new Message();
                    // The user's sid is appended to the query string as the data parameter.
                    String url = "/AMAPI/SimplePlanCmd.aspx?cmd=GetMyLove&data=" + sid;
                    InputStream inputStream = GetApiData.getData(url);
                    // A null stream is reported as message 2 ("no favourites"), not as an error.
                    if (inputStream == null) {
                        message.what = 2;
                        mHandler.sendMessage(message);
                    } else {
                        try {
                            // Replaces the field with a new list from the parser. The adapter
                            // still holds the old list until message 1 reaches the handler and
                            // calls setDate.
                            mArrayList = HttpClientUtil.MyFavourite(inputStream);
                            message.what = 1;
                            mHandler.sendMessage(message);
                        } catch (XmlPullParserException e) {
                            System.out.println("异常：" + e.getLocalizedMessage());
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext,
                                            getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        } catch (IOException e) {
                            System.out.println("异常：" + e.getLocalizedMessage());
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext,
                                            getString(R.string.IODataException), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }
                    }
                }
            }.start();
        }
    }

    private void initView() {
        mImgBackButton = (ImageView) findViewById(R.id.img_homeMyfavoriteBack);
        mSave = (Button) findViewById(R.id.btn_homeMyfavoriteSave);
        mListView = (ListView) findViewById(R.id.lv_myfavorite);
        // Starts with an empty list so the adapter and the save button's size check have a
        // non-null list before the download finishes.
        mArrayList = new ArrayList<>();
        mListView.setLayoutAnimation(getListAnim());
        mAdapter = new MyfavoriteAdapter(mContext, mArrayList);
        mListView.setAdapter(mAdapter);
    }


    /**
     * Each row fades from transparent to opaque over 300 ms and slides down from one row height
     * above its place over 500 ms. The 0.5 delay is a fraction of the set's 500 ms length, so each
     * row starts about 250 ms after the one before it.
     */
    private LayoutAnimationController getListAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        animationSet.addAnimation(animation);
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        animationSet.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(animationSet, 0.5f);
        return controller;
    }

    class MyfavoriteAdapter extends BaseAdapter {
        Context context;
        ArrayList<MyFavouriteInfo> arrayList;

        public MyfavoriteAdapter(Context context, ArrayList<MyFavouriteInfo> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        /**
         * Swaps in the list that the loader thread built and redraws. Later reads and ticks then
         * act on that list, which is the same object as the activity's mArrayList.
         */
        public void setDate(ArrayList<MyFavouriteInfo> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                // Inflates with the activity's mContext rather than the adapter's own context
                // field.
                convertView = View.inflate(mContext, R.layout.item_myfavorite, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tvFoodName = (TextView) convertView.findViewById(R.id.tv_myFavouriteFoodName);
                mViewHolder.tvFoodWeight = (TextView) convertView.findViewById(R.id.tv_myFavouriteFoodWeight);
                mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_sure);
                mViewHolder.tvNumber= (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final MyFavouriteInfo info = arrayList.get(position);
            final String sid = info.getSid();
            mViewHolder.tvFoodName.setText(info.getTitle());
            mViewHolder.tvNumber.setText("(摄入次数："+info.getUsed()+")");
            // The checkbox state is set again from the data on every bind, because recycled views
            // would otherwise show the previous row's tick.
            mViewHolder.checkBox.setChecked(arrayList.get(position).isSelect());
            mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                // Each bind creates a new listener, so num starts empty for every row and holds
                // only the value the dialog returned for this row.
                String num = "";
                @Override
                public void onClick(View v) {
                    // Unticking resets num to "0", and the hint check below treats "0" as "no
                    // amount". Ticking marks the row at once and asks for the amount in a dialog.
                    if(arrayList.get(position).isSelect()){
                        arrayList.get(position).setSelect(false);
                        arrayList.get(position).setNum("0");
                        notifyDataSetChanged();
                    }else{
                        arrayList.get(position).setSelect(true);
                        DialogEdit.GetData data=new DialogEdit.GetData() {

                            @Override
                            public void getWeight(String weight) {
                                num=weight;
                                setNum(position,info,sid);
                            }
                        };
                        DialogEdit dialogEdit=new DialogEdit(mContext,data);
                        dialogEdit.show();
                    }
                }

                private void setNum(int position, MyFavouriteInfo info, String sid) {
                    // If the dialog returns an empty amount the tick is undone, so a row that
                    // stays ticked always carries a non-empty num.
                    if("".equals(num)){
                        arrayList.get(position).setSelect(false);
                        notifyDataSetChanged();
                    }else{
                        arrayList.get(position).setNum(num);
                        notifyDataSetChanged();
                    }
                }
            });

            // The amount shows only for a ticked row whose num is neither "0" nor null, for
            // example num "150" shows "150" followed by the unit. Any other row shows the unit
            // label. "0".equals(null) is false, so the null check that follows is still needed.
            if(!"0".equals(arrayList.get(position).getNum())&&arrayList.get(position).getNum()!=null&&arrayList.get(position).isSelect()){
                mViewHolder.tvFoodWeight.setHint(arrayList.get(position).getNum()+info.getUnit());
            }else{
                mViewHolder.tvFoodWeight.setHint("单位："+info.getUnit());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvFoodName, tvFoodWeight,tvNumber;
            RelativeLayout relativeLayout;
            CheckBox checkBox;
        }
    }
}
