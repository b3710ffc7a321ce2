/*
 * Plain bean with an id, a name and an address, filled through setters; until they are set, id
 * reads 0 and both strings read null.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 地区(省市区), 也用作搜索到的地点
 */
public class Area extends MBaseModel {
    private int id;
    private String name;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
