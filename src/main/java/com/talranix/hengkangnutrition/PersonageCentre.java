/*
 * Builds a personal settings screen: after looking up its views, it restores a reminder switch and
 * an update switch from two preference files, then wires up each row and button. Each row or
 * button click plays the my_scale_d animation, and a runnable posted to mHandler 100 ms later
 * either opens another screen or closes this one. The reminder switch writes its state to the
 * "login_info" file under "remind", copies it into MyApplication.mRemind, and starts or stops
 * MyService with the shared intent field. The update switch only writes "version_switch"/"switch"
 * and copies its state into MyApplication.mUpdate.
 */
package com.talranix.hengkangnutrition;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.application.MyApplication;
import com.talranix.hengkangnutrition.custom_build.SwitchButton;
import com.talranix.hengkangnutrition.declaration_action.AboutUs;
import com.talranix.hengkangnutrition.declaration_action.CopyRight;
import com.talranix.hk.Serivice.MyService;

import java.util.Map;

/**
 * 个人中心
 *
 */
public class PersonageCentre extends Activity {

    /**
     * Used only to post delayed runnables; its handleMessage is empty, so any message sent to it
     * would be dropped.
     */
    Handler mHandler;
    /**
     * Holds the MyService intent built in initData, which the reminder switch passes to both
     * startService and stopService. The click handlers declare their own local intent variables,
     * which shadow this field and leave it untouched.
     */
    private Intent intent = null;
    //我的消息
    RelativeLayout mRlMessage;
    //基本信息
    RelativeLayout mRlBasicInformation;
    //版本更新的 开关
    SwitchButton mUpDate;
    //提醒的 开关
    SwitchButton mInPut;
    //声明
    RelativeLayout mRlDeclaration;
    //版权信息
    RelativeLayout mRlCopyRight;
    ImageView mImgBack;
    Button mExitButton;
    PersonageCentre mContext;
    int mSex, mWeek;
    String mHeight, mWeight, mBirthday, mYear, mMonth, mDay;
    Map<String, String> mMap;
    //后台运行开关状态
    boolean remind;
    //后台更新开关状态
    boolean update;
    boolean mPregnancy;
    /**
     * Creating the Handler here binds it to the looper of the thread that constructs the activity,
     * which is the main thread, so posted runnables run on the UI thread where startActivity and
     * finish are called.
     */
    public PersonageCentre() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_personal_settings);
        // initView must run first because initData and setListener use the views it looks up.
        initView();
        initData();
        // Listeners are attached only after initData. That way, restoring the switches with
        // setChecked does not fire them, which would rewrite the preferences and call
        // startService.
        setListener();
    }
    /**
     *初始化开关状态
     */
    private void initData() {
        /*提醒开关*/
        // Reads the reminder flag from the same "login_info" file and "remind" key that
        // setInputListener writes. A missing key reads as false.
        SharedPreferences sp = getSharedPreferences("login_info", MODE_PRIVATE);
        boolean remind = sp.getBoolean("remind", false);
        // Puts the stored flag into the static MyApplication.mRemind, the same static that the
        // reminder listener overwrites on every toggle.
        MyApplication.mRemind = remind;
        // Only a stored true is applied; with false or a missing key the switch keeps the state it
        // was inflated with.
        if (remind){
            mInPut.setChecked(remind);
        }
        /*version_switch*/
        SharedPreferences spVersion = getSharedPreferences("version_switch", MODE_PRIVATE);
        // Read from a separate "version_switch" file; as with the reminder, a missing key reads as
        // false and leaves the switch as inflated.
        boolean aSwitch = spVersion.getBoolean("switch", false);
         if (aSwitch){
            mUpDate.setChecked(true);
        }
        // The reminder listener uses this one intent for both startService and stopService, so it
        // must exist before the switch can be toggled. onCreate guarantees this by calling
        // initData before setListener.
        intent = new Intent(mContext, MyService.class);

    }

    private void setListener() {
        //设置返回监听
        setBackListener();
        //设置消息的 监听
        setMessageListener();
        //退出登陆的 监听
        setQuitIDListener();
        //设置基本信息的 监听
        setBasicInformationListener();
        //设置版本更新开关的 监听
        setUpDateListener();
        //设置有提醒时的 监听
        setInputListener();
        //设置声明监听
        setDeclarationListener();
        //设置版权信息的监听
        setCopyRightListener();
    }
    /**
     * 名称：setCopyRightListener
     * 描述：设置版权信息的监听
     */
    private void setCopyRightListener() {
        mRlCopyRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlCopyRight.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
                //给动画一个释放的时间
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, CopyRight.class);
                        startActivity(intent);

                    }
                }, 100);

            }
        });
    }
    /**
     *设置声明监听
     */
    private void setDeclarationListener() {
        mRlDeclaration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlDeclaration.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
                //给动画一个释放的时间
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, AboutUs.class);
                        startActivity(intent);

                    }
                }, 100);
            }
        });
    }
    /**
     * 名称：setInputListener
     * 描述：设置有提醒时的 监听
     */
    private void setInputListener() {
        mInPut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The two branches differ only in their final call; both store isChecked in
                // MyApplication.mRemind and under "remind" before touching the service.
                if (isChecked) {
                    MyApplication.mRemind = isChecked;
                    // MyApplication.sp is reassigned to the "login_info" preferences on each
                    // toggle, so after any toggle that static points at this file.
                    MyApplication.sp = mContext.getSharedPreferences("login_info", MODE_PRIVATE);
                    SharedPreferences.Editor edit = MyApplication.sp.edit();
                    edit.putBoolean("remind", MyApplication.mRemind);
                    // commit writes synchronously, so the flag is stored before startService is
                    // called, and initData reads it back on the next creation.
                    edit.commit();
                    // Turning the switch on starts MyService with the intent from initData;
                    // turning it off stops that same component.
                    startService(intent);

                } else {
                    MyApplication.mRemind = isChecked;
                    MyApplication.sp = mContext.getSharedPreferences("login_info", MODE_PRIVATE);
                    SharedPreferences.Editor edit = MyApplication.sp.edit();
                    edit.putBoolean("remind", MyApplication.mRemind);
                    edit.commit();
                    stopService(intent);

                }
            }
        });
    }


    /**
     * 名称：setUpDateListener
     * 描述：设置版本更新开关的 监听
     */
    private void setUpDateListener() {
        // No service or network call is made here; the switch only records the choice, both in
        // MyApplication.mUpdate and in the preference file.
        mUpDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences sp;
                // Either state is written to "version_switch" under "switch", which initData reads
                // back the next time this screen is created.
                if (isChecked) {
                    MyApplication.mUpdate = isChecked;
                    sp = getSharedPreferences("version_switch", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    MyApplication.mUpdate = isChecked;
                    edit.putBoolean("switch", MyApplication.mUpdate);
                    edit.commit();
                } else {
                    MyApplication.mUpdate = isChecked;
                    sp = getSharedPreferences("version_switch", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("switch", MyApplication.mUpdate);
                    edit.commit();

                }


            }
        });
    }


    /**
     * 名称：setBasicInformationListener
     * 描述：设置基本信息的 监听
     */
    private void setBasicInformationListener() {
        mRlBasicInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlBasicInformation.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
                //给动画一个释放的时间
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, BasicPerson.class);
                        startActivity(intent);
                    }
                }, 100);

            }
        });
    }


    /**
     * 名称：setQuitIDListener
     * 描述：退出登陆的 监听
     */
    private void setQuitIDListener() {
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
                //给动画一个释放的时间
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With FLAG_ACTIVITY_CLEAR_TOP, if a Loginactivity is already in this
                        // task, every activity above it (this one included) is finished and it is
                        // brought forward; if there is none, a new one starts on top and this
                        // screen stays below it.
                        Intent intent = new Intent(PersonageCentre.this, Loginactivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Only navigation happens here; neither preference file nor the
                        // MyApplication statics are changed.
                        startActivity(intent);
                    }
                }, 100);


            }
        });
    }

    //设置消息的 监听
    private void setMessageListener() {
        mRlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlMessage.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
                //给动画一个释放的时间
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the message list screen after the delay; this activity stays in
                        // the back stack underneath it.
                        Intent intent = new Intent(PersonageCentre.this, PersonageCentreMessageActivity.class);
                        startActivity(intent);
                    }
                }, 100);

            }
        });

    }

    /**
     * 名称：setBackListener
     * 描述：设置返回的 监听
     */
    private void setBackListener() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgBack.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
                //给动画一个释放的时间
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // finish is delayed like the other actions so the press animation is
                        // visible before the screen closes.
                        finish();
                    }
                }, 100);
            }
        });
    }

    /**
     * 名称：initView
     * 描述：初始化 View
     */
    private void initView() {
        // Each cast assumes the view under that id in activity_personal_settings has the matching
        // type; a missing id gives null, and the later setOnClickListener or setChecked call then
        // throws a NullPointerException.
        mImgBack = (ImageView) findViewById(R.id.img_personalSettingBack);
        mUpDate = (SwitchButton) findViewById(R.id.btn_personalSettingUpDate);
        mInPut = (SwitchButton) findViewById(R.id.btn_personalSettingInPut);
        mExitButton = (Button) findViewById(R.id.btn_personalSettingExit);
        mRlBasicInformation = (RelativeLayout) findViewById(R.id.rl_basicInformation);
        mRlMessage = (RelativeLayout) findViewById(R.id.rl_stackMessage);
        mRlDeclaration = (RelativeLayout) findViewById(R.id.rl_declaration);
        mRlCopyRight = (RelativeLayout) findViewById(R.id.rl_copyRight);
    }
}
