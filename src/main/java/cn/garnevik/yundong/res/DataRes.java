/*
 * Builds string lists for pickers, such as height, weight, sex and step goals. Each getter creates
 * a new list, stores it in its static field and returns it. A list a caller already holds is
 * therefore not changed by later calls, and the field only keeps the latest one.
 */
package cn.garnevik.yundong.res;

import java.util.ArrayList;
import java.util.List;

public class DataRes {
    private static List<String> tall;
    private static List<String> led;
    private static List<String> KG;
    private static List<String> KG2;
    private static List<String> Sex;
    private static List<String> Step;
    public static List<String> getTallData(){
        tall=new ArrayList<>();
        // Produces 238 entries, '50' through '287'.
        for(int i=50;i<288;i++){
            String temp="";
            if (i<10){
                temp="0"+i;
            }else {
                temp=""+i;
            }
            tall.add(temp);
        }
        return tall;
    }

    public static List<String> getLED(){
        led=new ArrayList<>();
        // Produces 57 entries, '3' through '59'.
        for(int i=3;i<60;i++){
            led.add(i+"");
        }
        return led;
    }

    public static List<String> getKG(){
        KG=new ArrayList<>();
        // Produces 171 entries, '30' through '200'.
        for(int i=30;i<201;i++){
            KG.add(i+"");
        }
        return KG;
    }
    public static List<String> getKG2(){
        KG2=new ArrayList<>();
        // The digits '0' to '9' as text.
        for(int i=0;i<10;i++){
            KG2.add(i+"");
        }
        return KG2;
    }
    public static List<String> getSex(){
        Sex=new ArrayList<>();
        Sex.add("男");
        Sex.add("女");
        return Sex;
    }
    public static List<String> getStep(){
        Step=new ArrayList<>();
        for(int i=1;i<11;i++){
            // Appending "000" as text scales each value by 1000, giving ten entries from '1000' to
            // '10000'.
            Step.add(i+"000");
        }
        return Step;
    }
}
