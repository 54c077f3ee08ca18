/*
 * An empty bean that declares no fields, so it carries no data.
 */
package com.lorretia.zmzjz.bean;

public class AlertBean {
}
