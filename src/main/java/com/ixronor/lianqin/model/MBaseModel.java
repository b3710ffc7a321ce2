package com.ixronor.lianqin.model;

/**
 * @说明: model基类
 */
public class MBaseModel {
}
