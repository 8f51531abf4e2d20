/*
 * Declares no methods; it is an empty marker interface in this package.
 */
package cn.com.syrerel.modern.module.mine.utils;

public interface PopulClildEvent
{
}
