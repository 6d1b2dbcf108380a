package com.cyrinor.sdk.listener;

/***
 * 这里定义一个空的借口是为啦，之后的所有借口登录，支付等 统一
 * 通过ListenerManager进行调度 就是一个TAG功能
 */
public  interface BaseListener {
}
