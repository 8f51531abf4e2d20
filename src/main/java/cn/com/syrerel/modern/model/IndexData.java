/*
 * Single-method contract letting list items report an int type code.
 */
package cn.com.syrerel.modern.model;

public interface IndexData{
    int getType();
}
