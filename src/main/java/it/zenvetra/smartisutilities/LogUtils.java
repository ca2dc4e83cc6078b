/*
 * log ignores its arguments, so calls produce no output.
 */
package it.zenvetra.smartisutilities;

public class LogUtils {

    public static void log(String tag, String msg){
    }

}
