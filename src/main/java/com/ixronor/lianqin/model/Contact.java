package com.ixronor.lianqin.model;

/**
 * @说明: 通讯录联系人, 列表只用到类型本身
 */
public class Contact extends MBaseModel {
}
