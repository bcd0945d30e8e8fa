/*
 * Names of the dig_log table and its data_id and add_time columns, as string constants.
 */
package com.nd.android.pandahome.theme2;

public class DbModel {

    public static final class DigTable {

        public static final String Table_Name = "dig_log";

        public static final String Data_Id = "data_id";

        public static final String Add_Time = "add_time";

    }
}
