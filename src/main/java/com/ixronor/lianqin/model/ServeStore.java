package com.ixronor.lianqin.model;

import java.util.List;

/**
 * @说明: 服务门店, 四级树(省/市/区/门店), 每级有name和下级列表value, 只有末级门店带id
 */
public class ServeStore extends MBaseModel {
    private String name;
    private List<Store1> value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Store1> getValue() {
        return value;
    }

    public void setValue(List<Store1> value) {
        this.value = value;
    }

    public static class Store1 {
        private String name;
        private List<Store2> value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Store2> getValue() {
            return value;
        }

        public void setValue(List<Store2> value) {
            this.value = value;
        }
    }

    public static class Store2 {
        private String name;
        private List<Store3> value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Store3> getValue() {
            return value;
        }

        public void setValue(List<Store3> value) {
            this.value = value;
        }
    }

    public static class Store3 {
        private int id;
        private String name;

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
    }
}
