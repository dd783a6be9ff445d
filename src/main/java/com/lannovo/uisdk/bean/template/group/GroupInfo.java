package com.lannovo.uisdk.bean.template.group;

import java.util.ArrayList;
import java.util.List;

/** A group of template tracks filled with the same media; isNarrator 1 = narrator, 0 = character. */
public class GroupInfo {
    public final int groupId;
    public int isNarrator;
    public final List<GroupFragment> fragmentList = new ArrayList<>();

    public GroupInfo(int groupId) {
        this.groupId = groupId;
    }

    public void addFragment(GroupFragment fragment) {
        fragmentList.add(fragment);
    }

    public void setIsNarrator(int isNarrator) {
        this.isNarrator = isNarrator;
    }
}
