/*
 * Mutable holder of an app's package name and app name.
 */
package com.obrinex.fraud.bean;

public class UserAppInfoBean {
    public String packageName;
    public String appName;
}
