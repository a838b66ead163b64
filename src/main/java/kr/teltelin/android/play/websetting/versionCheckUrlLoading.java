/*
 * Classifies a non-web URL by the app it targets and whether that app is installed.
 * CheckUrlLoading returns the package name when the app is installed. When it is not, it returns
 * "NoInstall" and stores the name in PackageName for a store search. Above JELLY_BEAN_MR2 it
 * returns "error", "" or "No" when the URL cannot be resolved; at or below that level an unmatched
 * URL comes back unchanged and an ISP TID is recorded. Callers read getPackageName and getTID from
 * the same instance after the call.
 */
package kr.teltelin.android.play.websetting;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class versionCheckUrlLoading {
	/**
	 * Set only on the not-installed paths; it stays empty otherwise.
	 */
	String PackageName = "";
	String TID = "";
	
	public String CheckUrlLoading(String url, Activity activity, int sdkVersion)
	{
		String CheckUrl = url;
		SeachCardPackage cardInstallCheck = new SeachCardPackage();
		PackageManager pm = activity.getPackageManager();
		PackageInfo pi = null;
		
		if(sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2){
			 if (CheckUrl.matches(".*;package=.*") ) {
			    	String[] arr = CheckUrl.split(";package=");
			    	if(arr.length > 2) CheckUrl = "";
			    	else
			    	{
			    		String[] arr2 = arr[1].split(";");
			    		System.out.println("arr2======================" + arr2[0].toString());
			    		String packageName = arr2[0].toString();
			    		packageName = cardInstallCheck.SeachCard(packageName);
			    		// Only packages listed in SeachCardPackage go on to the installed check;
			    		// any other package gives "error".
			    		if(packageName.equals("noApp")) CheckUrl = "error";
			    		else
			    		{
				    		try {
				        		// getPackageInfo throws NameNotFoundException when the package is
				        		// absent, which leaves pi null; the next test reads that as not
				        		// installed.
				        		pi = pm.getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);
				        	} catch (PackageManager.NameNotFoundException e) {
				        		e.printStackTrace();
				        	}
				    		
				    		System.out.println("pi" + pi);
			        		if(pi != null) //디바이스에 설치되있는 경우
			        		{
			        			CheckUrl = packageName;
			        		}
			        		else  //디바이스에 설치가 되있지 않은 경우
			        		{
			        			setPackageName(packageName);
			        			CheckUrl = "NoInstall";
			        		}
			    		}
			    	}
			    	Log.d("packageName", "packageName => " + CheckUrl);
		        }else if(url.startsWith("ahnlabv3mobileplus")){ /* 안랩
									   * */
					String packageName = cardInstallCheck.SeachCard("com.ahnlab.v3mobileplus");
		    		try {
		        		pi = pm.getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);
		        	} catch (PackageManager.NameNotFoundException e) {
		        		e.printStackTrace();
		        	}
		        
		        	if(pi != null){   /* 디바이스에 설치되있는 경우
		        						*/
		        		CheckUrl = packageName;
		        	}else{  /* 디바이스에 설치가 되있지 않은 경우
		        			 * */
		        		setPackageName(packageName);
		        		CheckUrl = "NoInstall";
		        	}
		        	
				}else {
					// Other schemes on newer SDKs give "No", which the caller does not treat as
					// "error".
					CheckUrl="No";
				}
			    Log.d("CheckUrl", "CheckUrl => " + CheckUrl);
		}else{
			// url 검사하여 package이름 가져오기 
	        if (url.startsWith("ispmobile://TID"))
	        {
	        	String[] arr = url.split("TID=");
	        	System.out.println("TID=============" +arr[1].toString() );
	        	setTID( arr[1].toString() );
	        	
	        	try {
	        		pi = pm.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
	        	} catch (PackageManager.NameNotFoundException e) {
	        		e.printStackTrace();
	        	}
	        	if(pi != null) //디바이스에 설치되있는 경우
				{
					CheckUrl = "kvp.jjy.MispAndroid320";
				}
				else  //디바이스에 설치가 되있지 않은 경우
				{
					setPackageName("kvp.jjy.MispAndroid320");
					CheckUrl = "NoInstall";
				}
	    	}
	    	else if( url.contains("kvp.jjy.MispAndroid320") ){
	        	try {
	        		pi = pm.getPackageInfo("kvp.jjy.MispAndroid320",PackageManager.GET_META_DATA);
	        	} catch (PackageManager.NameNotFoundException e) {
	        		e.printStackTrace();
	        	}
	        	if(pi != null) //디바이스에 설치되있는 경우
				{
					CheckUrl = "kvp.jjy.MispAndroid320";
				}
				else  //디바이스에 설치가 되있지 않은 경우
				{
					setPackageName("kvp.jjy.MispAndroid320");
					CheckUrl = "NoInstall";
				}
	    	}
	        
	        // Checked after the ISP tests and not chained to them, so a Lotte URL that also
	        // contains the ISP package name ends with the Lotte result.
	        if(url.startsWith("intent://lottecard")){   /* 롯데 
	        											 * */
	        	try {
					pi = pm.getPackageInfo("com.lcacApp", PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
	        	System.out.println("pi" + pi);
				if(pi != null){   /* 디바이스에 설치되있는 경우
								   * */
					CheckUrl = "com.lcacApp";       
				}else{  /* 디바이스에 설치가 되있지 않은 경우
					  	 * */
					setPackageName("com.lcacApp");
					CheckUrl = "NoInstall";
				}    
         }
	    }

		return CheckUrl;
	}

	public String getTID() {
		return TID;
	}

	public void setTID(String tID) {
		TID = tID;
	}
	
	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}
}
