package com.lorretia.zmzjz.bean.address;

import com.alibaba.fastjson.annotation.JSONField;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One node of the area tree: a province, whose nodes are its cities, whose nodes are their areas.
 */
public class ProvinceBean implements IPickerViewData {
    private int id;
    private String name;
    private List<ProvinceBean> nodes;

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

    public List<ProvinceBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<ProvinceBean> nodes) {
        this.nodes = nodes;
    }

    /** The text the area picker shows. */
    @Override
    @JSONField(serialize = false)
    public String getPickerViewText() {
        return name;
    }
}
