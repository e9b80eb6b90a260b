/*
 * Process-wide static holder for a load flag, initially false, and a list of online app records,
 * initially null.
 */
package com.garledor;

import java.util.ArrayList;

public class UtilsOnline {
	
	public static boolean packageisLoad=false;
	public static ArrayList<OnlineData> appData=null;

}
