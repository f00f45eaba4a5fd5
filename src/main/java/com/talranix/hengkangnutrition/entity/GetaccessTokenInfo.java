package com.talranix.hengkangnutrition.entity;

/**
 * 微信登录返回的 access_token 信息
 */
public class GetaccessTokenInfo {
}
