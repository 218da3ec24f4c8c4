/*
 * Table and column names for the aspect table, used by DatabaseHelper to build its SQL.
 */
package com.fenrebex.dmoon.db;

public class AspectTable {
    public static final String TABLE_NAME = "aspect";
    public static final String ID = "aspect_id";
    public static final String NAME = "name";
    public static final String COLOR = "color";
}
