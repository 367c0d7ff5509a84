/*
 * Returned by every Reader query method; offers hasNext, typed getters that take an int column
 * index, and close, each declared to throw Exception.
 */
package cn.edu.evmenex.sql;

/**
 * 全部采用该接口返回数据,目的屏蔽persistentSystem的返回类型
 * 
 */
public interface ResultSetIterator {
	boolean hasNext() throws Exception;

	double getDouble(int index) throws Exception;

	int getInt(int index) throws Exception;

	String getString(int index) throws Exception;

	long getLong(int index) throws Exception;

	Object getObject(int index) throws Exception;

	void close() throws Exception;
}
