package com.quavanor.wz.network;

/**
 * 网络配置
 */
public class NetWorkConfig {

	// 接口根地址（本机的替身服务器），结尾不带 "/"
	public static final String ROOT_URL = "http://127.0.0.1:18080";
}
