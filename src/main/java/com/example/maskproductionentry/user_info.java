/*
 * Static holder for the signed-in user's ids and names, shared process-wide; select_vo reads
 * dist_code and dist_nm from it.
 */
package com.example.maskproductionentry;

public class user_info {
    public static String user_id;
    public static String user_nm;
    public static String dist_code;
    public static String block_code;
    public static String panch_code;
    public static String ulevel;
    public static String dist_nm;
    public static String block_nm;
    public static String panch_nm;
}
