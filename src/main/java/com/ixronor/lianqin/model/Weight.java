/*
 * Empty MBaseModel subclass that adds no fields or behaviour.
 */
package com.ixronor.lianqin.model;

public class Weight extends MBaseModel {

}
