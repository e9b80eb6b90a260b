/*
 * Fetches strings from the app-list SOAP service's get_app_name_list method for
 * ConstantsBanner.PACKAGE_NAME, returning one array element per reply property in reply order.
 * Errors in the call or in reading the reply return null silently.
 * URLsearchBanner.get_app_name_listbanner_icon runs doInBackground on the caller's thread, which
 * is why the permit-all StrictMode policy is applied before the call.
 */
package com.garledor;

import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

class getAppname_listbanner_icon extends AsyncTask<Void, Void, String[]> {

	static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

	@Override
	protected String[] doInBackground(Void... params) 
	{
		StrictMode.setThreadPolicy(policy);

		final String SOAP_ACTIONname = "ns_applistby_apppackagename/get_app_name_list";
		final String METHOD_NAMEname = "get_app_name_list";
		final String NAMESPACE = "ns_applistby_apppackagename";
		final String URL = "http://sample-vendor.example/applist/ws_applist.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("apppackagename");
		// PACKAGE_NAME must be set before this runs, since it is the only request argument.
		picategory.setValue(ConstantsBanner.PACKAGE_NAME);
		request.addProperty(picategory);


		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		String[] mStringsmyurls=null;
		try {

			androidHttpTransport.call(SOAP_ACTIONname, envelope);

		}
		catch (SocketTimeoutException e) {

			return mStringsmyurls ;
		} 
		catch (IOException e) {

			return mStringsmyurls ;
		}
		catch (XmlPullParserException e) {

			return mStringsmyurls ;
		}

		try {

			SoapObject response = (SoapObject) envelope.getResponse();

			// Sized from the reply: four child properties give four strings, and a reply with none
			// gives an empty array.
			mStringsmyurls = new String[response.getPropertyCount()];

			for (int i = 0; i< response.getPropertyCount(); i++) 
			{
				mStringsmyurls[i] = response.getProperty(i).toString();

			}
		} catch (SoapFault e) {

			return null ;
		}catch (Exception e) {
			return null ;
		}

		return mStringsmyurls;	
	}
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
}
