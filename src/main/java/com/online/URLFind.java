/*
 * Queries SOAP web services for theme data using ksoap2. One overload sends a category and
 * subcategory and returns the response's properties as strings. The other sends the app's package
 * name twice, once for theme names and once for theme ids, and pairs the two results by index. It
 * builds a model with image and zip addresses for each id that is not already a folder under
 * KeypadGreenUtils.SDPATH. Both overloads make the network call on the calling thread and return
 * null when the transport fails.
 */
package com.online;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import pswm.multimedia.custom.keyboard.KeypadGreenUtils;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class URLFind {
	PackageManager pm;
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String[] get_url_as_asked(String category, String subCategory) {
		// StrictMode is relaxed so the blocking call below does not break the default
		// network-on-main-thread policy if it is invoked from the UI thread.
		if(KeypadGreenUtils.isUpHoneycomb)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// call wsdl function for getting image urls
		String SOAP_ACTION = "ns_keyboarddictionary/get_url_as_asked";
		String METHOD_NAME = "get_url_as_asked";
		String NAMESPACE = "ns_keyboarddictionary";
		String URL = "http://themes.example/ws_keyboarddictionary.asmx?WSDL";
		String[] urls;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("category");
		picategory.setValue(category);
		request.addProperty(picategory);
		PropertyInfo pisubcategory = new PropertyInfo();
		pisubcategory.setName("subcategory");
		pisubcategory.setValue(subCategory);
		request.addProperty(pisubcategory);
		envelope.setOutputSoapObject(request);
		// Makes ksoap2 encode the request in the form that .NET services expect.
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// Any transport or parse failure returns null, which PrefetchDataGet treats as no
		// connection.
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}

		// parsing xml data from webservice.......

		// try catch block for handling exception
		try {
			// Each property of the response object becomes one string, kept in order. A SOAP fault
			// gives null; any other failure, such as a response that is not a SoapObject, gives an
			// empty array.
			SoapObject result = (SoapObject) envelope.getResponse();

			urls = new String[result.getPropertyCount()];

			for (int i = 0; i < result.getPropertyCount(); i++) {
				urls[i] = result.getProperty(i).toString();
			}
			return urls;

		} catch (SoapFault e) {
			urls = null;
		} catch (Exception ex) {
			urls = new String[] {};
		}

		return urls;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ArrayList<OnlineKeypadThemeModel> get_url_as_asked(Activity activity) {
		pm=activity.getPackageManager();
		ArrayList<OnlineKeypadThemeModel> mURLs=new ArrayList<OnlineKeypadThemeModel>();

		if(KeypadGreenUtils.isUpHoneycomb)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}


		// call the web service for this package
		String SOAP_ACTION = "ns_keyboardo/get_name_as_asked";
		String METHOD_NAME = "get_name_as_asked";
		String NAMESPACE = "ns_keyboardo";
		String URL = "http://themes.example/keyboardo/ws_keyboardo.asmx?WSDL";

		String[] mProjectNameArray;
		String[] mProjectIdArray;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		PropertyInfo picategory = new PropertyInfo();
		picategory.setName("packagename");
		picategory.setValue(activity.getPackageName());
		request.addProperty(picategory);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;

		HttpTransportSE androidHttpTransport1 = new HttpTransportSE(URL);

		try {
			androidHttpTransport1.call(SOAP_ACTION, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}

		// parsing xml data from webservice.......

		// try catch block for handling exception
		try {
			SoapObject result = (SoapObject) envelope.getResponse();

			mProjectNameArray = new String[result.getPropertyCount()];

			for (int i = 0; i < result.getPropertyCount(); i++) {

				mProjectNameArray[i] = result.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			return null;

		} catch (NullPointerException ex) {
			Log.e("main", "null pointer " + ex);
			mProjectNameArray = new String[] {};
		}

		// call the web service again for this package's theme ids
		SOAP_ACTION = "ns_keyboardo/get_id_as_asked";
		METHOD_NAME = "get_id_as_asked";
		NAMESPACE = "ns_keyboardo";
		URL = "http://themes.example/keyboardo/ws_keyboardo.asmx?WSDL";

		SoapObject request2 = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		PropertyInfo picategory2 = new PropertyInfo();
		picategory2.setName("packagename");
		picategory2.setValue(activity.getPackageName());
		request2.addProperty(picategory2);
		envelope2.setOutputSoapObject(request2);
		envelope2.dotNet = true;

		HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL);

		try {
			androidHttpTransport2.call(SOAP_ACTION, envelope2);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}

		// parsing xml data from webservice.......

		// try catch block for handling exception
		try {
			SoapObject result = (SoapObject) envelope2.getResponse();

			mProjectIdArray = new String[result.getPropertyCount()];

			for (int i = 0; i < result.getPropertyCount(); i++) {

				mProjectIdArray[i] = result.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			return null;

		} catch (NullPointerException ex) {
			Log.e("main", "null pointer " + ex);
			mProjectIdArray = new String[] {};
		}

		try {

			for (int i = 0; i < mProjectIdArray.length; i++) {
				// Ids whose folder already exists are skipped, so only themes that are not
				// installed are offered. If the name array is shorter, the id doubles as the name.
				// Example: ids [a1, a2] with names [Red] give models named Red and a2. An
				// exception stops the loop, and the models built so far are returned.
				if(!isFolderExist(mProjectIdArray[i]))
				{
					//For getting IMageUrl n ZipUrl
					OnlineKeypadThemeModel model=new OnlineKeypadThemeModel(
							i < mProjectNameArray.length ? mProjectNameArray[i] : mProjectIdArray[i],
							"http://themes.example/keyboardo/"+mProjectIdArray[i]+".png",
							"http://themes.example/keyboardo/"+mProjectIdArray[i]+".zip");
					mURLs.add(model);
				}
			}
		} catch (Exception ex) {

		}

		return mURLs;
	}

	@SuppressLint("DefaultLocale")
	private boolean isFolderExist(String folderName) {
		boolean isFolderExist = false;
		String dir=folderName.toLowerCase();
		File folder = new File(KeypadGreenUtils.SDPATH);
		try {
			for (File f : folder.listFiles()) {
				try {
					if(f.getName().length()>=3)
					{if (f.getName().startsWith(dir.substring(0, 3)))
						dir = f.getName();}
					else if (f.getName().equals(dir)){
						dir = f.getName();}
				} catch (Exception e) {
					dir = f.getName();
				}
			}
		}catch (Exception e) {
			dir=folderName;
		}

		File themeFolder = new File(KeypadGreenUtils.SDPATH + dir);
		if (themeFolder.isDirectory() && themeFolder.exists()) {
			isFolderExist = true;
		}
		return isFolderExist;
	}
}
