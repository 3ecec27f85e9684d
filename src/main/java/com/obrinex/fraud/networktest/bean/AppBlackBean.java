/*
 * Mutable holder with a single package name field.
 */
package com.obrinex.fraud.networktest.bean;

public class AppBlackBean {
    public String packageName;
}
