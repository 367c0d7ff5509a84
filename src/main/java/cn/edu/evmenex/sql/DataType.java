package cn.edu.evmenex.sql;

/**
 * Selects which of three data tables a read or write targets.
 */
public enum DataType {
	NEEDED, ENERGY, OTHER
}
