/*
 * Offers synchronous access to three SOAP list lookups. Each method creates the matching task and
 * calls its doInBackground directly, so the network call runs on the caller's thread and the
 * result, a string array or null, comes back at once.
 */
package com.garledor;

import android.annotation.TargetApi;
import android.os.StrictMode;

@TargetApi(9)
public class URLsearchBanner {

	static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();


public String[] get_app_packagename_listbanner_icon()
{
	getAppPackagename_listbanner_icon pkg=new getAppPackagename_listbanner_icon();
	return pkg.doInBackground();
}

public String[] get_app_name_listbanner_icon()
{
	getAppname_listbanner_icon name_banner_icon=new getAppname_listbanner_icon();
	return name_banner_icon.doInBackground();
}

public String[] get_app_packagename_listbanner()
{
	getAppPackagename_listbanner pkg_banner=new getAppPackagename_listbanner();
	return pkg_banner.doInBackground();
}

}
