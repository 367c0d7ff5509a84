package cn.edu.evmenex.sql;

/**
 * Declares no members, so it has nothing to implement.
 */
public interface IRegister {
}
