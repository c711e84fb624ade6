package com.quavanor.wz.network;

/**
 * 网络配置
 */
public class NetWorkConfig {

	// 接口根地址（本机的替身服务器），结尾不带 "/"；系统属性 wz.root_url 可改指本机的其它端口
	public static final String ROOT_URL = System.getProperty("wz.root_url", "http://127.0.0.1:18080");
}
