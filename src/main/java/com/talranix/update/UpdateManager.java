/*
 * Checks a server XML feed for a newer Android build and, if there is one, offers to download the
 * APK and start installing it. checkUpdate gets the list through GetProjectVersion, keeps the item
 * titled Android in info, and compares its dev and mindev numbers with the installed versionCode.
 * Choosing download opens a progress dialog and runs downApkRunnable on a new thread. That thread
 * writes the file to external storage and reports to the handler with message 1 for progress, 0
 * for done and 2 for failure. Case 0 starts the installer. info, progress and isInterceptDownload
 * are shared between the two threads.
 */
package com.talranix.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UpdateManager {
	 public static boolean isFirst;
	 AlertDialog.Builder mDownloadBuilder;
	 AlertDialog mDownloadDialog;
	/**
	 * Set from the installed package's versionCode each time checkUpdate receives info, then
	 * compared as a float with the parsed dev and mindev.
	 */
	public  static float versionCode;
	private VersionInfo info = null;
	/* 版本信息地址 */  
    private String path;  
   
    private ProgressBar progressBar;  
   
    private Context mContext;  
   //是否强制更新
   public static boolean flag = false;
   /* 是否取消更新 */  
   private boolean isInterceptDownload = false;  
   
   /**
    * Percent written so far. The download thread sets it before each message 1, and the handler
    * reads it to move the bar.
    */
   private int progress=0;  
        

   
   /**
    * Must be built on a thread with a Looper, because the handler field uses the no-argument
    * Handler constructor, which binds to the constructing thread. path is the URL of the version
    * XML.
    */
   public UpdateManager(Context context,String path){  
   
       this.mContext = context;  
       this.path = path;  
     
   
   }  

   /**
    * Runs the HTTP fetch on the calling thread before comparing versions. Only
    * NameNotFoundException is caught here, so a dev or mindev that is null or not numeric throws
    * out of this method.
    */
   public void checkUpdate(){  
	   info = getVersionInfoFromServer();  
	   System.out.println("info="+info);
	   try {
		   if (info != null) {  
			   // 获取getPackageManager()实例,得到一个包的PackageInfo类  
			   PackageInfo pi=mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),PackageManager.GET_CONFIGURATIONS); 
			   UpdateManager.versionCode = pi.versionCode;
			   float v = Float.parseFloat(info.getDev());
			   float minv = Float.parseFloat(info.getMindev());
		
			   // Example: with installed 5, dev "6" and mindev "4", 5 < 6 shows the dialog, and 5
			   // >= 4 leaves flag false, so the update is optional. With mindev "5.5", flag
			   // becomes true and declining exits. If versionCode >= dev, no dialog is shown.
			   if(versionCode >= v){
			   }else{
				   if(versionCode >= minv){
					   flag = false;
				   }else{
					   flag = true;
				   }
				   // 显示提示更新对话框  
				   showUpdateDialog();
				   
			   }
		   }
	   } catch (PackageManager.NameNotFoundException e) {				 
		   System.out.println("NameNotFoundException="+e.getLocalizedMessage().toString());
	   }
   
   }  
   
	/* 
     * 从服务器获取xml解析出Android版本信息 
     */  
    private VersionInfo getVersionInfoFromServer(){  
        VersionInfo info = null;
        try {  
            List<VersionInfo> list = GetProjectVersion.getData(path);
            
         
            // Every item is scanned, so when several are titled Android the last one wins. A null
            // list from getData throws inside the try, and the method returns null.
            for(int i = 0;i<list.size();i++){
            	if("Android".equals(list.get(i).getTitle())){
            		info = list.get(i);
            	}
            }
           
        } catch (Exception e) {
        	info = null;
        } 
       
        return info;  
    }  
   
   
      
   //显示更新对话框  
   private void showUpdateDialog(){  
       
	   AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
       builder.setTitle("提示");  
       builder.setMessage("版本："+info.getDev());  
       builder.setPositiveButton("下载", new DialogInterface.OnClickListener(){  
          
           @Override  
           public void onClick(DialogInterface dialog, int which) {   
               dialog.dismiss();   
               showDownloadDialog();  
           }  
       });  
       
       builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener(){  
          
           @Override  
           public void onClick(DialogInterface dialog, int which){   
               dialog.dismiss();   
               // When flag marks a required update, declining ends the whole process with
               // System.exit.
               if(flag){
            	   System.exit(0);
               }
           }  
       });  
       builder.create().show();  
   }  
      
	private void showDownloadDialog() { 
		 mDownloadBuilder = new AlertDialog.Builder(mContext);  
		 mDownloadBuilder.setTitle("版本更新中...");  
		   
		   
		  
		 final LayoutInflater inflater = LayoutInflater.from(mContext);//得到一个LayoutInfalter对象用来导入我们自己定义的布局  
		 View v = inflater.inflate(R.layout.update_prgress, null); 
		 
		 progressBar = (ProgressBar)v.findViewById(R.id.progress);
	
		   
		 mDownloadBuilder.setView(v);  
		 mDownloadBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		       
		       
		     public void onClick(DialogInterface dialog, int which) {  
		         dialog.dismiss();   
		         // Setting this ends the download loop after its current chunk. No message 0
		         // follows, so nothing is installed and the partly written file stays on disk.
		         isInterceptDownload = true;
		     }  
		 });  
		 mDownloadDialog = mDownloadBuilder.show();  
		    
		 downloadApk();  
		    
	}  
      
   private Runnable downApkRunnable = new Runnable() {  
   
       @Override  
       public void run() {
    	   // The APK is written under the external storage directory, so nothing is downloaded
    	   // unless that storage is mounted.
    	   if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
   			// 对话框只能在 handler 所在的线程里创建
   			handler.post(new Runnable() {
   				public void run() {
   					mDownloadDialog.dismiss();
   					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
   					builder.setTitle("提示");
   					builder.setMessage("当前设备无SD卡，数据无法下载");
   					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
   						public void onClick(DialogInterface dialog, int which) {
   							dialog.dismiss();
   						}
   					});
   					builder.show();
   				}
   			});
   		} else {
   			try {
   				URL url = new URL(info.getUrl());
   				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
   				conn.connect();
   				int length = conn.getContentLength();
   				InputStream is = conn.getInputStream();
   				// The APK path below must stay identical to the one rebuilt in installApk, or
   				// installApk finds no file.
   				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/exampleapp/");
   				if (!file.exists()) {
   					file.mkdir();
   				}
   				String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/exampleapp/" + "示例应用" + info.getTitle() + ".apk";
   				System.out.println("下载路径：" + apkPath);
   				File apkFile = new File(apkPath);
   				FileOutputStream fos = new FileOutputStream(apkFile);
   				int count = 0;
   				byte buf[] = new byte[1024];
   				do {
   					int numread = is.read(buf);
   					count += numread;
   					// Example: with length 4096, two 1024-byte reads give count 2048 and progress
   					// 50. Message 1 is sent before the end check, so the bar updates on every
   					// pass.
   					progress = (int)(((float)count / length) * 100);
   					handler.sendEmptyMessage(1);
   					// A read of -1 or 0 marks the end. Message 0 then tells the handler to close
   					// the dialog and start the install.
   					if (numread <= 0) {
   						handler.sendEmptyMessage(0);
   						break;
   					}
   					fos.write(buf, 0, numread);
   				} while (!isInterceptDownload);
   				fos.close();
   				is.close();
   				conn.disconnect();
   			} catch (MalformedURLException e) {
   				// Both error types post message 2, so the progress dialog is closed and the toast
   				// shown on the handler's thread, not this worker.
   				handler.sendEmptyMessage(2);
   			} catch (IOException e) {
   				handler.sendEmptyMessage(2);
   			}
   		}
       }  
   };  
  
   private Handler handler = new Handler(){  
         
       @Override  
       public void handleMessage(Message msg) {  
           switch (msg.what) {  
           // Case 0 arrives only after the loop has seen the end of the stream. It hides the bar,
           // closes the dialog and calls installApk.
           case 0:
        	   System.out.println("更新完成");
        	   progressBar.setVisibility(View.INVISIBLE);
        	   mDownloadBuilder.setView(null);
        	   mDownloadDialog.dismiss();
        	   installApk();
               break;  
           case 1:
        	   progressBar.setProgress(progress);  
               break;  
           case 2:
        	   // 下载失败：关闭进度框并提示
        	   mDownloadDialog.dismiss();
        	   Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
               break;  
           default:  
               break;  
           }  
       }  
   };  
      
   private void downloadApk(){  
       Thread downLoadThread = new Thread(downApkRunnable);  
       downLoadThread.start();  
   }  
   
   
   private void installApk(){  
	   // Rebuilds the same path the download thread wrote, and only logs and returns if that file
	   // is missing. Otherwise it sends an ACTION_VIEW intent with a file Uri and the APK MIME
	   // type, which hands the file to the system package installer.
	   File apkfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/exampleapp/" + "示例应用" + info.getTitle() + ".apk");  
       System.out.println("目标目录："+Environment.getExternalStorageDirectory().getAbsolutePath() + "/exampleapp/" + "示例应用" + info.getTitle() + ".apk");
       if (!apkfile.exists()) {  
           
           System.out.println("没有找到文件");
           
           return;  
       }
       
       Intent i = new Intent(Intent.ACTION_VIEW);  
       System.out.println("获取存储路径");
       i.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())), "application/vnd.android.package-archive");  
       mContext.startActivity(i);  
   }  

}
