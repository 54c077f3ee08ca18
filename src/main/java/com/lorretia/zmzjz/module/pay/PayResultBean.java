/*
 * Empty type with no fields or methods; it holds no pay data.
 */
package com.lorretia.zmzjz.module.pay;

public class PayResultBean {
}
