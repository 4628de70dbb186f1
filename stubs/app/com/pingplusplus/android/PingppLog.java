package com.pingplusplus.android;

/** Stand-in for the payment SDK's log switch (the SDK is not served to this build). */
public class PingppLog {
	public static boolean DEBUG = false;
}
