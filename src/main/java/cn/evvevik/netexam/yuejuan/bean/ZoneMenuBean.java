/*
 * Declares a class with no fields or methods.
 */
package cn.evvevik.netexam.yuejuan.bean;

public class ZoneMenuBean {
}
