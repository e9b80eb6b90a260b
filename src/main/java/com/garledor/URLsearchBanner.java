package com.garledor;

import android.annotation.TargetApi;
import android.os.StrictMode;

@TargetApi(9)
public class URLsearchBanner {

	static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();


public String[] get_app_packagename_listbanner_icon()
{
	String[] myurls=null;
	getAppPackagename_listbanner_icon pkg=new getAppPackagename_listbanner_icon();
	myurls = pkg.doInBackground();
	return myurls;
}

public String[] get_app_name_listbanner_icon()
{
	String[] myurls=null;
	getAppname_listbanner_icon name_banner_icon=new getAppname_listbanner_icon();
	myurls = name_banner_icon.doInBackground();
	return myurls;
}

public String[] get_app_packagename_listbanner()
{
	String[] myurls=null;
	getAppPackagename_listbanner pkg_banner=new getAppPackagename_listbanner();
	myurls = pkg_banner.doInBackground();
	return myurls;
}

}
