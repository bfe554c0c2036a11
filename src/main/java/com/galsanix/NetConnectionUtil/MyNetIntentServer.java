package com.galsanix.NetConnectionUtil;

import android.app.IntentService;
import android.content.Intent;

import java.net.SocketException;

public class MyNetIntentServer extends IntentService {

	public MyNetIntentServer() {
		// This name is used for the service's worker thread.
		super("com.galsanix.NetConnectionUtil.MyNetIntentServer");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		try {
			// Every 50 seconds this sets keep-alive on the shared socket and repeats.
			// Only an interruption ends the cycle. MySocket.Socket must already be opened.
			while (true) {
				Thread.sleep(50000);
				try {
					MySocket.Socket.setKeepAlive(true);
				} catch (SocketException e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
