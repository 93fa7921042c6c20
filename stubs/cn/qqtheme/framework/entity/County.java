// Stand-in for AndroidPicker's County entity: the last level of an address.
package cn.qqtheme.framework.entity;

public class County extends Area {
    public County(String areaId, String areaName) {
        super(areaId, areaName);
    }
}
