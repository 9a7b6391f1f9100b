// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The template names of one group.
 */
public class OrderChainTemplateGroupVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long groupId;

    private String groupName;

    private List<OrderChainTemplateNameVO> nameList;

    public OrderChainTemplateGroupVO() {
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<OrderChainTemplateNameVO> getNameList() {
        return nameList;
    }

    public void setNameList(List<OrderChainTemplateNameVO> nameList) {
        this.nameList = nameList;
    }
}
