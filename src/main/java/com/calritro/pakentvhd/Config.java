package com.calritro.pakentvhd;

public class Config
{
public final static String CHANNELNO= "channelNO";
public final static String CONFIG_USERNAME = "UserName";
public final static String CONFIG_USERPWD = "UserPwd";
	
/**
 * Message codes for the activity handler; only EVENT_DOWNLOAD_SUCCESS triggers any work there.
 */
public final static int EVENT_NETWORK_ERROR = 55;
public final static int EVENT_DOWNLOAD_SUCCESS = 56;
public final static int EVENT_DOWNLOAD_IMAGE = 57;
public final static int EVENT_HIDE_NAVIGATION = 58;
public final static int EVENT_CHANNEL_CHANGED = 59;
/**
 * Milliseconds, so 3 seconds, applied to the connect phase only.
 */
public final static int HTTP_CONNECTION_TIMEOUT = 3 * 1000;

/**
 * Set from the keys response after a successful download; 0 or null until then.
 */
public static int VALUE;

public static String URL , PASSWORD , USER_AGENT;

/**
 * The address that answers with the server's base address; the system property points a run elsewhere.
 */
public static String LOOKUP_URL = System.getProperty("pakentvhd.lookup", "https://www.domain.example/top/androiddomain.php");
}
