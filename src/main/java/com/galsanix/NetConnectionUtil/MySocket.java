package com.galsanix.NetConnectionUtil;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * All state is static: the whole process shares one connection and one pair of streams.
 */
public abstract class MySocket {
	public static final int ERROR = 7777; // 网络异常
	public static final String Con_Error = "NetWork Error";
	public static Socket Socket = null;
	public static PrintWriter Out = null;
	public static BufferedReader In = null;
    private static SocketAddress remoteAddr; // 通讯ip 端口地址对

	/**
	 * Used as the connect() timeout and as the read timeout, in milliseconds.
	 */
	private static int timeout = 10000;// 10秒超时
	/**
	 * PostGet reconnects to this fallback address after a read timeout.
	 */
	public static  String BackIP="203.0.113.53";
	public static  String BackMo="8888";

	/**
	 * @param Server_Ip
	 *            服务器IP
	 * @param Server_port
	 *            服务器端口
	 */
	public static boolean OpenSocket(String Server_Ip, String Server_port) {
		boolean result = false;
		try {
			if (Socket != null) CloseSocket();
			// A non-numeric or out-of-range port throws here and is caught below, so the method
			// returns false.
			remoteAddr = new InetSocketAddress(Server_Ip, Integer.valueOf(Server_port));
			
			Socket = new Socket();
			
			Socket.connect(remoteAddr, timeout);
			Socket.setSoTimeout(timeout);
			Log.v("looktag", "---------连接到网络--------------");
			
			// Reached only if connect() completes within the timeout.
			result = true;
		} catch (SocketException e) {

			Log.e("SocketException", e.toString());
		} catch (Exception e) {
			Log.e("IOException", e.toString());
		} finally {
			if (!result && Socket != null) CloseSocket();
		}

		return result;
	}

	/**
	 * 关闭网络
	 */
	public static void CloseSocket() {
		try {
			// A null Socket throws here, and the catch only logs it.
			if (!Socket.isClosed()) {

				Socket.close();

			}
		} catch (Exception e) {

			Log.e("Exception", e.toString());
		}
	}

	/**
	 * 读取流
	 * 
	 * @param s_param
	 * @return
	 */
	public static String PostGet(String s_param) {
	    String meg = null;
		try {

			// GB2312 is used in both directions, so the server must use the same encoding.
			Out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(Socket.getOutputStream(), "GB2312")),true);
			Out.println(s_param);
			Out.flush();
			In = new BufferedReader(new InputStreamReader(Socket.getInputStream(), "GB2312"));
			// Blocks until a full line arrives or the read timeout expires. Returns null if the
			// server closes the stream first.
			meg = In.readLine();
		} catch(SocketTimeoutException e){
			// Reconnects to the fallback address, so a late reply is never read as the next one,
			// and retries the request there unless it timed out there already. Otherwise null is
			// returned.
			boolean onBack = remoteAddr.equals(new InetSocketAddress(BackIP, Integer.valueOf(BackMo)));
			if(OpenSocket(BackIP, BackMo) && !onBack){
				meg = PostGet(s_param);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			Log.v("looktag", "读取流异常");
			// Callers compare the result with Con_Error to detect this failure.
			meg = Con_Error;

		}
		return meg;
	}

	/**
	 * 资源释放
	 */
	public static void CloseStream() {
		try {
			// Closes only when both streams exist. Closing a socket's stream also closes the
			// socket.
			if (Out != null && In != null) {
				Out.close();
				In.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
