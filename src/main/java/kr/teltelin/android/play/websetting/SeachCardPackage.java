/*
 * Tells whether a package name belongs to a fixed set of payment and security apps. A listed name
 * is returned unchanged and any other name yields the marker "noApp"; each key maps to itself, so
 * the map serves only as a membership test.
 */
package kr.teltelin.android.play.websetting;

import java.util.HashMap;
import java.util.Map;

/*
 * 카드 어플의  패키지명을 확인
 */

public class SeachCardPackage {
    /**
     * Refilled on every SeachCard call, but the same keys are overwritten each time, so the size
     * stays fixed.
     */
    Map<String, String> cardPackage = new HashMap<String, String>();

    public String SeachCard(String statusName){
        String CardCheck;
        cardPackage.put("kvp.jjy.MispAndroid320", "kvp.jjy.MispAndroid320"); //isp
        cardPackage.put("com.shcard.smartpay", "com.shcard.smartpay"); //신한카드
        cardPackage.put("com.hyundaicard.appcard", "com.hyundaicard.appcard"); //현대카드
        cardPackage.put("kr.co.shiftworks.vguardweb", "kr.co.shiftworks.vguardweb"); //브이가드
        cardPackage.put("kr.co.samsungcard.mpocket", "kr.co.samsungcard.mpocket"); //삼성카드
        cardPackage.put("com.lcacApp", "com.lcacApp"); //롯데
        cardPackage.put("nh.smart.mobilecard", "nh.smart.mobilecard");//nh농협카드
        cardPackage.put("com.hanaskcard.paycla", "com.hanaskcard.paycla");//하나카드
        cardPackage.put("com.TouchEn.mVaccine", "com.TouchEn.mVaccine");
        cardPackage.put("com.lotte.lottesmartpay", "com.lotte.lottesmartpay");//롯데카드
        cardPackage.put("com.TouchEn.mVaccine.webs", "com.TouchEn.mVaccine.webs");
        cardPackage.put("net.nshc.droidxantivirus", "net.nshc.droidxantivirus");
        cardPackage.put("com.ahnlab.v3mobileplus", "com.ahnlab.v3mobileplus");

        // A null name finds no entry, since no null key is stored, and yields "noApp". For
        // example, "com.lcacApp" returns "com.lcacApp" and "a.b" returns "noApp".
        if(cardPackage.get(statusName) != null && statusName != null){ //카드패키지가 있을경우
            CardCheck = cardPackage.get(statusName).toString(); //패키지명을 변수에 담고
        } else {
            CardCheck = "noApp"; //카드패키지가 없을 경우
        }

        return CardCheck;
    }



}
