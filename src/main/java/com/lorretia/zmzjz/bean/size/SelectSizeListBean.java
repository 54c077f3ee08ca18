/*
 * Empty type with no fields or methods; it carries no data.
 */
package com.lorretia.zmzjz.bean.size;

public class SelectSizeListBean {
}
