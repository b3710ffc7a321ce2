/*
 * Each level of the tree is a separate mutable bean that holds only a name and its child list.
 * There are no links back to parents, so code that walks down from a root keeps its own path when
 * it needs the chosen province, city or district. Child lists are null until set.
 */
package com.ixronor.lianqin.model;

import java.util.List;

/**
 * @说明: 服务门店, 四级树(省/市/区/门店), 每级有name和下级列表value, 只有末级门店带id
 */
public class ServeStore extends MBaseModel {
    private String name;
    /**
     * Every level calls its child list value, so the same getName/getValue pair walks the tree at
     * each depth.
     */
    private List<City> value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getValue() {
        return value;
    }

    public void setValue(List<City> value) {
        this.value = value;
    }

    public static class City {
        private String name;
        private List<District> value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<District> getValue() {
            return value;
        }

        public void setValue(List<District> value) {
            this.value = value;
        }
    }

    public static class District {
        private String name;
        private List<Store> value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Store> getValue() {
            return value;
        }

        public void setValue(List<Store> value) {
            this.value = value;
        }
    }

    public static class Store {
        /**
         * The id is a primitive int, so a store built without one reads as 0, not null.
         */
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
