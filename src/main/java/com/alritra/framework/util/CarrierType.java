/*
 * Maps a five-digit operator code to one of three carrier ids, and maps an id back to its display
 * name. Each code is 460 followed by one of the two-digit suffixes listed below. toCarrierType
 * compares the whole input string against the fixed codes, so only an exact match counts. toString
 * falls back to the unknown name for any id other than 1, 2 or 3.
 */
package com.alritra.framework.util;

public class CarrierType {
    
    //运营商信息切换
    final static int UNKNOWN_CARRIER = 0;
    final static int CHINA_MOBILE = 1;
    final static int CHINA_UNICOM = 2;
    final static int CHINA_TELECOM = 3;
    
    final static String UNKNOWN_CARRIER_NAME = "未知运营商";
    final static String CHINA_MOBILE_NAME = "中国移动";
    final static String CHINA_UNICOM_NAME = "中国联通";
    final static String CHINA_TELECOM_NAME = "中国电信";
    
    /**
     * 中国移动	            00，02，07,20
     * 中国联通	            01，06
     * 中国电信	            03，05，11
     */
    
    final static String TYPE_CHINA_MOBILE_00 = "46000";
    final static String TYPE_CHINA_MOBILE_02 = "46002";
    final static String TYPE_CHINA_MOBILE_07 = "46007";
    final static String TYPE_CHINA_MOBILE_20 = "46020";
    final static String TYPE_CHINA_UNICOM_01 = "46001";
    final static String TYPE_CHINA_UNICOM_06 = "46006";
    final static String TYPE_CHINA_TELECOM_03 = "46003";
    final static String TYPE_CHINA_TELECOM_05 = "46005";
    final static String TYPE_CHINA_TELECOM_11 = "46011";
    
    /**
     * For example, toString(2) returns the unicom name and toString(7) hits default, keeping the
     * unknown name.
     */
    public static String toString(int carrier){
        String carrierStr = UNKNOWN_CARRIER_NAME;
        switch (carrier) {
        case CHINA_MOBILE:
            carrierStr = CHINA_MOBILE_NAME;
            break;
        case CHINA_TELECOM:
            carrierStr = CHINA_TELECOM_NAME;
            break;
        case CHINA_UNICOM:
            carrierStr = CHINA_UNICOM_NAME;
            break;
        default:
            break;
        }
        return carrierStr;
    }
    
    /**
     * Input rejected by Validator.isValidString returns UNKNOWN_CARRIER at once. For example,
     * "46011" gives CHINA_TELECOM, while "460110" gives UNKNOWN_CARRIER because equals needs the
     * whole string to match.
     */
    public static int toCarrierType(String Imsi){
        int carrier = UNKNOWN_CARRIER;
        if(Validator.isValidString(Imsi)){
            if (Imsi.equals(TYPE_CHINA_MOBILE_00)
                    || Imsi.equals(TYPE_CHINA_MOBILE_02)
                    || Imsi.equals(TYPE_CHINA_MOBILE_07)
                    || Imsi.equals(TYPE_CHINA_MOBILE_20)) {
                // 中国移动
                carrier = CHINA_MOBILE;
            }else if (Imsi.equals(TYPE_CHINA_UNICOM_01)
                    || Imsi.equals(TYPE_CHINA_UNICOM_06)) {
                // 中国联通
                carrier = CHINA_UNICOM;
            }else if (Imsi.equals(TYPE_CHINA_TELECOM_03)
                    || Imsi.equals(TYPE_CHINA_TELECOM_05)
                    || Imsi.equals(TYPE_CHINA_TELECOM_11)) {
                // 中国电信
                carrier = CHINA_TELECOM;
            }else{
                carrier = UNKNOWN_CARRIER;
            }
            
        }
        return carrier;
    }
}
