/*
 * Reports one click to a SOAP click-counting service from a background task. The constructor fixes
 * the target package, the source package and a type string. doInBackground lifts StrictMode limits
 * on its thread, sends the three values as request properties, then reads the first property of
 * the reply. Every return in doInBackground gives null, so the request itself is the task's only
 * effect.
 */
package com.garledor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(9)
@SuppressLint("NewApi")
public class Request_clickcounter extends AsyncTask<Void, Void, String>{
	String package_name;
	String AppPackgeName;
	String checkAppOrIcon;

	@SuppressLint("NewApi")
	final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

	public Request_clickcounter(String packagename, String appPkgName,String type) {
		package_name=packagename;
		AppPackgeName=appPkgName;
		checkAppOrIcon=type;

	}
	@Override
	protected String doInBackground(Void... params) {
		StrictMode.setThreadPolicy(policy);
		String SOAP_ACTIONname = "ns_allclickcounter/clickcount_bypackagename";
		String METHOD_NAMEname = "clickcount_bypackagename";
		String NAMESPACE = "ns_allclickcounter";
		String URL = "http://www.sample-vendor.example/ws_allclickcounter.asmx";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// packagefrom takes the constructor's second argument, while packageto below takes its
		// first, so argument order at construction matters.
		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("packagefrom");
		picategory.setValue(AppPackgeName);
		request.addProperty(picategory);

		PropertyInfo packageto = new PropertyInfo();
		packageto.setName("packageto");
		packageto.setValue(package_name);
		request.addProperty(packageto);
		
		PropertyInfo type = new PropertyInfo();
		type.setName("type");
		type.setValue(checkAppOrIcon);
		request.addProperty(type);


		envelope.setOutputSoapObject(request);
		// Makes ksoap2 format the request for an ASP.NET .asmx service.
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		SoapObject response = null;
		
		try {

			androidHttpTransport.call(SOAP_ACTIONname, envelope);

		}
		catch (SocketTimeoutException e) {
			return null;

		} catch (IOException e) {
			return null;
		}catch (XmlPullParserException e) {
			return null;
		}
		
		try {
			response = (SoapObject) envelope.getResponse();
			// The converted value is not kept. Any failure here, such as a reply that is not a
			// SoapObject or has no properties, is swallowed.
			response.getProperty(0).toString();
		}
		catch (Exception e) {

		}
		return null ;

		
		
	}

}
