/*
 * Static input checks that each return true or false. Every method catches any exception, prints
 * it and reports false instead of throwing.
 */
package com.pelbevik.aepslib.utils;

public class Validator {


    public static boolean commonValidate(String inputString){
        boolean flag = false;
        try{

            if(inputString!=null && inputString.length()>0){
                flag = true;
            }else
                flag = false;

        }catch (Exception e){
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean amountValidate(String inputString){
        boolean flag = false;
        try{

            // The bounds are exclusive: "11" and "9999" pass, while "10" and "10000" fail. A
            // non-integer such as "12.5" makes parseInt throw, which ends as false.
            if(inputString!=null && inputString.length()>0 && Integer.parseInt(inputString)>10 && Integer.parseInt(inputString)<10000){
                flag = true;
            }else
                flag = false;

        }catch (Exception e){
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean mobileValidate(String inputString){
        boolean flag = false;
        try{

            // Only the length and the first character are checked: "9876543210" passes, while
            // "5876543210" fails on its leading digit.
            if(inputString!=null && inputString.length()==10){
                if(inputString.startsWith("9") || inputString.startsWith("8") || inputString.startsWith("7")|| inputString.startsWith("6")){
                    flag = true;
                }
            }else
                flag = false;

        }catch (Exception e){
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean aadhaarValidate(String aadhaar){
        boolean flag = false;
        try {
            // The result rests entirely on VerhoeffAlgorithm, and any exception it throws is
            // turned into false.
            flag = VerhoeffAlgorithm.validateVerhoeff(aadhaar);
        }catch (Exception e){
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

}
