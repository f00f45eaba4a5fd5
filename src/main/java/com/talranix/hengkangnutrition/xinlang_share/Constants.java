/*
 * Holds the Weibo open platform app key, the OAuth callback address and the comma-separated
 * OAuth2.0 scope list; WBShareActivity passes APP_KEY to WeiboShareSDK.createWeiboAPI when it
 * builds its share API.
 */
package com.talranix.hengkangnutrition.xinlang_share;

public interface Constants {

    /**  
     * 微博开放平台分配给本应用的 APP_KEY
     */    
    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";
    
    /**  
     * 授权回调页
     */    
    public static final String REDIRECT_URL = "http://redirect.example";
    
    /**  
     * OAuth2.0 授权接口的 Scope 参数，多个权限用逗号分隔。
     */    
    public static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            +"friendships_groups_read,friendships_groups_write,"
            +"statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write";
}
