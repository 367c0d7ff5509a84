/*
 * An empty public class that declares no fields, methods or constants.
 */
package cn.edu.evmenex.sql;

public class Constants {
}
