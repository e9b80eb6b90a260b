/*
 * Value object holding an app's package name, name and description. The constructor takes the
 * package name first.
 */
package com.garledor;

public class OnlineData {
	public String AppName;
	public String packagename;
	public String AppDesc;
	public OnlineData(String packagename,String AppName,String AppDesc){
		this.packagename=packagename;
		this.AppName=AppName;
		this.AppDesc=AppDesc;
	}
}
