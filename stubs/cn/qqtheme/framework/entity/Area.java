// Stand-in for AndroidPicker's Area entity: an id and a name, the base of Province, City and County.
package cn.qqtheme.framework.entity;

public abstract class Area {
    private final String areaId;
    private final String areaName;

    public Area(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
