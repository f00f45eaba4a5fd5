/*
 * Shows a registration progress dialog, then dismisses it when done. doInBackground only records
 * the first argument as mUrl and returns null, so the toast in onPostExecute never appears on this
 * path.
 */
package com.talranix.hengkangnutrition.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class RegisterTask extends AsyncTask<String, Void, Boolean> {

    Activity mContext;
    String mSessionId;
    ProgressDialog mDialog;
    String mMobile;
    String mUrl;

    public RegisterTask(Activity context, String mobile) {
        mContext = context;
        mMobile = mobile;
    }

    @Override
    protected void onPreExecute() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setTitle("注册");
        mDialog.setMessage("注册中...");
        mDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // Calling execute with no arguments throws here.
        mUrl = params[0];
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mDialog.dismiss();
        // The null check runs before unboxing, so a null result skips the toast instead of
        // throwing.
        if (result != null && result == false) {
            Toast.makeText(mContext, "账户已被注册，请重新输入", 2000).show();
        }
    }

}
