/*
 * Shares a bitmap to the Weibo client, and construction does all the work: it creates the share
 * API with Constants.APP_KEY, registers the app with the client, then sends an image request
 * straight away. sendMessage picks the request type from the client's supported API level, and
 * both senders wrap the bitmap through getImageObj. The class only implements the SDK response
 * callback and is not an Android Activity itself.
 */
package com.talranix.hengkangnutrition.xinlang_share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 将图片分享到微博客户端
 *  
 */
public class WBShareActivity implements IWeiboHandler.Response{
	
	private static final String TAG = "WBShareActivity";
	
	Bitmap mBitmap;
	Context mContext;
	/** 微博分享接口实例 */
	private IWeiboShareAPI  mWeiboShareAPI = null;

	@SuppressWarnings("unused")
	private ImageView mImageView;
	
	/**
	 * Context and bitmap are kept in fields because sendMessage, the toast and getImageObj read
	 * them after the constructor has set them.
	 */
	public WBShareActivity(Context context, Bitmap bitmap)
	{
		mBitmap = bitmap;
		mContext = context;
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, Constants.APP_KEY);

        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();
        
        sendMessage(true);
	}
	
	
	/**
	 * Left empty, so the share result reported back by the client is ignored.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
	}



	private void sendMessage(boolean hasImage){
		
		// Example: a client reporting level 10351 or above gets the multi-message request, while
		// level 10350 falls back to a single message that carries only the image. When the client
		// is missing or unsupported, only a short toast is shown and nothing is sent.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage(hasImage);
			} else {
				sendSingleMessage(hasImage);
			}
		} else {
			Toast.makeText(mContext, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show(); 
		}
	}

	

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时使用，可组合多个消息对象。
	 */
	private void sendMultiMessage(boolean hasImage) {        
		// 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        
        // With hasImage false the message goes out with no content object; the constructor always
        // passes true.
        if (hasImage) {
        	weiboMessage.imageObject = getImageObj();
        }
        
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);

	}
	
	/**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} < 10351 时使用，只分享单条消息。
     * 
     * @see #sendMultiMessage
     */
    private void sendSingleMessage(boolean hasImage) {
        
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        if (hasImage) {
        	weiboMessage.mediaObject = getImageObj();
        }
        
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);
        
    }
    
    @SuppressWarnings("deprecation")
	private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // The bitmap is wrapped in a drawable and read back, so the same Bitmap instance reaches
        // the image object; the resource-less drawable constructor is why deprecation warnings are
        // suppressed.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mBitmap);
        imageObject.setImageObject(bitmapDrawable.getBitmap());
        return imageObject;
    }

}
