package com.pelvovik.model.template.group;

import java.util.ArrayList;

/** A group of a template: media the user replaces together; narrator groups hold one clip each. */
public class GroupInfo {
    public int groupId, isNarrator;
    public final ArrayList<GroupFragment> fragmentList = new ArrayList<>();

    public GroupInfo(int groupId) { this.groupId = groupId; }

    public void setIsNarrator(int narrator) { isNarrator = narrator; }

    public void addFragment(GroupFragment fragment) { fragmentList.add(fragment); }
}
